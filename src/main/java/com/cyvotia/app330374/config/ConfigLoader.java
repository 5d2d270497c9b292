/*
 * Opens the named asset, parses it as JSON and pairs the result with the device's ANDROID_ID in an
 * AppInfo, and subclasses reuse parse on streams from other sources.
 */
package com.cyvotia.app330374.config;

import android.content.Context;
import android.provider.Settings.Secure;

import com.cyvotia.app330374.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Reads the bundled config asset into an AppInfo.
 */
public class ConfigLoader {
    protected final String asset;

    public ConfigLoader(String asset) {
        this.asset = asset;
    }

    public AppInfo load(Context context) throws IOException, JSONException {
        InputStream is = context.getAssets().open(asset);
        try {
            // The stream is closed in the finally block whether parse returns or throws.
            return parse(context, is);
        } finally {
            is.close();
        }
    }

    protected final AppInfo parse(Context context, InputStream is) throws IOException, JSONException {
        String deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        return new AppInfo(JsonUtils.parseJson(is), deviceId);
    }
}
