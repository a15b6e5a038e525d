/*
 * Fetches a folder listing from one of three sources (a Favorite, a FileEntity, or a raw path with
 * path type) and turns the JSON reply into a list of FileEntity objects. exec picks the source,
 * calls the matching retrieveMetadata overload and then runs handleResponse. handleResponse puts
 * the parent entry first and the entries of "content" after it. When autoCompute is true and the
 * reply has a content array, saveEntities computes and saves every entry. post hands the response
 * code and that list to the listener, and isSame reports whether another task asks for the same
 * listing.
 */
package com.zalsatec.professionnetwork.request2;

import android.util.Log;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetadataListTask extends AbstractAsyncOperation {
    /**
     * Only the two constructors that take an autoCompute argument can set this to false. False
     * both skips saving and makes isSame never match.
     */
    private boolean autoCompute = true;
    /**
     * Null until handleResponse accepts a 200 reply. Index 0 is then always the parent entry built
     * from the whole reply.
     */
    private List<FileEntity> entities;
    private FileEntity entity;
    private Favorite favorite;
    private MetadataListListener listener;
    /**
     * Holds the raw reply from exec. post takes the response code from it, while the parsed list
     * lives in entities.
     */
    private JSONObject result;
    private String keyword = null;
    private String sortBy = null;
    private boolean recursive = false;
    private String path = null;
    private String pathType = null;
    private int offset = 0;
    private int limit = 0;
    private int mode = 0;
    private int order = 0;
    private RemoteApi api = new RemoteApiImpl();

    public interface MetadataListListener {
        void onResult(int code, List<FileEntity> files);
    }

    /**
     * Shared by every constructor. order is the fourth argument here, after mode, and it is the
     * slot where most constructors pass their fixed value.
     */
    private void setParams(int offset, int limit, int mode, int order, String keyword, String sortBy, boolean recursive, MetadataListListener listener) {
        this.offset = offset;
        this.limit = limit;
        this.keyword = keyword;
        this.sortBy = sortBy;
        this.recursive = recursive;
        this.mode = mode;
        this.order = order;
        this.listener = listener;
    }

    /**
     * Favorite form: offset and limit are -1, mode is 0 and order is 50, with no keyword, sort or
     * recursion. exec ignores these values and calls retrieveMetadata with the favorite alone.
     */
    public MetadataListTask(Favorite favorite, MetadataListListener listener) {
        this.autoCompute = true;
        this.favorite = favorite;
        setParams(-1, -1, 0, 50, null, null, false, listener);
    }

    /**
     * Entity form with order fixed at 50 and autoCompute left true.
     */
    public MetadataListTask(FileEntity entity, int offset, int limit, int mode, String keyword, String sortBy, boolean recursive, MetadataListListener listener) {
        this.autoCompute = true;
        this.entity = entity;
        setParams(offset, limit, mode, 50, keyword, sortBy, recursive, listener);
    }

    /**
     * Same as the form above, except that order is fixed at 200 and autoCompute comes from the
     * caller.
     */
    public MetadataListTask(FileEntity entity, int offset, int limit, int mode, String keyword, String sortBy, boolean recursive, boolean autoCompute, MetadataListListener listener) {
        this.autoCompute = true;
        this.entity = entity;
        this.autoCompute = autoCompute;
        setParams(offset, limit, mode, 200, keyword, sortBy, recursive, listener);
    }

    /**
     * Path form with order fixed at 200. entity and favorite stay null, so exec takes the path
     * branch.
     */
    public MetadataListTask(String path, String pathType, int offset, int limit, int mode, String keyword, String sortBy, boolean recursive, boolean autoCompute, MetadataListListener listener) {
        this.autoCompute = true;
        this.path = path;
        this.pathType = pathType;
        this.autoCompute = autoCompute;
        setParams(offset, limit, mode, 200, keyword, sortBy, recursive, listener);
    }

    /**
     * The only constructor where the caller chooses order. autoCompute stays true.
     */
    public MetadataListTask(String path, String pathType, int offset, int limit, int mode, int order, String keyword, String sortBy, boolean recursive, MetadataListListener listener) {
        this.autoCompute = true;
        this.path = path;
        this.pathType = pathType;
        setParams(offset, limit, mode, order, keyword, sortBy, recursive, listener);
    }

    /**
     * Leaves entities untouched unless the reply is non-null with code 200. A path type given to
     * the task overrides the parsed one on the parent entry only, not on the children. For a
     * favorite only the parent is computed, and nothing is saved. With no content array the list
     * holds just the parent and is not saved either. Example: a reply with three content items
     * gives a four-entry list, which is saved when autoCompute is true.
     */
    private void handleResponse(JSONObject result) {
        if (result == null || this.result.optInt(HttpApi.responseCodeKey) != 200) {
            return;
        }
        List<FileEntity> list = new ArrayList<>();
        FileEntity entity = FileEntity.fromJson(result);
        String givenPathType = this.pathType;
        if (givenPathType != null) {
            entity.pathType = givenPathType;
        }
        list.add(entity);
        Favorite favorite = this.favorite;
        if (favorite != null) {
            entity.compute();
            this.entities = list;
            return;
        }
        JSONArray array = result.optJSONArray("content");
        if (array == null) {
            this.entities = list;
            return;
        }
        int count = array.length();
        for (int i = 0; i < count; i++) {
            list.add(FileEntity.fromJson(array.optJSONObject(i)));
        }
        this.entities = list;
        if (this.autoCompute) {
            saveEntities();
        }
    }

    /**
     * Before computing and saving the parent, copies cursor and hasMore from the stored record
     * with the same path, pathType and neid. The saved parent therefore keeps those earlier values
     * instead of the ones parsed from the reply. Children are computed and saved as parsed.
     * list.get(0) relies on the non-empty list that handleResponse always builds.
     */
    private void saveEntities() {
        List<FileEntity> list = this.entities;
        if (list == null) {
            return;
        }
        FileEntity first = list.get(0);
        FileEntity oldEntity = FileEntity.select(first.path, first.pathType, first.neid);
        if (oldEntity != null) {
            first.cursor = oldEntity.cursor;
            first.hasMore = oldEntity.hasMore;
        }
        first.compute();
        first.saveOrUpdate();
        int size = this.entities.size();
        for (int i = 1; i < size; i++) {
            FileEntity child = this.entities.get(i);
            child.compute();
            child.saveOrUpdate();
        }
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // path and pathType are worked out only for the log line below. An entity's values win
        // over the task's own, and the favorite fills in a null. If neither gives a path and
        // favorite is null, this throws.
        String path;
        String pathType;
        FileEntity fileEntity = this.entity;
        if (fileEntity == null) {
            path = this.path;
        } else {
            path = fileEntity.path;
        }
        if (path == null) {
            path = this.favorite.path;
        }
        FileEntity fileEntity2 = this.entity;
        if (fileEntity2 == null) {
            pathType = this.pathType;
        } else {
            pathType = fileEntity2.pathType;
        }
        if (pathType == null && this.favorite != null) {
            pathType = this.favorite.pathType;
        }
        Log.d("ZalsaTec:Metadata", "Metadata: Path:" + path + ",PathType:" + pathType + ",offset:" + this.offset + ",limit:" + this.limit);
        // A favorite wins over an entity, and an entity wins over the task's own path and
        // pathType. The parsed list is built here inside exec, before post runs.
        Favorite favorite = this.favorite;
        if (favorite != null) {
            this.result = this.api.retrieveMetadata(favorite);
        } else {
            FileEntity fileEntity3 = this.entity;
            if (fileEntity3 != null) {
                this.result = this.api.retrieveMetadata(fileEntity3, this.offset, this.limit, this.mode, this.order, this.keyword, this.sortBy, this.recursive);
            } else {
                this.result = this.api.retrieveMetadata(this.path, this.pathType, this.offset, this.limit, this.mode, this.order, this.keyword, this.sortBy, this.recursive);
            }
        }
        handleResponse(this.result);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    /**
     * Returns 0 for a matching request and -1 otherwise. When both tasks hold an entity, they
     * match on path, pathType, neid and offset. Otherwise they match only when the other task's
     * path and pathType are non-null and equal this task's, with the same offset. limit, mode,
     * order, keyword and sortBy are not compared, so two path tasks that differ only in limit
     * still count as the same.
     */
    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public int isSame(IAsyncOperation operation) {
        if (!this.autoCompute) {
            return -1;
        }
        if (operation != null && (operation instanceof MetadataListTask)) {
            MetadataListTask getFilesTask = (MetadataListTask) operation;
            if (getFilesTask.entity != null && this.entity != null) {
                if (getFilesTask.entity.path.equals(this.entity.path) && getFilesTask.entity.pathType.equals(this.entity.pathType) && getFilesTask.entity.neid == this.entity.neid && getFilesTask.offset == this.offset) {
                    return 0;
                }
                return -1;
            } else if (getFilesTask.path != null && getFilesTask.pathType != null && getFilesTask.path.equals(this.path) && getFilesTask.pathType.equals(this.pathType) && getFilesTask.offset == this.offset) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        MetadataListListener metadataListListener = this.listener;
        if (metadataListListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // entities is still null when the code was not 200, so the listener gets that code
            // with a null list.
            metadataListListener.onResult(json.optInt(HttpApi.responseCodeKey), this.entities);
        } else {
            metadataListListener.onResult(0, null);
        }
    }
}
