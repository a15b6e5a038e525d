/*
 * Refreshes locally stored favorites against server metadata and reports changed items to
 * registered listeners. execute starts run on a new thread, which fetches the favorite list, hands
 * each item to doExecute one at a time, and waits on the running monitor until the asynchronous
 * metadata callback clears the flag and calls notifyAll. When the list is drained, next is posted
 * through handler after INTERVAL and calls execute again, so passes repeat until shutdown.
 * Callbacks send MSG_UPDATED to InternalHandler, which passes the item to the listeners on the
 * handler's thread.
 */
package com.zalsatec.model.task;

import android.os.Handler;
import android.os.Message;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetExtraMetadataAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FavoriteTask implements Runnable {
    /**
     * Delay between passes: 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    static final long INTERVAL = 2 * 60 * 1000;

    /**
     * Set by shutdown and cleared by execute; checked before each item, before rescheduling and
     * before notifying listeners.
     */
    private AtomicBoolean shutdown = new AtomicBoolean(false);

    /**
     * Serves as both the busy flag for the one in-flight metadata request and the monitor that the
     * worker thread waits on.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this task, so
     * listener callbacks and the delayed restart run on that thread rather than on the worker.
     */
    private InternalHandler handler = new InternalHandler();

    private ArrayList<FavoriteStateChangedListener> listeners = new ArrayList<FavoriteStateChangedListener>();

    /**
     * Posted after a pass finishes; it re-checks shutdown because shutdown can arrive while the
     * delay is pending.
     */
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (shutdown.get()) return;

            execute();
        }
    };

    @Override
    public void run() {

        List<Favorite> items = getFavorite();

        // Items are removed from the front as they are processed, so an empty list skips straight
        // to scheduling the next pass.
        while (!items.isEmpty()) {
            synchronized (running) {
                if (running.get()) {
                    try {
                        // Blocks until a metadata callback or shutdown calls notifyAll on this
                        // monitor.
                        running.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Re-checked after waking, because shutdown also wakes this wait so the thread can
            // exit without processing the rest.
            if (shutdown.get()) return;

            Favorite item = items.remove(0);
            doExecute(item);
        }

        // Reached only when every item was handed off; the posted runnable starts a fresh thread
        // and a fresh list.
        handler.postDelayed(next, INTERVAL);
    }

    public ArrayList<Favorite> getFavorite(){
        // The result is resolved by name through RouterController.methodRouter and cast to
        // ArrayList.
        return (ArrayList<Favorite>) RouterController.methodRouter(this,"getFavorite");
    }

    public ArrayList<Favorite> getFavoritepublic(){
        return (ArrayList<Favorite>) Favorite.getAll(AppContext.userId, 0);
    }

    public ArrayList<Favorite> getFavoriteprivate60(){
        return (ArrayList<Favorite>)Favorite.getAll(AppContext.userId, 0);
    }

    public void execute() {
        // Clears any earlier shutdown so a stopped task can be restarted.
        shutdown.set(false);

        new Thread(this).start();
    }

    void onProgressUpdate(Favorite item) {
        // Updates that arrive after shutdown are dropped instead of reaching listeners.
        if (shutdown.get()) return;

        for (FavoriteStateChangedListener listener : listeners) {
            listener.onChanged(item);
        }
    }

    public void doExecute(final Favorite item){
        // Set before the request is dispatched so the worker loop blocks on the next item until
        // this item's callback clears it.
        running.set(true);
        RouterController.methodRouter(this,"doExecute",item);
    }

    public void doExecutepublic(final Favorite item) {
        // Only the first returned entity is used; its neid is then sent to GetExtraMetadataAO to
        // read bookmark state.
        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(item, new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            @Override
            public void onRetrieveMetadataResult(int statusCode, List<FileEntity> entity) {
                if (statusCode == 200 && entity != null) {
                    FileEntity file = entity.get(0);
                    final List<Long> neids = new ArrayList<Long>();
                    neids.add(file.neid);

                    item.updateFromFileEntity(file);
                    item.saveOrUpdate();
                        // This request runs after running is released below, so the next item may
                        // start while this bookmark lookup is still pending.
                        AsyncOperationEngine.submitOperation(new GetExtraMetadataAO(file.nsid, file.pathType, neids, new GetExtraMetadataAO.OnGetExtraMetadataResultListener() {
                            @Override
                            public void onGetExtraMetadataResult(int nretCode, List<FileEntity> re_fileEntity) {
                                //获得关注与评论
                                if (nretCode == 200) {
                                    FileEntity fileEntity = re_fileEntity.get(0);
                                    item.collection = fileEntity.is_bookmark ? 1 : 0;
                                    item.online_id = fileEntity.bookmarkId;
                                    item.saveOrUpdate();
                                }
                                // Listeners are notified whether or not the bookmark lookup
                                // returned 200, since the base metadata was already saved.
                                Message.obtain(handler, InternalHandler.MSG_UPDATED, item).sendToTarget();
                            }

                            @Override
                            public void onGetExtraMetadataResult(JSONObject jo) {
                            }
                        }));
                } else if (statusCode == 404) {
                    // A 404 deletes the local record only for items that are not links; link items
                    // are kept and no update is sent.
                    if (item.recentFileType != Favorite.RECENT_FILE_TYPE_LINK) {
                        item.isDelete=true;
                        item.delete();
                        Message.obtain(handler, InternalHandler.MSG_UPDATED, item).sendToTarget();
                    }
                }

                // Reached for every status code, so an unrecognized code still releases the worker
                // loop.
                running.set(false);
                synchronized (running) {
                    running.notifyAll();
                }
            }
        }));
    }

    public void doExecuteprivate60(final Favorite item) {
        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(item, new RetrieveMetadataAO.OnRetrieveMetadataResult() {
            @Override
            public void onRetrieveMetadataResult(int statusCode, List<FileEntity> entity) {
                // 更新FavoriteItem本地缓存
                if (statusCode == 200 && entity != null) {
                    FileEntity file = entity.get(0);
                    item.setAccessMode(file.accessMode);
                    item.setState(1);
                    item.collection = file.is_bookmark ? 1 : 0;
                    // An unbookmarked item has its online_id reset to -1 so no stale bookmark id
                    // survives.
                    if (item.collection == 0) {
                        item.online_id = -1;
                    }
                    item.setRev(file.rev);
                    item.setHash(file.hash);
                    item.setBytes(file.bytes);
                    item.setModified(file.modified);
                    item.version= file.version;
                    item.deliveryCode = file.deliveryCode;

                    item.saveOrUpdate();

                    Message.obtain(handler, InternalHandler.MSG_UPDATED, item).sendToTarget();
                } else if (statusCode == 404
                        && (item.getState() == 1 || item.isShowFlag())) {
                    item.setState(2);
                    item.recentBrowse = 0;
                    item.delete();

                    Message.obtain(handler, InternalHandler.MSG_UPDATED, item).sendToTarget();

                } else if (entity == null && statusCode == 403) {
                    item.setState(2);
                    item.recentBrowse = 0;
                    item.delete();
                }
                running.set(false);
                synchronized (running) {
                    running.notifyAll();
                }
            }
        }));
    }

    public void shutdown() {
        shutdown.set(true);

        // Cancels a pending restart, and the notifyAll below wakes a worker blocked on running so
        // it sees the flag and returns.
        handler.removeCallbacks(next);

        synchronized (running) {
            running.notifyAll();
        }
    }

    public void addFavoriteStateChangedListener(FavoriteStateChangedListener listener) {
        // Duplicates are rejected by equals, so adding the same listener twice delivers each
        // update once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearFavoriteStateChangedListener() {
        listeners.clear();
    }

    class InternalHandler extends Handler {
        static final int MSG_UPDATED = 0xff;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATED) {
                Favorite item = (Favorite) msg.obj;

                onProgressUpdate(item);
            }
        }
    }

    public interface FavoriteStateChangedListener {
        public void onChanged(Favorite item);
    }
}
