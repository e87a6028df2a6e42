/*
 * Main menu activity that records the user and registers the device for push messages. When
 * online, onCreate takes the user details from the intent extras into static fields, reads and
 * clears configura.confi, and registers with GCM and with the app server on background tasks. It
 * then updates stored record 1 when a record exists, or adds one from the extras when none does.
 * onResume reads the business id from record 1 and shows the logo file that azienda saved for it.
 * The remaining methods are button handlers that open other screens.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class diversi extends Activity {

	// alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Static fields, so each instance overwrites them; the registration tasks read them when they
	 * run on their background thread.
	 */
	public static String miomacwlan;
	public static String miomaceth;
	public DatabaseHandler db;
	int registrato;
	String androidId;
	int conf;
	/**
	 * Set from the intent in onCreate, then from record 1 in the database; onResume reloads it
	 * from record 1.
	 */
	public static String struttura;
	public static String indirizzo;
	public static String telefono;
	public static String name;
	public static String email;
	String idtelefono;
	String regindb;
	// Connection detector
	ConnectionDetector cd;
	TextView lblMessage;
	/**
	 * The most recently started registration task, kept so onDestroy can cancel it; each task
	 * clears it when it finishes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/* GCM */
	// Receiving push messages
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		miomacwlan = Utilsrete.getMACAddress("wlan0");
		miomaceth = Utilsrete.getMACAddress("eth0");

		cd = new ConnectionDetector(getApplicationContext());

		// Check if Internet present
		if (!cd.isConnectingToInternet()) {

			// Internet Connection is not present
			alert.showAlertDialog(diversi.this, "Errore connessione Internet",
					"Abilitare la connessione internet per utilizzare l'APP",
					false);

		}

		// imposta i parametri di informazione utente da usare nel server
		else {
			// getStringExtra returns null for absent extras, so a start without these extras sets
			// the static details to null until the database block below refills them.
			Intent i = getIntent();
			telefono = i.getStringExtra("telefono");
			name = i.getStringExtra("name");
			email = i.getStringExtra("email");
			diversi.struttura = i.getStringExtra("struttura");
			diversi.indirizzo = i.getStringExtra("indirizzo");
			// configura.confi is static and set to 1 only by configura's register button. It is
			// reset once read, so only the start that configura asked for keeps its details.
			conf = configura.confi;
			configura.confi = 0;
			// Any failure is ignored, and androidId then stays null in the stored record.
			try {
				androidId = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception er) {
			}
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set
			GCMRegistrar.checkManifest(this);

			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

			// Get GCM registration id
			GCMRegistrar.register(diversi.this, "YOUR_GCM_SENDER_ID");
			// Lifespan in milliseconds, after which isRegisteredOnServer reports false again and
			// the first server registration below runs again.
			GCMRegistrar.setRegisterOnServerLifespan(this, 5000);
			final String regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents
			if (!GCMRegistrar.isRegisteredOnServer(this)) {

				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						ServerUtilities.register(diversi.this, name, email,
								telefono, indirizzo, struttura, regId,
								miomacwlan, miomaceth);

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};

				mRegisterTask.execute(null, null, null);

			}

			db = new DatabaseHandler(this);

			registrato = db.getContactsCount();

			if (registrato > 0) {
				// When coming from the form, the details it sent are kept and only struttura and
				// the stored registration value come from the database. Otherwise all user details
				// are restored from record 1.
				if (conf == 1) {
					Contact registrazione = db.getreg(1);
					struttura = registrazione.getStruttura();
					regindb = registrazione.getRegistrato();
				} else {
					Contact registrazione = db.getreg(1);
					name = registrazione.getNome();
					email = registrazione.getEmail();
					telefono = registrazione.getTelefono();
					indirizzo = registrazione.getIndirizzo();
					registrazione.getRegistrato();

				}
			}
			// se è registrtao allora lo aggiorno
			if (registrato > 0) {
				// Record 1 is updated only when regId is longer than 10 characters, so an empty id
				// from a registration still in progress leaves the stored record as it is.
				if (regId.length() > 10) {
					db.updateContactreg(1, new Contact(1, name, email,
							telefono, indirizzo, struttura, androidId));
				}

				// Runs whenever a record exists, whatever the server flag says, and replaces any
				// task reference stored above.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						ServerUtilities.register(diversi.this, name, email,
								telefono, indirizzo, struttura, regId,
								miomacwlan, miomaceth);

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};

				mRegisterTask.execute(null, null, null);

				Contact quanti = db.getreg(1);
				idtelefono = quanti.getRegistrato();

			}


			else {

				// With no stored record, one is added from the current details; from the next
				// start the count is above zero and the update branch runs.
				db.addreg(new Contact(0, name, email, telefono, indirizzo,
						struttura, androidId));

			}

		}
	}


	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			// Guarded because the receiver is registered only in the online branch of onCreate,
			// and unregistering a receiver that was never registered throws.
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}

		super.onDestroy();
	}

	public void lipi(View v) {
		Intent i = new Intent(getApplicationContext(), listapizzerie.class);

		startActivity(i);
	}

	public void confi(View v) {
		Intent i = new Intent(getApplicationContext(), configura.class);

		startActivity(i);
	}

	public void mappa(View v) {
		Intent i = new Intent(getApplicationContext(), mappa1.class);

		startActivity(i);
	}

	public void lista(View v) {
		Intent i = new Intent(getApplicationContext(), listaeventi.class);
		// "0" is the business id meaning none chosen.
		i.putExtra("struttura", "0");

		startActivity(i);
	}

	public void azi(View v) {
		Intent i = new Intent(getApplicationContext(), azienda.class);

		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so a logo saved meanwhile by
		// azienda appears when coming back.
		db = new DatabaseHandler(this);
		registrato = db.getContactsCount();
		if (registrato > 0) {
			Contact quanti = db.getreg(1);
			struttura = quanti.getStruttura();

		}
		// null means no record exists and "0" means no business is chosen; in both cases no logo
		// is loaded.
		if (struttura != null && !struttura.equals("0")) {
			File miopath = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ File.separator
					+ "appmenupizza"
					+ File.separator + struttura + ".jpg");
			// The file is written by azienda's image task as appmenupizza/<struttura>.jpg.
			if (miopath.exists()) {

				// decodeFile returns null for an unreadable file, which leaves the view empty.
				Bitmap miaimg = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().toString()
						+ File.separator
						+ "appmenupizza"
						+ File.separator
						+ struttura
						+ ".jpg");

				ImageView foto1 = (ImageView) findViewById(R.id.imageView1);

				foto1.setImageBitmap(miaimg);

				foto1.getLayoutParams().height = 90;
				foto1.getLayoutParams().width = 120;

			}
		}

	}

	public void segnala(View v) {
		Intent i = new Intent(getApplicationContext(), segnala.class);

		startActivity(i);
	}


}
