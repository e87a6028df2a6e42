/*
 * Turns the "cassa" intent extra into a list of product and price rows shown through LazyAdapter.
 * Tapping a row opens SingleMenuItemActivity with the title, artist and duration texts read from
 * that row's views. The KEY_ constants are the keys under which each row's values are stored in
 * the maps handed to the adapter.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class cassa extends Activity {

	// All static variables
	static final String KEY_SONG = "elemento";
	static final String KEY_ARTIST = "citta";
	static final String KEY_DURATION = "inizio";
	static int KEY_THUMB_STAR = 0;
	static String KEY_CONS;
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_DESC = "desc";
	static final String KEY_TIPO= "tipo";
	static final String KEY_FINE="fine";

	static final String KEY_ORG = "org";
	static final String KEY_LINK = "link";
	String URL = "";

	ListView list;
	LazyAdapter adapter;

	double lat;
	double lon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		
		String gtitolo;

		// The extra is required; getStringExtra returns null without it and replace then throws.
		// The "++" to "&" step must run first: "+Margherita--5+++Diavola--6" becomes
		// "+Margherita--5&+Diavola--6" and then "Margherita--5&Diavola--6". Stripping "+" first
		// would erase the separators.
		gtitolo = getIntent().getStringExtra("cassa");
		gtitolo = gtitolo.replace("++", "&").replace("+", "");
		Toast.makeText(getApplicationContext(), gtitolo, Toast.LENGTH_SHORT)
				.show();

		// A leading separator gives an empty first piece; the loop skips empty pieces.
		String arrtitolo[] = gtitolo.split("&");
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

		// i is the position in the split array, so ids skip the numbers of skipped empty pieces;
		// for example "&A--1" gives the single id "1".
		for (int i = 0; i < arrtitolo.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (!arrtitolo[i].equals("")) {

				// Each piece must contain "--", or reading arrprezzo[1] throws; any parts after
				// the second are ignored.
				String arrprezzo[] = arrtitolo[i].split("--");
				String prodotto =arrprezzo[0];
				String prezzo =arrprezzo[1];

				map.put(KEY_ID, String.valueOf(i));
				map.put(KEY_TITLE,prodotto);
				map.put(KEY_ARTIST, "");
				// The price is stored under the "inizio" key, and artist and thumbnail are left
				// empty.
				map.put(KEY_DURATION, prezzo);
				map.put(KEY_THUMB_URL, "");
				
				
				songsList.add(map);
			}

		}
		list = (ListView) findViewById(R.id.list);

		adapter = new LazyAdapter(this, songsList);
		list.setAdapter(adapter);

		// Click event for single list row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Values are read back from the clicked row's TextViews rather than from
				// songsList, so the extras match what the row displays.
				String title = ((TextView) view.findViewById(R.id.title))
						.getText().toString();
				String artist = ((TextView) view.findViewById(R.id.artist))
						.getText().toString();
				String duration = ((TextView) view.findViewById(R.id.duration))
						.getText().toString();

				// Starting single menu activity
				Intent in = new Intent(getApplicationContext(),
						SingleMenuItemActivity.class);
				in.putExtra("titolo", title);
				in.putExtra("citta",artist);
				in.putExtra("inizio", duration);
				
				startActivity(in);

			}
		});

	}

	/**
	 * Returns false when the allowed-providers setting is null or empty, and true when any
	 * provider name is listed.
	 */
	public boolean isLocationServiceAvaiable(Context context) {

		String provider = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if (provider == null || provider.equals("")) // not available
			return false;

		// available
		return true;

	}
}
