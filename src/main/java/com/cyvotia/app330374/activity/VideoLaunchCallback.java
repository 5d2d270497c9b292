package com.cyvotia.app330374.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.web.UrlHandler;

final class VideoLaunchCallback implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    /**
     * Constructor for the VideoLaunchCallback class.
     *
     * @param activity
     * @param context
     * @param entity
     */
    public VideoLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handle(String url) {
        // start our video activity with the item url
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        // The video activity always receives the entity's playable video url under the "url"
        // extra.
        intent.putExtra("url", this.entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }

}
