/*
 * Switches the main content between the children of the activity's ViewFlipper, with fade
 * animations, and maps section type names to view ids. init succeeds only when given an Activity
 * whose layout contains the flipper. show finds the child by id, tags it with args when they are
 * given, and displays it.
 */
package com.cyvotia.app330374.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app330374.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcherModule extends Module {
    private static final Map VIEW_TYPES = new TreeMap();
    private ViewFlipper flipper;
    private Activity activity;

    static {
        VIEW_TYPES.put("album", R.id.albumview);
        VIEW_TYPES.put("rss", R.id.feedview);
        // message and html map to the negative ids that NavigationModule opens as activities
        // rather than as flipper children.
        VIEW_TYPES.put("message", -101);
        VIEW_TYPES.put("html", -100);
    }

    @Override
    protected final boolean init(Context context) {
        boolean inited = false;
        if (context instanceof Activity) {
            activity = (Activity)context;
            flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);

            if (flipper != null) {
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }
            // A missing flipper leaves the module unstarted, so a later start tries again.
            inited = flipper != null;
        }
        return inited;
    }

    public final View show(int id) {
        // The null is taken as the varargs array itself, so no tag is set.
        return show(id, null);
    }

    public final View show(int id, Object... args) {
        // Looks the flipper up again when it was not found at init.
        ensureFlipper();
        View group = flipper.findViewById(id);
        if (args != null) {
            group.setTag(args);
        }

        int index = flipper.indexOfChild(group);
        ServiceModule.getLogger().info("Showing view " + id + " at index " + index);
        flipper.setDisplayedChild(index);

        return group;
    }

    public static int getViewId(String type) {
        // Null or unknown types fall back to the feed view. For example, "album" gives albumview
        // and "video" gives feedview.
        return type != null && VIEW_TYPES.containsKey(type) ? (Integer)VIEW_TYPES.get(type) : R.id.feedview;
    }

    private void ensureFlipper() {
        if (flipper == null && activity != null) {
            flipper = (ViewFlipper)activity.findViewById(R.id.main_content_flipper);
        }
    }
}
