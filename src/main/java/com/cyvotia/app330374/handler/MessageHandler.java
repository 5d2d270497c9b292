/*
 * Handles an Android Message in the context of a BaseActivity.
 */
package com.cyvotia.app330374.handler;

import android.os.Message;

import com.cyvotia.app330374.activity.BaseActivity;

public interface MessageHandler {
    public void handleMessage(BaseActivity activity, Message message);
}
