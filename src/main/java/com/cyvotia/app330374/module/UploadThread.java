/*
 * Runs a loop that drains the session module's queue, tries an upload for each session, and then
 * sleeps until wakeUp or quit is called. Failed sessions are collected in a local list and
 * re-queued only after the drain, so a failing session is not retried again within the same pass.
 * quit or an interrupt ends the loop.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.session.Session;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Uploads the module's queued sessions each time it is woken. An uploaded session's file is
 * deleted; a session that fails goes back into the queue for the next wake-up.
 */
public final class UploadThread extends Thread {
    private final SessionModule module;
    private final Context context;
    private volatile boolean running = true;
    /**
     * Guarded by this object's lock and set by wakeUp, so a wake-up sent during uploading is not
     * lost.
     */
    private boolean woken = false;

    public UploadThread(SessionModule module, Context context) {
        super("UploadThread");
        this.module = module;
        this.context = context;
    }

    @Override
    public final void run() {
        while (running) {
            List failed = new LinkedList();
            Session session;
            while (running && (session = module.queue.dequeue()) != null) {
                boolean uploaded = false;
                try {
                    // An exception counts as a failed upload, and the session is kept for retry.
                    uploaded = module.uploader.upload();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
                if (uploaded) {
                    session.deleteFile(context);
                } else {
                    failed.add(session);
                }
            }
            // Re-queuing also runs after quit, so failed sessions remain in the queue.
            for (Iterator i = failed.iterator(); i.hasNext();) {
                module.queue.enqueue((Session) i.next());
            }
            synchronized (this) {
                // The thread waits only if no wake-up has arrived since the last pass. Clearing
                // woken afterward makes each wakeUp give one more pass.
                while (running && !woken) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread the same way quit does.
                        running = false;
                    }
                }
                woken = false;
            }
        }
    }

    public final synchronized void wakeUp() {
        woken = true;
        notifyAll();
    }

    public final synchronized void quit() {
        running = false;
        notifyAll();
    }
}
