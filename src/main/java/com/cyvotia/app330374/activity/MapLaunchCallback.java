package com.cyvotia.app330374.activity;

import android.content.Intent;

import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.web.UrlHandler;

/**
 * Opens the map at the entry's geo point, captioned with its title.
 */
final class MapLaunchCallback implements UrlHandler {
	private WebViewActivity activity;
	private Entity entity;

	MapLaunchCallback(WebViewActivity activity, Entity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void handle(String url) {
		Intent intent = new Intent(this.activity, MapViewActivity.class);
		// The latitude and longitude go out as Entity returns them; buildPage only adds the link
		// when both are non-empty.
		intent.putExtra("lat", this.entity.getGeoPointLat());
		intent.putExtra("long", this.entity.getGeoPointLong());
		intent.putExtra("caption", this.entity.getTitle());
		this.activity.startActivity(intent);
	}
}
