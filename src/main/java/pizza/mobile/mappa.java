/*
 * Shows one place on a map: it reads the lat, lng and indirizzo extras, puts a titled marker at
 * that point and centres the camera there at zoom 15.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of one place: a marker at the extras lat/lng titled indirizzo.
 */
public class mappa extends Activity {

	GoogleMap mMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa0);
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.simple_fragment)).getMap();

		Intent in = getIntent();
		String indirizzo = in.getStringExtra("indirizzo");
		// senza posizione (SingleMenuItemActivity1.home) resta la mappa vuota
		try {
			// A missing or non-numeric lat or lng makes parsing throw before any marker is added;
			// the exception is swallowed, so only the bare map remains.
			LatLng posizione = new LatLng(Double.parseDouble(in.getStringExtra("lat")),
					Double.parseDouble(in.getStringExtra("lng")));
			mMap.addMarker(new MarkerOptions().position(posizione).title(indirizzo));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posizione, 15));
		} catch (Exception e) {
		}
	}
}
