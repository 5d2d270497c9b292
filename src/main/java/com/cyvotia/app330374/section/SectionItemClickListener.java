/*
 * Click handler for the section list that closes the sliding drawer, reloads the ad view when one
 * was given, and navigates to the clicked section. It keeps its own copy of the configured
 * sections, built the same way as SectionAdapter's, so a click position maps to the section shown
 * at that row. Subclasses can override openSection to change where a click leads.
 */
package com.cyvotia.app330374.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.config.ActivityContext;
import com.cyvotia.app330374.module.ViewSwitcherModule;

import java.util.ArrayList;
import java.util.List;

public class SectionItemClickListener implements AdapterView.OnItemClickListener {
    protected Activity activity;
    private List sections;
    private View adView;

    public SectionItemClickListener(Activity activity, View adView){
        this.activity = activity;
        this.sections = new ArrayList(SystemManager.getInstance().getConfiguration().getConfig().getSections().values());
        this.adView = adView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The drawer may be absent from the current layout, in which case closing it is skipped.
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.slider);
        if ( drawer != null ) {
            drawer.close();
        }
        if ( adView != null ) {
            SystemManager.getInstance().getAds().loadAd(adView, null);
        }
        final ActivityContext section =
            (ActivityContext) this.sections.get(position);
        openSection(section, position);
    }

    protected void openSection(ActivityContext section, int position) {
        // The section type is mapped to a view switch id, which the navigation uses along with the
        // section's URL and title.
        int switchType = ViewSwitcherModule.getViewId(section.getType());
        SystemManager.getInstance().getNavigation().navigate((BaseActivity) activity, section.getUrl(), section.getTitle(), switchType);
    }
}
