package com.cyvotia.app330374.cache.loader;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app330374.error.ErrorReporter;

/**
 * Drains the queue serially: each task is started and then awaited with get(), so at most one load
 * runs at a time.
 */
final class QueueWorker extends Thread {

	private LoadTaskQueue queue;

	public QueueWorker(LoadTaskQueue queue) {
		super("CacheableLoadDataTaskQueue");
		this.queue = queue;
	}

	@Override
	public final void run() {
		queue.running = true;
		queue.finished = false;
		while (queue.running) {
			while (! queue.queue.isEmpty()) {
				LoadRequest request = queue.queue.poll();
				queue.currentTask = new LoadDataTask();
				queue.currentTask.execute(request);
				try {
					queue.currentTask.get();
				} catch (InterruptedException ie) {
					// ignore
				} catch (CancellationException ce) {
					// ignore
				} catch (ExecutionException ee) {
					ErrorReporter.logException(ee);
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}
			// running and the queue are checked again under the lock start() and enqueue use, so a
			// stop or a request signalled just before is not missed by wait().
			if (queue.running) {
				synchronized (this) {
					if (queue.running && queue.queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException ex) {
							// ignore
						}
					}
				}
			}
		}
		// Lets isFinished report the exit, so QueuedCache can restart a dead worker.
		queue.finished = true;
	}
}
