// Stand-in for Google Maps API v1 (com.google.android.maps.MapController): keeps the centre and span it was given; no map is drawn.
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int latitudeSpanE6;
	private int longitudeSpanE6;

	public void animateTo(GeoPoint point) {
		this.center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latitudeSpanE6 = latSpanE6;
		this.longitudeSpanE6 = lonSpanE6;
	}

	GeoPoint getCenter() {
		return center;
	}

	int getLatitudeSpan() {
		return latitudeSpanE6;
	}

	int getLongitudeSpan() {
		return longitudeSpanE6;
	}
}
