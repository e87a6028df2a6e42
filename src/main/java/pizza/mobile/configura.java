/*
 * Registration form that collects name, email, phone and address and passes them to diversi. When
 * online it fills the fields from stored record 1, where "vuoto" stands for an empty value and is
 * shown as blank. On register, blank fields become "vuoto" again, confi is set to 1 and diversi is
 * started with the values as extras before this activity finishes. The skip button opens
 * MainActivity without passing anything.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class configura extends Activity {

	ConnectionDetector cd;
	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	String miomacwlan;
	String miomaceth;
	Button btnRegister;
	Button btnsalta;

	EditText txtName;
	EditText txtEmail;

	EditText txtnumero;
	EditText txtindirizzo;

	String nome;
	String email;
	String number;
	String indirizzo;

	String telefono;
	String idtelefono;

	public DatabaseHandler db;
	int registrato;

	/**
	 * Static handoff flag: set to 1 just before diversi is started from the register button;
	 * diversi reads it and sets it back to 0.
	 */
	public static int confi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		idtelefono = "";
		miomacwlan = Utilsrete.getMACAddress("wlan0");
		miomaceth = Utilsrete.getMACAddress("eth0");

		// Importing all assets like buttons, text fields
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtnumero = (EditText) findViewById(R.id.txtnumero);
		txtindirizzo = (EditText) findViewById(R.id.txtindirizzo);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnsalta = (Button) findViewById(R.id.btnsalta);

		cd = new ConnectionDetector(getApplicationContext());

		// Check if Internet present

		if (!cd.isConnectingToInternet()) {

			// Internet Connection is not present
			alert.showAlertDialog(configura.this, "Errore connessione internet ",
					"Connettersi ad internet per utilizzare il software", false);

		}

		else if ("http://host.example/advmobile/register.php" == null
				|| "YOUR_GCM_SENDER_ID" == null
				|| "http://host.example/advmobile/register.php".length() == 0
				|| "YOUR_GCM_SENDER_ID".length() == 0) {

			// server URL or sender ID is not set
			alert.showAlertDialog(configura.this, "Configuration Error!",
					"Please set your Server URL and GCM Sender ID", false);

		} else {
			// The database is only opened, and the buttons only get listeners, when online.
			db = new DatabaseHandler(this);
			registrato = db.getContactsCount();

			if (registrato > 0) {
				Contact quanti = db.getreg(1);
				idtelefono = quanti.getRegistrato();
				nome = quanti.getNome();
				email = quanti.getEmail();
				telefono = quanti.getTelefono();
				indirizzo = quanti.getIndirizzo();
				// "vuoto" is the stored placeholder for an empty field, so it is shown as a blank
				// field.
				if (telefono.equals("vuoto")) {
					telefono = "";
				}
				if (indirizzo.equals("vuoto")) {
					indirizzo = "";
				}

				if (email.equals("vuoto")) {
					email = "";
				}
				if (nome.equals("vuoto")) {
					nome = "";
				}
				txtnumero.setText(telefono.toString());

				txtindirizzo.setText(indirizzo.toString());

				txtEmail.setText(email.toString());

				txtName.setText(nome.toString());

			}

			btnRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nome = txtName.getText().toString();

					// Every blank field is replaced by "vuoto", so no value passed on is empty.
					if (nome.length() == 0) {
						nome = "vuoto";
					}

					email = txtEmail.getText().toString();
					if (email.length() == 0) {
						email = "vuoto";
					}
					number = txtnumero.getText().toString();
					if (number.length() == 0) {
						number = "vuoto";
					}

					// This local shadows the indirizzo field, so the field keeps the prefilled
					// value.
					String indirizzo = txtindirizzo.getText().toString();
					if (indirizzo.length() == 0) {
						indirizzo = "vuoto";
					}

					// check if user updated all details
					if (nome.trim().length() > 0 && email.trim().length() > 0) {

						Intent i = new Intent(getApplicationContext(),
								diversi.class);
						i.putExtra("telefono", number);
						i.putExtra("name", nome);
						i.putExtra("email", email);
						i.putExtra("indirizzo", indirizzo);

						// Set before startActivity so that diversi.onCreate finds it.
						confi = 1;

						startActivity(i);

						// Removes the form from the back stack once its values have been handed
						// over.
						finish();

					} else {
						// user details missing
						alert.showAlertDialog(configura.this,
								"Registration Error!",
								"Please enter your details", false);
					}

				}
			});

			btnsalta.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Nothing is saved, and this activity is not finished.
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);

					startActivity(i);

				}
			});

		}
	}

}
