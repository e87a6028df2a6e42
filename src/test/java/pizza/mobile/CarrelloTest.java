/*
 * Drives the ordering flow one screen at a time. Each test starts a screen through Base.avvia,
 * which waits for the AsyncTasks that load its data from the local backend. It then acts on the
 * screen and reads the Intent it started with avviata. Where the flow goes on, that Intent is
 * passed back to avvia to open the next screen for real. The cart lives in the static
 * variabili.lista as "+name--price+" pieces, with its size in variabili.totpro. Base resets both
 * before each test, so a test can also seed them directly. The summary and order screens take a
 * different format, "price-quantity-name--", and the constants show it listing the cart's items in
 * reverse order.
 */
package pizza.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The menu, the product card, the cart, the summary, the order and the report. */
public class CarrelloTest extends Base {

	static final String CARRELLO = "+Margherita--5.10++Diavola--6.20+";
	static final String RIEPILOGO = "6.20-1-Diavola--5.10-1-Margherita--";

	/**
	 * Overloads Base.riga(String), which stores the user's contact row. This one asks the list's
	 * adapter for a new view of the given position, so a click on it acts on that position's
	 * product.
	 */
	View riga(listaeventi menu, int position) {
		ListView list = menu.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	listaeventi menu101() {
		// Opens with pizzeria 101, "ordine" 3 and a delivery charge of 2.00, the same values the
		// pizzeria card passes to the menu in PizzerieTest.
		return avvia(listaeventi.class, "struttura", "101", "ordine", "3", "domicilio", "2.00");
	}

	@Test
	public void menuFillsTheCartAndOpensTheCashDesk() {
		listaeventi menu = menu101();
		assertEquals(4, ((ListView) menu.findViewById(R.id.list)).getAdapter().getCount());
		// Adding rows 0 and 1 leaves the counter at " 2", leading space included, and the toast
		// names only the last product added.
		riga(menu, 0).findViewById(R.id.imageButton1).performClick();
		riga(menu, 1).findViewById(R.id.imageButton1).performClick();
		assertEquals(" 2", testo(menu, R.id.textView1));
		assertEquals(CARRELLO, variabili.lista);
		assertEquals("Diavola\nInserita nel carrello", toast());

		// cassa is called directly with a null View. With a non-empty cart it starts quantita,
		// carrying the pizzeria's extras on, including a phone number that was not among the
		// menu's own extras.
		menu.cassa(null);
		Intent cart = avviata(menu, quantita.class);
		assertEquals("101", cart.getStringExtra("struttura"));
		assertEquals("0815551234", cart.getStringExtra("telefono"));
		assertEquals("3", cart.getStringExtra("ordine"));
		assertEquals("2.00", cart.getStringExtra("domicilio"));
	}

	@Test
	public void menuOfferAndIngredientsOpenTheProductCard() {
		listaeventi menu = menu101();
		// Row 2 is an offer. Its add button opens the product card with the offer's description
		// instead of adding to the cart, which stays empty.
		riga(menu, 2).findViewById(R.id.imageButton1).performClick();
		Intent offer = avviata(menu, SingleMenuItemActivity1.class);
		assertEquals("4 pizze a scelta e 4 bibite\nsolo il martedi", offer.getStringExtra("descrizione"));
		assertEquals("", variabili.lista);

		riga(menu, 1).findViewById(R.id.button1).performClick();
		assertEquals("Diavola", avviata(menu, SingleMenuItemActivity1.class).getStringExtra("titolo"));
	}

	@Test
	public void menuCategoryFilterKeepsTheRowNumbers() {
		listaeventi menu = menu101();
		Spinner categories = menu.findViewById(R.id.spinner1);
		assertEquals(4, categories.getAdapter().getCount());
		assertEquals("Bibite", categories.getAdapter().getItem(3));
		categories.setSelection(3);
		// attendi lets the work triggered by the selection finish before the rows are counted.
		attendi();
		assertEquals(1, ((ListView) menu.findViewById(R.id.list)).getAdapter().getCount());
		// Position 0 of the filtered list adds Coca Cola, not Margherita, so positions refer to
		// the filtered rows.
		riga(menu, 0).findViewById(R.id.imageButton1).performClick();
		assertEquals("+Coca Cola--2.00+", variabili.lista);
	}

	@Test
	public void menuOfTheFavouriteWhenNoPizzeriaIsGiven() {
		// With struttura "0" the menu opens the pizzeria stored in the user's row, here 102, whose
		// row 1 is Capricciosa.
		riga("102");
		listaeventi menu = avvia(listaeventi.class, "struttura", "0");
		assertEquals(3, ((ListView) menu.findViewById(R.id.list)).getAdapter().getCount());
		riga(menu, 1).findViewById(R.id.imageButton1).performClick();
		assertEquals("+Capricciosa--7.00+", variabili.lista);
	}

	@Test
	public void menuWithoutOrdersOrProductsOrCart() {
		riga("201");
		listaeventi menu = avvia(listaeventi.class, "struttura", "0");
		// Pizzeria 201 takes no orders. An empty cart gives a toast, and an add button shows an
		// Informazione dialog without touching the cart.
		menu.cassa(null);
		assertEquals("Seleziona almeno un prodotto", toast());
		riga(menu, 0).findViewById(R.id.imageButton1).performClick();
		assertEquals("Informazione", shadowOf(dialogo()).getTitle());
		assertEquals("", variabili.lista);

		riga("0");
		// Once the first stored row is changed through updateContactreg1, opening with struttura
		// "0" ends with variabili.errore at 1 and MainActivity started.
		new DatabaseHandler(app).updateContactreg1(1, new Contact(1, "0"));
		menu = avvia(listaeventi.class, "struttura", "0");
		assertEquals(1, variabili.errore);
		avviata(menu, MainActivity.class);
	}

	@Test
	public void productCardShowsTheProduct() {
		listaeventi menu = menu101();
		riga(menu, 0).findViewById(R.id.button1).performClick();
		// The Intent the menu started is launched as the card itself. A BitmapDrawable in img1
		// shows that an image was loaded into it.
		SingleMenuItemActivity1 card = avvia(SingleMenuItemActivity1.class, avviata(menu, SingleMenuItemActivity1.class));
		assertEquals("Margherita", testo(card, R.id.titolo));
		assertEquals("pomodoro, mozzarella, basilico", testo(card, R.id.descrizione));
		assertTrue(((ImageView) card.findViewById(R.id.img1)).getDrawable() instanceof BitmapDrawable);

		// From the product card, lista goes back to the menu with struttura "0", web opens
		// visualizza and home opens mappa.
		card.lista(null);
		assertEquals("0", avviata(card, listaeventi.class).getStringExtra("struttura"));
		card.web(null);
		avviata(card, visualizza.class);
		card.home(null);
		avviata(card, mappa.class);
	}

	@Test
	public void cartReviewDeletesAndConfirms() {
		// A third product seeded by hand needs totpro raised to match, because the delete below is
		// checked against both values.
		variabili.lista = CARRELLO + "+Coca Cola--2.00+";
		variabili.totpro = 3;
		quantita cart = avvia(quantita.class, "struttura", "101", "ordine", "3", "domicilio", "2.00");
		ViewGroup rows = (ViewGroup) ((ScrollView) cart.findViewById(R.id.sv)).getChildAt(0);
		assertEquals(9, rows.getChildCount());
		// Child 7 of the nine deletes Coca Cola. The cart loses its last piece, totpro drops to 2,
		// and the screen finishes and starts a new quantita, which the next step opens for real.
		rows.getChildAt(7).performClick();
		assertEquals(CARRELLO, variabili.lista);
		assertEquals(2, variabili.totpro);
		assertTrue(cart.isFinishing());

		cart = avvia(quantita.class, avviata(cart, quantita.class));
		// Confirming passes the summary-format list, Diavola first, and the delivery charge on to
		// finecalcolo.
		cart.okca(null);
		Intent summary = avviata(cart, finecalcolo.class);
		assertEquals(RIEPILOGO, summary.getStringExtra(".lista"));
		assertEquals("2.00", summary.getStringExtra("domicilio"));
	}

	@Test
	public void summaryRoundsTheTotalWithDelivery() {
		String lista = "2.00-1-Coca Cola--" + RIEPILOGO;
		finecalcolo summary = avvia(finecalcolo.class, ".lista", lista, "domicilio", "0.80",
				"ordine", "3", "struttura", "101", "telefono", "0815551234");
		// 2.0 + 6.2 + 5.1 is 13.299999999999999 in doubles, and 13.3 + 0.8 is 14.100000000000001
		assertEquals("14.1", testo(summary, R.id.textView5));
		// The summary text lists Margherita first, although it comes last in the list extra. Each
		// product appears with its quantity and price, and the text closes with the delivery line.
		assertTrue(testo(summary, R.id.textView3).startsWith("1 Margherita\n             Euro 5.1\n\n1 Diavola"));
		assertTrue(testo(summary, R.id.textView3).endsWith("Consegna a domicilio euro 0.80"));
		summary.okca(null);
		// okca hands the list extra to ordine unchanged, and telefona dials the telefono extra.
		assertEquals(lista, avviata(summary, ordine.class).getStringExtra("lista"));
		summary.telefona(null);
		assertEquals("tel:0815551234", shadowOf(summary).getNextStartedActivity().getDataString());
	}

	@Test
	public void summaryOfAnEmptyListShowsTheDeliveryAlone() {
		finecalcolo summary = avvia(finecalcolo.class, ".lista", "", "domicilio", "2.00", "ordine", "3");
		// An empty list leaves only the 2.00 delivery, shown as "2.0", and okca then starts
		// nothing.
		assertEquals("2.0", testo(summary, R.id.textView5));
		summary.okca(null);
		assertNull(shadowOf(summary).getNextStartedActivity());
	}

	@Test
	public void summaryOffersACallForPhoneOrders() {
		finecalcolo summary = avvia(finecalcolo.class, ".lista", "4.505-2-Marinara--", "domicilio", "0",
				"ordine", "2", "telefono", "0815559876");
		assertEquals("9.02", testo(summary, R.id.textView5));
		// With "ordine" 2, confirming opens an Informazione dialog instead of the order form, and
		// its positive button dials the pizzeria.
		summary.okca(null);
		assertEquals("Informazione", shadowOf(dialogo()).getTitle());
		rispondi(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:0815559876", shadowOf(summary).getNextStartedActivity().getDataString());
	}

	@Test
	public void orderSendsThePrefilledDetails() {
		// The stored user row prefills the form, so the name Mario and the phone 3331234567 reach
		// the posted fields.
		riga("101");
		ordine order = avvia(ordine.class, "lista", RIEPILOGO, "telefono", "0815551234", "struttura", "101");
		assertEquals("Mario", testo(order, R.id.txtName));
		scrivi(order, R.id.txtnote, "citofono rotto");
		order.spedisci(null);
		attendi();
		String reply = toast();
		// The toast quotes the backend's echo of the posted fields. tot=11.3 is the 6.20 Diavola
		// plus the 5.10 Margherita.
		assertTrue(reply, reply.startsWith("Ricevuto da ordine.php"));
		assertTrue(reply, reply.contains("tot=11.3; nome=Mario; telefono=3331234567"));
		assertTrue(reply, reply.contains("annotazione=citofono rotto"));
		assertTrue(reply, reply.contains("struttura=101; regid=standin-"));
		avviata(order, MainActivity.class);

		// back on the form, a send that fails shows no earlier reply and stays
		Backend.spento = true;
		// With spento set, the backend closes each connection without a reply, and the app reports
		// this with its connection message.
		order.spedisci(null);
		attendi();
		assertEquals("Ordine non inviato. Controllare la connessione e riprovare", toast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void orderAndReportRequireEachField() {
		// With no stored user row the form starts empty. One send then shows four toasts, the last
		// one for the missing phone.
		ordine order = avvia(ordine.class, "lista", RIEPILOGO, "struttura", "101");
		order.spedisci(null);
		attendi();
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("Telefono Mancante", toast());
		assertNull(shadowOf(order).getNextStartedActivity());

		segnala report = avvia(segnala.class);
		scrivi(report, R.id.txtname, "Anna");
		scrivi(report, R.id.txtemail, "anna@posta.example");
		scrivi(report, R.id.txtnumero, "0811112222");
		scrivi(report, R.id.txtindirizzo, "Via Nuova 1");
		// The report leaves out only the pizzeria name, and that is the field the toast names.
		report.spedisci(null);
		attendi();
		assertEquals("Nome Pizzeria Mancante", toast());
		assertNull(shadowOf(report).getNextStartedActivity());
	}

	@Test
	public void reportSendsTheNewPizzeria() {
		segnala report = avvia(segnala.class);
		scrivi(report, R.id.txtname, "Anna");
		scrivi(report, R.id.txtemail, "anna@posta.example");
		scrivi(report, R.id.txtpizzeria, "Pizzeria Nuova");
		scrivi(report, R.id.txtnumero, "0811112222");
		scrivi(report, R.id.txtindirizzo, "Via Nuova 1");
		// The first send runs while the backend drops connections. The same filled form is then
		// sent again once the backend answers.
		Backend.spento = true;
		report.spedisci(null);
		attendi();
		assertEquals("Segnalazione non inviata. Controllare la connessione e riprovare", toast());
		assertNull(shadowOf(report).getNextStartedActivity());

		Backend.spento = false;
		report.spedisci(null);
		attendi();
		// The echo lists the posted fields from nome and telefono through to struttura, which
		// carries the typed pizzeria name, followed by an empty regid.
		assertTrue(toast(), toast().startsWith("Ricevuto da segnala.php - nome=Anna; telefono=0811112222;"));
		assertTrue(toast(), toast().endsWith("struttura=Pizzeria Nuova; regid="));
		avviata(report, MainActivity.class);
	}
}
