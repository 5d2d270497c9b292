/*
 * Captures the context's Resources and their DisplayMetrics when the module initializes, and both
 * getters return null before init runs.
 */
package com.cyvotia.app330374.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cyvotia.app330374.module.Module;

/**
 * Holds the app's resources and the display metrics of the screen.
 */
public final class SettingsModule extends Module {
    private Resources resources;
    private DisplayMetrics displayMetrics;

    @Override
    protected final boolean init(Context context) {
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();
        // Always returns true, so this module's initialization never reports failure.
        return true;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public final Resources getResources() {
        return resources;
    }
}
