/*
 * Drives the saved-positions list the way a user reaches it: the main screen gets a GPS fix at
 * 40.5, -3.7, and its saved-positions button then starts ListaPosicion. Rows are written straight
 * into the Posicion table beforehand. The checks cover row order, the empty view, the title a tap
 * writes, deletion, and the extras each row's map and compass buttons pass on.
 */
package renriRex.malsasua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListaPosicionTest {

	/** Main screen with a fix at 40.5, -3.7, then its saved-positions button. */
	private static ListaPosicion openList() throws Exception {
		// Each call launches a fresh main screen and takes a fresh fix, so a list opened after
		// more rows are saved shows them.
		PantallaInicio main = App.launch();
		App.fix(main, R.id.btposactual, 40.5, -3.7);
		main.findViewById(R.id.btcargar).performClick();
		return (ListaPosicion) App.follow(main);
	}

	private static View row(ListaPosicion lista, int position) {
		ListView list = lista.getListView();
		return list.getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsRowsNewestFirstAndTapWritesTheTitle() throws Exception {
		ListaPosicion lista = openList();
		assertEquals(0, lista.getListView().getCount());
		assertEquals(View.VISIBLE, lista.findViewById(android.R.id.empty).getVisibility());
		assertEquals(lista.getString(R.string.listaVacia), text(lista.getListView().getRootView(), android.R.id.empty));

		// Rows sort by fecha, then hora, newest first: 2024-05-02 08:00 comes before both
		// 2024-05-01 rows, and 10:00 before 09:00 on the same date. Each row shows hora - fecha,
		// while the title shows fecha - hora.
		App.save("2024-05-01", "09:00:00", "40.1", "-3.1");
		App.save("2024-05-02", "08:00:00", "40.2", "-3.2");
		App.save("2024-05-01", "10:00:00", "40.3", "-3.3");
		lista = openList();
		assertEquals(3, lista.getListView().getCount());
		assertEquals("08:00:00 - 2024-05-02", text(row(lista, 0), R.id.fecha));
		assertEquals("10:00:00 - 2024-05-01", text(row(lista, 1), R.id.fecha));
		assertEquals("09:00:00 - 2024-05-01", text(row(lista, 2), R.id.fecha));

		row(lista, 1).performClick();
		assertEquals("2024-05-01 - 10:00:00", text(lista.getListView().getRootView(), R.id.titulo));
	}

	@Test
	public void deleteRemovesTheRowAndReopensTheList() throws Exception {
		App.save("2024-05-01", "09:00:00", "40.1", "-3.1");
		App.save("2024-05-02", "08:00:00", "40.2", "-3.2");
		ListaPosicion lista = openList();
		// Row 0 is the 2024-05-02 entry; deleting it removes it from Posicion, and the list starts
		// a new copy of itself, which follow then opens.
		row(lista, 0).findViewById(R.id.buttonDelete).performClick();
		assertEquals(0, App.query("SELECT * FROM Posicion WHERE fecha = ?", "2024-05-02").getCount());

		ListaPosicion reopened = (ListaPosicion) App.follow(lista);
		assertEquals(1, reopened.getListView().getCount());
		assertEquals("09:00:00 - 2024-05-01", text(row(reopened, 0), R.id.fecha));
	}

	@Test
	public void rowMapButtonOpensTheMapAtThatPosition() throws Exception {
		App.save("2024-05-01", "09:00:00", "40.1", "-3.1");
		ListaPosicion lista = openList();
		row(lista, 0).findViewById(R.id.btmapa).performClick();
		// peek leaves the intent queued, so follow below can still start it; its extras carry the
		// main screen's fix as the current position.
		Intent intent = shadowOf(lista).peekNextStartedActivity();
		assertEquals("40.5", intent.getStringExtra("latitudActual"));
		assertEquals("-3.7", intent.getStringExtra("longitudActual"));

		Mapa mapa = (Mapa) App.follow(lista);
		assertEquals("2024-05-01 - 09:00:00", mapa.vTexto);
		assertEquals(40.1, mapa.vLatitud, 0);
		assertEquals(-3.1, mapa.vLongitud, 0);
	}

	@Test
	public void rowCompassButtonOpensTheCompassFromThereToHere() throws Exception {
		App.save("2024-05-01", "09:00:00", "40.5", "-3.8");
		ListaPosicion lista = openList();
		row(lista, 0).findViewById(R.id.btcompass).performClick();
		Compass compass = (Compass) App.follow(lista);
		// The marked location comes from the saved row and the current one from the fix; both
		// share latitude 40.5, so only longitude tells them apart here.
		assertEquals(40.5, compass.mMarkedLocation.getLatitude(), 0);
		assertEquals(-3.8, compass.mMarkedLocation.getLongitude(), 0);
		assertEquals(40.5, compass.mCurrentLocation.getLatitude(), 0);
		assertEquals(-3.7, compass.mCurrentLocation.getLongitude(), 0);
	}
}
