package com.cyvotia.app330374.messagepostage;

import android.view.View;

import com.cyvotia.app330374.Callback;

/**
 * Runs on the UI thread from onPostExecute and reaches the activity through the listener that
 * started the task.
 */
final class SubmitCallback implements Callback {

	private SubmitClickListener outerListener;
	
	SubmitCallback(SubmitClickListener outerListener) {
		this.outerListener = outerListener;
	}
	
	public final void onSuccess() {
		
		// Hide the progress dialog
		outerListener.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
		
		// Notify of success
		outerListener.activity.showDialog(MessagePostageActivity.SUCCESS_DIALOG);
		
		// Restore the user interface into initial state
		outerListener.activity.messageEditor.setText("");
		// The next message goes without a picture until the user picks one again.
		outerListener.activity.attachmentFile = null;
		outerListener.activity.attachmentIndicator.setVisibility(View.GONE);
	}

	/**
	 * The code must be stored before the dialog is shown, because onCreateDialog reads it when
	 * building the failure text.
	 */
	public final void onFailure(int errorCode) {
		
		// Remember why message delivery failed
		outerListener.activity.errorCode = errorCode;
		
		// Hide the progress dialog
		outerListener.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
		
		// Drop an earlier failure dialog, so that onCreateDialog words it for this code
		outerListener.activity.removeDialog(MessagePostageActivity.FAILURE_DIALOG);
		
		// Notify of failure
		outerListener.activity.showDialog(MessagePostageActivity.FAILURE_DIALOG);
	}

}
