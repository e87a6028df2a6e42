/*
 * Measures the on-screen pixel distance between two map positions by projecting both through the
 * map's current Projection, so the result changes with zoom and camera.
 */
package pizza.mobile;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

public class calcoladist {

	private static Context mContext;

	public static double distanza(LatLng a, LatLng b, GoogleMap mMap) {
		Projection projection = mMap.getProjection();

		// Convert the position (LatLng) to a point (x,y on screen).
		Point eccolo = projection.toScreenLocation(a);
		Point eccolo1 = projection.toScreenLocation(b);

		// For points projected to (10,20) and (13,24), x = -3 and y = -4, which gives a distance
		// of 5.
		double x = eccolo.x - eccolo1.x;
		double y = eccolo.y - eccolo1.y;

		return Math.sqrt((x * x) + (y * y));

	}

}
