/*
 * Stand-in for Google Maps v2's Projection: a Web Mercator projection of the camera target and
 * zoom (a world 256 * 2^zoom pixels wide) over a map view of the given size, the target at the
 * view's centre.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final double world;
	private final double centreX;
	private final double centreY;
	private final int width;
	private final int height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.world = 256 * Math.pow(2, zoom);
		this.centreX = worldX(target.longitude);
		this.centreY = worldY(target.latitude);
		this.width = width;
		this.height = height;
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * world;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location.longitude) - centreX + width / 2.0),
				(int) Math.round(worldY(location.latitude) - centreY + height / 2.0));
	}

	private LatLng fromScreenLocation(double x, double y) {
		double wx = x - width / 2.0 + centreX;
		double wy = y - height / 2.0 + centreY;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new LatLng(latitude, wx / world * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(fromScreenLocation(0, height), fromScreenLocation(width, 0));
	}
}
