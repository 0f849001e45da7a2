/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves and
 * which renders Google's map server: only the members that Mapa calls, so that its code runs.
 * No map tiles are drawn.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Zoom levels run from 1 (the whole world) to 21. */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}
}
