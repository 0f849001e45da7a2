/*
 * Opens the Compass screen with the extras a saved position's compass button sends, then checks
 * the bearing text, the distance text in the stored unit, and the needle CompassView draws after
 * an orientation event. It also covers the two ways the screen gives up: no orientation sensor, or
 * a current position of 0, 0. Every case launches the main screen first, which creates the
 * database whose unit row the distance text follows.
 */
package renriRex.malsasua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	/**
	 * Robolectric's shadow of the app's SensorManager; an orientation sensor added here before
	 * Compass starts is the one Compass finds, and events sent through it reach Compass's
	 * listener.
	 */
	private static ShadowSensorManager sensors() {
		return shadowOf(App.app().getSystemService(SensorManager.class));
	}

	/** Compass started with the extras that a saved position's compass button puts in. */
	private static Compass open(String latitud, String longitud, String latitudActual,
			String longitudActual) {
		Intent intent = new Intent(App.app(), Compass.class)
				.putExtra("latitud", latitud).putExtra("longitud", longitud)
				.putExtra("latitudActual", latitudActual).putExtra("longitudActual", longitudActual);
		return (Compass) App.start(intent);
	}

	private static double distance(Compass compass, String unit) {
		String text = ((TextView) compass.findViewById(R.id.distance)).getText().toString();
		assertTrue(text, text.startsWith("Distance: ") && text.endsWith(" " + unit));
		// Cuts off the 10 characters of "Distance: " and the space plus unit: "Distance: 3.46
		// miles" has length 20, so substring(10, 20 - 5 - 1) gives "3.46".
		return Double.parseDouble(text.substring(10, text.length() - unit.length() - 1));
	}

	/** The end of the needle that onDraw draws. */
	private static float[] needle(CompassView view) {
		final float[] line = new float[4];
		// A Canvas whose drawLine only records its four arguments, so the needle's ends can be
		// read back without rendering; onDraw is protected and is reachable only because this
		// class shares CompassView's package.
		view.onDraw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				line[0] = x0;
				line[1] = y0;
				line[2] = x1;
				line[3] = y1;
			}
		});
		return line;
	}

	@Test
	public void showsDistanceAndBearingAndTurnsTheNeedle() {
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors().addSensor(orientation);
		App.launch();
		// 0.05 degrees of longitude along the equator: 5566 m due east
		Compass compass = open("0.0", "0.0", "0.0", "0.05");
		assertEquals("Bearing: 90.0 °", ((TextView) compass.findViewById(R.id.bearing)).getText());
		assertEquals(5566, distance(compass, "meters"), 1);
		assertFalse(compass.isFinishing());

		CompassView view = compass.findViewById(R.id.mycompassview);
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		float radio = Math.min(cx, cy) * 0.9f;
		// radio is 0 for a view that was never laid out, and then every needle check would hold
		// trivially at the centre.
		assertTrue(radio > 0);
		// heading 300 + bearing 90 wraps to 30 degrees
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] {300, 0, 0}).build());
		float[] line = needle(view);
		assertEquals(cx, line[0], 0.01);
		assertEquals(cy, line[1], 0.01);
		// For 30 degrees the end lies half a radius right of centre (sin 30 = 0.5) and about 0.866
		// radius above it, since screen y grows downward.
		assertEquals(cx + radio * Math.sin(Math.toRadians(30)), line[2], 0.01);
		assertEquals(cy - radio * Math.cos(Math.toRadians(30)), line[3], 0.01);
	}

	@Test
	public void distanceIsInTheStoredUnit() {
		PantallaInicio main = App.launch();
		// 0.5 degrees along the equator is 55.66 km; after the menu flips the unit to Miles, 0.005
		// degrees (556.6 m) reads as 1826.1 ft and 0.05 degrees (5566 m) as 3.46 miles.
		assertEquals(55.66, distance(open("0.0", "0.0", "0.0", "0.5"), "Km"), 0.01);

		App.choose(main, App.menu(main), R.id.unit);
		assertEquals(1826.1, distance(open("0.0", "0.0", "0.0", "0.005"), "ft"), 0.1);
		assertEquals(3.46, distance(open("0.0", "0.0", "0.0", "0.05"), "miles"), 0.01);
	}

	@Test
	public void withoutOrientationSensorTheScreenCloses() {
		App.launch();
		Compass compass = open("0.0", "0.0", "0.0", "0.05");
		assertEquals("No ORIENTATION Sensor", ShadowToast.getTextOfLatestToast());
		assertTrue(compass.isFinishing());
	}

	@Test
	public void currentPositionZeroGivesNoBearing() {
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		App.launch();
		Compass compass = open("40.5", "-3.8", "0.0", "0.0");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Current position does not assigned"));
		assertEquals(compass.getString(R.string.bearingdesconocido),
				((TextView) compass.findViewById(R.id.bearing)).getText());
		assertTrue(sensors().getListeners().isEmpty());
		assertFalse(compass.isFinishing());
	}
}
