/*
 * A feed list adapter whose row view is a bare ImageView sized from configured thumbnail
 * dimensions scaled to screen density; createView builds that view, createIconView casts it back,
 * and both bind hooks do nothing here.
 */
package com.cyvotia.app330374.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.album.listener.ContextMessageListener;
import com.cyvotia.app330374.feed.FeedAdapter;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter
{
    /**
     * Defaults to 64 when the setting is absent, and stays unscaled until the constructor
     * multiplies it by the display density.
     */
    private int thumbnailWidth = SystemManager.getInstance().getConfiguration().getSettings().getInt("image.thumbnail.width", 64);
    private int thumbnailHeight = SystemManager.getInstance().getConfiguration().getSettings().getInt("image.thumbnail.height", 64);
    
    public ThumbnailAdapter(Context context, ContextMessageListener messageHandler)
    {
        super(context, messageHandler);
        float density = SystemManager.getInstance().getSettings().getDisplayMetrics().density;
        // The int cast truncates, so 64 at density 1.5 gives 96, while at density 1.33 it gives 85
        // rather than 85.12.
        this.thumbnailWidth = (int) (this.thumbnailWidth * density);
        this.thumbnailHeight = (int) (density * this.thumbnailHeight);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater)
    {
        // The ImageView is itself the row view, which is why createIconView() only casts.
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new AbsListView.LayoutParams(this.thumbnailWidth, this.thumbnailHeight));
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is 5 raw pixels, not density-scaled, and sits inside the layout size, so a
        // 96-pixel cell shows an 86-pixel image.
        icon.setPadding(5, 5, 5, 5);
        return icon;
    }

    @Override
    public final ImageView createIconView(View view)
    {
        return (ImageView) view;
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entity)
    {
    }

    @Override
    public final void bindHolder(View view, ViewHolder holder)
    {
    }

}
