/*
 * Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves and
 * which renders Google's map server: only the members that Mapa calls, so that its code runs.
 * No map tiles are drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean traffic;
	private boolean satellite;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
		}
		return zoomControls;
	}

	public void displayZoomControls(boolean takeFocus) {
		getZoomControls().setVisibility(VISIBLE);
		if (takeFocus) {
			zoomControls.requestFocus();
		}
	}

	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	public void setSatellite(boolean on) {
		// In this stub the flag is only kept and the view redrawn, while the real MapView switches
		// to satellite imagery.
		satellite = on;
		invalidate();
	}

	/** Web Mercator: the world is 256 * 2^zoom pixels wide, and the centre is the view's middle. */
	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				double scale = 256 * Math.pow(2, zoom);
				out.x = (int) Math.round((worldX(in) - worldX(center)) * scale) + getWidth() / 2;
				out.y = (int) Math.round((worldY(in) - worldY(center)) * scale) + getHeight() / 2;
				return out;
			}
		};
	}

	private static double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	/** Each overlay draws its shadow pass, then its normal pass. */
	@Override
	protected void onDraw(Canvas canvas) {
		long when = getDrawingTime();
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, when);
		}
	}
}
