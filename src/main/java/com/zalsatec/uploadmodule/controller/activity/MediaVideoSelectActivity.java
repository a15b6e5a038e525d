/*
 * Shows the device's videos in a grid so the user can pick some to upload to a destination folder
 * or, in view mode, return one path to the caller. A CursorLoader queries MediaStore for video
 * rows, newest first, and an observer on the external media tree makes it reload when media
 * changes. Each cursor that arrives is read by a background pass that keeps only existing files
 * with a video extension and adds them to the adapter on the main thread. Checking items updates
 * the title, the select-all box and the upload bar. Uploading turns the checked items into upload
 * tasks for currentEntity and closes the screen.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaVideoSelectActivity extends BaseKickActivity implements
		LoaderManager.LoaderCallbacks<Cursor>,
		View.OnClickListener, ChoseUploadPathBar.UploadListener, MediaAdapter.ItemCheckListener {

	/**
	 * Edge length in pixels used when loading thumbnails for image items. Video items load at 0 by
	 * 0.
	 */
	public static int IMAGE_SIZE = 300;
	public static int SELECT_TYPE_IMAGE = 0x01;
	public static int SELECT_TYPE_VIDEO = 0x02;
	
	public static String TYPE_TO_SELECT = "type_to_select";
	public static String TYPE_OF_CHOICE = "type_of_choice";
	/**
	 * Adapter mode taken from the intent. MediaAdapter.MODE_VIEW makes a tap or check return the
	 * path as the result instead of selecting or opening the file.
	 */
	private int choiceType;
	/**
	 * Count of files already in the destination, read from the intent. In approval mode it is
	 * added to the selection count to check the 200-file limit.
	 */
	private int fileListSize;

	private GridView gridView;
	private ChoseUploadPathBar uploadPathBar;
	private TextView titleView;
	private MediaAdapter mediaAdapter;
	private FileEntity currentEntity;
	private ImageView backView;
	private CheckBox allSelectBox;
	/**
	 * Copied into each task's isApprove. When it is 1, uploadSelected also applies the 200-file
	 * limit.
	 */
	private int approveTaskType;// 1:审批 0: 不是审批

	/**
	 * Read from the intent, defaulting to true, and passed to the upload bar to allow or block
	 * changing the destination path.
	 */
	private boolean pathBarEnabled;

	private String remoteUrl;

	// The pass that reads the loader's latest cursor into the grid.
	private AsyncTask<Cursor, MediaAdapter.MediaFile, Void> loadTask;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_module_layout_media);
		int typesToSelect = getIntent().getIntExtra(TYPE_TO_SELECT,
				SELECT_TYPE_IMAGE | SELECT_TYPE_VIDEO);
		// Defaults to MediaAdapter.MODE_NORMAL, so a caller that passes nothing gets the
		// multi-select upload behaviour.
		choiceType = getIntent().getIntExtra(TYPE_OF_CHOICE, MediaAdapter.MODE_NORMAL);
		pathBarEnabled =  getIntent().getBooleanExtra("box_intent_approve_chose_upload_path_bar",true);
		currentEntity = (FileEntity) getIntent().getSerializableExtra(
				"box_intent_fileentity");
		remoteUrl = getIntent().getStringExtra(
				"remote_url");
		String pathType = getIntent().getStringExtra("path_type");
		long currentNeid = getIntent().getLongExtra("currentDir_neid", -1);
		approveTaskType = getIntent().getIntExtra("box_intent_approve_task_approve",0);
		fileListSize = getIntent().getIntExtra("currentFileListSize",0);

		// An empty or missing URL falls back to "/".
		if (TextUtils.isEmpty(remoteUrl)) {
			remoteUrl = "/";
		}

		// Must run before the title is set, because titleView and the adapter are only assigned
		// inside initViews.
		initViews();
		titleView.setText(R.string.text_video);

		// let's kick off the process
		getLoaderManager().initLoader(8191, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Queries the external Files table rather than the video table. The selection on
		// media_type is what limits it to videos.
		Uri mediaUri = MediaStore.Files.getContentUri("external");
		String []VIDEO_COLUMNS= {
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DATE_ADDED,
				MediaStore.Files.FileColumns.MEDIA_TYPE //Query with this column
		};



		String VIDEO_SELECTION = "media_type == " +
				MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

		// Newest additions come first, so the grid lists recent videos at the top.
		String ORDER_BY=MediaStore.Files.FileColumns.DATE_ADDED+" DESC";
		return new MediaStoreCursorLoader(this, mediaUri, VIDEO_COLUMNS, VIDEO_SELECTION,
				null, ORDER_BY);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Empties the grid when the loader's cursor is no longer usable.
		mediaAdapter.clearItems();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A new cursor replaces the one the last pass reads, and the loader closes that one: the
		// last pass stops, so it adds no rows after this pass's clear.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		loadTask = new AsyncTask<Cursor, MediaAdapter.MediaFile, Void>() {

			@Override
			protected Void doInBackground(Cursor... params) {
				
				Cursor cursor = params[0];
				
				// The loop's isAfterLast check covers an empty cursor, so no rows are published.
				cursor.moveToFirst();
				
				String path;
				int mediaType;
								
				
				while( !cursor.isAfterLast() && !isCancelled()) {					
					// Column indexes are looked up on every row, and a row whose file no longer
					// exists on disk is skipped.
					int colPath = cursor.getColumnIndex(FileColumns.DATA);
					int colMediaType = cursor.getColumnIndex(FileColumns.MEDIA_TYPE);
										
					path = 	cursor.getString(colPath);			
					mediaType = cursor.getInt(colMediaType);
					
					if( StorageBase.fileExists(path) ) {
						if( FileTypeUtils.isVideoExtension(path)) {
							// Added to the grid on the main thread, in onProgressUpdate.
							publishProgress(new MediaAdapter.MediaFile(path,mediaType));
						}							
					}
					
					cursor.moveToNext();
				}
				
				return null;
			}
			
			@Override
			protected void onPreExecute() {
				// Runs on the main thread before the background loop, so each new cursor rebuilds
				// the grid from empty rather than appending to the old list.
				mediaAdapter.clearItems();
			}
			
			@Override
			protected void onPostExecute(Void s) {
				mediaAdapter.notifyDataSetChanged();
			}
			
			@Override
			protected void onProgressUpdate(MediaAdapter.MediaFile ... values) {
				// Rows a stopped pass published before it stopped are not added.
				if (isCancelled()) {
					return;
				}
				mediaAdapter.addItem(values[0]);
				mediaAdapter.notifyDataSetChanged();
			}
		}.execute(cursor);
	}
	
	

	private static class MediaStoreCursorLoader extends CursorLoader {	
		/**
		 * The observed URI is the whole external media tree, registered with descendants. A change
		 * to any media item there forces a reload, which delivers a fresh cursor to
		 * onLoadFinished.
		 */
		static Uri mediaUri = Uri.parse("content://media/external/");
		final ContentObserver contentObserver = new ForceLoadContentObserver();

		public MediaStoreCursorLoader(Context context, Uri uri,
				String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			super(context, uri, projection, selection, selectionArgs, sortOrder);
		}

		@Override
		protected void onReset() {
			super.onReset();
			// Pairs with the registration in onStartLoading so the resolver stops holding the
			// observer once the loader is reset.
			getContext().getContentResolver().unregisterContentObserver(
					contentObserver);
		}

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			getContext().getContentResolver().registerContentObserver(
					mediaUri, true, contentObserver);
		}

	}

	private void initViews() {
		uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_upload_path_bar);		
		// The upload button starts disabled. updateSelectionState enables it once something is
		// checked.
		uploadPathBar.setButtonEnable(false);
		uploadPathBar.setDestFile(currentEntity);
		uploadPathBar.setUploadOperationListenr(this);
		uploadPathBar.setUploadPathEnable(pathBarEnabled);
		titleView = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		allSelectBox = (CheckBox) findViewById(R.id.all_select);
		// The select-all box starts hidden. View mode makes it INVISIBLE, which keeps its space in
		// the layout, and removes the upload bar entirely.
		allSelectBox.setVisibility(View.GONE);
		if(choiceType == MediaAdapter.MODE_VIEW){
			allSelectBox.setVisibility(View.INVISIBLE);
			uploadPathBar.setVisibility(View.GONE);
		}
		allSelectBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//全选反选
				mediaAdapter.setAllChecked(allSelectBox.isChecked());
				mediaAdapter.notifyDataSetChanged();
				updateSelectionState();
			}
		});
		backView.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PreviewFileInfo previewFileInfo = mediaAdapter.getItem(position);
				// In view mode a tap returns the file's path to the caller. Otherwise the file is
				// opened in an outside app through openFileOnLocal.
				if(choiceType == MediaAdapter.MODE_VIEW ){
					Intent intent = new Intent();
					intent.putExtra("path",previewFileInfo.path);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else {
                    MediaVideoSelectActivity.openFileOnLocal(MediaVideoSelectActivity.this, new File(previewFileInfo.path));
                }
			}
		});
		mediaAdapter = new MediaAdapter(this, new MediaAdapter.ImageLoader() {

			@Override
			public void loadImage(PreviewFileInfo previewInfo, ImageView imageView) {
				// The cast holds because the loading pass only ever adds MediaAdapter.MediaFile
				// items.
				MediaAdapter.MediaFile mediaFile = (MediaAdapter.MediaFile) previewInfo;
				loadThumbnail(mediaFile, imageView);
			}
		});
		mediaAdapter.setItemCheckListener(this);
		mediaAdapter.setSelectable(true);
		mediaAdapter.setMode(choiceType);
		gridView.setAdapter(mediaAdapter);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		
		// The pass stops before the loader closes the cursor it reads.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		getLoaderManager().destroyLoader(8191);
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returns quietly on a null file. If FileTypeUtils reports no app for the path, a toast is
	 * shown instead of opening it.
	 */
	public static void openFileOnLocal(Context context,File localFile) {
		if ( localFile == null) {
            return;
        }
		
		if( FileTypeUtils.hasApp(context,localFile.getPath())) {
			String type = FileTypeUtils.getMimeTypeFromUrl(localFile.getPath());
			FileTypeUtils.open(context, localFile, type);
		}else {
    		ContextBase.getInstance().showToast(R.string.not_found_preview_application,Toast.LENGTH_SHORT);
		}
	}

	
	@Override
	public void Upload(FileEntity path) {

		uploadSelected();
	}

	@Override
	public void UploadFinish() {

	}


	private void loadThumbnail(MediaAdapter.MediaFile file, ImageView imageView) {
		
		if ( file.isVideo() ) {
			
			// Videos are loaded at 0 by 0, while images use IMAGE_SIZE on both sides.
			ImageLoader.loadImage(this, file.path, 0, 0, imageView);
			
		}else if ( file.isImage()) {
						
			ImageLoader.loadImage(this, file.path, IMAGE_SIZE,IMAGE_SIZE, imageView);
		}
		
	}

	@Override
	public void checkItem(int position, PreviewFileInfo previewFileInfo) {
		if(choiceType == MediaAdapter.MODE_VIEW){
			Intent intent = new Intent();
			intent.putExtra("path",previewFileInfo.path);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else {
			previewFileInfo.isChecked = !previewFileInfo.isChecked;
			mediaAdapter.notifyDataSetChanged();
			updateSelectionState();
		}
	}

	/**
	 * 更新title、button状态
	 */
	private void updateSelectionState() {
		int checkedCount = mediaAdapter.getCheckedCount();
		if(checkedCount == 0){
			titleView.setText(R.string.text_video);
		}else{
			titleView.setText(getString(R.string.selected_count_title,checkedCount));
		}
		// The box is ticked only when every listed item is checked. With an empty grid, 0 equals
		// 0, so it also shows ticked.
		if(checkedCount == mediaAdapter.getCount()){
			allSelectBox.setChecked(true);
		}else {
			allSelectBox.setChecked(false);
		}
		// The button is enabled only when the helper allows uploads to currentEntity and at least
		// one item is checked.
		if(mFileOperationHelper.canUploadFile(currentEntity)){
			uploadPathBar.setButtonEnable(checkedCount==0?false:true);
		}else {
			uploadPathBar.setButtonEnable(false);
		}
		uploadPathBar.setDates(mediaAdapter.getCheckedItems());
	}

	void uploadSelected(){
		ArrayList<TaskInfo> taskInfos = new ArrayList<>();
		List<PreviewFileInfo> list = mediaAdapter.getCheckedItems();
		// With nothing checked, a toast is shown and the screen stays open. Each branch that
		// returns early also keeps the screen open.
		if(list.size() == 0){
			Toast.makeText(this, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
		}else {
			if(list.size()>999){
				String countFilesMax = String.format(getString(R.string.text_select_most),999);
				ContextBase.getInstance().showToastShort(countFilesMax);
				return;
			}else {
				if (approveTaskType == 1) {
					// The approval limit counts files already in the destination. For example, 150
					// existing plus 60 checked gives 210, which is over 200, so nothing is queued.
					if (fileListSize + list.size() > 200) {
						ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
						return;
					}
				}
			}

			PreferenceStore account = PreferenceStore.getInstance();
			String uploadPrefixSetting = account.getPrefixOfUploadingPicture();
			for (PreviewFileInfo previewFileInfo: list) {
				if(previewFileInfo.isChecked){
					TaskInfo task = new TaskInfo();
					// The local path serves as the task id, so two tasks for the same file share
					// an id.
					task.id = previewFileInfo.path;
					task.direction = TaskInfo.Direction.U.toString();
					task.local_path = previewFileInfo.path;
					task.remote_path = currentEntity.path;
					task.state = 1;
					task.time = System.currentTimeMillis();
					task.uid = ContextBase.userId;
					task.path_type = currentEntity.pathType;
					task.from = currentEntity.from;
					task.prefix_neid = currentEntity.prefix_neid;
					task.neid = currentEntity.neid;
					// The upload prefix from preferences is prepended to the generated name, for
					// each task in this batch.
					task.upload_name = uploadPrefixSetting + task.getUpladName();
					task.isOnlineTask = 2;
					task.isApprove = approveTaskType;
					taskInfos.add(task);
				}
			}

			if( !taskInfos.isEmpty()) {
				mFileOperationHelper.addTasks(taskInfos);
			}
			// Finishes after queuing, even if no task was built.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null == data) {
			return;
		}

		// A destination is accepted only when it comes back with RESULT_CANCELED and carries a
		// FileEntity extra. Other result codes are ignored.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				FileEntity path = (FileEntity) data
						.getSerializableExtra("box_intent_fileentity");
				if (path != null) {
					currentEntity = path;
					uploadPathBar.setDestFile(currentEntity);
				}
				break;
			default:
				break;
		}
	}
}
