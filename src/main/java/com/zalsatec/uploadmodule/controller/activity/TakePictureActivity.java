/*
 * Takes a photo with the system camera into a new JPEG file and shows a downscaled, EXIF-rotated
 * preview. It then lets the user rename the photo and queue it as an upload task. launchCamera
 * creates the target file and starts the camera with request code 100. onActivityResult then shows
 * the preview, fills the name field from the file name and passes the photo to ChoseUploadPathBar.
 * Results with any other request code carry a new destination folder from the folder chooser. The
 * bar calls Upload, which checks the name and adds one TaskInfo for the photo to
 * mFileOperationHelper. photoPath is kept across recreation, so a photo that has already been
 * taken is shown again instead of a new shot being started.
 */
package com.zalsatec.uploadmodule.controller.activity;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakePictureActivity extends BaseKickActivity implements ChoseUploadPathBar.UploadListener {
    private Uri photoUri;//拍过照片本地路径
    private File photoFile;//拍过的照片文件
    /**
     * Absolute path of the file the camera writes to. It is set in launchCamera and saved in
     * onSaveInstanceState.
     */
    private String photoPath;
    private ImageView previewImage;//照片预览区,图片显示控件
    private EditText nameEdit;//重命名
    private ChoseUploadPathBar pathBar;//上传路径选择栏
    private ImageView clearButton;//清空重命名输入框的内容
    private FileEntity parentFile;//上传目标目录
    private ImageButton backButton;
    /**
     * Approval flag from the intent, copied into each task's isApprove.
     */
    private int taskApprove;

    private boolean pathEnabled;//是否允许选择上传路径
    private boolean selectAllPending = true;//标识进入重新拍摄界面后，只进行一次输入框文字全选功能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.upload_module_layout_takepictureactivity);
        parentFile = (FileEntity) getIntent().getSerializableExtra("parent_file");
        taskApprove = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        pathEnabled =  getIntent().getBooleanExtra("box_intent_approve_chose_upload_path_bar", true);
        init();
        // Only a fresh start opens the camera. After recreation the saved photo, if it was
        // written, is decoded again off the UI thread.
        if (savedInstanceState == null) {
            launchCamera();//直接跳出系统相机
        } else if ((photoPath = savedInstanceState.getString("photo_path")) != null) {
            // Recreated while the camera was open or the photo shown: keep the photo, no new shot.
            photoFile = new File(photoPath);
            if (photoFile.exists()) {
                new BitmapDecodeTask(previewImage).execute(photoPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo path while the activity may be destroyed in the background, for example
        // during the camera shot.
        outState.putString("photo_path", photoPath);
    }

    private void init(){
        pathBar = (ChoseUploadPathBar) findViewById(R.id.chose_upload_path_bar);
        // The bar starts on the folder from the intent and calls back into Upload through the
        // UploadListener.
        pathBar.setDestFile(parentFile);
        pathBar.setUploadOperationListenr(this);
        pathBar.setUploadPathEnable(pathEnabled);

        backButton = (ImageButton) findViewById(R.id.back);
        View rename = findViewById(R.id.activity_title);
        rename.setVisibility(View.INVISIBLE);
        previewImage = (ImageView) findViewById(R.id.show_pic);
        nameEdit = (EditText) findViewById(R.id.et_rename);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap only, the text is set again and then selected in full, so the
                // user can type over the suggested name.
                if (selectAllPending) {
                    EditText editText = (EditText) v;
                    editText.setText(editText.getText().toString());
                    editText.selectAll();
                    selectAllPending = false;
                }
            }
        });

        //添加重新拍摄选项
        TextView cancelText = (TextView) findViewById(R.id.cancel);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText(R.string.text_re_play);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-shoot starts a new capture into a new time-stamped file. onActivityResult
                // then replaces the preview and name.
                launchCamera();
            }
        });

        clearButton = (ImageView) findViewById(R.id.iv_clean);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text. For example, clearing
                // the field through clearButton hides it.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void Upload(FileEntity target) {
        // Without a taken photo or a destination folder no task is created, and the screen closes.
        if (photoFile != null && parentFile != null) {
            ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
            final FileEntity chosenTarget = parentFile;
            TaskInfo uploadTask = new TaskInfo();
            // The photo's own path serves as the task id and, below, as the local path.
            // remote_path and neid come from the chosen destination folder.
            uploadTask.id = photoFile.getPath();

            String uploadSelePhotoName = nameEdit.getText().toString().trim();
            // An invalid name shows a message and returns without finishing, so the user can edit
            // the name and try again.
            if (!checkfolderNameRegular(uploadSelePhotoName)) {
                return;
            }
            if (!TextUtils.isEmpty(uploadSelePhotoName)) {
                uploadTask.upload_name = uploadSelePhotoName;
            }
            uploadTask.direction = TaskInfo.Direction.U.toString();
            uploadTask.local_path = photoFile.getPath();
            uploadTask.remote_path = parentFile.path;
            uploadTask.state = 1;
            uploadTask.time = System.currentTimeMillis();
            uploadTask.uid = ContextBase.userId;
            uploadTask.path_type = chosenTarget.pathType;
            uploadTask.from = chosenTarget.from;
            uploadTask.prefix_neid = chosenTarget.prefix_neid;
            uploadTask.neid = parentFile.neid;
            uploadTask.isOnlineTask = 2;
            uploadTask.isApprove = taskApprove;
            tasks.add(uploadTask);
            mFileOperationHelper.addTasks(tasks);
        }
        finish();
    }

    @Override
    public void UploadFinish() {
    }

    /**
     * Returns false and shows a message when the name is empty, is "." or "..", or contains any
     * character from rules. For example, "a/b" fails on '/', and "photo" passes.
     */
    public boolean checkfolderNameRegular(String title) {
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(this, getString(R.string.edit_file_null), Toast.LENGTH_SHORT).show();
            return false;
        } else if (title.equals(".") || title.equals("..")) {
            Toast.makeText(this, getString(R.string.edit_file_dir_is_point), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            char[] rules = {'\uFF1C', '\uFF1E', '\uFF1F', '\uFF02', '\uFF0F', '\uFF1A', '\uFF3C', '\uFF0A', '\uFF5C',
                    '/', '\\', ':', '*', '?', '"', '<', '>', '|'};
            char[] ruleTemp = title.toCharArray();
            for (char element : ruleTemp) {
                // Each character of the name is looked up in a string built from rules, and the
                // first hit rejects the whole name.
                if (new String(rules).contains(element + "")) {
                    Toast.makeText(this, getString(R.string.edit_file_dir_error), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    class BitmapDecodeTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * A weak reference, so a finished decode does not keep the ImageView, or the activity
         * holding it, from being collected.
         */
        private final WeakReference<ImageView> imageViewRef;
        private String mPath = null;

        public BitmapDecodeTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            mPath = params[0];
            // Decodes on a worker thread with a 600 by 600 target, and onPostExecute sets the
            // result on the UI thread.
            return decodeSampledBitmapFromFile(mPath, 600, 600);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode returns null, and the preview is then left unchanged.
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Returns a power-of-any-integer reduction factor based on the smaller side of the image. For
     * 4000x3000 with a 600x600 target, width is greater than height, so the factor is
     * round(3000/600) = 5. For 1000x700 it is round(700/600) = 1. Images within the target keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // 通过指定高度来计算指定的inSampleSize
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                // 通过指定宽度计算inSampleSize
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds only the dimensions are read into options, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Second pass: decodes the pixels at the computed sample size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        File file = new File(pathName);
        // Rotation needs the file's EXIF data, so it is applied only when the file exists.
        if (file.exists()) {
            return rotateBitmap(bitmap, pathName);
        }
        return bitmap;
    }

    /**
     * 处理拍照返回的结果以及上传路径选择返回的结果
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the camera capture started in launchCamera. Any other code is treated as
        // the folder chooser's result.
        if (100 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String originPath = null;
                // photoPath, which launchCamera sets before starting the camera, is used when
                // present.
                if (photoPath == null) {
                    originPath = photoUri.getPath();
                } else {
                    originPath = photoPath;
                }
                new BitmapDecodeTask(previewImage).execute(originPath);
                String title = StringUtils.getFileName(originPath);
                // The name field gets the file name minus the extension and its dot. For
                // "photo.jpg" with extension "jpg", this is substring(0, 9 - 3 - 1), which gives
                // "photo".
                nameEdit.setText(title.substring(0, title.length()
                        - StringUtils.getFileExtension(title).length() - 1));
                // The upload button is enabled only if the current destination folder accepts
                // uploads.
                if (mFileOperationHelper.canUploadFile(parentFile)) {
                    pathBar.setButtonEnable(true);
                } else {
                    pathBar.setButtonEnable(false);
                }
                List<PreviewFileInfo> previews = new ArrayList<PreviewFileInfo>();
                PreviewFileInfo preview = new PreviewFileInfo();
                preview.setChecked(true);
                preview.path = originPath;
                previews.add(preview);
                pathBar.setDates(previews);
            } else if (resultCode == Activity.RESULT_CANCELED){
                finish();
            }else {
                finish();
            }

        } else {
            //data接口封装的是上传盒选择相关信息
            if (data != null) {
                // The folder chooser returns the folder under "box_intent_fileentity". When it is
                // missing, the previous destination is kept.
                FileEntity tempParent = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
                if (tempParent != null) {
                    parentFile = tempParent;
                    pathBar.setDestFile(parentFile);
                    if (mFileOperationHelper.canUploadFile(parentFile)) {
                        pathBar.setButtonEnable(true);
                    } else {
                        pathBar.setButtonEnable(false);
                    }
                }
            }
        }

    }

    public Bitmap rotateBitmap(Bitmap bitmap, String path) {
        final int rotate = readExifRotation(path);
        // Only the 90, 180 and 270 EXIF orientations produce a rotation. The rotated copy replaces
        // the original, which is recycled only after the copy exists.
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            Bitmap resultDest = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            if (resultDest != null) {
                bitmap.recycle();
                bitmap = resultDest;
            }
        }
        return bitmap;
    }


    /**
     * Builds a file in a subfolder of the public Pictures directory named after the user and the
     * current time to the second. It also stores the file in photoFile. It returns null, leaving
     * photoFile unchanged, when the folder cannot be created.
     */
    private File createPhotoFile() {
        File storageDir = null;
        try {

            storageDir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), "ExamplePhotos");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (storageDir == null) {
            return null;
        }
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }

        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        String userName = StringUtils.removeIllegalChars(PreferenceStore.getInstance().getUserName());
        // removeIllegalChars is applied to the user name, so that the user name can be used as
        // part of the file name.
        photoFile = new File(storageDir.getPath() + File.separator + userName + "_" + date + ".jpg");

        return photoFile;
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File f = createPhotoFile();
        // No folder for the photo: a first shot closes the screen, a re-shoot keeps the photo.
        if (f == null) {
            if (photoFile == null) {
                finish();
            }
            return;
        }
        photoPath = f.getAbsolutePath();
        // The camera writes the full-size image to this URI instead of returning only a thumbnail.
        // The read-permission flag is set on the intent for this URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getUriForFile(TakePictureActivity.this, f));
        startActivityForResult(intent, 100);
    }

    private int readExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as 0, so the result is 0 and no rotation happens.
            // The same applies when the EXIF data cannot be read.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rotate;
    }
}
