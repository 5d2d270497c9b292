/*
 * Opens WebViewActivity for a tapped feed row, passing the feed URL as "url" and the tapped
 * entry's URL as "entry_url".
 */
package com.cyvotia.app330374.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app330374.activity.WebViewActivity;
import com.cyvotia.app330374.feed.FeedEntryAdapter;
import com.cyvotia.app330374.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	
	public FeedItemClickListener(Context context) {
		this.context = context;
	}
	
	/**
	 * Assumes the list's adapter is a FeedEntryAdapter and that position indexes its entry list
	 * directly. A null entry still opens the activity, just without an entry_url extra.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getFeedUrl());
		
		Entity entry = (Entity) adapter.getEntries().get(position);
		if (entry != null) {
			intent.putExtra("entry_url", entry.getUrl());
		}
		
		context.startActivity(intent);
	}

}
