/*
 * Holds map marker items in a list for a Google Maps itemized overlay. Each added item triggers
 * populate, which reads the items back through size and createItem, and the marker image is
 * anchored at its bottom center.
 */
package com.cyvotia.app330374.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
	private final ArrayList items = new ArrayList();

	public MarkerOverlay(Drawable drawable) {
		super(ItemizedOverlay.boundCenterBottom(drawable));
	}

	public final void addOverlayItem(OverlayItem overlay) {
		items.add(overlay);
		this.populate();
	}

	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	public final int size() {
		return items.size();
	}
}
