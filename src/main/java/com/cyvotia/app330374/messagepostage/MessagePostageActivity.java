/*
 * Lets the user write a message, optionally attach a gallery or camera picture, and post it to a
 * URL passed in the launching intent. onCreate reads the URL and configuration, then hooks the
 * editor, attachment button and submit button to InputTextWatcher, AttachmentClickListener and
 * SubmitClickListener. These listeners and SubmitCallback share the activity's package-visible
 * fields (targetUrl, attachmentFile, errorCode and the views) and drive the numbered dialogs
 * through showDialog, which onCreateDialog builds. The URL and attachment path are kept across
 * re-creation through the saved instance state.
 */
package com.cyvotia.app330374.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;
import com.cyvotia.app330374.filecache.FileCacheSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int CAMERA_PHOTO_INTENT = 0;
	
	static final int GALLERY_PHOTO_INTENT = 1;
	
	/**
	 * Dialog ids used with showDialog and removeDialog and switched on in onCreateDialog.
	 */
	static final int ATTACHMENT_DIALOG = 2;
	
	static final int PROGRESS_DIALOG = 3;
	
	static final int SUCCESS_DIALOG = 4;
	
	static final int FAILURE_DIALOG = 5;
	
	/**
	 * One key names both the URL extra in the launching intent and the URL entry in the saved
	 * state.
	 */
	private static final String URL_EXTRA_KEY = "com.cyvotia.app330374.UiExtra.URL";
	
	private static final String ATTACHMENT_KEY = "attachment_picture_file_path";
	
	String targetUrl;
	
	/**
	 * When set, messages are sent through the HTTP client created by <code>Connectivity</code>.
	 */
	boolean extraDataEnabled;
	
	/**
	 * The file where the device's camera stores a picture taken for the attachment.
	 */
	File cameraPictureFile;
	
	/**
	 * The attachment picture, or null when the user didn't choose any attachment.
	 */
	File attachmentFile;
	
	EditText messageEditor;
	
	Button submitButton;
	
	ImageView attachmentIndicator;
	
	private Button attachmentButton;
	
	/**
	 * This keeps the error code of the latest failed attempt to send a message. This code is inspected
	 * later to select an appropriate notification to show to the user. 
	 */
	int errorCode;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A fresh start takes the URL from the intent and throws InvalidParameterException when
        // the extra is absent; a re-created screen reads the URL and any attachment path from the
        // saved state instead.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent.hasExtra(URL_EXTRA_KEY)) {
            	targetUrl = intent.getStringExtra(URL_EXTRA_KEY);
            } else {
            	throw new InvalidParameterException();
            }
        } else {
        	targetUrl = savedInstanceState.getString(URL_EXTRA_KEY);
        	String attachmentPath = savedInstanceState.getString(ATTACHMENT_KEY);
        	if (attachmentPath != null) {
        		attachmentFile = new File(attachmentPath);
        	}
        }
        
        // Both branches end here, so a null URL or a blank one such as "  " stops the screen from
        // being created.
        if (targetUrl == null || targetUrl.trim().length() == 0) {
        	throw new InvalidParameterException();
        }
        
        extraDataEnabled = SystemManager.getInstance().getConfiguration().getConfig().isExtraDataEnabled();
        
        // The camera target has a fixed name, so each capture overwrites the previous picture.
        // When FileCacheSupport reports no getExternalFilesDir support, a path under the external
        // storage root is built by hand from the package name.
        if (FileCacheSupport.isExternalFilesDirSupported()) {
        	cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
			cameraPictureFile = new File(
					Environment.getExternalStorageDirectory(), 
					String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName())
				);
		}
        
        setContentView(R.layout.message_postage_activity);
        
        messageEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
        
        messageEditor.addTextChangedListener(new InputTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachmentClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// onCreate's saved-state branch reads these back. The attachment path is stored only when
    	// a picture was chosen, so it otherwise reads back as null.
    	outState.putString(URL_EXTRA_KEY, targetUrl);
    	if (attachmentFile != null) {
    		outState.putString(ATTACHMENT_KEY, attachmentFile.getPath());
    	}
    }
    
    /**
     * Disables the slide-in and slide-out transition effects when the activity finishes.
     */
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id not handled below.
		Dialog dialog = null;
		
		switch (id) {
		case ATTACHMENT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
			final CharSequence[] choiceNames = new CharSequence[] {
					galleryItemName, 
					getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
			};
			// Cancelable, so the user can back out without choosing. The listener gets the same
			// array and gallery label, so it can tell the two choices apart by text.
			builder
				.setCancelable(true)
				.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
				.setItems(choiceNames, new AttachmentChoiceListener(this, choiceNames, galleryItemName));
			dialog = builder.create();
			break;
		case PROGRESS_DIALOG:
			ProgressDialog waitForSubmitDialog = new ProgressDialog(this);
			dialog = waitForSubmitDialog;
			waitForSubmitDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			// Not cancelable: it stays up until SubmitCallback removes it after the task reports
			// back.
			waitForSubmitDialog.setCancelable(false);
			waitForSubmitDialog.setIndeterminate(true);
			break;
		case SUCCESS_DIALOG:
			dialog = createOutcomeDialog(getString(R.string.message_postage_activity_success_notification));
			break;
		// showDialog reuses a dialog built once for an id, so the wording picked here from
		// errorCode holds until the dialog is removed. The codes match MessageSubmitTask's
		// errorCode values. For example, code 2 from an SSLException selects the secure-connection
		// message, and any unlisted code falls to the general message.
		case FAILURE_DIALOG:
			final String message;
			switch (errorCode) {
			case 1: // non-success HTTP status
				message = getString(R.string.message_postage_activity_server_error_notification);
				break;
			case 2: // SSL failure
				message = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
			case 3: // network failure
				message = getString(R.string.message_postage_activity_network_error_notification);
				break;
			case 4: // attachment picture not found
				message = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
			default:
				message = getString(R.string.message_postage_activity_general_error_notification);
			}
			dialog = createOutcomeDialog(message);
		}
		
		return dialog;
	}
	
	/**
	 * Not cancelable, so the single neutral button, handled by DismissClickListener, is the way to
	 * close it.
	 */
	private AlertDialog createOutcomeDialog(String notification) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setCancelable(false)
			.setMessage(notification)
			.setNeutralButton(
					getString(R.string.outcome_dialog_single_button_caption), 
					new DismissClickListener(this)
				);
		return builder.create(); 
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled pick or capture leaves the earlier attachment and indicator as they were.
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
	    	case CAMERA_PHOTO_INTENT:
	    		attachmentFile = cameraPictureFile;
	    		break;
	    	case GALLERY_PHOTO_INTENT:
	    		// Resolves the picked content URI to a file path through the media DATA column,
	    		// reading the first row, because the upload takes a File.
	    		Cursor cursor = managedQuery(
	    			data.getData(), 
	    			new String[] { MediaStore.Images.ImageColumns.DATA }, 
	    			null, null, null
	    		);
	    		cursor.moveToFirst();
	    		String photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
	    		attachmentFile = new File(photoPath);
    		}
    		// Shown for either source; SubmitCallback.onSuccess hides it again.
    		attachmentIndicator.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Removes the camera picture when the screen is finished; a screen re-created after a
    	// configuration change gets attachmentFile back and still needs it.
    	if (isFinishing()) {
    		cameraPictureFile.delete();
    	}
    	super.onDestroy();
    }
    
}
