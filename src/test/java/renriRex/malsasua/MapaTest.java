/*
 * Starts Mapa with a saved position's map extras and checks, through MapView's Web Mercator
 * projection, that the map is centred on that position at zoom 15 with one zoom control. It then
 * records the bitmaps and texts the overlays draw.
 */
package renriRex.malsasua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	@Test
	public void mapIsCentredAtZoom15AndDrawsPinAndLabel() {
		// the extras that a saved position's map button puts in
		Intent intent = new Intent(App.app(), Mapa.class)
				.putExtra("latitud", "40.5").putExtra("longitud", "-3.7")
				.putExtra("etiqueta", "2024-05-01 - 09:00:00")
				.putExtra("latitudActual", "40.4").putExtra("longitudActual", "-3.6");
		Mapa mapa = (Mapa) App.start(intent);
		MapView mapView = mapa.findViewById(R.id.mapView);
		int cx = mapView.getWidth() / 2;
		int cy = mapView.getHeight() / 2;
		assertTrue(cx > 0 && cy > 0);
		assertEquals(1, ((LinearLayout) mapa.findViewById(R.id.zoom)).getChildCount());

		// GeoPoint takes microdegrees: 40500000 is 40.5 and -3700000 is -3.7.
		Point centre = mapView.getProjection().toPixels(new GeoPoint(40500000, -3700000), null);
		assertEquals(new Point(cx, cy), centre);
		// at zoom 15 the world is 256 * 2^15 pixels wide: 0.01 degrees east is 233 pixels
		Point east = mapView.getProjection().toPixels(new GeoPoint(40500000, -3690000), null);
		// At zoom 15 the scale is 8388608 pixels per world width; 0.01 / 360 of that is 233.02,
		// rounded to 233, so any other zoom would move this point.
		assertEquals(cx + 233, east.x);

		final List<float[]> pins = new ArrayList<float[]>();
		final List<String> labels = new ArrayList<String>();
		mapView.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				assertNotNull(bitmap);
				pins.add(new float[] {left, top});
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Keeps each label with whether it lies left of and above the view's centre.
				labels.add(text + " " + (x < cx) + " " + (y < cy));
			}
		});
		assertEquals(2, pins.size());
		// The second bitmap has its left edge on the centre column and its top 50 pixels above the
		// centre row.
		assertEquals(cx, pins.get(1)[0], 0);
		assertEquals(cy - 50, pins.get(1)[1], 0);
		assertEquals("2024-05-01 - 09:00:00 true true", labels.get(1));
	}
}
