/*
 * Holds pending LoadRequests and the shared state of one QueueWorker thread, which runs the
 * requests one at a time as LoadDataTasks. The worker object is both the lock and the wait/notify
 * monitor for enqueue and start. The worker reads and writes queue, currentTask, running and
 * finished directly.
 */
package com.cyvotia.app330374.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadTaskQueue {
   	ConcurrentLinkedQueue<LoadRequest> queue = new ConcurrentLinkedQueue<LoadRequest>();
   	LoadDataTask currentTask;
   	
   	boolean running = false;
	private QueueWorker worker;
	boolean finished = false;
   	
   	/**
   	 * start must run first. Until then worker is null, and synchronizing on null throws
   	 * NullPointerException.
   	 */
   	public final boolean enqueue(LoadRequest loadRequest) {
   		synchronized (worker) {
   			boolean result = queue.add(loadRequest);
   			worker.notifyAll();
   			return result;
   		}
   	}
   	
   	public final void start() {
   		// On a restart, the old worker is told to stop, its pending requests are dropped and its
   		// current task is cancelled before a new worker replaces it.
   		if (running) {
   			synchronized (worker) {
   				running = false;
   				queue.clear();
   				cancelCurrent();
   				worker.notifyAll();
   			}
   		}
   		
   		worker = new QueueWorker(this);
   		worker.setDaemon(true);
   		worker.start();
   		
   	}
   	
   	public final boolean isFinished() {
   		return finished;
   	}
   	
   	/**
   	 * cancel(true) lets AsyncTask interrupt the thread running doInBackground. The worker blocked
   	 * in get then receives a CancellationException and moves on.
   	 */
   	public final void cancelCurrent() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
   	}
}
