/*
 * List adapter that shows the app's configured sections, each as a title and an icon decoded from
 * the tabbar_images asset folder. The section list is copied once in the constructor, so later
 * configuration changes are not seen until a new adapter is built. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.cyvotia.app330374.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.config.ActivityContext;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
    private Activity activity;

    private LayoutInflater inflater;


    private List sections;

    public SectionAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Order follows the iteration order of the configuration's section map;
        // SectionItemClickListener builds its list the same way, so click positions match the rows
        // shown.
        this.sections = new ArrayList(SystemManager.getInstance().getConfiguration().getConfig().getSections().values());
    }


    public final int getCount() {
        return this.sections.size();
    }

    public final Object getItem(int position) {
        return this.sections.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }


    public final View getView(int position, View convertView,
        ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the list view supplies layout params when it adds the
            // row.
            view = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.icon =
                (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title =
                (TextView) view.findViewById(R.id.sectionName);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityContext section =
            (ActivityContext) this.sections.get(position);

        holder.title.setText(section.getTitle());

        //Set the Menu action icon for this tab
        if (section.getImageName() != null) {
            // Example: an image name of home.png is read from tabbar_images/home.png in the app
            // assets.
            String fileName = "tabbar_images/" + section.getImageName();

            InputStream ims = null;
            try {
                // The asset is opened and decoded on every getView call; nothing is cached between
                // rows.
                ims = activity.getAssets().open(fileName);
                Bitmap bitmap = BitmapFactory.decodeStream(ims);

                holder.icon.setImageBitmap(bitmap);
            } catch (IOException ioe) {
                // A missing or unreadable asset is reported and the row keeps whatever icon it
                // already had.
                ErrorReporter.logException(ioe);
            } finally {
                // The stream is closed in every case, and a failure to close is reported rather
                // than thrown.
                if (ims != null) {
                    try {
                        ims.close();
                    } catch (IOException ioe) {
                        ErrorReporter.logException(ioe);
                    }
                }
            }
        } else {
            // A recycled row must not keep the icon of the section it showed before.
            holder.icon.setImageDrawable(null);
        }

        // Setting the tag again is harmless for recycled rows, which already carry this holder.
        view.setTag(holder);
        return view;
    }
}
