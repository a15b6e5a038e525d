/*
 * Moves a list of file entities into a destination entity on the server and reports the outcome to
 * an optional listener. The constructor only stores the inputs. exec hands off through
 * RouterController, and one of the execMethod variants fills mJson with the server reply. post
 * then makes a single callback with the code and either the object on success or a message on
 * failure.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class MoveFilesAO extends AbstractAsyncOperation {

    private List<FileEntity> mList;
    private FileEntity mToFile;
    private boolean mIgnoreShare;
    private boolean mAutoRename = false;
    private IBoxNetServer mBoxNetServer;
    private OnMoveFilesResult mListener;
    /**
     * Raw server reply, written by an execMethod variant and read by post; it stays null if no
     * variant ran or the server call returned null.
     */
    private JSONObject mJson;

    public interface OnMoveFilesResult {
        void onMoveFilesResult(int res, JSONObject obj, String err);
    }

    /**
     * Moves a list of FileEntities to a given destination.
     *
     * @param list        List of files and folders to be moved
     * @param toFile      Destination where the files should be moved.
     * @param ignoreShare Whether to ignore a file's share when moving.
     */
    public MoveFilesAO(List<FileEntity> list, FileEntity toFile, boolean ignoreShare, boolean autoRename, OnMoveFilesResult listener) {
        mBoxNetServer = new BoxNetServer();
        this.mList = list;
        this.mToFile = toFile;
        this.mIgnoreShare = ignoreShare;
        this.mListener = listener;
        this.mAutoRename = autoRename;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        execMethod();
    }

    public void execMethod() {
        // Passes this operation and the base name "execMethod" to the router; nothing in this
        // class calls the two variants below directly.
        RouterController.methodRouter(this, "execMethod");
    }

    public void execMethodpublic() {
        mJson = mBoxNetServer.moveFiles(mList, mToFile, mIgnoreShare, mAutoRename);
    }

    public void execMethodprivate60() {
        // This call sends no auto-rename flag, so mAutoRename has no effect on this path.
        mJson = mBoxNetServer.moveFiles(mList, mToFile, mIgnoreShare);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mJson == null) {
            mListener.onMoveFilesResult(0, null, null);
            return;
        }

        // getInt throws JSONException if the code key is missing or not numeric, so such a reply
        // leaves post as an exception instead of reaching the listener.
        int code = mJson.getInt(RequestParser.RESPONSE_CODE);
        // Only 200 passes the object; any other code, such as 404, passes a null object and the
        // reply's "message" text, or an empty string if there is none.
        if (code == 200) {
            mListener.onMoveFilesResult(code, mJson, null);
        } else if (mJson != null) {
            mListener.onMoveFilesResult(code, null, mJson.optString("message"));
        }
    }
}
