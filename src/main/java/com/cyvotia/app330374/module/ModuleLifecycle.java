/*
 * Lifecycle every module follows. start and stop bracket its lifetime. Four hooks match activity
 * resume, pause, start and stop. isEnabled returns a flag about the module.
 */
package com.cyvotia.app330374.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface ModuleLifecycle {
    void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, JSONException;

    void stop(Context context) throws IOException;

    void onActivityResume(Context context);

    void onActivityPause(Context context);

    void onActivityStart(Context context);

    void onActivityStop(Context context);

    boolean isEnabled();
}
