package com.cyvotia.app330374.config;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app330374.R;

import java.util.List;

/**
 * Shows the sections drawer of an activity while the menu has items, and hides it otherwise.
 */
public final class MenuRenderer {
    public final void render(Activity activity, List items) {
        View drawer = activity.findViewById(R.id.slider);
        if (drawer != null) {
            drawer.setVisibility(items != null && !items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
