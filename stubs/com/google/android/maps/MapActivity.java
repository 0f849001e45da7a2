/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves and
 * which renders Google's map server: only the members that Mapa calls, so that its code runs.
 * No map tiles are drawn.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
