package com.cyvotia.app330374.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from the bundled settings.properties asset into the defaults, so a
 * value set with setProperty stays in force over a reload. Missing keys give the caller's
 * default, or false / null / 0 where none is passed.
 */
public final class Settings extends Properties {
    private static final Settings INSTANCE = new Settings();

    private Settings() {
        super(new Properties());
    }

    public static Settings getInstance() {
        return INSTANCE;
    }

    public final synchronized void load(Context context) throws IOException {
        InputStream is = context.getAssets().open("settings.properties");
        try {
            defaults.clear();
            defaults.load(is);
        } finally {
            is.close();
        }
    }

    public final boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public final int getInt(String key, int defaultValue) {
        String value = getString(key);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        String value = getString(key);
        return value != null ? Long.parseLong(value) : defaultValue;
    }

    public final float getFloat(String key) {
        String value = getString(key);
        return value != null ? Float.parseFloat(value) : 0f;
    }

    public final String getString(String key) {
        String value = getProperty(key);
        return value != null ? value.trim() : null;
    }

    public final String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }
}
