package com.cyvotia.app330374.config;

import org.json.JSONObject;

/**
 * One configured section: its title, its type (rss, album, message or html), its url and the name
 * of its tab bar image.
 */
public final class ActivityContext {
    private final String title;
    private final String type;
    private final String url;
    private final String imageName;

    public ActivityContext(JSONObject json) {
        this.title = json.optString("title", null);
        this.type = json.optString("type", null);
        this.url = json.optString("url", null);
        this.imageName = json.optString("image", null);
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    public final String getUrl() {
        return url;
    }

    public final String getImageName() {
        return imageName;
    }
}
