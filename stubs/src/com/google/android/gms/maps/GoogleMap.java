/*
 * Stand-in for Google Maps v2's GoogleMap: keeps the camera and the markers, and places each
 * marker's label on the map view where the projection puts it.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	final FrameLayout view;
	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	private final List<Marker> markers = new ArrayList<Marker>();

	GoogleMap(FrameLayout view) {
		this.view = view;
		view.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
		view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
	}

	public final Marker addMarker(MarkerOptions options) {
		TextView label = new TextView(view.getContext());
		// The real marker shows its title and snippet only in an info window after a tap, but this
		// label always shows them.
		label.setText(options.snippet == null ? options.title : options.title + "\n" + options.snippet);
		label.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
		label.setTextColor(Color.WHITE);
		label.setPadding(4, 2, 4, 2);
		view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		Marker marker = new Marker(options.position, label);
		markers.add(marker);
		place();
		return marker;
	}

	public final void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		place();
	}

	public final Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	/** Each label's corner goes on its marker's screen point. */
	private void place() {
		Projection projection = getProjection();
		for (Marker marker : markers) {
			Point point = projection.toScreenLocation(marker.position);
			// The real marker puts its icon's bottom centre there, not a corner.
			marker.label.setX(point.x);
			marker.label.setY(point.y);
		}
	}
}
