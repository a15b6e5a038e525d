/*
 * Runs image load operations on small pools of background worker threads, with one pool per image
 * type and per local or network source, each pool created on first use. submitOperation routes an
 * operation to a pool by its type and needAccessNet. submit refuses duplicates of queued or
 * running work, evicts queued operations aimed at the same target, prepares the operation and
 * enqueues it. Each worker first asks getPrioritizedWorkItem for an item and blocks on the queue
 * when that returns nothing. After an operation runs, a successful one is handed to the main
 * thread; otherwise its error handler runs on the worker. Queue inspection and removal happen
 * under one PriorityLock per engine: submitters take priority holds and workers take normal holds.
 */
package com.zalsatec.baseutil.image.imgPrivate;

import com.zalsatec.baselibrary.Constants;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalsatec.baseutil.image.IAsyncImageOperation;
import com.zalsatec.professionnetwork.engine.PriorityLock;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncImageEngine {

	private static String TAG = "ZalsaTec:AsyncImageOperation";
	
	protected ArrayList<Worker> mWorkers;

	private PriorityLock mLock = new PriorityLock();
    /**
     * Count of workers not running an operation. It starts at CORE_THREAD_COUNT even when the
     * two-argument constructor builds a different number of workers. getPrioritizedWorkItem
     * compares the queue size against it.
     */
    private AtomicInteger mAvailable = new AtomicInteger(CORE_THREAD_COUNT);
    private ArrayBlockingQueue<IAsyncImageOperation> mAsyncOperationQueue;

    protected static final int CORE_THREAD_COUNT = 2;

    /**
     * Incremented by each constructor and embedded in worker thread names, so threads of different
     * engines get distinct names; for example, the second engine built gets workers named
     * prefix-2-0 and prefix-2-1.
     */
    private static int sEngineCount = 0;

    /**
     * Routing rule: for the small, medium, large and GIF types, needAccessNet chooses the network
     * or local pool. Note images share one pool whatever their source. Any other type value,
     * including unknown ones, goes to the self-defined pool.
     */
    public static void submitOperation(IAsyncImageOperation operation){
    	if(operation.getImageType() == Constants.IMAGE_LOAD_TYPE_SMALL){
    		if(operation.needAccessNet()){
    			AsyncImageEngine engine = AsyncImageEngine.getNetThumbImageEngine();
    			engine.submit(operation);
    		}else{
    			AsyncImageEngine engine = AsyncImageEngine.getLocalThumbImageEngine();
    			engine.submit(operation);
    		}
    	} else if(operation.getImageType() == Constants.IMAGE_LOAD_TYPE_MEDIUM){
    		if(operation.needAccessNet()){
    			AsyncImageEngine engine = AsyncImageEngine.getNetMediumImageEngine();
    			engine.submit(operation);
    		}else{
    			AsyncImageEngine engine = AsyncImageEngine.getLocalMediumImageEngine();
    			engine.submit(operation);
    		}
    	} else if(operation.getImageType() == Constants.IMAGE_LOAD_TYPE_LARGE){
    		if(operation.needAccessNet()){
    			AsyncImageEngine engine = AsyncImageEngine.getNetLargeImageEngine();
    			engine.submit(operation);
    		}else{
    			AsyncImageEngine engine = AsyncImageEngine.getLocalLargeImageEngine();
    			engine.submit(operation);
    		}
    	}else if(operation.getImageType() == Constants.IMAGE_LOAD_TYPE_GIF){
    		if(operation.needAccessNet()){
    			AsyncImageEngine engine = AsyncImageEngine.getNetGifImageEngine();
    			engine.submit(operation);
    		}else{
    			AsyncImageEngine engine = AsyncImageEngine.getLocalGifImageEngine();
    			engine.submit(operation);
    		}
    	} else if(operation.getImageType() == Constants.IMAGE_LOAD_TYPE_NOTE){
    		AsyncImageEngine engine = AsyncImageEngine.getNoteImageEngine();
    		engine.submit(operation);
    	} else {
    		AsyncImageEngine engine = getSlefDefinedImageEngine();
    		engine.submit(operation);
    	}
    }

    private static AsyncImageEngine sNetImageEngineThumb;
    /**
     * static synchronized makes two racing first callers receive the same instance, so a pool's
     * threads start once; each getter below repeats this lazy pattern for its own field.
     */
    protected static synchronized AsyncImageEngine getNetThumbImageEngine(){
		if(sNetImageEngineThumb == null){
			sNetImageEngineThumb = new AsyncImageEngine("Async_Net_Thumb_Image_Engine");
		}
		return sNetImageEngineThumb;
	}

    private static AsyncImageEngine sLocalImageEngineThumb;
    protected static synchronized AsyncImageEngine getLocalThumbImageEngine(){
		if(sLocalImageEngineThumb == null){
			sLocalImageEngineThumb = new AsyncImageEngine("Async_Local_Thumb_Image_Engine");
		}
		return sLocalImageEngineThumb;
	}
	
	private static AsyncImageEngine sNetImageEngineMedium;
    protected static synchronized AsyncImageEngine getNetMediumImageEngine(){
		if(sNetImageEngineMedium == null){
			sNetImageEngineMedium = new AsyncImageEngine("Async_Net_Medium_Image_Engine");
		}
		return sNetImageEngineMedium;
	}
	
	private static AsyncImageEngine sLocalImageEngineMedium;
    protected static synchronized AsyncImageEngine getLocalMediumImageEngine(){
		if(sLocalImageEngineMedium == null){
			sLocalImageEngineMedium = new AsyncImageEngine("Async_Local_Medium_Image_Engine");
		}
		return sLocalImageEngineMedium;
	}
	private static AsyncImageEngine sNetImageEngineLarge;
    protected static synchronized AsyncImageEngine getNetLargeImageEngine(){
		if(sNetImageEngineLarge == null){
			sNetImageEngineLarge = new AsyncImageEngine("Async_Net_Large_Image_Engine");
		}
		return sNetImageEngineLarge;
	}
	private static AsyncImageEngine sLocalImageEngineLarge;
    protected static synchronized AsyncImageEngine getLocalLargeImageEngine(){
		if(sLocalImageEngineLarge == null){
			sLocalImageEngineLarge = new AsyncImageEngine("Async_Local_Large_Image_Engine");
		}
		return sLocalImageEngineLarge;
	}
	private static AsyncImageEngine sNetImageEngineGif;
    protected static synchronized AsyncImageEngine getNetGifImageEngine(){
		if(sNetImageEngineGif == null){
			sNetImageEngineGif = new AsyncImageEngine("Async_Gif_Image_Engine");
		}
		return sNetImageEngineGif;
	}
	private static AsyncImageEngine sLocalImageEngineGif;
    protected static synchronized AsyncImageEngine getLocalGifImageEngine(){
		if(sLocalImageEngineGif == null){
			sLocalImageEngineGif = new AsyncImageEngine("Async_Local_Gif_Image_Engine");
		}
		return sLocalImageEngineGif;
	}
	private static AsyncImageEngine sNetImageEngineNote;
    protected static synchronized AsyncImageEngine getNoteImageEngine(){
		if(sNetImageEngineNote == null){
			sNetImageEngineNote = new AsyncImageEngine("Async_Note_Image_Engine");
		}
		return sNetImageEngineNote;
	}

	private static AsyncImageEngine sLocalImageEngineSelfDefined;
	protected static synchronized AsyncImageEngine getSlefDefinedImageEngine(){
		if(sLocalImageEngineSelfDefined == null){
			sLocalImageEngineSelfDefined = new AsyncImageEngine("Async_Self_Defined_Image_Engine");
		}
		return sLocalImageEngineSelfDefined;
	}
	
	/**
	 * Interrupts and forgets the network and local thumb pools. The next thumb submission then
	 * builds a fresh pool with new threads and a higher engine number in its names. The other
	 * pools keep their threads.
	 */
	public static synchronized void shutdownEngines(){
		if(sNetImageEngineThumb != null){
			sNetImageEngineThumb.stop();
			sNetImageEngineThumb = null;
		}
		if(sLocalImageEngineThumb != null){
			sLocalImageEngineThumb.stop();
			sLocalImageEngineThumb = null;
		}
	}
	
    /**
     * Workers start inside the constructor and immediately block waiting for work, so an engine is
     * live as soon as it is built.
     */
    protected AsyncImageEngine(String threadPrefix){
    	sEngineCount++;
    	mAsyncOperationQueue = new ArrayBlockingQueue<IAsyncImageOperation>(100);
    	initThread(CORE_THREAD_COUNT, threadPrefix);
    }

    protected AsyncImageEngine(int cnt, String threadPrefix){
    	sEngineCount++;
    	mAsyncOperationQueue = new ArrayBlockingQueue<IAsyncImageOperation>(100);
    	initThread(cnt, threadPrefix);
    }
    
    /**
     * mWorkers is filled here, before any submit can reach tryToIntegrate, which walks it to find
     * running duplicates.
     */
    private void initThread(int cnt, String name){
    	mWorkers = new ArrayList<Worker>();
    	for(int idx = 0; idx < cnt; idx++){
    		Worker worker = new Worker();
    		worker.setName(name + "-" + sEngineCount + "-" + idx);
    		mWorkers.add(worker);
    		worker.start();
    	}
    }

	/**
	 * mAsyncOperation is volatile because submitter threads read it in tryToIntegrate to detect a
	 * duplicate of an operation that is running now.
	 */
	private class Worker extends Thread{
		private volatile IAsyncImageOperation mAsyncOperation;

        @Override
        public void run() {
        	// Clearing mAsyncOperation at the top means a worker blocked in take reports no
        	// running operation. An InterruptedException from take ends the loop. Other exceptions
        	// are printed and the worker moves on to the next item.
        	while(!Thread.currentThread().isInterrupted()){
        		try {
        			mAsyncOperation = null;
        			//prioritize critical request
        			mAsyncOperation = getPrioritizedWorkItem();
            		if(mAsyncOperation == null){
            			// Reached when the queue was empty at the check or the candidate had
            			// vanished; take blocks until a submit offers an item.
            			mAsyncOperation = mAsyncOperationQueue.take();
            		}
        			mAvailable.decrementAndGet();
        			work(mAsyncOperation);
        			mAsyncOperation = null;
        			// whenever it's released, increase the counting
					mAvailable.incrementAndGet();
				} catch (InterruptedException e) {
					break;
				} catch(Exception e){
					e.printStackTrace();
				}
        		
        	}
        }
	}
	
    /**
     * Interrupting wakes workers blocked in take so their loops end. A worker busy with an
     * operation sees the flag at its next loop check.
     */
    protected void stop() {
    	for(Worker worker : mWorkers){
    		worker.interrupt();
    	}
    	mLock.destory();
	}
    
    /**
     * Returns false, without calling prepare, when tryToIntegrate reports a duplicate or fails.
     * prepare runs before the offer, so it happens before any worker can take the operation. More
     * than 10 queued items triggers a debug log of the whole queue.
     */
    protected boolean submit(final IAsyncImageOperation operation) {
    	try {
    		mLock.priorityHold();
    		// try to integrate the requests, return false if duplicate reqest is found
    		if(tryToIntegrate(operation)){
    			Log.d(TAG, "isSame denying:" + operation);
    			return false;
    		}
    		
			operation.prepare();
    		mAsyncOperationQueue.offer(operation);
    		if(mAsyncOperationQueue.size() > 10){
    			IAsyncImageOperation[] currentList = mAsyncOperationQueue.toArray(new IAsyncImageOperation[0]);
    			Log.d(TAG, "too many work items:" + Arrays.asList(currentList));
    		}
    	}finally{
    		mLock.release();
    	}
    	return true;
	}
    
    /**
     * isSame returning 0 marks a duplicate. The queue is checked through a snapshot array, then
     * each worker's current operation. When nothing matches, queued operations with the same
     * target are removed so the newer request replaces them. Any exception counts as a duplicate,
     * so that submission is refused.
     */
    protected boolean tryToIntegrate(IAsyncImageOperation operation){
    	try{
    		mLock.priorityHold();
    		
    		IAsyncImageOperation[] currentList = mAsyncOperationQueue.toArray(new IAsyncImageOperation[0]);
    		for(int idx = 0; idx < currentList.length; idx++){
    			if(operation.isSame(currentList[idx]) == 0){
    				Log.d(TAG, "found same operation in queue:" + currentList[idx] + ", against target:" + operation);
    				return true;
    			}
    		}

    		for(Worker worker : mWorkers){
    			if(worker.mAsyncOperation != null){
        			if(operation.isSame(worker.mAsyncOperation) == 0){
        				Log.d(TAG, "found same operation running:" + worker.mAsyncOperation + ", against target:" + operation);
        				return true;
        			}
    			}
    		}
			removeDeprecatedOperation(operation);
    		return false;
    	}catch(Exception e){
    		e.printStackTrace();
    		return true;
    	}finally{
    		mLock.release();
    	}
    }

	/**
	 * Iterating a snapshot lets removal from the live queue proceed without disturbing the loop.
	 * Every match is removed; for example, two stale queued requests for one ImageView both go.
	 */
	private void removeDeprecatedOperation(IAsyncImageOperation operation){
		IAsyncImageOperation[] currentList = mAsyncOperationQueue.toArray(new IAsyncImageOperation[0]);
		for(int idx = 0; idx < currentList.length; idx++){
			if(operation.hasSameTarget(currentList[idx])){
				mAsyncOperationQueue.remove(currentList[idx]);
				Log.e(TAG, "found operation with same target imageview in queue:"
						+ currentList[idx] + ", against target:" + operation);
			}
		}
	}
    
    /**
     * Returns null for an empty queue so the worker falls back to take. If the queued items do not
     * outnumber idle workers, the head is taken in FIFO order; for example, 2 queued and 2
     * available returns the head. Otherwise it scans for the highest priority by compareTo. The
     * strict greater-than keeps the earliest among equals: for priorities low, high, high in queue
     * order, it picks the second item.
     */
    private IAsyncImageOperation getPrioritizedWorkItem(){
    	try{
        	mLock.normalHold();
        	
        	if(mAsyncOperationQueue.isEmpty()){
        		Log.d(TAG, "empty work item queue.");
        		return null;
        	}
        	
        	if(mAsyncOperationQueue.size() <= mAvailable.get()){
        		Log.d(TAG, "enough resource for " + mAsyncOperationQueue.size() + " work items, available:" + mAvailable.get());
        		return mAsyncOperationQueue.remove();
        	}
        	IAsyncImageOperation[] currentList = mAsyncOperationQueue.toArray(new IAsyncImageOperation[0]);
        	IAsyncImageOperation candidate = null;
    		for(int idx = 0; idx < currentList.length; idx++){
    			if(candidate == null){
    				candidate = currentList[idx];
    				Log.d(TAG, "candidate initially picked: " + candidate);
    				continue;
    			}
    			IAsyncOperation.OperationPriority old = candidate.getPriority();
    			IAsyncOperation.OperationPriority current = currentList[idx].getPriority();
    			if(current.compareTo(old) > 0){
    				Log.d(TAG, "candidate changed, old: " + candidate + ", new: " + currentList[idx]);
    				candidate = currentList[idx];
    			}
    		}
        	Log.d(TAG, "candidate :" + candidate + " , picked in [" + Arrays.toString(currentList) + "]");
        	// take on another worker does not use the lock, so the candidate may already be gone.
        	// Null then sends this worker to take.
        	if(!mAsyncOperationQueue.remove(candidate)){
        		Log.d(TAG, "exception in removal: " + candidate);
        		return null;
        	}
        	return candidate;
    	}finally{
    		mLock.release();
    	}
    }
    
    /**
     * Renames the thread after the operation's class while it runs and restores the name in
     * finally. Exceptions from run are printed here rather than thrown. A status of "EXECUTED"
     * posts operate to the main looper, so delivery reaches views on the UI thread; any other
     * status calls OnErrHandling on this worker thread.
     */
    protected void work(final IAsyncImageOperation operation) throws Exception{
		final String originalThreadName = Thread.currentThread().getName();
		try {
			Thread.currentThread().setName(originalThreadName + "-"
					+ operation.getClass().getSimpleName());
			operation.run();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Thread.currentThread().setName(originalThreadName);
		}
		
		if(operation.status() == "EXECUTED"){
			final Handler handler = new Handler(Looper.getMainLooper());
	        handler.post(new Runnable(){
		        @Override
		        public void run() {
					Log.d(TAG, "operation: "+operation);
					operation.operate();
		        }
	        });
		} else {
			operation.OnErrHandling();
			operation.status();
		}
	}

}
