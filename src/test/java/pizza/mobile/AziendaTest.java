/*
 * Checks the favourite pizzeria's page (azienda) against the stub server's data, and the screens
 * it opens: the map of its address, the home and its server page in interrogaserver. It also
 * checks that visualizza loads a card's link. The error paths cover an unknown pizzeria code, the
 * server switched off and a logo that can't be saved to external storage.
 */
package pizza.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;

import stubserver.Backend;

/** The favourite pizzeria's page and the two web screens. */
public class AziendaTest extends Base {

	@Test
	public void favouritePageShowsAndSavesThePizzeria() {
		riga("101");
		azienda page = avvia(azienda.class);
		assertEquals("Pizzeria Vesuvio", testo(page, R.id.textView1));
		assertEquals("Via Toledo 10", testo(page, R.id.indirizz));
		assertEquals("0815551234", testo(page, R.id.textView5));
		assertEquals("vesuvio@pizzerie.example", testo(page, R.id.email));
		assertEquals("Forno a legna dal 1950\nAperto tutti i giorni", testo(page, R.id.textView51));
		assertTrue(((ImageView) page.findViewById(R.id.logoaz)).getDrawable() instanceof BitmapDrawable);
		// Besides showing the logo, the page must save it to external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "appmenupizza/101.jpg").length() > 0);

		page.gmap(null);
		Intent map = avviata(page, mappa.class);
		assertEquals("Via Toledo 10", map.getStringExtra("indirizzo"));
		// Coordinates travel to mappa as strings, and mappa parses them itself.
		assertEquals("40.8397", map.getStringExtra("lat"));
		assertEquals("14.2490", map.getStringExtra("lng"));
		page.home(null);
		avviata(page, MainActivity.class);
	}

	@Test
	public void favouritePageOfAnUnknownPizzeriaAsksTheCode() {
		riga("999");
		azienda page = avvia(azienda.class);
		// An unknown code sets errore to 1 and sends the user to MainActivity, whose start then
		// asks for the code again, as AvvioTest checks.
		assertEquals(1, variabili.errore);
		avviata(page, MainActivity.class);
		assertEquals("", testo(page, R.id.textView1));
	}

	@Test
	public void favouritePageWhenTheServerIsDown() {
		riga("101");
		// With the stub backend off, the page shows the connection error alert and leaves its
		// fields empty.
		Backend.spento = true;
		azienda page = avvia(azienda.class);
		assertEquals("Errore connessione internet ", shadowOf(dialogo()).getTitle());
		assertEquals("", testo(page, R.id.textView1));
	}

	@Test
	public void favouritePageWithoutLogoOrStorage() throws Exception {
		riga("301");
		azienda page = avvia(azienda.class);
		assertEquals("Pizzeria Navigli", testo(page, R.id.textView1));
		// For 301 no logo file is written.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "appmenupizza/301.jpg").exists());

		// a file where the folder should be, so the image can't be saved
		new DatabaseHandler(app).updateContactreg1(1, new Contact(1, "101"));
		new File(Environment.getExternalStorageDirectory(), "appmenupizza/301.jpg").delete();
		new File(Environment.getExternalStorageDirectory(), "appmenupizza").delete();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "appmenupizza").createNewFile());
		page = avvia(azienda.class);
		// The save fails, yet the page must still show a logo bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.logoaz)).getDrawable()).getBitmap());
	}

	@Test
	public void webScreenLoadsTheCardsLink() {
		SingleMenuItemActivity card = avvia(SingleMenuItemActivity.class, "titolo", "Pizzeria Vesuvio",
				"link", "http://www.host.example/applicazione/interrogaserver.php?evento=web&idpizza=101",
				"img", "", "id", "101");
		card.web(null);
		// The card's link is handed to visualizza and loaded unchanged.
		visualizza web = avvia(visualizza.class, avviata(card, visualizza.class));
		assertEquals("http://www.host.example/applicazione/interrogaserver.php?evento=web&idpizza=101",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void serverPageOfTheFavourite() {
		riga("102");
		azienda page = avvia(azienda.class);
		page.ipage(null);
		interrogaserver web = avvia(interrogaserver.class, avviata(page, interrogaserver.class));
		// The page starts interrogaserver with evento=ipage, and the pizzeria id comes from row 1.
		assertEquals("http://www.host.example/applicazione/interrogaserver.php?evento=ipage&idpizza=102",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
