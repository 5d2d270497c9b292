// Stand-in for Google Maps API v1 (com.google.android.maps.Overlay): something a MapView holds in its overlay list; draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
