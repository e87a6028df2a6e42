/*
 * Stand-in for Google Maps v2's Marker: its position and the label that shows it on the map.
 */
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

	public final LatLng position;
	public final View label;

	public Marker(LatLng position, View label) {
		this.position = position;
		this.label = label;
	}
}
