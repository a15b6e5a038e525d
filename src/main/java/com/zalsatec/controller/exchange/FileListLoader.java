/*
 * Loads a folder's children for a list screen from a local cache task or a server listing task,
 * and reports every outcome through the FileActionCallback given to the constructor. The public
 * entry points choose cache, server or both, based on the useNetwork flag and the device network
 * type. A server listing also starts a metadata lookup for its children, may be re-read from the
 * cache, and for the root folder feeds a deleted-entries cleanup whose completion triggers
 * onRefresh. The cache sort order comes from per-user preferences read in updateSortOrder, and
 * type is passed to both list tasks.
 */
package com.zalsatec.controller.exchange;

import android.widget.Toast;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.model.callback.FileActionCallback;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.tasks.local.ChildrenLoadTask;
import com.zalsatec.professionnetwork.tasks.local.DeletedEntriesCleanupTask;
import com.zalsatec.professionnetwork.request2.FileMetadataTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.SyncDeltaOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileListLoader {
	
	/**
	 * Gets listings via onItemsMoved, errors via onItemStatusChanged, fetched metadata via
	 * onItemsSelected and end of a refresh via onRefresh.
	 */
	private FileActionCallback listener;

	/**
	 * Passed to ChildrenLoadTask and MetadataListTask when each task is built, so setType only
	 * affects tasks created afterwards.
	 */
	private int type;
	
	/**
	 * Order used for cached listings; it is refreshed only when updateSortOrder runs.
	 */
	private FileEntity.SortOrder sortType;

	private PreferenceStore settings = PreferenceStore.getInstance();

	/**
	 * Root-folder children gathered from server pages, cleared on a page at offset 0 and handed to
	 * DeletedEntriesCleanupTask.
	 */
	private List<FileEntity> files = new ArrayList<FileEntity>();

	/**
	 * When true, load, loadPage, refresh and refreshIfOnline go to the cache first, and
	 * loadFromServer collects root children and forwards only the first page.
	 */
	private boolean useNetwork = false;
	
	public FileListLoader(int type, FileActionCallback listener) {
		this.type = type;
		this.listener = listener;
		// Must run before any loadCached call, since the cache task reads sortType.
		this.updateSortOrder();		
	}

	// 从缓存中加载
	private void loadCached(final FileEntity entity, final int offset, boolean isphoto) {

		// The result list holds the folder itself at index 0, followed by its children.
		ChildrenLoadTask task = new ChildrenLoadTask(entity, offset, type, sortType, new ChildrenLoadTask.ChildrenCallback() {
			@Override
			public void onResult(List<FileEntity> diskEntityList) {
				FileEntity me = entity;
				List<FileEntity> subList = new ArrayList<FileEntity>(0);
				
				// A null result keeps the requested entity and reports an empty child list.
				if(diskEntityList != null){
					me = diskEntityList.get(0);
					subList = diskEntityList.subList(1, diskEntityList.size());
				}

				// An empty first page from the cache is not reported unless the network type is 3,
				// so the server path gives the first listing instead.
				if (subList.size() > 0 || offset > 0 || AppUtils.getNetworkType(AppContext.getInstance()) ==3) {
					notifyListLoaded(me, subList, offset);
				}
			}
		});
		RequestEngine.execute(task);
	}

	/**
	 * 按 id 获取文件元数据
	 * @param entityList
	 */
	public void fetchByIds(final List<FileEntity> entityList){
		if (entityList.size() == 0){
			return;
		}
		// Each id is inserted at the front, so entities A, B, C become ids [C, B, A].
		final ArrayList<Long> ids = new ArrayList<Long>();
		// nsid ends up as the last entity's value, while pathType is taken from the first entity.
		String nsid ="";
		for (FileEntity temp : entityList){
			ids.add(0,temp.neid);
			nsid = temp.nsid;
		}
		FileMetadataTask task = new FileMetadataTask(nsid, entityList.get(0).pathType, ids, new FileMetadataTask.FileListCallback() {
			@Override
			public void onFilesResult(int code, List<FileEntity> files) {
				// A non-200 code or a null list is dropped without notifying anyone.
				if(code !=200 ||files ==null){
					return;
				}
				if(ids.size() > 0){
					listener.onItemsSelected(files);
				}
			}
			@Override
			public void onJsonResult(JSONObject result) {

			}
		});
		RequestEngine.execute(task);
	}

	// 从服务器上获取文件列表
	private void loadFromServer(final FileEntity entity, final int offset, int limit, boolean isphoto) {
		// Sort and order are read from preferences again on every server request, separately from
		// the cached sortType.
		String sort = this.settings.getSort(ContextBase.userId);
		String orderby = this.settings.getOrderBy(ContextBase.userId);

		// This local variable shadows the listener field; the notify helpers called inside still
		// use the field.
		MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
			@Override
			public void onResult(int code, List<FileEntity> entityList) {
				// 403, 404 and any other code above 400 all end in notifyError with an empty
				// message.
				if (code == 403 || code == 404) {
					notifyError(entity, code, "");
				} else if (code > 400) {
					notifyError(entity, code, "");
				} else {
					// A null or empty response is reported as the requested entity with a null
					// child list.
					if (entityList == null || entityList.size() == 0) {
						notifyListLoaded(entity, null, offset);
						return;
					}	
					FileEntity me = entityList.get(0);
					List<FileEntity> subList = entityList.subList(1, entityList.size());
					// Requests metadata for the children; fetchByIds returns at once when the page
					// is empty.
					fetchByIds(subList);
					// For the root folder, a page at offset 0 restarts the collection and later
					// pages are appended to it.
					if (me.path.equals("/") && useNetwork){
						if (offset ==0){
							files.clear();
						}
						files.addAll(subList);
					}

					if (me.path.equals("/") && useNetwork){
						loadFolderInfo(me.pathType);
					}
					// Without useNetwork every page is reported directly; with it, only offset 0
					// is reported, and a non-empty page is re-read from the cache so the list uses
					// cache sorting.
					if(offset == 0 || !useNetwork){
						if (subList.size() !=0 && useNetwork){
							loadCached(me, offset, isphoto);
						}else{
							notifyListLoaded(me, subList, offset);
						}
					}
				}
			}
		};
		MetadataListTask task = new MetadataListTask(entity, offset, type, limit, sort, orderby, isphoto, listener);
		RequestEngine.execute(task);
	}

	/**
	 * 从服务器加载目录列表
	 */
	public void loadByPath(String path, String pathType, boolean isphoto) {
		FileEntity entity = new FileEntity();
		entity.path = path;
		entity.pathType = pathType;
		// Always asks the server for offset 0 with limit 0 and skips any cache read.
		loadFromServer(entity, 0, 0, isphoto);
	}

	public void loadByPathType(String path, String pathType, boolean isphoto) {
		FileEntity entity = new FileEntity();
		entity.path = path;
		entity.pathType = pathType;
		// Goes through load, so the cache may be shown before the server answers, unlike
		// loadByPath.
		load(entity, isphoto);
	}

	public void loadPage(FileEntity entity, int offset, int limit, boolean isphoto) {
		// With useNetwork only the cache is paged; otherwise the server is asked for this offset
		// and limit.
		if (useNetwork){/** 在断网模式，只拉取本地数据*/
			loadCached(entity,offset,isphoto);
		}else{
			loadFromServer(entity, offset, limit, isphoto);
		}
	}

	/**  刷新本地entity, 没有联网则不刷新*/
	public void refreshIfOnline(FileEntity entity){
		// Does nothing unless useNetwork is set and the network type is not 3.
		if (useNetwork && (AppUtils.getNetworkType(AppContext.getInstance()) != 3)){
			loadEntityInfo(entity);
		}
	}
	/**刷新当前目录列表*/
	private void loadEntityInfo(final FileEntity entity){
		// The root is reloaded fully with isphoto false; any other folder is brought up to date
		// with delta sync pages.
		if (entity.path.equals("/")){
			loadByPath("/", entity.pathType, false);
		}else{
			// 增量同步当前路径
			SyncDeltaOperation deltaOp = new SyncDeltaOperation(entity, new SyncDeltaOperation.SyncDeltaCallback(){
				@Override
				public void onResult(int code, String msg, FileEntity result) {
					// 转向本地数据库加载文件列表
					loadCached(entity, 0, false); // 显示列表
					// Every delta response, including a failed one, first re-reads the cache at
					// offset 0, so the listener receives the list again after each page.
					if (code ==200) {
						if (result == null) {
							return;
						}
						// The next page reuses this same callback, so the chain repeats until
						// hasMore is false, and only then does onRefresh fire.
						if (result.hasMore) {
							// 有下一页，继续请求
							RequestEngine.execute(new SyncDeltaOperation(result, this));
						} else {
							// 已获取当前目录下全部数据
							onLoadFinished();
						}
					} else {
						// A failure shows a toast only when msg is neither null nor empty.
						if (msg != null && !msg.equals("")) {
							Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			RequestEngine.execute(deltaOp);
		}
	}

	// load没有翻页功能
	public void load(final FileEntity entity, boolean isphoto) {
		if (useNetwork){
			// With useNetwork the cached list is shown at once, and the server is queried
			// afterwards unless the network type is 3.
			loadCached(entity,0,isphoto);
			if (AppUtils.getNetworkType(AppContext.getInstance()) == 3){
				/**当前在断网模式，不加载服务端数据*/
			}else{ /** 根据settings，加载网络数据*/
               loadFromServer(entity, 0, 0, isphoto);
			}
		}else{
			loadFromServer(entity, 0, 0, isphoto);
		}
	}

	public void loadFirstPage(FileEntity entity, boolean isphoto){
		loadCached(entity, 0, isphoto);
	}

	// 根目录处理完成后通知刷新
	private void loadFolderInfo(String pathType) {
		// Passes the shared root collection; only a callback for path "/" ends the refresh with
		// onRefresh.
		RequestEngine.execute(new DeletedEntriesCleanupTask("/", pathType, files, new DeletedEntriesCleanupTask.CleanupCallback() {
			@Override
			public void onResult(String path, String pathType) {
				if (path.equals("/")) {
					onLoadFinished();
				}
			}
		}));
	}

	
	private void onLoadFinished() {
		if (this.listener != null) {
			listener.onRefresh();
		}
	}

	// 刷新文件夹
	public void refresh(FileEntity currentFolder, boolean isphoto) {
		// The cache is used only when useNetwork is set and the network type is 3; every other
		// case reloads from the server.
		if (useNetwork && (AppUtils.getNetworkType(AppContext.getInstance()) == 3)) {
			/**在断网模式下加载缓存, */
			loadCached(currentFolder, 0, isphoto);
		}else {
			loadFromServer(currentFolder, 0, 0, isphoto);
		}
	}
	
	public void updateSortOrder(){
		String sort = this.settings.getSort(ContextBase.userId);
		String orderby = this.settings.getOrderBy(ContextBase.userId);

		// Date descending is the default. For example, orderby "size" with sort "desc" gives
		// sSortSizeDESC, and an unknown orderby keeps date descending.
		FileEntity.SortOrder sortType = FileEntity.sSortDateDESC;

		if (orderby.equals("name")) {
			if (sort.equals("asc")) {
				sortType = FileEntity.sSortNameASC;
			} else {
				sortType = FileEntity.sSortNameDESC;
			}
		} else if (orderby.equals("size")) {
			if (sort.equals("asc")) {
				sortType = FileEntity.sSortSizeASC;
			} else {
				sortType = FileEntity.sSortSizeDESC;
			}
		} else if (orderby.equals("mtime")) {
			if (sort.equals("asc")) {
				sortType = FileEntity.sSortDateASC;
			} else {
				sortType = FileEntity.sSortDateDESC;
			}
		}
		
		this.sortType = sortType;
	}
	
	private void notifyListLoaded(FileEntity entity,List<FileEntity> fileEntityList, int offset) {
		if (listener != null) {		 	
			listener.onItemsMoved(entity, fileEntityList, offset);
		}
	}

	private void notifyError(FileEntity entity, int code, String message) {
		if (listener != null) {
			listener.onItemStatusChanged(entity, code, message);
		}
	}

	/**
	 * Takes effect only for list tasks built after this call.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
