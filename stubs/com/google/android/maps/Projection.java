/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves and
 * which renders Google's map server: only the members that Mapa calls, so that its code runs.
 * No map tiles are drawn.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** The pixel of the view at which the point stands. */
	Point toPixels(GeoPoint in, Point out);
}
