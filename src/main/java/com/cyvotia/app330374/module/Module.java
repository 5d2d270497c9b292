/*
 * Base for app modules. start runs init only when the module is not started and stores init's
 * result as the started flag. stop runs release only after a successful start. A module whose init
 * returns false or throws stays unstarted, so a later start calls init again. The activity hooks
 * and release do nothing unless a subclass overrides them.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class Module implements ModuleLifecycle {
    private boolean started = false;

    @Override
    public final void start(Context context) throws IOException, ClassNotFoundException,
                                                    IllegalAccessException, InstantiationException, JSONException {
        if (!started) {
            started = init(context);
        }
    }

    @Override
    public final void stop(Context context) throws IOException {
        if (started) {
            // The flag is cleared before release, so a release that throws still leaves the module
            // stopped.
            started = false;
            release(context);
        }
    }

    @Override
    public void onActivityResume(Context context) {
    }

    @Override
    public void onActivityPause(Context context) {
    }

    @Override
    public void onActivityStart(Context context) {
    }

    @Override
    public void onActivityStop(Context context) {
    }

    protected abstract boolean init(Context context) throws IOException, ClassNotFoundException,
                                                            IllegalAccessException, InstantiationException, JSONException;

    protected void release(Context context) throws IOException {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
