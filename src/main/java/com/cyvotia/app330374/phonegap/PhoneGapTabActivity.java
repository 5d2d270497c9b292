/*
 * Shows a single-tab screen whose only tab runs PhoneGapActivityGroup with this activity's intent
 * extras. It sets a header title from the section extra, loads an ad into the ad_marker layout
 * when ads are enabled, and binds the section list to a PhoneGapResultActivity listener. The
 * adView field is shared with AdViewAttacher, which adds the view to the layout once the ad loads;
 * onDestroy detaches and clears it. Back presses close the screen with no transition.
 */
package com.cyvotia.app330374.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.section.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {
	View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		
        // Hide the title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations( 0 );
     	// The intent must carry extras, since they are read here without a null check; a missing
     	// section extra just keeps the layout's own text.
     	Bundle extrasBundle = getIntent().getExtras();
     	String title = extrasBundle.getString("section");
		if( title != null ) {
			((TextView)findViewById(R.id.slider_text)).setText(title);
		}       
		
        TabHost tabHost = getTabHost();  // The activity TabHost
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		intent.putExtras( this.getIntent().getExtras() ); 
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab


        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup",
                          getResources().getDrawable(R.drawable.icon))
                      .setContent(intent);
        tabHost.addTab(spec);
   	
        tabHost.setCurrentTab(0);
		
        LinearLayout markerLayout = (LinearLayout) this.findViewById(R.id.ad_marker);


		if (SystemManager.getInstance().getAds().isAdsEnabled()) {
			adView = SystemManager.getInstance().getAds().createView(this);
			AdViewAttacher adViewAttacher = new AdViewAttacher(this, markerLayout);
			SystemManager.getInstance().getAds().loadAd(adView, adViewAttacher);
		}        

		// adView is still null when ads are disabled, and that null is what the listener receives.
		SectionListBinder.bind(this, new PhoneGapResultActivity(this, adView));
	}
	
	@Override
	protected void onDestroy() {
		// The ad view leaves its parent, when it was ever added, before a WebView ad is destroyed,
		// and is then cleared.
		if (adView != null) {
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
			adView = null;
		}

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0, 0);	
	}
}
