/*
 * Shows every pizzeria from the listing service on one map. onCreate sets an initial view, clears
 * the sixteen vari counters and starts Getlista. The task's background step downloads and parses
 * the XML. onPostExecute, back on the UI thread, adds a marker for each elemento that has usable
 * coordinates and that quadranti.occupa accepts.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Map of all pizzerias: a marker for each one that finds a free cell of quadranti's grid.
 */
public class mappa1 extends Activity {

	GoogleMap mMap;
	XMLParser parser;
	NodeList nl;
	/**
	 * Flag handed from the background step to onPostExecute: 1 on success, 0 when the download or
	 * the parsing failed.
	 */
	int xmlcompletato;
	ProgressDialog pDialog;
	String URL = "http://www.listing-service.example/applicazione/pizzerie.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa1);
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.simple_fragment)).getMap();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.0, 12.5), 5));

		// ogni mappa parte con tutti i quadranti liberi
		vari.riempitor1 = 0; vari.riempitor2 = 0; vari.riempitor3 = 0; vari.riempitor4 = 0;
		vari.riempitor5 = 0; vari.riempitor6 = 0; vari.riempitor7 = 0; vari.riempitor8 = 0;
		vari.riempitor9 = 0; vari.riempitor10 = 0; vari.riempitor11 = 0; vari.riempitor12 = 0;
		vari.riempitor13 = 0; vari.riempitor14 = 0; vari.riempitor15 = 0; vari.riempitor16 = 0;

		new Getlista().execute();
	}

	class Getlista extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(mappa1.this);
			pDialog.setMessage("Carico le pizzerie. Attendere...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			parser = new XMLParser();
			try {
				// The flag is set before the call, so it stays 1 only when no exception follows. A
				// null Document from getDomElement also fails here, because getElementsByTagName
				// is then called on null.
				xmlcompletato = 1;
				nl = parser.getDomElement(parser.getXmlFromUrl(URL)).getElementsByTagName("elemento");
			} catch (Exception e) {
				xmlcompletato = 0;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (xmlcompletato == 0) {
				Toast.makeText(getApplicationContext(), "Connessione persa o non attiva", Toast.LENGTH_LONG).show();
				return;
			}
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// An elemento with an empty or malformed lat or lng throws NumberFormatException
				// and is skipped while the loop goes on; one that occupa rejects is skipped as
				// well.
				try {
					LatLng posizione = new LatLng(Double.parseDouble(parser.getValue(e, "lat")),
							Double.parseDouble(parser.getValue(e, "lng")));
					if (quadranti.occupa(posizione, mMap, i)) {
						mMap.addMarker(new MarkerOptions().position(posizione)
								.title(parser.getValue(e, "title")).snippet(parser.getValue(e, "citta")));
					}
				} catch (NumberFormatException ex) {
				}
			}
		}
	}
}
