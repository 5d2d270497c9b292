/*
 * At start, loads the queued sessions, builds a session uploader and starts a daemon UploadThread
 * that is given this module. It then marks a new session started, saves it, queues it and wakes
 * the thread. release stops the thread but leaves the queue and uploader in place.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.session.Session;
import com.cyvotia.app330374.session.SessionQueue;
import com.cyvotia.app330374.session.Uploadable;
import com.cyvotia.app330374.session.upload.SessionUploader;

import java.io.IOException;

public final class SessionModule extends  Module{
    /**
     * Package-visible fields; UploadThread is constructed with this module.
     */
    Uploadable uploader;
    SessionQueue queue;
    private UploadThread uploadThread = null;

    @Override
    protected final boolean init(Context context) throws IOException {
        queue = new SessionQueue();
        queue.loadSessions(context);
        SessionUploader uploader = new SessionUploader();
        uploader.buildUrl();
        this.uploader = uploader;
        // Quits a thread left from an earlier start before a new one is made.
        if (uploadThread != null) {
            uploadThread.quit();
        }
        uploadThread = new UploadThread(this, context);
        // As a daemon, the thread does not keep the JVM running on its own.
        uploadThread.setDaemon(true);
        uploadThread.start();
        Session current = new Session();
        current.markStarted();
        current.save(context);
        queue.enqueue(current);
        uploadThread.wakeUp();
        return true;
    }

    @Override
    protected final void release(Context context) {
        if (uploadThread != null) {
            uploadThread.quit();
            uploadThread = null;
        }
    }
}
