/*
 * Periodically checks each locally stored favorite against the server, one request at a time, and
 * reports changes to registered listeners. execute() starts a worker thread whose run() takes the
 * favorite list and hands entries to doExecute one by one. Between entries it waits on the running
 * flag until a result callback clears it and calls notifyAll. Callbacks update or delete the
 * favorite and post MSG_FAVORITE_UPDATE to SyncHandler, which passes the item to every listener on
 * the handler's thread. When the list is empty, next is posted after INTERVAL to start another
 * pass, and shutdown() ends both the wait and the rescheduling.
 */
package com.zalsatec.model.sync;

import android.os.Handler;
import android.os.Message;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.FileMetadataTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 同步实时数据变动的任务
 */
public class FavoriteSyncTask implements Runnable {
    /**
     * Pause between passes: 60 * 2 * 1000 = 120000 ms, two minutes.
     */
    static final long INTERVAL = 60 * 2 * 1000;

    public interface FavoriteStateListener {
        void onFavoriteStateChanged(Favorite favorite);
    }

    /**
     * Checks shutdown when it fires, so a pass already scheduled before shutdown() does not start
     * a new thread.
     */
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (shutdown.get()) return;
            execute();
        }
    };

    private AtomicBoolean shutdown = new AtomicBoolean(false);
    /**
     * True while a favorite's MetadataListTask is in flight; it is also the monitor that run()
     * waits on and that the result callbacks notify.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 工作内容
     *
     */
    public void doExecute(final Favorite item) {
        // Set on the worker thread before the request goes out, so the next loop iteration in
        // run() waits for this favorite's callback.
        running.set(true);
        ActivityLauncher.invokeMethod(this, "doExecute",new Object[]{item});

    }

    /**
     * A 200 copies metadata and bookmark state, a 404 or 403 can delete the favorite, and every
     * outcome clears running.
     */
    public void doExecuteprivate60(final Favorite item) {
        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int code, List<FileEntity> items) {
                if ((code == 200) && (items != null)) {
                    // Only the first entry is read; a 200 with an empty list would throw here.
                    FileEntity entity = items.get(0);
                    item.setAccessMode(entity.accessMode);
                    item.setState(1);
                    item.collection = (entity.is_bookmark ? 1 : 0);
                    // A favorite that is no longer bookmarked has its online id reset to -1.
                    if (0 == item.collection) item.online_id = -1;
                    item.setRev(entity.rev);
                    item.setHash(entity.hash);
                    item.setBytes(entity.bytes);
                    item.setModified(entity.modified);
                    item.version = entity.version;
                    item.deliveryCode = entity.deliveryCode;

                    item.saveOrUpdate();
                    // Routed through handler so listeners run on the handler's thread rather than
                    // the thread delivering the network result.
                    Message.obtain(handler, SyncHandler.MSG_FAVORITE_UPDATE, item)
                            .sendToTarget();

                } else if (code == 404 &&
                        (item.getState() == 1 || item.isShowFlag())) {
                    // A 404 deletes only a favorite already in state 1 or with its show flag set;
                    // otherwise it is left untouched and nothing is posted.
                    item.setState(2);
                    item.recentBrowse = 0;
                    item.delete();

                    Message.obtain(handler, SyncHandler.MSG_FAVORITE_UPDATE, item)
                            .sendToTarget();
                } else if(items==null&&code==403){
                    item.setState(2);
                    item.recentBrowse = 0;
                    item.delete();
                }

                // Cleared and notified for every result code, so run() is not left blocked after
                // any response.
                running.set(false);
                synchronized (running) {
                    running.notifyAll();
                }
            }
        };

        MetadataListTask task = new MetadataListTask(item, listener);
        RequestEngine.submit(task);
    }

    /**
     * Two requests: MetadataListTask refreshes the favorite's metadata, then a FileMetadataTask
     * for that single neid fetches its bookmark state.
     */
    public void doExecutepublic(final Favorite item) {
        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int code, List<FileEntity> items) {
                if ((code == 200) && (items != null)) {
                    final FileEntity entity = items.get(0);
                    List<Long> list = new ArrayList<Long>();
                    list.add(entity.neid);
                    //更新start
                    item.updateFromFileEntity(entity);
                    // Saved before the bookmark query, so the metadata update persists whatever
                    // that query returns.
                    item.saveOrUpdate();
                    //end
                    FileMetadataTask.FileListCallback listener = new FileMetadataTask.FileListCallback() {

                        @Override
                        public void onJsonResult(JSONObject json) {

                        }

                        @Override
                        public void onFilesResult(int code, List<FileEntity> items) {
                            // Bookmark fields change only on 200, but the update below is posted
                            // for any code, so listeners still see the metadata change.
                            if (code == 200){
                                FileEntity entity = items.get(0);
                                item.collection = (entity.is_bookmark ? 1 : 0);
                                item.online_id = entity.bookmarkId;
                                item.saveOrUpdate();
                            }
                            Message.obtain(handler, SyncHandler.MSG_FAVORITE_UPDATE, item)
                                    .sendToTarget();
                        }
                    };

                    FileMetadataTask task = new FileMetadataTask(entity.nsid, entity.pathType, list, listener);
                    RequestEngine.submit(task);
                } else if (code == 404 && item.recentFileType != Favorite.RECENT_FILE_TYPE_LINK) {
                    item.isDelete = true;
                    item.delete();

                    Message.obtain(handler, SyncHandler.MSG_FAVORITE_UPDATE, item)
                            .sendToTarget();
                }
                // Cleared when the first request answers, so run() may start the next favorite
                // while the bookmark query is still pending.
                running.set(false);
                synchronized (running) {
                    running.notifyAll();
                }
            }
        };
        MetadataListTask task = new MetadataListTask(item, listener);
        RequestEngine.submit(task);

    }

    /**
     * Both variants call Favorite.getAll with the current user id and 0, so they return the same
     * list.
     */
    public ArrayList<Favorite> getFavoritepublic(){
        return (ArrayList<Favorite>) Favorite.getAll(ContextBase.userId, 0);
    }
    public ArrayList<Favorite> getFavoriteprivate60(){
        return (ArrayList<Favorite>) Favorite.getAll(ContextBase.userId, 0);
    }

    public ArrayList<Favorite> getFavorite() {
        return (ArrayList<Favorite>) ActivityLauncher.invokeMethod(this, "getFavorite");
    }

    public void execute() {
        // Clears an earlier shutdown so a restarted task runs; each call starts its own thread for
        // one pass.
        shutdown.set(false);
       new Thread(this).start();
    }

    @Override
    public void run() {
        List<Favorite> favoriteList = getFavorite();
        while (!favoriteList.isEmpty()) {
            // A single if suffices because a shutdown() notifyAll also ends this wait, and the
            // check just below then makes the thread return.
            synchronized (running) {
                if (running.get()) {
                    try {
                        running.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (shutdown.get()) return;

            // remove(0) consumes the list front to back.
            doExecute(favoriteList.remove(0));
        }
        // Reached once the list is drained, or at once for a pass that found no favorites.
        handler.postDelayed(next, INTERVAL);
    }

    public void shutdown() {
        shutdown.set(true);
        // Drops a pending pass and wakes a run() waiting on running, so it sees the flag and
        // exits.
        handler.removeCallbacks(next);
        synchronized (running) {
            running.notifyAll();
        }
    }

    private ArrayList<FavoriteStateListener> listeners = new ArrayList<FavoriteStateListener>();
    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so this task
     * must be created on a thread that has one.
     */
    private SyncHandler handler = new SyncHandler();

    public void addFavoriteStateChangedListener(FavoriteStateListener listener) {
        // An already registered listener is not added twice, so each is called once per update.
        if (true != listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearFavoriteStateChangedListener() {
        listeners.clear();
    }

    class SyncHandler extends Handler {
        static final int MSG_FAVORITE_UPDATE = 0xFF;

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_FAVORITE_UPDATE: {
                    Favorite item = (Favorite) msg.obj;
                    onProgressUpdate(item);
                    break;
                }
            }
        }
    }

    void onProgressUpdate(final Favorite item) {
        // Updates that arrive after shutdown() are dropped.
        if (shutdown.get()) return;
        Iterator<FavoriteStateListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            FavoriteStateListener listener = iter.next();
            listener.onFavoriteStateChanged(item);
        }
    }
}
