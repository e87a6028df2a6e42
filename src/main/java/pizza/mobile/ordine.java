/*
 * Turns the order passed in the "lista" extra into receipt text and a two-decimal total, prefills
 * the customer form from the first stored contact, and sends everything to the order URL. spedisci
 * copies the form into the activity's fields and starts Getlista only when name, email, address
 * and phone are all filled. Getlista posts those fields plus riga, tot, struttura and regId off
 * the UI thread. The server's reply comes back through residuo: null shows a failure toast and
 * keeps the form open, otherwise the reply is shown and MainActivity is started with the customer
 * details.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ordine extends Activity {
	/**
	 * Receipt text posted as "riga"; onCreate prepends each item, so the last item of the list
	 * appears first.
	 */
	String riga;
	String struttura;
	Double prezzo;
	/**
	 * Sum of the line prices, rounded to two decimals once all items are added.
	 */
	Double tot;
	String umon;
	/**
	 * Reply body from the latest send; onPreExecute clears it and doInBackground fills it only
	 * when a response body was read.
	 */
	StringBuilder residuo;

	String uvol;
	String alt;
	public DatabaseHandler db;
	String dec;
	String regId;
	String cellulare;
	ProgressDialog pDialog;
	String URL, valore, telefono;
	String nome, indirizzo, annotazioni, email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		int DEFAULT_ON_SERVER_LIFESPAN = 5000; 
		GCMRegistrar.setRegisterOnServerLifespan(this, DEFAULT_ON_SERVER_LIFESPAN );
		// register() works asynchronously, so this reads whatever id is already stored, and on a
		// first run it may not be set yet.
		regId = GCMRegistrar.getRegistrationId(this);
	    tot = 0.00;
		setContentView(R.layout.ordine);
		// The extras bundle and "lista" must be present, since a missing bundle or list throws
		// before any field is filled.
		valore = (String) this.getIntent().getExtras().get("lista");
		telefono = (String) this.getIntent().getExtras().get("telefono");
		struttura = (String) this.getIntent().getExtras().get("struttura");
		// Items are separated by "--" and each is "price-quantity-product", so a product name
		// containing "-" keeps only the part before it. For "4.5-2-Margherita--6-1-Diavola",
		// Margherita gives 4.5 × 2 = 9.0 and Diavola gives 6.0. tot becomes 15.0, and riga lists
		// Diavola above Margherita.
		String[] elementi = valore.split("--");
		riga = "";
		for (String ele : elementi) {
			String[] subele = ele.split("-");
			// Parsed outside the try, so a non-numeric quantity or an item with fewer than three
			// parts throws and stops onCreate; only a bad price is tolerated.
			int quantit = Integer.parseInt(subele[1]);
			
			String prodotto = subele[2];
			try {
				// The unit price is rounded to cents before multiplying, but the product is a
				// double again. For example, 0.1 × 3 appears as 0.30000000000000004 in riga, while
				// tot is rounded afterwards.
				BigDecimal prezzo2 = BigDecimal.valueOf(Double.parseDouble(subele[0]));
				BigDecimal roundedWithScale = prezzo2.setScale(2,
						BigDecimal.ROUND_HALF_UP);
				prezzo = roundedWithScale.doubleValue() * quantit;
			} catch (Exception e) {
				// An unparsable price counts as zero and still adds a receipt line.
				prezzo = 0.00;
			}
			tot += prezzo;
			riga = quantit + " " + prodotto+ "\n             Euro "
					+ prezzo + "\n\n" + riga;
		}
		
		BigDecimal prezzo2 = BigDecimal.valueOf(tot);
		BigDecimal roundedWithScale = prezzo2.setScale(2,
				BigDecimal.ROUND_HALF_UP);
		tot = roundedWithScale.doubleValue();
		URL = "https://www.ordini-online.example/applicazione/ordine.php";
		db = new DatabaseHandler(this);
		

		// Prefill happens only if a contact exists; record 1 is read, and the stored marker
		// "vuoto" is shown as an empty field.
		if (db.getContactsCount() > 0) {

			Contact quanti = db.getreg(1);
			quanti.getRegistrato();
			nome = quanti.getNome();
			email = quanti.getEmail();
			telefono = quanti.getTelefono();
			indirizzo = quanti.getIndirizzo();
			final TextView txtnome = (TextView) findViewById(R.id.txtName);
			final TextView txtnum = (TextView) findViewById(R.id.txtnumero);
			final TextView txtemail = (TextView) findViewById(R.id.txtEmail);
			final TextView txtind = (TextView) findViewById(R.id.txtindirizzo);
			final TextView txtnot = (TextView) findViewById(R.id.txtnote);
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

			txtnum.setText(telefono.toString());
			txtind.setText(indirizzo.toString());
			txtemail.setText(email.toString());
			txtnome.setText(nome.toString());
		}

	}

	/**
	 * Reads the form into the fields Getlista later posts. Every check runs, so each missing field
	 * shows its own toast; the notes may be empty.
	 */
	public void spedisci(View v) {
		int ordok = 1;
		final TextView txtnome = (TextView) findViewById(R.id.txtName);
		final TextView txtnum = (TextView) findViewById(R.id.txtnumero);
		final TextView txtemail = (TextView) findViewById(R.id.txtEmail);
		final TextView txtind = (TextView) findViewById(R.id.txtindirizzo);
		final TextView txtnot = (TextView) findViewById(R.id.txtnote);
		nome = txtnome.getText().toString();
		email = txtemail.getText().toString();

		telefono = txtnum.getText().toString();
		indirizzo = txtind.getText().toString();
		annotazioni = txtnot.getText().toString();
		if (email.equals("")) {
			Toast.makeText(getApplicationContext(), "Email Mancante", Toast.LENGTH_LONG).show();
			ordok = 0;
		}

		if (indirizzo.equals("")) {
			Toast.makeText(getApplicationContext(), "Indirizzo Mancante", Toast.LENGTH_LONG)
					.show();
			ordok = 0;
		}
		if (nome.equals("")) {
			Toast.makeText(getApplicationContext(), "Nome Mancante", Toast.LENGTH_LONG).show();
			ordok = 0;
		}
		if (telefono.equals("")) {
			Toast.makeText(getApplicationContext(), "Telefono Mancante", Toast.LENGTH_LONG).show();
			ordok = 0;
		}
		if (ordok == 1) {
			new Getlista().execute();
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * the reply is passed back through residuo, not through the task result.
	 */
	class Getlista extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A reply from an earlier send must not stand for this one.
			residuo = null;
			pDialog = new ProgressDialog(ordine.this);
			pDialog.setMessage("Invio ordine . Attendere...");
			pDialog.setIndeterminate(false);
			// Cancelling the dialog only hides it; the request keeps running and onPostExecute
			// still acts on its outcome.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("riga", riga));
				nameValuePairs.add(new BasicNameValuePair("tot", tot.toString()));
				nameValuePairs.add(new BasicNameValuePair("nome", nome));
				nameValuePairs.add(new BasicNameValuePair("telefono", telefono));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("annotazione",
						annotazioni));
				nameValuePairs.add(new BasicNameValuePair("indirizzo", indirizzo));
				nameValuePairs.add(new BasicNameValuePair("struttura", struttura));
				nameValuePairs.add(new BasicNameValuePair("regid", regId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// On any caught exception, including a ClientProtocolException that is swallowed
				// silently, residuo stays null and onPostExecute reports the failure.
				HttpResponse response = httpclient.execute(httppost);
				InputStream mia = response.getEntity().getContent();
				 residuo = inputStreamToString(mia); 
				
			} catch (ClientProtocolException e) {
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
			// Runs after both success and caught failures, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// residuo stays null when the order could not be sent, and the form stays open.
			if (residuo == null) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Ordine non inviato. Controllare la connessione e riprovare", Toast.LENGTH_LONG).show();
				return;
			}
			// Any reply body, whatever its text, counts as a sent order and is shown to the user.
			String miastr=residuo.toString();
			pDialog.dismiss();
			Toast.makeText(getApplicationContext(), miastr, Toast.LENGTH_LONG) .show();
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("telefono", telefono);
			i.putExtra("name", nome);
			i.putExtra("email", email);
			i.putExtra("indirizzo", indirizzo);
			i.putExtra("struttura", struttura);
			startActivity(i);
		}

		/**
		 * Joins the lines of the body without their line breaks, decoding with the platform
		 * default charset.
		 */
		private StringBuilder inputStreamToString(InputStream is)
				throws IOException {
			String line = "";
			StringBuilder total = new StringBuilder();

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
			return total;
		}
	}
}
