/*
 * Shows the details of the business whose id is kept in the first stored contact record. onCreate
 * checks connectivity, reads that id into struttura and starts Getlista, which posts the id to the
 * server and spreads the "--"-separated reply over the text views. Only after that reply is parsed
 * does Getlista start connessionesingolo, which downloads the logo from the parsed image URL,
 * shows it and saves it as a JPEG named after the id. The tasks pass data through the activity's
 * fields (residuo, img, lat, lng, indirizzo, bm, pDialog) rather than through AsyncTask results,
 * so their order matters.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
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

public class azienda extends Activity {
	/**
	 * Filled from the server reply in Getlista.onPostExecute; gmap and connessionesingolo read
	 * them, so they stay null until that reply has been parsed.
	 */
	String img, indirizzo, lat, lng;

	/**
	 * Set on the background thread by connessionesingolo; it stays null when the download or
	 * decoding fails, which the save step checks.
	 */
	Bitmap bm;
	ConnectionDetector cd;
	/**
	 * Business id from record 1; it is sent as "idpizza" and also names the saved image file.
	 */
	String struttura;
	public DatabaseHandler db;

	BufferedInputStream bis;

	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Both tasks replace this one reference in onPreExecute, so a dialog has to be dismissed
	 * before the next task creates its own.
	 */
	ProgressDialog pDialog;
	String URL = "";
	/**
	 * Whole response body with the line breaks removed; it stays null when the request throws
	 * before it is assigned.
	 */
	StringBuilder residuo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azienda);

		// When offline only the alert is shown: no database read and no request.
		cd = new ConnectionDetector(getApplicationContext());
		// verifica se al telefono è disponibile una connessione ad internet
		if (!cd.isConnectingToInternet()) {
			// internet connection is not present
			alert.showAlertDialog(azienda.this, "Errore connessione internet ",
					"Connettersi ad internet per utilizzare il software",
					false);

		} else {
			db = new DatabaseHandler(this);
			// Record 1 is read only when at least one record exists; otherwise struttura stays
			// null and is posted that way.
			int registrato = db.getContactsCount();
			if (registrato > 0) {
				Contact quanti = db.getreg(1);
				struttura = quanti.getStruttura();
				// "0" means no business has been chosen: the error flag is set and MainActivity is
				// opened, but execution then carries on to the request below.
				if (struttura.equals("0")) {
					variabili.errore = 1;
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(i);
				}
			}
			URL = "http://www.host.example/applicazione/preferita.php";
			new Getlista().execute();
		}

	}

	/**
	 * Passes the address and the latitude and longitude strings exactly as they came in the reply;
	 * all three are null if tapped before Getlista has finished.
	 */
	public void gmap(View v) {
		Intent i = new Intent(getApplicationContext(), mappa.class);
		i.putExtra("indirizzo", indirizzo);
		i.putExtra("lat", lat);
		i.putExtra("lng", lng);

		startActivity(i);
	}

	public void iweb(View v) {
	}

	public void fpage(View v) {
	}

	/**
	 * Opens interrogaserver, telling it which event started it through the "evento" extra.
	 */
	public void ipage(View v) {
		Intent i = new Intent(getApplicationContext(), interrogaserver.class);
		i.putExtra("evento", "ipage");
		startActivity(i);
	}

	public void home(View v) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}

	/**
	 * readLine drops line terminators, so a body of "a\nb" comes back as "ab". The reader uses the
	 * platform default charset and does not close the stream.
	 */
	private StringBuilder inputStreamToString(InputStream is)
			throws IOException {
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		while ((line = rd.readLine()) != null) {
			total.append(line);
		}

		// Return full string
		return total;
	}

	/**
	 * Posts struttura to URL in the background, keeps the body in residuo and parses it on the UI
	 * thread.
	 */
	class Getlista extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(azienda.this);
			pDialog.setMessage("Carico i dati . Attendere...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpclient = new DefaultHttpClient();

			// Creo un oggetto HttpPost inizializzando con l'indirizzo
			// dell'applicazione PHP sul server
			HttpPost httppost = new HttpPost(URL);
			HttpResponse response;
			try {

				// Only one pair is added; the initial capacity of 2 has no effect on the body that
				// is sent.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// Aggiungo i valori da passare a PHP. Il primo parametro è il
				// nome della variabile che dovrà ricevere il valore
				nameValuePairs.add(new BasicNameValuePair("idpizza", struttura));

				// Form-encodes the list, so the body sent is idpizza=<struttura>.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Eseguo la post
				response = httpclient.execute(httppost);
				InputStream mia = response.getEntity().getContent();
				residuo = inputStreamToString(mia);

			} catch (ClientProtocolException e) {

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The body travels through residuo, so the null returned here, which arrives as
			// file_url, is never used.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// residuo stays null when the request failed.
			if (residuo == null) {
				pDialog.dismiss();
				alert.showAlertDialog(azienda.this, "Errore connessione internet ",
						"Connettersi ad internet per utilizzare il software", false);
				return;
			}
			String miastr[] = residuo.toString().split("--");


				// The whole body is compared with this exact all-zero reply, which means no
				// business was found; the split result is then ignored.
				if (residuo.toString().equals("0--0--0--0 0--0--0--0--0--0--0--0--0")) {

					variabili.errore = 1;
					pDialog.dismiss();
					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(i);
				}

				else {

					String titolo = miastr[0];
					img = miastr[1];
					String telefono = miastr[3];
					indirizzo = miastr[4];
					String email = miastr[5];
					lat = miastr[8];
					lng = miastr[9];
					String altro = miastr[11];

					// The server writes line breaks in the extra text as "nnn".
					altro = altro.replace("nnn", "\n");

					// getBytes() encodes with the platform default charset and the bytes are then
					// decoded as UTF-8; when the default is UTF-8 the text comes back unchanged.
					String newString = new String(altro.getBytes(), Charset
							.forName("UTF-8"));
					TextView tvtitolo = (TextView) findViewById(R.id.textView1);
					TextView tvindiriz = (TextView) findViewById(R.id.indirizz);
					TextView tvtelefono = (TextView) findViewById(R.id.textView5);
					TextView tvemail = (TextView) findViewById(R.id.email);
					TextView altrotxt = (TextView) findViewById(R.id.textView51);

					tvtitolo.setText(titolo);
					tvindiriz.setText(indirizzo);
					tvtelefono.setText(telefono);
					tvemail.setText(email);
					altrotxt.setText(newString);

					// Must come before the next task starts, because its onPreExecute overwrites
					// pDialog and this dialog could then no longer be dismissed.
					pDialog.dismiss();
					// Started only here, once img holds the parsed image URL.
					new connessionesingolo().execute();

				}

			

		}

	}

	/**
	 * Downloads the image at img, shows it in the logo view and writes it to external storage.
	 */
	class connessionesingolo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(azienda.this);
			pDialog.setMessage("Carico Immagine. Attendere...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// An img without a valid protocol, such as an empty string, throws
				// MalformedURLException, and bm is left as it was.
				URL aurl = new URL(img);
				URLConnection conn = aurl.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null when the data is not a decodable image. The streams
				// are closed only when no exception was thrown.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			ImageView foto1 = (ImageView) findViewById(R.id.logoaz);

			// A null bm clears the view.
			foto1.setImageBitmap(bm);

			String path = Environment.getExternalStorageDirectory().toString();
			File cartella = new File(path + "/appmenupizza/");
			// mkdirs returns false when the folder already exists; the result is ignored and the
			// file open below catches any failure.
			cartella.mkdirs();

			OutputStream fOut = null;

			// diversi.onResume reads this same appmenupizza/<struttura>.jpg path to show the logo.
			File file = new File(cartella, struttura + ".jpg");

			// Nothing is saved when the download failed or the file can't be written.
			if (bm != null)
			try {
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {

				e1.printStackTrace();
			}

			// The JPEG is written at quality 85 out of 100; flush and close each catch their own
			// IOException, so a failed flush still reaches close.
			if (fOut != null) {
				bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);


			try {
				fOut.flush();
			} catch (IOException e) {

				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
			}
			// An image URL of 23 characters or fewer shows the placeholder. The file written above,
			// if any, is kept.
			if (img.length() <= 23) {
				foto1 = (ImageView) findViewById(R.id.logoaz);
				foto1.setImageDrawable(getResources().getDrawable(
						R.drawable.noimage_g));

			}
			// Dismissed on every path, including a failed download.
			pDialog.dismiss();

		}

	}

}
