/*
 * Base for the app's activities. It removes the title bar during creation, holds a
 * BaseActivityHandler built with this activity, exposes it through getHandler, and offers an empty
 * handleMessage hook for subclasses to override.
 */
package com.cyvotia.app330374.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {

    private Handler handler = new BaseActivityHandler(this);

	/** Called when the activity is first created. */
    /* (non-Javadoc)
      * @see android.app.Activity#onCreate(android.os.Bundle)
      */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

	protected void handleMessage(Message msg) {
	}

    public final Handler getHandler() {
        return handler;
    }
}
