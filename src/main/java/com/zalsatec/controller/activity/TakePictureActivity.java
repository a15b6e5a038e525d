/*
 * Takes a photo with the system camera and queues it for upload into the folder passed as
 * "parent_file". On a fresh start, onCreate launches the camera, which writes to a timestamped
 * file under the public Pictures directory. onActivityResult shows a downscaled, EXIF-rotated
 * preview loaded in the background by LoadPreviewTask and fills the rename field with the file's
 * base name. The upload button builds one TaskInfo, with an optional custom name and the approval
 * task id from the intent, and hands it to TransmissionManager. photoUri and photoFile are saved
 * in the instance state, so recreation while the camera is open keeps the capture target.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;

import com.zalsatec.baselibrary.util.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TakePictureActivity extends Activity {
    private EditText renameEdit;
    private ImageView backButton;
    private ImageView previewImage;
    private Button uploadButton;
    /**
     * Set by createPhotoFile or restored from saved state. Upload requires it to be non-null.
     */
    private File photoFile;
    /**
     * Capture target passed to the camera. Its path is read back in onActivityResult.
     */
    private Uri photoUri;
    private FileEntity parentFile;
    /**
     * Approval task id from the intent, 0 when the extra is absent. It is copied onto the upload
     * task.
     */
    private int approveTaskId;

    /**
     * Ensures that only the first tap on the rename field selects all of its text.
     */
    private boolean firstClick = true;

    /**
     * Divides the shorter side by its required size and rounds the result. For example, a
     * 4000x3000 image for 600x600 gives 3000/600 = 5.0, so 5. A 700x500 image gives 500/600 ≈
     * 0.83, which rounds to 1. Images within both limits keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final float heightRatio = (width > height) ?
                    height / (float) reqHeight : width / (float) reqWidth;
            inSampleSize = Math.round(heightRatio);
        }
        return inSampleSize;
    }

    /**
     * Returns 90, 180 or 270 for those EXIF orientations. For any other orientation, a missing tag
     * or an unreadable file it returns 0.
     */
    private int readExifRotation(String src) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(src);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Returns null when the Pictures subfolder cannot be resolved or created. The name is the
     * login name, "_", a to-the-second timestamp and ".jpg", so two captures within the same
     * second get the same name. As a side effect it sets photoFile.
     */
    private File createPhotoFile() {
        File targetDirectory = null;
        try {
            targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "ValdeNexCamera");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (targetDirectory == null) {
            return null;
        }
        if (!targetDirectory.exists()) {
            if (!targetDirectory.mkdirs()) {
                return null;
            }
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = timeStampFormat.format(new Date());
        String loginName = PreferenceStore.getInstance().getLoginName();
        String photoName = loginName + "_" + timestamp + ".jpg";
        photoFile = new File(targetDirectory.getPath() + File.separator + photoName);
        return photoFile;
    }

    private Uri createPhotoUri() {
        File file = createPhotoFile();
        // Returns null when no file could be created, and launchCamera then closes the activity.
        return file == null ? null : MediaUtil.getFileUri(this, file);
    }

    private void initViews() {
        uploadButton = (Button) findViewById(R.id.upload_camera_pic);
        backButton = (ImageView) findViewById(R.id.iv_back);
        previewImage = (ImageView) findViewById(R.id.show_pic);
        renameEdit = (EditText) findViewById(R.id.et_rename);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a photo file or a target folder nothing is queued, but the activity
                // still finishes below.
                if (photoFile != null && parentFile != null) {
                    ArrayList<TaskInfo> tasks = new ArrayList<>();
                    FileEntity currentFileEntry = parentFile;
                    TaskInfo task = new TaskInfo();
                    task.localPath = photoFile.getPath();
                    // set new file name.
                    String newName = renameEdit.getText().toString().trim();
                    // A blank or whitespace-only entry leaves customName unset, so the file keeps
                    // its own name.
                    if (!TextUtils.isEmpty(newName)) {
                        // setting the custom name.
                        task.customName = newName;
                    }
                    // end. set new file name.
                    task.direction = TaskInfo.Direction.U.toString();
                    task.sourcePath = photoFile.getPath();
                    task.remotePath = parentFile.path;
                    task.status = 1;
                    task.createTime = System.currentTimeMillis();
                    task.userId = AppContext.userId;
                    task.pathType = currentFileEntry.pathType;
                    task.spaceId = currentFileEntry.spaceId;
                    task.ownerId = currentFileEntry.ownerId;
                    task.parentId = parentFile.id;
                    task.approveTaskId = approveTaskId;
                    tasks.add(task);
                    // The task is queued only when TransmissionManager reports ready. Otherwise
                    // nothing is queued and the activity still finishes.
                    if (!tasks.isEmpty() && TransmissionManager.getInstance().isReady()) {
                        TransmissionManager.getInstance().addTasks(tasks);
                    }
                }
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the text is re-set and fully selected so that typing replaces
                // it. Later taps behave normally.
                if (firstClick) {
                    EditText eView = (EditText) v;
                    String existText = eView.getText().toString();
                    eView.setText(existText);
                    eView.selectAll();
                    firstClick = false;
                }
            }
        });
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 100 is the one onActivityResult checks for.
        photoUri = createPhotoUri();
        if (photoUri == null) {
            finish();
            return;
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePictureIntent, 100);
    }

    /**
     * Rotates only for a positive EXIF angle. When a rotated copy is made, the input bitmap is
     * recycled, so callers must use only the returned bitmap.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, String imagePathName) {
        int rotate = readExifRotation(imagePathName);
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (result != null) {
                bitmap.recycle();
                bitmap = result;
            }
        }
        return bitmap;
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions, and the second decodes
     * pixels using the sample size computed from them.
     */
    public Bitmap decodeSampledBitmap(String imagePathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePathName, options);
        File imageFile = new File(imagePathName);
        // Rotation is applied only when the file exists, since EXIF is read from the same path.
        if (imageFile.exists()) {
            bitmap = rotateBitmap(bitmap, imagePathName);
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The URI's path serves as the local file path for both the preview and the
                // suggested name.
                String photoPath = photoUri.getPath();
                LoadPreviewTask previewTask = new LoadPreviewTask(previewImage);
                previewTask.execute(photoPath);
                String fileName = StringUtils.getFileName(photoPath);
                String nameSuffix = StringUtils.getExtension(fileName);
                // Drops the extension and its dot. For example, "user_1.jpg" with extension "jpg"
                // keeps 10 - 3 - 1 = 6 characters, giving "user_1".
                String trueName = fileName.substring(0, fileName.length() - nameSuffix.length() - 1);
                renameEdit.setText(trueName);
            } else {
                // A cancelled or failed capture closes the activity.
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_takepictureactivity);
        initViews();
        parentFile = (FileEntity) getIntent().getSerializableExtra("parent_file");
        approveTaskId = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        // After recreation the camera is not relaunched. The saved target is restored so the
        // pending result can still find the photo.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
            String savedPath = savedInstanceState.getString("photo_file");
            if (savedPath != null) {
                photoFile = new File(savedPath);
            }
        } else {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
        // photoFile may still be null if file creation failed, so its path is saved only when
        // present.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getPath());
        }
    }

    class LoadPreviewTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so the running task does not keep the ImageView alive after the activity is
         * gone.
         */
        private final WeakReference<ImageView> imageViewRef;
        private String filePath = null;

        public LoadPreviewTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            filePath = params[0];
            // Runs off the main thread and decodes the preview at about 600x600 using the sample
            // size rule above.
            return decodeSampledBitmap(filePath, 600, 600);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap from a failed decode, or an ImageView that has since been collected,
            // leaves the preview unchanged.
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
