package com.cyvotia.app330374.module;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.logging.AndroidLogger;
import com.cyvotia.app330374.logging.Logger;

/**
 * This module holds the app's logger
 */
public final class ServiceModule extends Module {
    /**
     * Created with the module, so a logger exists even before init.
     */
    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected final boolean init(Context context) {
        if (logger != null) {
            logger.reset();
        }
        return true;
    }

    public static final Logger getLogger() {
        // Assumes the service under loggerKey is this module. Otherwise the cast throws.
        return ((ServiceModule)SystemManager.getInstance().getService(SystemManager.loggerKey)).logger;
    }
}
