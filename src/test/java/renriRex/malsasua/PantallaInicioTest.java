/*
 * Exercises the main screen through its buttons, its menu and the GPS as Robolectric fakes them.
 * The cases cover first start, finding and saving a fix, cancelled or failed searches, GPS not
 * allowed in settings, and the map, list, unit and update actions. App.fix drives the search
 * thread until a fix reaches the screen. Two cases also wait for that thread to leave run(), so it
 * does not outlive them.
 */
package renriRex.malsasua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PantallaInicioTest {

	@Test
	public void firstStartMakesDatabaseWithKmAndShowsPassedPosition() {
		PantallaInicio main = App.launch();
		assertEquals("Latitude: unknown", ((TextView) main.findViewById(R.id.outlat)).getText());
		assertEquals("Km", App.storedUnit());

		Intent intent = new Intent(App.app(), PantallaInicio.class)
				.putExtra("latitudActual", "40.5").putExtra("longitudActual", "-3.7");
		// Built directly from an intent rather than through the launcher, so that it can carry
		// latitudActual and longitudActual, which the screen shows in place of unknown.
		main = Robolectric.buildActivity(PantallaInicio.class, intent).setup().get();
		assertEquals("Latitude: 40.5", ((TextView) main.findViewById(R.id.outlat)).getText());
		assertEquals("Longitude: -3.7", ((TextView) main.findViewById(R.id.outlong)).getText());
		assertEquals("a second start adds no unit row", 1, App.query("SELECT * FROM SystemInfo").getCount());
	}

	@Test
	public void findPositionShowsTheFixWithoutSavingIt() throws Exception {
		PantallaInicio main = App.launch();
		App.fix(main, R.id.btposactual, 40.5, -3.7);
		assertEquals("Longitude: -3.7", ((TextView) main.findViewById(R.id.outlong)).getText());
		// Once the fix arrives, the search dialog is dismissed and the GPS listener removed; the
		// find button only shows the fix and leaves Posicion empty.
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
		assertTrue(App.locationManager().getLocationUpdateListeners().isEmpty());
		assertEquals(0, App.query("SELECT * FROM Posicion").getCount());
		// Waits until this search thread has left, so it cannot reach into the next case.
		App.awaitSearchThreadsEnd();
	}

	@Test
	public void savePositionInsertsTheFix() throws Exception {
		PantallaInicio main = App.launch();
		App.fix(main, R.id.btsearch, 40.5, -3.7);
		Cursor c = App.query("SELECT latitud, longitud, descripcion, fecha, hora FROM Posicion");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(40.5, c.getDouble(0), 0);
		assertEquals(-3.7, c.getDouble(1), 0);
		assertEquals("", c.getString(2));
		// fecha and hora only have to be present; their format is not checked.
		assertTrue(c.getString(3) != null && c.getString(4) != null);
	}

	@Test
	public void cancellingTheSearchSaysNoSignalAndSavesNothing() throws Exception {
		PantallaInicio main = App.launch();
		// A first save leaves one row, so the count below shows that the cancelled search added
		// none.
		App.fix(main, R.id.btsearch, 40.5, -3.7);
		main.findViewById(R.id.btsearch).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).isCancelable());
		App.awaitGpsListener();
		// Waiting for the GPS listener first makes the cancel land while the search thread is
		// listening, not before it starts.
		dialog.cancel();
		// Dialog.cancel delivers its cancel message through the main looper, so idling runs the
		// cancel handling before the toast and the listeners are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.gps_signal_not_found), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(App.locationManager().getLocationUpdateListeners().isEmpty());
		assertEquals("the earlier fix is not saved again", 1, App.query("SELECT * FROM Posicion").getCount());
		App.awaitSearchThreadsEnd();
	}

	@Test
	public void gpsProviderOffEndsTheSearchWithNoSignal() throws Exception {
		PantallaInicio main = App.launch();
		// Settings allow GPS, so a search starts, but the provider itself is off and no fix can
		// come; the dialog must close on its own within 5 seconds.
		App.allowGps(true);
		App.locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main.findViewById(R.id.btposactual).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("the search dialog stays open", App.waitFor(() -> !dialog.isShowing(), 5000));
		assertEquals(main.getString(R.string.gps_signal_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsNotAllowedOpensLocationSettingsAndFinishes() {
		PantallaInicio main = App.launch();
		// Only network is allowed, so the click opens location settings and finishes the screen
		// before any search dialog exists.
		App.allowGps(false);
		main.findViewById(R.id.btposactual).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mapButtonOpensTheMapOnlyWithAFix() throws Exception {
		PantallaInicio main = App.launch();
		main.findViewById(R.id.btmapa).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		App.fix(main, R.id.btposactual, 40.5, -3.7);
		main.findViewById(R.id.btmapa).performClick();
		Mapa mapa = (Mapa) App.follow(main);
		// The main screen's own position is labelled with this fixed text, where a saved row
		// passes its date and time instead.
		assertEquals("Se encuentra aquí", mapa.vTexto);
		assertEquals(40.5, mapa.vLatitud, 0);
		assertEquals(-3.7, mapa.vLongitud, 0);
	}

	@Test
	public void savedPositionsButtonHandsOnTheFix() throws Exception {
		PantallaInicio main = App.launch();
		main.findViewById(R.id.btcargar).performClick();
		ListaPosicion lista = (ListaPosicion) App.follow(main);
		// Without a fix the list still receives a position, with latitude 0.
		assertEquals(0, lista.positionActual.getLatitude(), 0);

		App.fix(main, R.id.btposactual, 40.5, -3.7);
		main.findViewById(R.id.btcargar).performClick();
		lista = (ListaPosicion) App.follow(main);
		assertEquals(40.5, lista.positionActual.getLatitude(), 0);
		assertEquals(-3.7, lista.positionActual.getLongitude(), 0);
	}

	@Test
	public void unitItemSwitchesAndStoresTheUnit() {
		PantallaInicio main = App.launch();
		Menu menu = App.menu(main);
		assertEquals("Km", menu.findItem(R.id.unit).getTitle());

		// The item title names the unit in use, and each choice flips it between Km and Miles and
		// stores it; the list's menu reads the stored value and flips it back.
		App.choose(main, menu, R.id.unit);
		assertEquals("Miles", menu.findItem(R.id.unit).getTitle());
		assertEquals("Miles", App.storedUnit());

		main.findViewById(R.id.btcargar).performClick();
		Activity lista = App.follow(main);
		Menu listMenu = App.menu(lista);
		assertEquals("the list reads the stored unit", "Miles", listMenu.findItem(R.id.unit).getTitle());
		App.choose(lista, listMenu, R.id.unit);
		assertEquals("Km", App.storedUnit());
	}

	@Test
	public void updateItemOpensTheMarketPage() {
		PantallaInicio main = App.launch();
		App.choose(main, App.menu(main), R.id.update);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(main.getString(R.string.urlMarketUpdate), intent.getDataString());
	}
}
