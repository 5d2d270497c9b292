// Stand-in for Google Maps API v1 (com.google.android.maps.MapActivity): a plain Activity, no map service.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/**
	 * Tells whether the screen shows a route (the map service asks every map screen this).
	 */
	protected abstract boolean isRouteDisplayed();
}
