package com.cyvotia.app330374.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler created with each BaseActivity, on its thread; hands every message to the activity.
 */
final class BaseActivityHandler extends Handler {
	private BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.handleMessage(msg);
	}
}
