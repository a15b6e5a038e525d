/*
 * Groups the images in external media storage that still exist on disk by their parent folder and
 * lists each folder as an album. A loader started in onResume queries MediaStore for image rows
 * newest first; onLoadFinished builds the folder lists in an AsyncTask and replaces the adapter's
 * contents on the main thread. Tapping an album stores its files in ContextBase.mAlbumFiles and
 * opens MediaFileSelectActivity for a result, passing on the destination, choice mode, approval
 * flag and list size received from the intent. The picker's result either closes this screen or is
 * forwarded to the caller.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.baseview.adapter.MediaAdapter.MediaFile;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.adapter.MediaAlbumAdapter;
import com.zalsatec.uploadmodule.view.adapter.MediaAlbumAdapter.MediaFileFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片专辑界面
 */
public class MediaAlbumActivity extends BaseKickActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		View.OnClickListener {
	private TextView cancelButton;
	private ListView albumList;
	private MediaAlbumAdapter albumAdapter;
	/**
	 * 图片文件夹列表
	 */
	private ArrayList<MediaFileFolder> folders;

	private FileEntity fileEntity;
	private TextView titleView;
	/**
	 * Defaults to MediaAdapter.MODE_NORMAL when the intent omits the choice type.
	 */
	private int choiceType;
	private int approveTask;
	private int fileListSize;
	/**
	 * Recreated on every background load, keyed by each folder's absolute path.
	 */
	private Map<String, MediaAlbumAdapter.MediaFileFolder> folderMap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_FIRST_USER closes this screen without setting a result; RESULT_OK with a
		// non-empty "path" forwards the intent, while RESULT_OK without a path still finishes with
		// no result. Any other code keeps the album list open.
		if (resultCode == Activity.RESULT_FIRST_USER) {
			finish();
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			if (!TextUtils.isEmpty(data.getStringExtra("path")))
				setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_album);

		fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
		choiceType = getIntent().getIntExtra(MediaFileSelectActivity.TYPE_OF_CHOICE, MediaAdapter.MODE_NORMAL);

		approveTask = getIntent().getIntExtra("box_intent_approve_task_approve", 0);

		fileListSize = getIntent().getIntExtra("currentFileListSize", 0);

		cancelButton = (TextView) findViewById(R.id.cancel);
		albumList = (ListView) findViewById(R.id.lv_album);
		titleView = (TextView) findViewById(R.id.activity_title);
		cancelButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.album);
		findViewById(R.id.back).setVisibility(View.GONE);
		folders = new ArrayList<>();
		albumAdapter = new MediaAlbumAdapter(this, folders);
		albumList.setAdapter(albumAdapter);
		cancelButton.setOnClickListener(this);
		// 点击某一个图片专辑后跳转到相应的图片列表界面。
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MediaAlbumActivity.this, MediaFileSelectActivity.class);
				intent.putExtra("path_type", "ent");
				// The album's files are handed over through a static field rather than the intent,
				// so it must be set before the activity starts.
				ContextBase.mAlbumFiles = folders.get(position).getFileList();
				intent.putExtra("box_intent_album_name", albumAdapter.getItem(position).getFolderName());
				intent.putExtra("box_intent_fileentity", fileEntity);
				intent.putExtra(MediaFileSelectActivity.TYPE_OF_CHOICE, choiceType);
				intent.putExtra("box_intent_approve_task_approve", approveTask);
				intent.putExtra("currentFileListSize", fileListSize);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// 查询全部多媒体文件的url
		Uri queryUri = MediaStore.Files.getContentUri("external");
		// The cursor is filtered to image rows and sorted by DATE_ADDED descending, so files
		// inside each album stay newest first as the cursor is walked.
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, };
		// 只截取多媒体中的图片文件。
		return new AlbumCursorLoader(this, queryUri, projection, MediaStore.Files.FileColumns.MEDIA_TYPE + " == "
				+ MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Empties the adapter so the list holds no folders built from a cursor that is no longer
		// valid.
		albumAdapter.clearFolders();
	}

	@Override
	protected void onResume() {
		// Each resume calls initLoader with the same id; an existing loader is reused and its last
		// cursor delivered again, so onLoadFinished can run again with unchanged data.
		super.onResume();
		// 开启一个loader加载文件夹信息
		getLoaderManager().initLoader(8191, null, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// 异步读取本地文件夹数据
		new AsyncTask<Cursor, Void, List<MediaFileFolder>>() {
			@Override
			protected List<MediaFileFolder> doInBackground(Cursor... params) {
				// 创建以文件夹路径为key的文件夹映射关系
				folderMap = new HashMap<String, MediaAlbumAdapter.MediaFileFolder>();

				// On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
				// and an empty folder list is returned.
				Cursor data1 = params[0];
				data1.moveToFirst();
				while (!data1.isAfterLast()) {

					int dataColumn = data1.getColumnIndex(MediaStore.Images.Media.DATA);
					int fileTypeColumn = data1.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

					String path = data1.getString(dataColumn);
					int fileType = data1.getInt(fileTypeColumn);
					File file = new File(path);
					// Rows whose file no longer exists are skipped, so albums count only files on
					// disk.
					if (file.exists()) {
						File folderFile = file.getParentFile();
						// Keying by the full parent path keeps same-named folders in different
						// places as separate albums, though they show the same name.
						String sourceKey = folderFile.getAbsolutePath();

						// 如果folderMap已经包含相同路径的key则直接向已存在的文件夹中添加文件，否则创建新的文件夹并放入映射。
						if (folderMap.containsKey(sourceKey)) {
							MediaFile mediaFile = new MediaFile(path, fileType);
							// Files are appended in cursor order, newest first.
							folderMap.get(sourceKey).getFileList().add(mediaFile);
						} else {
							MediaFileFolder mediaFileFolder = new MediaFileFolder();
							List<MediaFile> singleFileList = new ArrayList<MediaFile>();
							singleFileList.add(new MediaFile(path, fileType));
							mediaFileFolder.setFileList(singleFileList);
							mediaFileFolder.setFolderPath(sourceKey);
							mediaFileFolder.setFolderName(folderFile.getName());

							folderMap.put(sourceKey, mediaFileFolder);
						}

					}
					data1.moveToNext();
				}

				// Album order follows HashMap iteration, not the cursor's date order.
				List<MediaFileFolder> folders = new ArrayList<MediaFileFolder>();
				// 将映射中的文件夹存入列表
				for (Map.Entry<String, MediaFileFolder> entry : folderMap.entrySet()) {
					MediaFileFolder value = entry.getValue();
					folders.add(value);
				}

				// The folders are added and the list view refreshed in onPostExecute on the main thread.
				return folders;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				albumAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onPostExecute(List<MediaFileFolder> result) {
				// Replaces the previous folders, in the same step as the refresh, so nothing is
				// listed twice and the list never sees a count it was not told of.
				albumAdapter.clearFolders();
				albumAdapter.addFolders(result);
				albumAdapter.notifyDataSetChanged();
			}
		}.execute(data);

	}

	private static class AlbumCursorLoader extends CursorLoader {
		final ContentObserver observer;

		public AlbumCursorLoader(Context context, Uri url, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			super(context, url, projection, selection, selectionArgs, sortOrder);
			// ForceLoadContentObserver makes the loader reload when observed content changes.
			observer = new Loader.ForceLoadContentObserver();
		}

		@Override
		protected void onReset() {
			super.onReset();

			ContentResolver resolver = getContext().getContentResolver();
			// Unregistered on reset, matching the registration made in onStartLoading.
			resolver.unregisterContentObserver(observer);
		}

		/**
		 * Covers the whole external media tree; with descendants included, a change to any media
		 * entry triggers a reload.
		 */
		static Uri externalUri = Uri.parse("content://media/external/");

		@Override
		protected void onStartLoading() {
			super.onStartLoading();
			ContentResolver resolver = getContext().getContentResolver();
			resolver.registerContentObserver(externalUri, true, observer);
		}
	}
}
