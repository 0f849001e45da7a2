package renriRex.malsasua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import database.mal.ParkingSQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

/** Starts screens the way the phone does and reads what they stored. */
final class App {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Resolves the MAIN/LAUNCHER intent through the package manager and starts what it names. */
	static PantallaInicio launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no launcher activity in the manifest", info);
		// start loads the class by the component's name, so the resolved name must be set on the
		// intent.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return (PantallaInicio) start(intent);
	}

	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup runs the lifecycle up to a resumed, visible screen, so views have their
			// laid-out size.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A component class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that the activity asked for last. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return start(next);
	}

	/**
	 * The phone answers this System key from Secure; Robolectric keeps the two tables apart, so the
	 * value goes where the app reads it.
	 */
	static void allowGps(boolean allowed) {
		Settings.System.putString(app().getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED, allowed ? "network,gps" : "network");
	}

	/** The options menu as the window builds it for the activity. */
	static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// onCreatePanelMenu gives false when the activity shows no menu, and the test fails there.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		return menu;
	}

	/** Chooses an item of that menu, as the window does. */
	static void choose(Activity activity, Menu menu, int id) {
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
	}

	static ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) app().getSystemService(LocationManager.class));
	}

	/** Waits for the search thread to listen to the GPS. */
	static void awaitGpsListener() throws InterruptedException {
		// The listener is added by another thread, so this polls rather than checking once.
		assertTrue("the search thread never listened to the GPS", waitFor(() -> !locationManager()
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(), 10000));
	}

	/** Runs the main looper until done holds or the time is up; true when done came first. */
	static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The sleep lets the search thread move on. idle then runs whatever it posted to the
			// main looper, such as the text update.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/** Presses the button, sends one GPS fix and waits until the main screen shows it. */
	static void fix(PantallaInicio main, int button, double latitud, double longitud)
			throws InterruptedException {
		allowGps(true);
		main.findViewById(button).performClick();
		awaitGpsListener();
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(latitud);
		loc.setLongitude(longitud);
		loc.setTime(System.currentTimeMillis());
		locationManager().simulateLocation(loc);
		TextView outlat = main.findViewById(R.id.outlat);
		// Double.toString gives the shown text, so 40.5 must read "Latitude: 40.5".
		boolean shown = waitFor(() -> outlat.getText().equals("Latitude: " + latitud), 10000);
		assertTrue("the fix never reached the screen: " + outlat.getText(), shown);
	}

	/** Waits until no thread is left in PantallaInicio.run(), the search thread's body. */
	static void awaitSearchThreadsEnd() throws InterruptedException {
		assertTrue("a search thread is still running", waitFor(() -> !searchThreadAlive(), 5000));
	}

	private static boolean searchThreadAlive() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The comparison is on the exact class name, so frames of PantallaInicio's inner
				// classes do not count.
				if (frame.getClassName().equals(PantallaInicio.class.getName())
						&& frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A saved position, as PantallaInicio stores it, at a given date and hour. */
	static void save(String fecha, String hora, String latitud, String longitud) {
		ContentValues row = new ContentValues();
		row.put("fecha", fecha);
		row.put("hora", hora);
		row.put("latitud", latitud);
		row.put("longitud", longitud);
		row.put("descripcion", "");
		// Same name and version as the app's helper, so this writes the database file the screens
		// read.
		new ParkingSQLiteHelper(app(), "DBParking", null, 1).getWritableDatabase()
				.insert("Posicion", null, row);
	}

	static Cursor query(String sql, String... args) {
		return new ParkingSQLiteHelper(app(), "DBParking", null, 1).getReadableDatabase()
				.rawQuery(sql, args);
	}

	static String storedUnit() {
		// The unit is kept in the row whose clave is "1".
		Cursor c = query("SELECT unit FROM SystemInfo WHERE clave = ?", "1");
		// Exactly one unit row must exist.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c.getString(0);
	}
}
