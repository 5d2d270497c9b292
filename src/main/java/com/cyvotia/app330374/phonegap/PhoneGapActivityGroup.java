/*
 * Hosts PhoneGapActivity inside an activity group. This screen's intent extras are copied onto a
 * new intent, the child is started under a fixed id with FLAG_ACTIVITY_CLEAR_TOP, and the child's
 * window becomes this screen's content.
 */
package com.cyvotia.app330374.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup{

	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        
	        Intent intent = new Intent(this, PhoneGapActivity.class);
			intent.putExtras( this.getIntent().getExtras() ); 
	        Window window = getLocalActivityManager().
	            startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	        setContentView(window.getDecorView());
	    }
}
