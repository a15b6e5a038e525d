/*
 * Loads folder listings from the server, from a local cache, or both, and reports them through
 * IFilesListRetrievedListener. mCacheEnabled chooses the path: off sends every request to the
 * server; on reads the local copy first, re-reads a server first page from the local copy, and
 * keeps the root folder's server listing in mFilesUnderRoot for SyncFolderAO. A network status of
 * 3 from Tools.getNetStatus makes the cached paths skip the server. Each fetch is an operation
 * submitted to AsyncOperationEngine, with results handled in its callbacks. Children of each
 * server page also trigger an extra-metadata request whose results go to onCommentNumRetreived.
 */
package com.zalsatec.controller.helper;

import android.widget.Toast;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.model.interfaces.IFilesListRetrievedListener;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.local.RetrieveSubFilesAO;
import com.zalsatec.professionnetwork.operation.local.SyncFolderAO;
import com.zalsatec.professionnetwork.operation.remote.GetExtraMetadataAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;
import com.zalsatec.professionnetwork.operation.remote.SyncDeltaAO;
import com.zalsatec.util.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilesListDataHelper {
    /**
     * Page size passed to both server and local queries.
     */
    private int mLimit;
    private ParamsBase mParams;
    /**
     * Sort used for local queries only; server queries read the sort strings from ParamsBase
     * directly.
     */
    private FileEntity.SortOrder mSort;
    private IFilesListRetrievedListener mListener;
    /**
     * Server listing of "/" collected across pages while the cache is on, and passed to
     * SyncFolderAO for the root folder.
     */
    private List<FileEntity> mFilesUnderRoot;
    private boolean mCacheEnabled;

    public FilesListDataHelper(int limit, IFilesListRetrievedListener listener) {
        this.mParams = ParamsBase.getInstance();
        this.mFilesUnderRoot = new ArrayList<>();
        this.mCacheEnabled = false;
        this.mLimit = limit;
        this.mListener = listener;
        resetSort();
    }

    public void setCacheEnabled(boolean enabled) {
        this.mCacheEnabled = enabled;
    }

    /**
     * Cache on: the local list is requested first and, unless the network status is 3, the server
     * list too, so the listener can be called twice for one request. Cache off: server only.
     */
    public void retrieveFilesList(FileEntity folder, boolean listFileDirOnly) {
        if (this.mCacheEnabled) {
            getLocalFilesList(folder, 0, listFileDirOnly);
            if (Tools.getNetStatus(AppContext.getInstance()) != 3) {
                getRemoteFilesList(folder, 0, 0, listFileDirOnly);
            }
            return;
        }
        getRemoteFilesList(folder, 0, 0, listFileDirOnly);
    }

    public void retrieveFilesList(String path, String pathType, boolean listFileDirOnly) {
        FileEntity entity = new FileEntity();
        entity.path = path;
        entity.pathType = pathType;
        retrieveFilesList(entity, listFileDirOnly);
    }

    /**
     * Falls back to the local list when the cache is on and the network status is 3.
     */
    public void retrieveRemoteFilesList(FileEntity folder, boolean listFileDirOnly) {
        if (!this.mCacheEnabled || Tools.getNetStatus(AppContext.getInstance()) != 3) {
            getRemoteFilesList(folder, 0, 0, listFileDirOnly);
        } else {
            getLocalFilesList(folder, 0, listFileDirOnly);
        }
    }

    /**
     * Always goes to the server, whatever mCacheEnabled says; the entity carries only path and
     * pathType.
     */
    public void retrieveRemoteFilesList(String path, String pathType, boolean listFileDirOnly) {
        FileEntity entity = new FileEntity();
        entity.path = path;
        entity.pathType = pathType;
        getRemoteFilesList(entity, 0, 0, listFileDirOnly);
    }

    public void retrieveLocalFilesList(FileEntity folder, boolean listFileDirOnly) {
        getLocalFilesList(folder, 0, listFileDirOnly);
    }

    /**
     * count is passed as the offset; extraLoadingCount reaches only the server query, and with the
     * cache on the next page comes from the local copy alone.
     */
    public void loadMore(FileEntity folder, int count, int extraLoadingCount, boolean listFileDirOnly) {
        if (this.mCacheEnabled) {
            getLocalFilesList(folder, count, listFileDirOnly);
        } else {
            getRemoteFilesList(folder, count, extraLoadingCount, listFileDirOnly);
        }
    }

    /**
     * Does nothing unless the cache is on and the network status is not 3.
     */
    public void syncFolder(FileEntity folder) {
        if (this.mCacheEnabled && Tools.getNetStatus(AppContext.getInstance()) != 3) {
            syncCurrentFolder(folder);
        }
    }

    /**
     * Maps the saved order and direction to a SortOrder: any direction other than "asc" is
     * descending, and an unknown order keeps date descending. For example "size" with "desc" gives
     * sSortSizeDESC.
     */
    public void resetSort() {
        String direction = this.mParams.getSort(AppContext.userId);
        String sortBy = this.mParams.getOrderBy(AppContext.userId);
        FileEntity.SortOrder sort = FileEntity.sSortDateDESC;
        if (sortBy.equals("name")) {
            sort = direction.equals("asc") ? FileEntity.sSortNameASC : FileEntity.sSortNameDESC;
        } else if (sortBy.equals("size")) {
            if (direction.equals("asc")) {
                sort = FileEntity.sSortSizeASC;
            } else {
                sort = FileEntity.sSortSizeDESC;
            }
        } else if (sortBy.equals("mtime")) {
            sort = direction.equals("asc") ? FileEntity.sSortDateASC : FileEntity.sSortDateDESC;
        }
        this.mSort = sort;
    }

    private void onDataRetrieved(FileEntity folder, List<FileEntity> filesList, int offset) {
        if (this.mListener != null) {
            this.mListener.onFilesListRetrived(folder, filesList, offset);
        }
    }

    private void onSyncFinished() {
        if (this.mListener != null) {
            this.mListener.onSyncFinished();
        }
    }

    private void onError(FileEntity folder, int state, String message) {
        if (this.mListener != null) {
            this.mListener.onError(folder, state, message);
        }
    }

    /**
     * Server replies list the folder itself first and its children after it.
     */
    private void getRemoteFilesList(final FileEntity folder, final int offset, int extraLoadingCount, final boolean listFileDirOnly) {
        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(folder, offset, this.mLimit, extraLoadingCount, this.mParams.getSort(AppContext.userId), this.mParams.getOrderBy(AppContext.userId), listFileDirOnly, new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            public void onRetrieveMetadataResult(int state, List<FileEntity> filesList) {
                // 403, 404 and any other state above 400 all go to onError with an empty message;
                // states up to 400 are treated as results.
                if (state != 403 && state != 404) {
                    List<FileEntity> files;
                    if (state > 400) {
                        FilesListDataHelper.this.onError(folder, state, "");
                    } else if (filesList == null || filesList.size() == 0) {
                        FilesListDataHelper.this.onDataRetrieved(folder, null, offset);
                    } else {
                        // subList is a view of the reply list, so files shares its storage.
                        FileEntity _folder = filesList.get(0);
                        files = filesList.subList(1, filesList.size());
                        FilesListDataHelper.this.getExtraMetadata(files);
                        // Root pages with the cache on: a first page (offset 0) restarts
                        // mFilesUnderRoot, later pages are appended, and a root sync is submitted
                        // after each page.
                        if (_folder.path.equals("/") && FilesListDataHelper.this.mCacheEnabled) {
                            if (offset == 0) {
                                FilesListDataHelper.this.mFilesUnderRoot.clear();
                            }
                            FilesListDataHelper.this.mFilesUnderRoot.addAll(files);
                        }
                        if (_folder.path.equals("/") && FilesListDataHelper.this.mCacheEnabled) {
                            FilesListDataHelper.this.syncRootFolder(_folder.pathType);
                        }
                        // With the cache on only a first page is delivered, and when it has
                        // children it is re-read from the local copy so the listener gets data
                        // sorted by mSort; with the cache off, or when the first page is empty,
                        // the server data goes straight to the listener.
                        if (offset == 0 || !FilesListDataHelper.this.mCacheEnabled) {
                            if (files.size() != 0 && FilesListDataHelper.this.mCacheEnabled) {
                                FilesListDataHelper.this.getLocalFilesList(_folder, offset, listFileDirOnly);
                            } else {
                                FilesListDataHelper.this.onDataRetrieved(_folder, files, offset);
                            }
                        }
                    }
                } else {
                    FilesListDataHelper.this.onError(folder, state, "");
                }
            }
        }));
    }

    /**
     * onSyncFinished is raised only when the finished sync reports path "/".
     */
    private void syncRootFolder(String pathType) {
        AsyncOperationEngine.submitOperation(new SyncFolderAO("/", pathType, this.mFilesUnderRoot, new SyncFolderAO.OnSyncFolderFinishedListener() {
            public void onSyncFolderFinished(String path, String pathType) {
                if (path.equals("/")) {
                    FilesListDataHelper.this.onSyncFinished();
                }
            }
        }));
    }

    /**
     * A local reply has the same shape as a server reply, folder first and children after; a null
     * reply counts as no children.
     */
    private void getLocalFilesList(final FileEntity folder, final int offset, final boolean listFileDirOnly) {
        AsyncOperationEngine.submitOperation(new RetrieveSubFilesAO(folder, offset, this.mLimit, this.mSort, new RetrieveSubFilesAO.OnSubFilesRetrievedListener() {
            public void onSubFilesRetrieved(List<FileEntity> filesList) {
                List<FileEntity> files = new ArrayList<>(0);
                FileEntity _folder = folder;
                if (filesList != null) {
                    _folder = filesList.get(0);
                    files = filesList.subList(1, filesList.size());
                }
                // An empty first page is held back while online, leaving the server reply to fill
                // the list; it is still delivered on later pages or when the network status is 3.
                if (files.size() > 0 || offset > 0 || Tools.getNetStatus(AppContext.getInstance()) == 3) {
                    FilesListDataHelper.this.onDataRetrieved(_folder, files, offset);
                }
            }
        }));
    }

    /**
     * The root is refreshed by a full server listing, which with the cache on also runs the root
     * sync; other folders use SyncDeltaAO.
     */
    private void syncCurrentFolder(final FileEntity syncFolder) {
        if (syncFolder.path.equals("/")) {
            retrieveRemoteFilesList("/", syncFolder.pathType, false);
        } else {
            AsyncOperationEngine.submitOperation(new SyncDeltaAO(syncFolder, new SyncDeltaAO.OnSyncDeltaFinishedListener() {
                public void onSyncDeltaFinished(int state, String message, FileEntity targetFolder) {
                    // Every delta reply, successful or not, reloads the local first page so the
                    // list shows what has been applied so far.
                    FilesListDataHelper.this.getLocalFilesList(syncFolder, 0, false);
                    if (state == 200) {
                        if (targetFolder == null) {
                            return;
                        }
                        // While the server reports more changes, the same callback is resubmitted
                        // for targetFolder, so onSyncFinished fires once at the end; a null
                        // targetFolder ends without it.
                        if (targetFolder.hasMore) {
                            AsyncOperationEngine.submitOperation(new SyncDeltaAO(targetFolder, this));
                            return;
                        } else {
                            FilesListDataHelper.this.onSyncFinished();
                            return;
                        }
                    }
                    // A failed delta shows the server message as a toast when it is non-empty.
                    if (message != null) {
                        if (!message.equals("")) {
                            Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
        }
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    /**
     * Requests extra metadata for a page of files. Ids are inserted at the front, so they end up
     * reversed: neids 1, 2, 3 are sent as 3, 2, 1. nsid comes from the last file and pathType from
     * the first.
     */
    public void getExtraMetadata(List<FileEntity> files) {
        if (files.size() != 0) {
            final List<Long> fileNeidList = new ArrayList<>();
            String nsid = "";
            for (FileEntity file : files) {
                fileNeidList.add(0, Long.valueOf(file.neid));
                nsid = file.nsid;
            }
            AsyncOperationEngine.submitOperation(new GetExtraMetadataAO(nsid, files.get(0).pathType, fileNeidList, new GetExtraMetadataAO.OnGetExtraMetadataResultListener() {
                public void onGetExtraMetadataResult(int state, List<FileEntity> files) {
                    // Results reach mListener only for a 200 reply with a non-null list.
                    if (state == 200 && files != null && fileNeidList.size() > 0) {
                        FilesListDataHelper.this.mListener.onCommentNumRetreived(files);
                    }
                }

                public void onGetExtraMetadataResult(JSONObject result) {
                }
            }));
        }
    }
}
