package com.cyvotia.app330374.session;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe queue of sessions waiting to be uploaded.
 */
public final class SessionQueue {
  /** Session queue. */
  private Queue queue = new ConcurrentLinkedQueue();

  /**
   * Enqueues a session for later persistance.
   * @param session Session object to persist.
   */
  public final synchronized void enqueue(final Session session) {
    // The queue is concurrent because isEmpty reads it without taking this lock.
    queue.add(session);
  }

  /**
   * Retrieves the next item in the queue.
   * @return Next item in the queue or NULL if the queue is empty.
   */
  public final synchronized Session dequeue() {
    return (Session) queue.poll();
  }

  /**
   * Reads all stored sessions from storage into the queue.
   * @param context Android context.
   */
  public final synchronized void loadSessions(final Context context) {
    // listFiles returns null when the directory cannot be read, and then nothing is queued.
    File[] sessions = context.getFilesDir().listFiles(new SessionFileFilter());
    if (sessions != null) {
      for (File session : sessions) {
        try {
          Session s = new Session(session.getName());
          // A file that fails to load is reported and skipped so the remaining sessions still
          // load.
          s.load(context);
          queue.add(s);
        } catch (Exception e) {
          ErrorReporter.logException(e);
        }
      }
    }
  }

  /**
   * Determines if this queue is empty.
   * @return TRUE if the queue is empty.
   */
  public final boolean isEmpty() {
    return queue.isEmpty();
  }
}
