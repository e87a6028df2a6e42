/*
 * Checks the map screens through the view of their MapFragment. Each child of that view is read as
 * a TextView marker named by its text, and its x and y give its place. The grid tests call
 * quadranti.occupa directly on the map of a mappa screen. They use the static int fields of vari,
 * set by reflection, as the shared record of which cells are taken.
 */
package pizza.mobile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The three map screens, and the grid and distance helpers on a map. */
public class MappeTest extends Base {

	static ViewGroup vista(Activity a) {
		return (ViewGroup) ((MapFragment) a.getFragmentManager().findFragmentById(R.id.simple_fragment)).getView();
	}

	static List<String> etichette(Activity a) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < vista(a).getChildCount(); i++) {
			labels.add(((TextView) vista(a).getChildAt(i)).getText().toString());
		}
		return labels;
	}

	@Test
	public void mapOfPizzeriasMarksOnePerFreeCell() {
		mappa1 map = avvia(mappa1.class);
		// the two in Napoli fall in the same cell
		assertEquals(List.of("Pizzeria Vesuvio\nNapoli", "Pizzeria Trastevere\nRoma", "Pizzeria Navigli\nMilano"),
				etichette(map));
	}

	@Test
	public void mapOfAPlaceMarksItInTheMiddle() {
		mappa map = avvia(mappa.class, "indirizzo", "Via Toledo 10", "lat", "40.8397", "lng", "14.2490");
		assertEquals(List.of("Via Toledo 10"), etichette(map));
		// A single place is drawn at the view's centre, exact to the pixel once the position is
		// truncated to an int.
		assertEquals(vista(map).getWidth() / 2, (int) vista(map).getChildAt(0).getX());
		assertEquals(vista(map).getHeight() / 2, (int) vista(map).getChildAt(0).getY());

		// Without the coordinate extras, no marker is added.
		assertEquals(List.of(), etichette(avvia(mappa.class)));
	}

	@Test
	public void routeMapMarksTheUserAndThePizzeria() {
		mappaitinere map = avvia(mappaitinere.class, "indirizzo", "Via Toledo 10", "latitude", "40.85",
				"longitute", "14.26", "latitudedest", "40.8397", "longitutedest", "14.2490");
		// The user's marker comes first and lies above the pizzeria's, because latitude 40.85 is
		// north of 40.8397. The pizzeria is the marker centred horizontally.
		assertEquals(List.of("Sei qui", "Via Toledo 10"), etichette(map));
		assertEquals(vista(map).getWidth() / 2, (int) vista(map).getChildAt(1).getX());
		assertTrue(vista(map).getChildAt(0).getY() < vista(map).getChildAt(1).getY());
	}

	GoogleMap mappa() {
		mappa screen = avvia(mappa.class);
		return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.simple_fragment)).getMap();
	}

	@Test
	public void gridTakesTheFirstFreeCellOnce() throws Exception {
		GoogleMap map = mappa();
		// Every int field of vari is cleared, so all cells start free whatever earlier tests left
		// behind.
		for (Field f : vari.class.getFields()) {
			if (f.getType() == int.class) {
				f.setInt(null, 0);
			}
		}
		VisibleRegion region = map.getProjection().getVisibleRegion();
		// These points sit one degree inside the top-left and bottom-right corners of the visible
		// region, so they fall in the first and last cells, riempitor1 and riempitor16.
		LatLng topLeft = new LatLng(region.farRight.latitude - 1, region.nearLeft.longitude + 1);
		LatLng bottomRight = new LatLng(region.nearLeft.latitude + 1, region.farRight.longitude - 1);
		assertTrue(quadranti.occupa(topLeft, map, 0));
		assertEquals(1, vari.riempitor1);
		// A second point in a cell already taken makes occupa return false.
		assertFalse(quadranti.occupa(topLeft, map, 1));
		assertTrue(quadranti.occupa(bottomRight, map, 2));
		assertEquals(1, vari.riempitor16);

		for (Field f : vari.class.getFields()) {
			if (f.getType() == int.class) {
				f.setInt(null, 1);
			}
		}
		// with every cell taken nothing is tested
		assertTrue(quadranti.occupa(new LatLng(-80, -170), map, 3));
	}

	@Test
	public void distanceIsInScreenPixelsAtTheCurrentZoom() {
		GoogleMap map = mappa();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 8));
		// at zoom 8 the world is 65536 pixels wide
		LatLng a = new LatLng(0, 0);
		LatLng b = new LatLng(0, 50 * 360.0 / 65536);
		assertEquals(50, calcoladist.distanza(a, b, map), 0.5);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 9));
		// At zoom 9 the world is 131072 pixels wide, so the same 50 * 360 / 65536 degrees span
		// twice as many pixels.
		assertEquals(100, calcoladist.distanza(a, b, map), 0.5);
	}
}
