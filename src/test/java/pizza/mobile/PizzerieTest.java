/*
 * Checks the pizzeria list, the pizzeria card and the two lists built from extras against the
 * backend's four pizzerias, listed in the order 101, 102, 201 and 301. Location is controlled
 * through Robolectric's LocationManager shadow. posizione sets a last known fix for every
 * provider, richieste counts the open location requests, and an empty LOCATION_PROVIDERS_ALLOWED
 * switches location off. As in the other screen tests, a card Intent is checked with avviata and
 * then opened for real by passing it to avvia.
 */
package pizza.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The pizzeria list, the pizzeria card and the two lists built from extras. */
public class PizzerieTest extends Base {

	/**
	 * Overloads Base.riga(String). This one builds a new view of the given position from the
	 * list's adapter.
	 */
	View riga(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	String titolo(ListView list, int position) {
		return ((TextView) riga(list, position).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Every provider gets the same fix, so whichever provider the list reads gives these
	 * coordinates.
	 */
	void posizione(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	@Test
	public void listShowsAllPizzeriasAndOpensTheCard() {
		listapizzerie screen = avvia(listapizzerie.class);
		ListView list = screen.findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Pizzeria Vesuvio", titolo(list, 0));
		assertEquals("Napoli", ((TextView) riga(list, 0).findViewById(R.id.artist)).getText().toString());

		// performItemClick takes the row view, its position and an id, here the same as the
		// position.
		list.performItemClick(riga(list, 1), 1, 1);
		Intent card = avviata(screen, SingleMenuItemActivity.class);
		assertEquals("Pizzeria Il Golfo", card.getStringExtra("titolo"));
		assertEquals("102", card.getStringExtra("id"));
		assertEquals("2", card.getStringExtra("ordine"));

		// The but4 button on a row opens the same card as clicking the row; for row 3 that is
		// pizzeria 301.
		riga(list, 3).findViewById(R.id.but4).performClick();
		assertEquals("301", avviata(screen, SingleMenuItemActivity.class).getStringExtra("id"));
	}

	int richieste(LocationManager lm) {
		int n = 0;
		for (String provider : lm.getAllProviders()) {
			n += shadowOf(lm).getLocationRequests(provider).size();
		}
		return n;
	}

	@Test
	public void listWithoutLocationShowsAllPizzeriasOnCancel() {
		// With no allowed providers, the list asks about location in a Geolocalizzazione dialog,
		// and declining lists all four pizzerias.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
		listapizzerie screen = avvia(listapizzerie.class);
		assertEquals("Geolocalizzazione", shadowOf(dialogo()).getTitle());
		rispondi(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void listStopsAskingTheLocationWhenClosed() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Unlike with avvia, the controller is kept, so the test can drive pause, resume and
		// destroy itself.
		ActivityController<listapizzerie> screen = Robolectric.buildActivity(listapizzerie.class).setup();
		attendi();
		int richieste = richieste(lm);
		assertTrue(richieste > 0);
		screen.pause().resume();
		// A pause and resume leaves the same number of requests, while destroying the screen
		// removes them all.
		assertEquals(richieste, richieste(lm));
		screen.pause().stop().destroy();
		assertEquals(0, richieste(lm));
	}

	@Test
	public void listNearTheDeviceAndByWord() {
		// Near Milan the backend sorts by distance, putting Pizzeria Navigli first and Pizzeria
		// Trastevere in Roma next.
		posizione(45.46, 9.19);
		listapizzerie screen = avvia(listapizzerie.class);
		ListView list = screen.findViewById(R.id.list);
		assertEquals("Pizzeria Navigli", titolo(list, 0));
		assertEquals("Pizzeria Trastevere", titolo(list, 1));

		screen.cercaparola(null);
		// The typed word goes to the backend, which matches it against names and towns ignoring
		// case, leaving only Il Golfo. italia then restores all four.
		rispondi("il golfo", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Pizzeria Il Golfo", titolo(list, 0));

		screen.italia(null);
		attendi();
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void searchByPlaceListsThePizzeriasNearIt() {
		listapizzerie screen = avvia(listapizzerie.class);
		screen.trovaind(null);
		// Roma is geocoded to the coordinates of the first pizzeria in that town, and all four
		// pizzerias are then listed by distance from that point.
		rispondi("Roma", DialogInterface.BUTTON_POSITIVE);
		ListView list = screen.findViewById(R.id.list);
		assertEquals("Pizzeria Trastevere", titolo(list, 0));
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void listFavouriteSetsTheRowAndRestartsDiversi() {
		riga("101");
		listapizzerie screen = avvia(listapizzerie.class);
		// but5 on row 2 asks to make pizzeria 201 the favourite. Confirming stores 201 in the
		// user's row and restarts diversi with it.
		riga(screen.findViewById(R.id.list), 2).findViewById(R.id.but5).performClick();
		rispondi(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("201", riga1().getStruttura());
		assertEquals("201", avviata(screen, diversi.class).getStringExtra("struttura"));
	}

	/**
	 * Clicks the given row of a newly opened list and returns the card Intent that the click
	 * started.
	 */
	Intent scheda(int position) {
		listapizzerie screen = avvia(listapizzerie.class);
		ListView list = screen.findViewById(R.id.list);
		list.performItemClick(riga(list, position), position, position);
		return avviata(screen, SingleMenuItemActivity.class);
	}

	@Test
	public void cardShowsThePizzeriaAndItsButtonsWork() {
		SingleMenuItemActivity card = avvia(SingleMenuItemActivity.class, scheda(0));
		// The card's title joins the code and the name, and the inizio field shows the phone.
		assertEquals("101 Pizzeria Vesuvio", testo(card, R.id.titolo));
		assertEquals("0815551234", testo(card, R.id.inizio));
		assertTrue(((ImageView) card.findViewById(R.id.img1)).getDrawable() instanceof BitmapDrawable);

		card.lista(null);
		Intent menu = avviata(card, listaeventi.class);
		assertEquals("101", menu.getStringExtra("struttura"));
		// The menu Intent carries the pizzeria's code and its 2.00 delivery charge.
		assertEquals("2.00", menu.getStringExtra("domicilio"));

		card.telefona(null);
		assertEquals("tel:0815551234", shadowOf(card).getNextStartedActivity().getDataString());

		card.web(null);
		assertTrue(avviata(card, visualizza.class).getStringExtra("link").endsWith("idpizza=101"));

		card.findViewById(R.id.button4).performClick();
		Intent route = avviata(card, mappaitinere.class);
		assertEquals("40.8397", route.getStringExtra("latitudedest"));
		assertEquals("Via Toledo 10", route.getStringExtra("indirizzo"));

		card.findViewById(R.id.button3).performClick();
		// The user row is stored after the favourite button is pressed but before its dialog is
		// answered. Confirming then writes 101 into that row.
		riga("0");
		rispondi(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("101", riga1().getStruttura());
	}

	@Test
	public void cardRefusesMenuAndRouteWhereThePizzeriaHasNone() {
		// Position 2 is pizzeria 201, which offers neither a menu nor a route, so both buttons
		// only show a toast.
		SingleMenuItemActivity card = avvia(SingleMenuItemActivity.class, scheda(2));
		card.lista(null);
		assertEquals("La pizzeria non ha fornito un Menu", toast());
		card.itinere(null);
		assertEquals("Servizio percorso stradale non disponibile per questa Pizzeria", toast());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void cassaListsTheExtraAndOpensTheCard() {
		// The cassa extra holds name--price pieces separated by ++. Each piece becomes a row, and
		// its card gets the name as titolo and the price as inizio.
		cassa screen = avvia(cassa.class, "cassa", "Margherita--5++Diavola--6++");
		ListView list = screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(riga(list, 1), 1, 1);
		Intent card = avviata(screen, SingleMenuItemActivity.class);
		assertEquals("Diavola", card.getStringExtra("titolo"));
		assertEquals("6", card.getStringExtra("inizio"));
	}

	@Test
	public void partialListSplitsTheExtrasAndOpensTheCard() {
		// Each extra holds values separated by "&&&". titolo has a leading null piece while the
		// others have two values, and the list shows two rows. Row 1 takes Golfo and the second
		// value of every other extra.
		listaeventiparziali screen = avvia(listaeventiparziali.class, "titolo", "null&&&Vesuvio&&&Golfo",
				"tipo", "1&&&2", "ordine", "3&&&2", "inizio", "081&&&082", "fine", "a&&&b", "citta",
				"Napoli&&&Sorrento", "img", "a&&&b", "desc", "Via A&&&", "id", "101&&&102");
		ListView list = screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(riga(list, 1), 1, 1);
		Intent card = avviata(screen, SingleMenuItemActivity.class);
		assertEquals("Golfo", card.getStringExtra("titolo"));
		assertEquals("Sorrento", card.getStringExtra("citta"));
		assertEquals("102", card.getStringExtra("id"));
		// The desc extra ends in an empty piece, and that row's card still receives an empty
		// descrizione.
		assertEquals("", card.getStringExtra("descrizione"));
	}
}
