/*
 * Base list adapter that turns a list of feed entities into rows, leaving layout and field binding
 * to subclasses through createView, bindHolder, bindEntry and createIconView. getView creates or
 * recycles a row, binds the entry, then picks the thumbnail URL (or else the main image URL). It
 * shows the image only when the shared image cache holds a bitmap that is not recycled and whose
 * info point sums to at least 100. Otherwise it asks the cache to load that URL once, tracked in
 * pendingImages. The scroll-idle and paused flags are synchronized so FeedScrollListener can
 * toggle them and refresh the list.
 */
package com.cyvotia.app330374.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.cache.CacheFormatter;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.image.cache.ImageCacheRef;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.ui.ViewHolder;
import com.cyvotia.app330374.util.Point;
import com.cyvotia.app330374.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {
    private List entries;
    protected Context context;
    private Feed feed;
    private String feedUrl;
    private boolean scrollIdle = true;
    private boolean paused = false;

    /**
     * URLs for which getView has already asked the cache to load an image; a URL here is not
     * requested again. reset clears the set, and finding a recycled bitmap removes its URL so it
     * can be fetched again.
     */
    private Set pendingImages = null;
    private LayoutInflater inflater;
    /**
     * Listener handed to the image cache's loadItem; the adapter itself never calls it.
     */
    private Logger imageCallback;

    public FeedAdapter(Context context, Logger imageCallback) {
        this.inflater = LayoutInflater.from(context);
        this.imageCallback = imageCallback;
        pendingImages = new TreeSet();
        this.context = context;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List newEntries) {
        this.entries = newEntries;
    }

    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setEntries
        // is called.
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int position) {
        // No bounds check is made, so position must be below getCount.
        return entries == null ? null : (Entity) entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Forgets which image URLs were requested, so the next getView for each URL asks the cache
     * again.
     */
    public final void reset() {
        ServiceModule.getLogger().debug("Adapter reset");
        if (pendingImages != null) {
            pendingImages.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // entries must be non-null here; the list only asks for positions below getCount, which is
        // zero while entries is null.
        Entity entry = (Entity) entries.get(position);

        View view;
        ViewHolder holder;
        // New rows get their holder filled by the subclass hooks and start with the icon hidden;
        // recycled rows reuse the holder stored in the view's tag.
        if (convertView == null) {

            view = createView(this.inflater);

            holder = new ViewHolder();
            bindHolder(view, holder);

            holder.icon = createIconView(view);
            holder.icon.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.entity = entry;

        // A failure in subclass binding is reported and the row is still returned, so one bad
        // entry does not stop the list from drawing.
        try {
            bindEntry(holder, entry);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        String url = entry.getThumbnailUrl();
        if (StringUtils.isNullString(url)) {
            // if there is not a dedicated Thumbnail, lets use the
            // standard image url
            url = entry.getImageUrl();
        }

        if (!StringUtils.isNullString(url)) {
            ServiceModule.getLogger().info("Feed entry has image [" + url + "]");

            ImageCacheRef ref =
                (ImageCacheRef) SystemManager.getInstance().getImageLoader().getCache().get(url);

            boolean haveBitmap = false;
            if (ref != null && ref.getDrawable() != null) {
                // image has data, but not sure if it's a valid image, or
                // if we're still waiting on the fully loaded image

                if (ref.getDrawable().isBitmapRecycled()) {
                    // A recycled bitmap cannot be drawn, so its URL leaves pendingImages and a
                    // fresh load is requested below.
                    pendingImages.remove(url);
                } else {
                    haveBitmap = true;
                }
            }

            if (haveBitmap) {
                // check size
                Point p = ref.getInfo();
                // Example: an info point of (40, 50) sums to 90, below 100, so the image counts as
                // missing and may be requested again; (60, 50) sums to 110 and is shown.
                int size = p.first + p.second;
                boolean enoughSize = size >= 100;

                if (!enoughSize) {
                    ServiceModule.getLogger().info("image is too small [" + size + "], ");
                    haveBitmap = false;
                }

            }

            // The icon is cleared and hidden first so a recycled row never shows the previous
            // entry's image.
            holder.icon.setImageBitmap(null);
            holder.icon.setVisibility(View.GONE);
            if (haveBitmap) {
                holder.icon.setImageDrawable(ref.getDrawable());
                holder.icon.setVisibility(View.VISIBLE);
            } else if (ref != null && !pendingImages.contains(url)) {
                ServiceModule.getLogger().info("No image for [" + url + "], last result was [" + CacheFormatter.format(ref.getResult()) + "]. Requesting...");
                pendingImages.add(url);
                SystemManager.getInstance().getImageLoader().getCache().loadItem(url, imageCallback);
            } else if (ref == null) {
                ServiceModule.getLogger().warn("No cache record for [" + url + "].  This should not happen. Check the cache factory for this type.");
            }
        } else {
            ServiceModule.getLogger().info("Feed entry has NO image");
            holder.icon.setImageBitmap(null);
            holder.icon.setVisibility(View.GONE);
        }

        return view;
    }

    public abstract View createView(LayoutInflater inflater);


    public abstract void bindHolder(View view, ViewHolder holder);

    public abstract void bindEntry(ViewHolder holder, Entity entry);

    public abstract ImageView createIconView(View view);

    public final synchronized boolean isScrollIdle() {
        return scrollIdle;
    }

    /**
     * Set by FeedScrollListener as the list starts and stops scrolling.
     */
    protected final synchronized void setScrollIdle(boolean scrollIdle) {
        this.scrollIdle = scrollIdle;
    }

    /**
     * FeedScrollListener clears this flag when scrolling stops and then refreshes the list.
     */
    public final synchronized void pause() {
        paused = true;
    }

    public final synchronized void resume() {
        paused = false;
    }

    public final synchronized boolean isPaused() {
        return paused;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed newFeed) {
        this.feed = newFeed;
    }

    public final String getFeedUrl() {
        return feedUrl;
    }

    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }
}
