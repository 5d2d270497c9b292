/*
 * Attaches a new SectionAdapter and the given click listener to the activity's section_list view;
 * the activity's layout must contain that list.
 */
package com.cyvotia.app330374.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app330374.R;

public final class SectionListBinder {
    public static final void bind(Activity activity,
        SectionItemClickListener itemListener) {
        ListView listView =
            (ListView) activity.findViewById(R.id.section_list);
        SectionAdapter sectionAdapter =
            new SectionAdapter(activity);

        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(itemListener);
    }
}
