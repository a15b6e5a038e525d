/*
 * Lets the user pick local files and upload them to a destination folder. A grid of six categories
 * either opens ChoseDocumentActivity for a result or pushes an UploadPositionFragment for a fixed
 * folder under external storage. The fragments report each listed folder and each checkbox change
 * through the IBtnCallListener callbacks, which keep selectedFiles, the count label and the path
 * bar in step. The level counter tracks how far the fragment back stack has gone below the
 * starting folder, decides whether the breadcrumbs or the category grid is shown, and is saved
 * across recreation. Uploading starts from the path bar's Upload callback or a click on the view
 * with id sure; either checks the selection count and the approval limit, hands the paths to
 * mFileOperationHelper and finishes.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.fragment.UploadPositionFragment;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback target both for the folder fragments and for the path bar, so the fields
 * below are written from both sides.
 */
public class ChoseUploadPositionActivity extends BaseActivity implements IBtnCallListener, ChoseUploadPathBar.UploadListener,
		View.OnClickListener {
	// 分类项：标题与图标资源
	class ClassifyItem {
		/**
		 * The string resource id doubles as the category key in the click handler below.
		 */
		public int titleRes;
		public int iconRes;
	}

	// 分类列表的Adapter
	class ClassifyAdapter extends RecyclerView.Adapter<ChoseUploadPositionActivity.ClassifyAdapter.ClassifyViewHolder> {

		/**
		 * The constructor keeps the caller's list itself, so it reads classifyItems as filled by
		 * initClassifyItems.
		 */
		private List<ClassifyItem> items;

		public ClassifyAdapter(List<ClassifyItem> items) {
			this.items = items;
		}

		@Override
		public void onBindViewHolder(ClassifyViewHolder holder, final int position) {
			ClassifyItem item = items.get(position);
			holder.label.setText(item.titleRes);
			Drawable drawable = ContextBase.getInstance().getResources().getDrawable(item.iconRes);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without this the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.label.setCompoundDrawables(drawable, null, null, null);
		}

		@Override
		public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_classify_item, parent,
					false);
			// Declared final so the click listener can ask the holder for its current position at
			// click time.
			final ClassifyViewHolder viewHolder = new ClassifyViewHolder(view);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = viewHolder.getAdapterPosition();
					// The category is chosen by the tapped item's title resource; tapping the
					// second grid item yields text_classify_music and opens ChoseDocumentActivity
					// with type code 3000.
					int classifyType = items.get(position).titleRes;
					if (classifyType == R.string.text_classify_ducument) {
						// The document picker gets the current destination, approval flag and list
						// size so it can apply the same limits; its reply arrives in
						// onActivityResult with request code 0.
						Intent intent = new Intent(ChoseUploadPositionActivity.this, ChoseDocumentActivity.class);
						intent.putExtra("box_intent_fileentity", destFile);
						intent.putExtra("box_intent_file_classify_type", 1000);
						intent.putExtra("box_intent_approve_task_approve", approveTask);
						intent.putExtra("currentFileListSize", fileListSize);
						ChoseUploadPositionActivity.this.startActivityForResult(intent, 0);
					} else if (classifyType == R.string.text_classify_music) {
						Intent intent = new Intent(ChoseUploadPositionActivity.this, ChoseDocumentActivity.class);
						intent.putExtra("box_intent_fileentity", destFile);
						intent.putExtra("box_intent_file_classify_type", 3000);
						intent.putExtra("box_intent_approve_task_approve", approveTask);
						intent.putExtra("currentFileListSize", fileListSize);
						ChoseUploadPositionActivity.this.startActivityForResult(intent, 0);
					} else if (classifyType == R.string.text_classify_qq) {
						// This category browses a fixed folder below external storage in a new
						// fragment instead of another activity; addFragmentToStack also makes it
						// the mountPoint.
						File sdcard = Environment.getExternalStorageDirectory();
						File file = new File(sdcard, "Tencent/QQfile_recv");
						addFragmentToStack(file.getAbsolutePath());

					} else if (classifyType == R.string.text_classify_download) {
						File sdcard = Environment.getExternalStorageDirectory();
						File file = new File(sdcard, "Download");
						addFragmentToStack(file.getAbsolutePath());
					} else if (classifyType == R.string.text_classify_zip) {
						Intent intent = new Intent(ChoseUploadPositionActivity.this, ChoseDocumentActivity.class);
						intent.putExtra("box_intent_fileentity", destFile);
						intent.putExtra("box_intent_file_classify_type", 2000);
						intent.putExtra("box_intent_approve_task_approve", approveTask);
						intent.putExtra("currentFileListSize", fileListSize);
						ChoseUploadPositionActivity.this.startActivityForResult(intent, 0);
					} else if (classifyType == R.string.text_classify_weixin) {
						File sdcard = Environment.getExternalStorageDirectory();
						File file = new File(sdcard, "Tencent/MicroMsg");
						// Only this category sets mClassify_type; the other branches leave its
						// previous value in place.
						mClassify_type = "weixin";
						addFragmentToStack(file.getAbsolutePath());
					}

				}
			});
			return viewHolder;
		}

		class ClassifyViewHolder extends RecyclerView.ViewHolder {
			public ClassifyViewHolder(View view) {
				super(view);
				label = (TextView) view.findViewById(R.id.tv_file_classify);
			}

			TextView label;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * Fallback used as both the starting path and the breadcrumb title when the mount point from
	 * the intent is not mounted.
	 */
	public static String ROOT_DIR = "/";

	/**
	 * Set to the last attached fragment that implements IBtnCallListener, or to the one passed
	 * through transferFragment.
	 */
	public IBtnCallListener mBtnCallListener;

	/**
	 * Maps reported by the fragments, each holding a String under "path"; rebuilt whenever a
	 * folder listing arrives and edited per checkbox change.
	 */
	private List<Map<String, Object>> selectedFiles = new ArrayList<Map<String, Object>>();

	/**
	 * The values "share_in" and "share_out" make the sure button also pass currentDirNeid when
	 * resolving the destination.
	 */
	private String pathType;

	private ImageView backButton = null;

	private TextView selectCountView = null;

	/**
	 * Upload target taken from the intent, then replaced by any FileEntity a child activity
	 * returns.
	 */
	private FileEntity destFile;

	private List<Map<String, Object>> allFiles = new ArrayList<Map<String, Object>>();

	/**
	 * The value 1 turns on the 200-file limit checked before uploading.
	 */
	private int approveTask;

	/**
	 * Count of files already in the destination, added to the selection size for the 200-file
	 * limit.
	 */
	private int fileListSize;

	private String remoteUrl;

	private boolean uploadPathBarEnable;

	private String mountPoint = null;

	public String mClassify_type;

	private RecyclerView classifyRecycler;

	private LinearLayout classifyLine;
	private List<ClassifyItem> classifyItems = new ArrayList<ClassifyItem>();
	private ClassifyAdapter classifyAdapter;
	/**
	 * -1 when the intent omits currentDir_neid.
	 */
	private long currentDirNeid;

	private ChoseUploadPathBar uploadPathBar;

	private FragmentBreadCrumbs breadCrumbs;

	/**
	 * Depth of pushed folder fragments; 0 means the starting fragment with the category grid
	 * shown. Raised in addFragment, lowered in onBackPressed.
	 */
	int level = 0;

	@Override
	public void refreshFileList() {
	}

	@Override
	public void UploadFinish() {
	}

	@Override
	public void Upload(FileEntity destFile) {

		// Checks run in order: empty selection, more than 999 files, then the approval limit; each
		// failure shows a toast and uploads nothing.
		if (selectedFiles.size() == 0) {
			Toast.makeText(this, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedFiles.size() > 999) {
			String strSelectMost = getString(R.string.text_select_most);
			ContextBase.getInstance().showToastShort(String.format(strSelectMost, 999));
			return;
		}

		// With approveTask 1 and fileListSize 150, selecting 60 gives 210 > 200 and is refused,
		// while 50 gives exactly 200 and passes.
		if (approveTask == 1 && (fileListSize + selectedFiles.size()) > 200) {
			ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
			return;
		}

		List<String> files = new ArrayList<String>();
		for (int i = 0; i < selectedFiles.size(); ++i) {
			files.add((String) selectedFiles.get(i).get("path"));
		}
		// Uploads to the destination passed in by the path bar, not the destFile field, then
		// closes this screen.
		mFileOperationHelper.upload(destFile, files, approveTask);
		finish();
	}

	public void addFragment(String path) {
		// level is raised before the fragment is built so it receives its own depth; the first
		// category tap from level 0 creates a level-1 fragment.
		level = level + 1;
		UploadPositionFragment fragment = UploadPositionFragment.newInstance(level, path);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The breadcrumb shows only the last path segment, so "/storage/emulated/0/Download"
		// appears as "Download".
		fragmentTransaction.setBreadCrumbTitle(path.substring(path.lastIndexOf("/") + 1));

		fragmentTransaction.replace(R.id.simple_fragment, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding to the back stack lets Back return to the previous folder; onBackPressed lowers
		// level to match.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		// The category grid and its line are visible only at level 0, the breadcrumbs only below
		// it.
		if (level == 0) {
			breadCrumbs.setVisibility(View.GONE);
			classifyRecycler.setVisibility(View.VISIBLE);
			classifyLine.setVisibility(View.VISIBLE);
		} else {
			breadCrumbs.setVisibility(View.VISIBLE);
			classifyRecycler.setVisibility(View.GONE);
			classifyLine.setVisibility(View.GONE);
		}

	}

	@Override
	public void addFragmentToStack(String path) {
		// The pushed folder becomes the mount point, replacing the one chosen in onCreate.
		mountPoint = path;
		addFragment(path);
	}

	@Override
	public void addFragmentToStack(FileEntity file) {

	}

	@Override
	public void noticeFragmentCreateFolder() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent carrying a FileEntity replaces the destination whatever the result
		// code, and the path bar's button is enabled again only if canUploadFile allows that
		// target.
		if (data != null) {
			FileEntity file = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
			if (file != null) {
				destFile = file;
				uploadPathBar.setDestFile(destFile);
				if (mFileOperationHelper.canUploadFile(destFile)) {
					uploadPathBar.setButtonEnable(true);
				} else {
					uploadPathBar.setButtonEnable(false);
				}
			}
		}
		// Result code 520 also closes this screen, after the destination has been updated.
		if (resultCode == 520) {
			finish();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Fragments that do not implement IBtnCallListener throw ClassCastException here, and the
		// previous listener is kept.
		try {
			mBtnCallListener = (IBtnCallListener) fragment;
		} catch (Exception e) {
			// fragment未实现回调接口时忽略
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		// super pops one fragment from the back stack, then level is lowered so visibility matches
		// the folder now shown; from level 1 it returns to 0 and the grid reappears.
		super.onBackPressed();
		level -= 1;
		if (level == 0) {
			breadCrumbs.setVisibility(View.GONE);
			classifyRecycler.setVisibility(View.VISIBLE);
			classifyLine.setVisibility(View.VISIBLE);
		} else {
			breadCrumbs.setVisibility(View.VISIBLE);
			classifyRecycler.setVisibility(View.GONE);
			classifyLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chose_upload_position_back) {
			// Routed through onBackPressed so level and visibility are updated as for the system
			// Back key.
			onBackPressed();
		} else if (id == R.id.sure) {
			if (selectedFiles.size() == 0) {
				Toast.makeText(this, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
				return;
			}
			if (selectedFiles.size() > 999) {
				String strSelectMost = getString(R.string.text_select_most);
				ContextBase.getInstance().showToastShort(String.format(strSelectMost, 999));
				return;
			}
			FileEntity selectedFile;
			// Here the destination is resolved from remoteUrl and pathType rather than taken from
			// destFile; a null result ends the click silently.
			if ("share_in".equals(pathType) || "share_out".equals(pathType)) {
				selectedFile = FileEntity.select(remoteUrl, pathType, currentDirNeid);
			} else {
				selectedFile = FileEntity.select(remoteUrl, pathType);
			}
			if (selectedFile == null) {
				return;
			}
			// Unlike Upload, the approval limit is checked only after the destination has been
			// resolved.
			if (approveTask == 1 && (fileListSize + selectedFiles.size()) > 200) {
				ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
				return;
			}
			List<String> files = new ArrayList<String>();
			for (int i = 0; i < selectedFiles.size(); ++i) {
				files.add((String) selectedFiles.get(i).get("path"));
			}
			mFileOperationHelper.upload(selectedFile, files, approveTask);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_module_chose_upload_position_activity_chose_path);
		backButton = (ImageView) findViewById(R.id.chose_upload_position_back);
		selectCountView = (TextView) findViewById(R.id.select_count);
		uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_uplpad_path_bar);
		backButton.setOnClickListener(this);

		classifyRecycler = (RecyclerView) findViewById(R.id.recycler_classify);
		classifyLine = (LinearLayout) findViewById(R.id.ll_classify_line);
		initClassifyItems();
		classifyAdapter = new ClassifyAdapter(classifyItems);
		// Three columns in a vertical grid, so the six categories fill two rows.
		GridLayoutManager manager = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);
		classifyRecycler.setLayoutManager(manager);
		classifyRecycler.setAdapter(classifyAdapter);

		breadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		// Binding to the activity lets the breadcrumbs follow the titles set on back-stack
		// transactions; they stay hidden until level is above 0.
		breadCrumbs.setActivity(this);
		breadCrumbs.setVisibility(View.GONE);
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		// Only picks which title the breadcrumbs show for a mounted starting path.
		boolean isSdCard = bundle.getBoolean("is_sdcard");

		remoteUrl = getIntent().getStringExtra("remote_url");
		pathType = getIntent().getStringExtra("path_type");
		currentDirNeid = getIntent().getLongExtra("currentDir_neid", -1);

		FileEntity file = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
		destFile = file;

		approveTask = getIntent().getIntExtra("box_intent_approve_task_approve", 0);

		fileListSize = getIntent().getIntExtra("currentFileListSize", 0);

		// The path bar stays enabled unless the intent passes false.
		uploadPathBarEnable = getIntent().getBooleanExtra("box_intent_approve_chose_upload_path_bar", true);
		uploadPathBar.setUploadPathEnable(uploadPathBarEnable);
		uploadPathBar.setDestFile(destFile);
		if (mFileOperationHelper.canUploadFile(destFile)) {
			uploadPathBar.setButtonEnable(true);
		} else {
			uploadPathBar.setButtonEnable(false);
		}
		uploadPathBar.setUploadOperationListenr(this);

		// An empty or missing remote URL becomes "/" before the sure button uses it.
		if (TextUtils.isEmpty(remoteUrl)) {
			remoteUrl = "/";
		}

		mountPoint = getIntent().getStringExtra("mount_point");
		// The mount point from the intent is used only if StorageBase reports it mounted;
		// otherwise browsing starts at ROOT_DIR.
		if (StorageBase.isPathMounted(ChoseUploadPositionActivity.this, mountPoint)) {
			if (isSdCard) {
				breadCrumbs.setTitle(getString(R.string.sd_card), "");
			} else {
				breadCrumbs.setTitle(getString(R.string.text_root_dir), "");
			}
		} else {
			breadCrumbs.setTitle(ROOT_DIR, "");
			mountPoint = ROOT_DIR;
		}

		// The starting fragment is added without a back-stack entry, so Back at level 0 leaves the
		// activity; after recreation the fragment manager restores the fragments and only level
		// and visibility are restored here.
		if (savedInstanceState == null) {
			UploadPositionFragment uploadFragment = UploadPositionFragment.newInstance(level, mountPoint);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.simple_fragment, uploadFragment);
			fragmentTransaction.commit();
		} else {
			level = savedInstanceState.getInt("level");
			if (level != 0) {
				breadCrumbs.setVisibility(View.VISIBLE);
				classifyRecycler.setVisibility(View.GONE);
				classifyLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", level);
	}

	@Override
	public void transferCurrentDirAllFile(List<Map<String, Object>> allFiles) {
		// The selection is replaced by the items flagged in the new listing, so entering another
		// folder drops choices made in the previous one.
		this.allFiles.clear();
		selectedFiles.clear();
		this.allFiles.addAll(allFiles);

		if (this.allFiles.size() == 0) {
			selectCountView.setText(R.string.no_file_under_current_folder);
		} else {
			for (int i = 0; i < allFiles.size(); ++i) {
				Map<String, Object> item = allFiles.get(i);
				// Each map must hold a non-null Boolean under "isSelected", as it is unboxed here;
				// with five files of which two are flagged, the label shows a count of 2.
				boolean isSelected = (Boolean) item.get("isSelected");
				if (isSelected) {
					selectedFiles.add(item);
				}
			}
			selectCountView.setText(getString(R.string.selected_count, selectedFiles.size()));
		}

	}

	@Override
	public void transferFragment(IBtnCallListener fragment) {
		mBtnCallListener = fragment;
	}

	@Override
	public void transferUploadTask(Map<String, Object> uploadFile, boolean enable) {
		if (enable) {
			// contains and remove compare maps with equals, so the same entry is never added twice
			// and unchecking removes the equal map.
			if (!selectedFiles.contains(uploadFile)) {
				selectedFiles.add(uploadFile);
			}
		} else {
			if (selectedFiles.contains(uploadFile)) {
				selectedFiles.remove(uploadFile);
			}
		}
		selectCountView.setText(getString(R.string.selected_count, selectedFiles.size()));

		// The button state depends only on destFile, not on how many files are selected.
		if (mFileOperationHelper.canUploadFile(destFile)) {
			uploadPathBar.setButtonEnable(true);
		} else {
			uploadPathBar.setButtonEnable(false);
		}
		// The preview list is rebuilt from the whole selection on every change, with every entry
		// marked checked.
		List<PreviewFileInfo> all = new ArrayList<PreviewFileInfo>();
		for (int i = 0; i < selectedFiles.size(); i++) {
			String path = (String) selectedFiles.get(i).get("path");
			PreviewFileInfo pfi = new PreviewFileInfo();
			pfi.path = path;
			pfi.setChecked(true);
			all.add(pfi);
		}
		uploadPathBar.setDates(all);

	}

	/**
	 * The order of the adds below sets the order of the grid.
	 */
	private void initClassifyItems() {
		ClassifyItem classifyItem1 = new ClassifyItem();
		classifyItem1.titleRes = R.string.text_classify_ducument;
		classifyItem1.iconRes = R.drawable.icon_classify_document;
		ClassifyItem classifyItem2 = new ClassifyItem();
		classifyItem2.titleRes = R.string.text_classify_music;
		classifyItem2.iconRes = R.drawable.icon_classify_music;
		ClassifyItem classifyItem3 = new ClassifyItem();
		classifyItem3.titleRes = R.string.text_classify_qq;
		classifyItem3.iconRes = R.drawable.icon_classify_qq;
		ClassifyItem classifyItem4 = new ClassifyItem();
		classifyItem4.titleRes = R.string.text_classify_download;
		classifyItem4.iconRes = R.drawable.icon_classify_download;
		ClassifyItem classifyItem5 = new ClassifyItem();
		classifyItem5.titleRes = R.string.text_classify_zip;
		classifyItem5.iconRes = R.drawable.icon_classify_zip;
		ClassifyItem classifyItem6 = new ClassifyItem();
		classifyItem6.titleRes = R.string.text_classify_weixin;
		classifyItem6.iconRes = R.drawable.icon_classify_weixin;

		classifyItems.add(classifyItem1);
		classifyItems.add(classifyItem2);
		classifyItems.add(classifyItem3);
		classifyItems.add(classifyItem4);
		classifyItems.add(classifyItem5);
		classifyItems.add(classifyItem6);
	}
}
