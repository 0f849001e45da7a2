/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves and
 * which renders Google's map server: only the members that Mapa calls, so that its code runs.
 * No map tiles are drawn.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}
}
