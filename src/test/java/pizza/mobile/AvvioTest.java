/*
 * Drives the start-up flow end to end in Robolectric against the stub server. It covers
 * RegisterActivity's code dialog, diversi storing row 1 and registering, the home screens' buttons
 * and logo, and MainActivity's code prompt and location alert. It also covers configura's form and
 * the wake-up on a push broadcast. Each test checks an observable result: the stored Contact, the
 * started activity and its extras, the dialog shown or the wake lock's state.
 */
package pizza.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

/** The start, the home screens, the user's details and the push wake-up. */
public class AvvioTest extends Base {

	/**
	 * Builds a diversi start intent with every detail set to "vuoto" and only the favourite chosen
	 * by the caller.
	 */
	Intent daRegistrazione(String struttura) {
		return new Intent(app, diversi.class).putExtra("telefono", "vuoto").putExtra("name", "vuoto")
				.putExtra("email", "vuoto").putExtra("indirizzo", "vuoto").putExtra("struttura", struttura);
	}

	@Test
	public void registrationAsksTheCodeAndOpensDiversiWithIt() {
		RegisterActivity start = avvia(RegisterActivity.class);
		assertEquals("Codice Pizzeria", shadowOf(dialogo()).getTitle());
		rispondi("101", DialogInterface.BUTTON_POSITIVE);
		assertEquals("101", avviata(start, diversi.class).getStringExtra("struttura"));
	}

	@Test
	public void registrationCancelledOrOfflineOrAlreadyDone() {
		RegisterActivity start = avvia(RegisterActivity.class);
		// Cancelling the code dialog still opens diversi, with "0" as the favourite.
		rispondi(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", avviata(start, diversi.class).getStringExtra("struttura"));

		riga("102");
		start = avvia(RegisterActivity.class);
		assertEquals("102", avviata(start, diversi.class).getStringExtra("struttura"));
		// After riga the code is not asked again: the stored favourite is passed on and the start
		// screen finishes.
		assertTrue(start.isFinishing());

		// With no active network, ConnectionDetector reports offline, so only the error alert
		// appears and no activity is started.
		shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start = avvia(RegisterActivity.class);
		assertEquals("Errore connessione internet ", shadowOf(dialogo()).getTitle());
		assertEquals(R.drawable.fail, shadowOf(dialogo()).getIconId());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void diversiStoresTheRowAndRegistersOnTheServer() {
		avvia(diversi.class, daRegistrazione("101"));
		Contact row = riga1();
		assertEquals("101", row.getStruttura());
		// The stored registrato is ANDROID_ID, and the stub's 200 reply leads to both the GCM flag
		// and the success broadcast checked below.
		assertEquals(ANDROID_ID, row.getRegistrato());
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		Intent message = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.androidhive.pushnotifications.DISPLAY_MESSAGE", message.getAction());
		assertEquals(app.getString(R.string.server_registered), message.getStringExtra("message"));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		riga("101");
		Class<?>[] screens = { listapizzerie.class, mappa1.class, listaeventi.class, azienda.class,
				configura.class, segnala.class };
		for (Class<? extends android.app.Activity> home : java.util.List.of(diversi.class, MainActivity.class)) {
			android.app.Activity a = avvia(home);
			android.view.ViewGroup buttons = (android.view.ViewGroup) a.findViewById(R.id.imageView1).getParent();
			for (int i = 0; i < screens.length; i++) {
				// Child 0 of the button row is skipped; the next six children must open the
				// screens in the array's order, in both homes.
				buttons.getChildAt(i + 1).performClick();
				avviata(a, screens[i]);
			}
		}
	}

	@Test
	public void homeShowsTheSavedLogo() throws Exception {
		riga("101");
		File dir = new File(Environment.getExternalStorageDirectory(), "appmenupizza");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "101.jpg"))) {
			// The file holds PNG bytes under a .jpg name, and both homes must still show it as a
			// bitmap.
			out.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/img/logo1.png")));
		}
		ImageView logo = avvia(diversi.class, daRegistrazione("101")).findViewById(R.id.imageView1);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		// The same logo is laid out 120 wide in diversi and 200 wide in MainActivity.
		assertEquals(120, logo.getLayoutParams().width);
		logo = avvia(MainActivity.class).findViewById(R.id.imageView1);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		assertEquals(200, logo.getLayoutParams().width);
	}

	@Test
	public void mainActivityAsksTheCodeWhenErroreIsSet() {
		riga("0");
		variabili.errore = 1;
		avvia(MainActivity.class);
		// Starting MainActivity clears errore and opens the code dialog, and the answer becomes
		// the favourite stored in row 1.
		assertEquals(0, variabili.errore);
		rispondi("301", DialogInterface.BUTTON_POSITIVE);
		assertEquals("301", riga1().getStruttura());
	}

	@Test
	public void mainActivityLocationAlertCancelOpensTheFavouriteMenu() {
		MainActivity home = avvia(MainActivity.class);
		home.showSettingsAlert();
		rispondi(null, DialogInterface.BUTTON_NEGATIVE);
		// With no riga call in this test, cancelling the location alert opens listaeventi with "0"
		// as the favourite.
		assertEquals("0", avviata(home, listaeventi.class).getStringExtra("struttura"));
	}

	@Test
	public void configuraSavesTheDetailsThroughDiversi() {
		new DatabaseHandler(app).addreg(new Contact(0, "vuoto", "vuoto", "vuoto", "vuoto", "101", ANDROID_ID));
		configura form = avvia(configura.class);
		assertEquals("", testo(form, R.id.txtName));
		scrivi(form, R.id.txtName, "Anna");
		scrivi(form, R.id.txtEmail, "anna@posta.example");
		form.findViewById(R.id.btnRegister).performClick();
		avvia(diversi.class, avviata(form, diversi.class));
		assertEquals("Anna", riga1().getNome());
		assertEquals("vuoto", riga1().getTelefono());
		assertEquals("101", riga1().getStruttura());

		// a later favourite start of diversi keeps the stored details and takes the new favourite
		avvia(diversi.class, daRegistrazione("102"));
		assertEquals("Anna", riga1().getNome());
		assertEquals("102", riga1().getStruttura());
		// Still one row: diversi updated row 1 instead of inserting a second one.
		assertEquals(1, new DatabaseHandler(app).getContactsCount());

		form = avvia(configura.class);
		// Skipping the form leads straight to MainActivity.
		form.findViewById(R.id.btnsalta).performClick();
		avviata(form, MainActivity.class);
	}

	@Test
	public void displayMessageWakesTheScreen() {
		riga("101");
		avvia(MainActivity.class);
		// Earlier wake locks are cleared so that the lock checked is the broadcast's own; it must
		// have been created and already released after attendi.
		ShadowPowerManager.clearWakeLocks();
		app.sendBroadcast(new Intent("com.androidhive.pushnotifications.DISPLAY_MESSAGE").putExtra("message", "Nuovo ordine"));
		attendi();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertFalse(lock.isHeld());
	}
}
