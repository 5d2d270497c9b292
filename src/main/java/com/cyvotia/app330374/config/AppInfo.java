/*
 * Wraps the parsed configuration JSON and answers most settings by reading that object on each
 * call, using org.json's opt defaults when a key is missing. Only the colours and the ordered
 * sections are built once, in the constructor, which throws when the sections array is absent. The
 * device id is kept as given.
 */
package com.cyvotia.app330374.config;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's configuration as read from config.json (or its live copy), plus the device ids.
 */
public final class AppInfo {
    private final JSONObject json;
    private final String deviceId;
    private final Colors colors;
    private final Map sections = new LinkedHashMap(); //Map<Integer, ActivityContext>

    public AppInfo(JSONObject json, String deviceId) throws JSONException {
        this.json = json;
        this.deviceId = deviceId;
        JSONObject colorJson = json.optJSONObject("colors");
        // A missing "colors" object becomes an empty one, so both colours take their defaults.
        this.colors = new Colors(colorJson != null ? colorJson : new JSONObject());
        // getJSONArray and getJSONObject throw JSONException for a missing array or a non-object
        // element, so the whole AppInfo fails to build.
        JSONArray sectionArray = json.getJSONArray("sections");
        // Kept in the order of the file; the menu and the section drawer both read this map.
        for (int i = 0; i < sectionArray.length(); i++) {
            // The index is boxed as the Integer key, so the third section sits under key 2.
            sections.put(i, new ActivityContext(sectionArray.getJSONObject(i)));
        }
    }

    public final String getBaseUrl() {
        return json.optString("baseUrl", null);
    }

    public final int getAppId() {
        // optInt gives 0 when the key is missing or not a number.
        return json.optInt("appId");
    }

    public final String getAppName() {
        return json.optString("appName", null);
    }

    public final String getBuild() {
        return json.optString("build", null);
    }

    /**
     * Returns the same id as getDeviceId.
     */
    public final String getUdid() {
        return deviceId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getServerUrl() {
        return json.optString("serverUrl", null);
    }

    public final String getAdProvider() {
        return json.optString("adProvider", null);
    }

    public final String getAdId() {
        return json.optString("adId", null);
    }

    /**
     * false when the key is missing.
     */
    public final boolean isSecureLogin() {
        return json.optBoolean("secureLogin");
    }

    public final boolean isExtraDataEnabled() {
        return json.optBoolean("extraDataEnabled");
    }

    final boolean isLoginRequired() {
        return json.optBoolean("loginRequired");
    }

    final String getLoginUrl() {
        return json.optString("loginUrl", null);
    }

    public final int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public final Colors getColors() {
        return colors;
    }

    public final Map getSections() {
        // A read-only view of the map; callers cannot add or remove sections.
        return Collections.unmodifiableMap(sections);
    }

    /**
     * Text colours of the feed rows, given as colour strings such as "#333333".
     */
    public static final class Colors {
        private final int titleColor;
        private final int summaryColor;

        Colors(JSONObject json) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // makes the AppInfo constructor fail.
            titleColor = Color.parseColor(json.optString("title", "#000000"));
            summaryColor = Color.parseColor(json.optString("summary", "#555555"));
        }

        public final int getTitleColor() {
            return titleColor;
        }

        public final int getSummaryColor() {
            return summaryColor;
        }
    }
}
