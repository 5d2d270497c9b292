/*
 * Concrete feed adapter that inflates the feed_entry row layout, finds its text and icon views
 * once per new row, and fills them for each entry. The video, audio and location icons show only
 * when the entry has a video URL, an audio URL or a latitude. The author and date views hide when
 * those values are absent. Text colours come from the app configuration, and the entryIcon view
 * serves as the thumbnail.
 */
package com.cyvotia.app330374.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.config.AppInfo;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.image.listener.ImageMessageListener;
import com.cyvotia.app330374.ui.ViewHolder;
import com.cyvotia.app330374.util.DateFormats;
import com.cyvotia.app330374.util.StringUtils;

public final class FeedEntryAdapter extends FeedAdapter {
    public FeedEntryAdapter(Context context, ImageMessageListener imageCallback) {
        super(context, imageCallback);
    }

    public final View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the list view supplies layout params when it adds the row.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    /**
     * Called by FeedAdapter.getView only for new rows; findViewById returns null for views the
     * layout lacks, which is why bindEntry checks each field.
     */
    public final void bindHolder(View view, ViewHolder holder) {
        holder.rowView =
            (ViewGroup) view.findViewById(R.id.list_row);
        holder.title =
            (TextView) view.findViewById(R.id.entryTitle);
        holder.summary =
            (TextView) view.findViewById(R.id.entryDescription);
        holder.author =
            (TextView) view.findViewById(R.id.authorName);
        holder.pubDate =
            (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon =
            (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon =
            (ImageView) view.findViewById(R.id.entryGeoIcon);

        holder.movieIcon =
            (ImageView) view.findViewById(R.id.entryMovieIcon);

        // bindEntry sets the title and summary colours again on every bind, so these are only the
        // starting colours for a new row.
        holder.summary.setTextColor(SystemManager.getInstance().getConfiguration().getConfig().getColors().getSummaryColor());
        holder.title.setTextColor(SystemManager.getInstance().getConfiguration().getConfig().getColors().getTitleColor());

        // The date colour comes from app resources and is set only here, not per bind.
        holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
    }

    public final void bindEntry(ViewHolder holder,
                                Entity entry) {

        String audioUrl = entry.getPlayableAudioUrl();

        String videoUrl = entry.getPlayableVideoUrl();


        // Only the latitude is checked, so an entry with a latitude shows the location icon
        // whatever its longitude.
        String lat = entry.getGeoPointLat();

        AppInfo appInfo = SystemManager.getInstance().getConfiguration().getConfig();

        // Each optional view is skipped when null, since bindHolder may not have found it in the
        // layout.
        if (holder.movieIcon != null) {
            if (!StringUtils.isNullString(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtils.isNullString(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNullString(lat)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(entry.getTitle());
            holder.title.setTextColor(appInfo.getColors().getTitleColor());
        }

        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(appInfo.getColors().getSummaryColor());
        }

        if (holder.author != null) {
            String authorName = entry.getAuthorName();

            if (!StringUtils.isNullString(authorName)) {
                holder.author.setVisibility(View.VISIBLE);
                holder.author.setTextColor(appInfo.getColors().getTitleColor());
                holder.author.setText(entry.getAuthorName());
            } else {
                holder.author.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {

            // A null publication date hides the date view; otherwise the date is formatted with
            // the shared short date format.
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);

                holder.pubDate.setText(DateFormats.shortDateFormat.format(
                    entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    public final ImageView createIconView(View view) {
        // FeedAdapter hides this view until a large enough image is ready.
        return (ImageView) view.findViewById(R.id.entryIcon);
    }
}
