/*
 * Exercises the message section end to end. openMessageScreen can rewrite the section's URL in the
 * bundled config; it then starts the app, clicks the section and builds MessagePostageActivity
 * from the intent the main screen started. choose and takePicture drive the attachment dialog and
 * deliver the camera result by hand, after writing or deleting the output file. The tests then
 * submit text and read the outcome dialog and what StubServer received. They cover success with a
 * picture kept across recreation, the blank-text rule, server and certificate errors, a missing
 * picture file and an unreachable server.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app330374.activity.MainActivity;
import com.cyvotia.app330374.messagepostage.MessagePostageActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The "Message" section: from the main screen's section list to MessagePostageActivity, which posts
 * the text and an optional camera picture as multipart to the section's URL on the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/** Position of the "Message" section in the bundled config.json. */
	private static final int MESSAGE = 2;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// A device has an id; Robolectric's settings start without one.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f1c2a9b8d7e6f50");
		// Registered under the MediaStore authority so that the camera intent's scan request
		// reaches MediaScanStandIn.
		Robolectric.setupContentProvider(MediaScanStandIn.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		TestSupport.stopAll();
	}

	/**
	 * Stands in for the system media provider, which an SDK 35 Intent asks to scan the camera's
	 * output file before it starts the camera (for apps of a low target SDK); it gives back a URI
	 * of that same file.
	 */
	public static class MediaScanStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// This and the remaining operations return null or 0, giving no rows and no changes.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Starts the app (with the message section at the given URL, if one is given, and extra data
	 * on or off) and opens that section.
	 */
	private static MessagePostageActivity openMessageSection(String url, boolean extraData) throws Exception {
		return openMessageScreen(url, extraData).get();
	}

	private static ActivityController<MessagePostageActivity> openMessageScreen(String url, boolean extraData) throws Exception {
		// extraDataEnabled is set on every call, but the changed config reaches the app only when
		// url is given, because useConfig runs only then; with null the bundled config is used.
		JSONObject config = TestSupport.bundledConfig().put("extraDataEnabled", extraData);
		JSONObject section = config.getJSONArray("sections").getJSONObject(MESSAGE);
		if (url != null) {
			section.put("url", url);
			TestSupport.useConfig(config);
		}
		MainActivity main = TestSupport.startApp().get();
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The click passes the real row view the adapter builds, at the MESSAGE position and id.
		sections.performItemClick(sections.getAdapter().getView(MESSAGE, null, sections), MESSAGE, MESSAGE);
		Intent next = TestSupport.nextStarted(main, 15000);
		assertEquals(MessagePostageActivity.class.getName(), next.getComponent().getClassName());
		// The started intent must carry the section's URL, whether the configured one or the
		// bundled one.
		assertEquals(section.getString("url"), next.getStringExtra("com.cyvotia.app330374.UiExtra.URL"));
		// Returns the controller rather than the activity, so a test can recreate the activity.
		return Robolectric.buildActivity(MessagePostageActivity.class, next).setup();
	}

	/** Opens the attachment choice and picks the item; returns the picker or camera intent started. */
	private static ShadowActivity.IntentForResult choose(MessagePostageActivity activity, String item) {
		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Labels are matched against the app's string resources; an item with no match is not
		// clicked.
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		// Only the next started-for-result intent is taken, so each choose call consumes the
		// intent its own click produced.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Takes a picture with the camera; null content leaves no picture file behind. */
	private static void takePicture(MessagePostageActivity activity, byte[] content) throws Exception {
		ShadowActivity.IntentForResult camera = choose(activity,
				activity.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The output path comes from EXTRA_OUTPUT, and the test writes the picture there itself in
		// place of a camera app.
		File file = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (content != null) {
			Files.write(file.toPath(), content);
		} else {
			// Deleting the file models a camera that reported success but saved nothing, which the
			// send step later reports as a missing picture.
			file.delete();
		}
		// RESULT_OK arrives with no data intent, so the activity learns of the picture only
		// through the output file it chose.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	private static Button type(MessagePostageActivity activity, String text) {
		((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
		return (Button) activity.findViewById(R.id.message_postage_activity_submission_button);
	}

	@Test
	public void messageSectionPostsTextAndPhoto() throws Exception {
		ActivityController<MessagePostageActivity> screen = openMessageScreen(null, false);
		MessagePostageActivity activity = screen.get();
		ShadowActivity.IntentForResult gallery = choose(activity,
				activity.getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name));
		// The gallery pick is checked for its action and left without a result; the camera pick
		// that follows supplies the attachment.
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8);
		takePicture(activity, picture);
		View indicator = activity.findViewById(R.id.message_postage_activity_attachment_indicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		// turning the device keeps the picture
		activity = screen.recreate().get();
		// The indicator is looked up again, because the old view belonged to the destroyed
		// activity.
		indicator = activity.findViewById(R.id.message_postage_activity_attachment_indicator);

		type(activity, "Hello from the harbour").performClick();
		assertEquals(activity.getString(R.string.message_postage_activity_success_notification),
				TestSupport.waitForOutcomeDialog());
		assertEquals("", ((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
		// A successful send clears both the text and the attachment.
		assertEquals(View.GONE, indicator.getVisibility());

		assertEquals(1, StubServer.getMessages().size());
		StubServer.ReceivedMessage message = StubServer.getMessages().get(0);
		// Compared with the id the app's config holds, not with the value put in setUp.
		assertEquals(SystemManager.getInstance().getConfiguration().getConfig().getDeviceId(), message.getField("device_id"));
		assertEquals("330374", message.getField("application_id"));
		assertEquals("Feed Reader", message.getField("application_name"));
		assertEquals("Hello from the harbour", message.getField("message"));
		// The uploaded photo part must match, byte for byte, what was written at the camera's
		// output path.
		assertArrayEquals(picture, Files.readAllBytes(message.getPhoto().toPath()));
	}

	@Test
	public void submitNeedsNonBlankText() throws Exception {
		MessagePostageActivity activity = openMessageSection(null, false);
		assertFalse(type(activity, "").isEnabled());
		// Spaces, a newline and a tab alone count as blank.
		assertFalse(type(activity, " \n\t ").isEnabled());
		assertTrue(type(activity, "Hi").isEnabled());
		assertFalse(type(activity, "").isEnabled());
	}

	@Test
	public void nonSuccessStatusShowsServerError() throws Exception {
		// The stub server answers a POST to a feed file with 405.
		MessagePostageActivity activity = openMessageSection("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/feeds/news.rss", false);
		type(activity, "Hello").performClick();
		assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification),
				TestSupport.waitForOutcomeDialog());
	}

	@Test
	public void untrustedCertificateShowsSecureConnectionError() throws Exception {
		// Here the proxy's certificate is not in the trust store, so the https post fails in the
		// handshake and nothing reaches the stub server.
		MessagePostageActivity activity = openMessageSection(TestSupport.startHttpsProxy(false) + "/message", true);
		type(activity, "Hello").performClick();
		assertEquals(activity.getString(R.string.message_postage_activity_secure_connection_error_notification),
				TestSupport.waitForOutcomeDialog());
		assertTrue(StubServer.getMessages().isEmpty());
	}

	@Test
	public void missingPictureThenUnreachableServerEachShowTheirDialog() throws Exception {
		MessagePostageActivity activity = openMessageSection(null, false);
		takePicture(activity, null);
		// The missing picture is reported on submit, before any request, as the empty message list
		// shows.
		type(activity, "Hello").performClick();
		assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
				TestSupport.waitForOutcomeDialog());
		assertTrue(StubServer.getMessages().isEmpty());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The second submit is expected to reach the network and fail there, so after the
		// missing-picture error the attachment no longer stops a send.
		TestSupport.stopServer();
		type(activity, "Hello").performClick();
		assertEquals(activity.getString(R.string.message_postage_activity_network_error_notification),
				TestSupport.waitForOutcomeDialog());
	}
}
