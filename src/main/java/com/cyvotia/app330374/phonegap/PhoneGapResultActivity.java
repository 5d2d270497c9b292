package com.cyvotia.app330374.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app330374.config.ActivityContext;
import com.cyvotia.app330374.section.SectionItemClickListener;

public final class PhoneGapResultActivity extends SectionItemClickListener {
	public PhoneGapResultActivity(Activity activity, View adView){
		super(activity, adView);
	}
	
	@Override
	protected final void openSection(ActivityContext data, int idx) {
		// The chosen section index goes back as the result code, past RESULT_FIRST_USER so index 0
		// is not taken for RESULT_CANCELED, and the screen closes without animation.
		activity.setResult(Activity.RESULT_FIRST_USER + idx);
		activity.finish();

		activity.overridePendingTransition(0, 0);		
	}
}
