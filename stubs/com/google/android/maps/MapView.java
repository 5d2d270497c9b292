// Stand-in for Google Maps API v1 (com.google.android.maps.MapView): a plain View holding its overlay list and controller; renders no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		this.builtInZoomControls = on;
	}

	public boolean isBuiltInZoomControls() {
		return builtInZoomControls;
	}

	/**
	 * Null until animateTo is called, and the spans echo zoomToSpan exactly; the library's view
	 * reports the map it draws.
	 */
	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public int getLatitudeSpan() {
		return controller.getLatitudeSpan();
	}

	public int getLongitudeSpan() {
		return controller.getLongitudeSpan();
	}
}
