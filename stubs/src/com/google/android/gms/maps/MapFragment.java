/*
 * Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), a renderer that no
 * registry serves. It draws no tiles: the map is a plain panel on which markers show as labelled
 * views at the point where a Mercator projection of the camera puts them. Only the members that
 * pizza.mobile calls are here.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(new FrameLayout(getActivity()));
		return map.view;
	}

	/** The map, or null before the fragment's view exists. */
	public final GoogleMap getMap() {
		return map;
	}
}
