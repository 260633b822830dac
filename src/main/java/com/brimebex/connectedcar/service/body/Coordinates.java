/*
 * Latitude/longitude pair copied as doubles from a map LatLng when constructed, with setters for
 * later changes and a toString for logging.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

public class Coordinates {

	private double Latitude;
	private double Longitude;

	/**
	 * Reads the LatLng's fields directly, so a null argument throws NullPointerException.
	 */
	public Coordinates(LatLng latLng) {
   		this.Latitude = latLng.latitude;
		this.Longitude = latLng.longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}

	@Override
	public String toString() {
		return "Coordinates{" +
				"Latitude=" + Latitude +
				", Longitude=" + Longitude +
				'}';
	}
}
