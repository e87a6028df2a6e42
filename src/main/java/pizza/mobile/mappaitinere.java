/*
 * Shows both ends of a route on a map: a "Sei qui" marker at the start coordinates and a marker
 * titled with indirizzo at the pizzeria, with the camera on the pizzeria at zoom 13.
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
 * Route map: the user's position and the pizzeria's, the camera on the pizzeria.
 */
public class mappaitinere extends Activity {

	GoogleMap mMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa0);
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.simple_fragment)).getMap();

		Intent in = getIntent();
		// All four coordinate extras are required; a missing or non-numeric one makes parseDouble
		// throw out of onCreate, since nothing here catches it.
		LatLng partenza = new LatLng(Double.parseDouble(in.getStringExtra("latitude")),
				Double.parseDouble(in.getStringExtra("longitute")));
		LatLng arrivo = new LatLng(Double.parseDouble(in.getStringExtra("latitudedest")),
				Double.parseDouble(in.getStringExtra("longitutedest")));

		mMap.addMarker(new MarkerOptions().position(partenza).title("Sei qui"));
		mMap.addMarker(new MarkerOptions().position(arrivo).title(in.getStringExtra("indirizzo")));
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(arrivo, 13));
	}
}
