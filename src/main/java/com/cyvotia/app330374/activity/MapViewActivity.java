package com.cyvotia.app330374.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.util.AddressFormatter;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.maps.MarkerOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows one marker at the "lat"/"long" extras and can look up the street address for that point.
 */
public class MapViewActivity extends MapActivity {
	private double longitude;
	private double latitude;

	/**
	   * Called when the activity is first created.
	   */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);

		final MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		final String sLong = getIntent().getExtras().getString("long");
		final String sLat = getIntent().getExtras().getString("lat");
		final String caption = getIntent().getExtras().getString("caption");
		// Coordinates arrive as decimal strings. A missing or malformed value throws here and
		// onCreate fails.
		longitude = Double.parseDouble(sLong);
		latitude = Double.parseDouble(sLat);
		// GeoPoint takes integer microdegrees, latitude first: 51.5074 becomes 51507400, and the
		// cast truncates any remaining fraction toward zero.
		final GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		final List<Overlay> overlayList = mapView.getOverlays();
		final Drawable marker = getResources().getDrawable(R.drawable.maps_icon);

		final MarkerOverlay imageOverlay = new MarkerOverlay(marker);
		final OverlayItem feedLocation = new OverlayItem(geoPoint, caption, caption);
		mapView.getController().animateTo(geoPoint);
		// The span is in microdegrees, so 10000 is 0.01 degrees of latitude and of longitude.
		mapView.getController().zoomToSpan(10000, 10000);

		imageOverlay.addOverlayItem(feedLocation);
		overlayList.add(imageOverlay);
	}

	/* (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}

	/* (non-Javadoc)
	* @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	*/
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.mnu_find_address:
				// The lookup is a network call, so it runs in the background and the result is
				// handled back on the UI thread.
				new AsyncTask<Void, Void, List<Address>>() {
					@Override
					protected List<Address> doInBackground(Void... params) {
						Geocoder geoCoder = new Geocoder(MapViewActivity.this, Locale.getDefault());
						List<Address> addresses = null;
						try {
							// At most one result is requested.
							addresses = geoCoder.getFromLocation(latitude, longitude, 1);
						} catch (IOException e) {
							ErrorReporter.logException(e);
						}
						return addresses;
					}

					@Override
					protected void onPostExecute(List<Address> addresses) {
						// With no list or an empty one, no activity is started.
						if (addresses != null && addresses.size() > 0) {
							final String strAddress = AddressFormatter.formatAddress(addresses.get(0));
							// The 0,0 position with a q parameter makes the map app search by the
							// address text, which is encoded as a URI query value.
							final Uri addressUri = Uri.parse("geo:0,0?q=" + Uri.encode(strAddress));
							final Intent addressFinder = new Intent(Intent.ACTION_VIEW, addressUri);
							startActivity(addressFinder);
						}
					}
				}.execute();
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	/* (non-Javadoc)
	  * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	  */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 9000 also closes this screen, whatever the result code.
		if (requestCode == 9000) {
			finish();
		}
	}
}
