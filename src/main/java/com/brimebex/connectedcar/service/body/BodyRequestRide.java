/*
 * Ride request body built from two map points. The constructor wraps them into a Route plus
 * separate StartLocation and EndLocation objects. It also starts Drivers and RideDays as empty
 * lists, so both are non-null until a setter replaces them. The scheduling flag, dates, comments
 * and own-ride flag come only from setters.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BodyRequestRide {

	private String Comments;
	/**
	 * Field names match their type names; Java still resolves new StartLocation(...) in the
	 * constructor to the type.
	 */
	private StartLocation StartLocation ;
	private EndLocation EndLocation ;
	private boolean IsOwnRide;
	private Route Route ;
	private String RideEndDate;
	private String RideStartDate;
	private boolean IsRideScheduled;
	private List<Integer> Drivers;
	private List<Integer> RideDays;

 	public BodyRequestRide(LatLng startLocation, LatLng endLocation) {
		Route = new Route(startLocation, endLocation);
		StartLocation = new StartLocation(startLocation);
		this.EndLocation = new EndLocation(endLocation);
		Drivers = new ArrayList<>();
		RideDays = new ArrayList<>();


	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		this.Comments = comments;
	}

	/**
	 * Stores the given list by reference in place of the empty one; passing null leaves Drivers
	 * null.
	 */
	public void setDrivers(List<Integer> drivers) {
		this.Drivers = drivers;
	}

	public boolean isRideScheduled() {
		return IsRideScheduled;
	}

	public void setOwnRide(boolean ownRide) {
		this.IsOwnRide = ownRide;
	}

	/**
	 * Same as setDrivers: stored by reference, and null replaces the empty default.
	 */
	public void setRideDays(List<Integer> rideDays) {
		this.RideDays = rideDays;
	}

	public void setRideEndDate(String rideEndDate) {
		this.RideEndDate = rideEndDate;
	}

	public void setRideScheduled(boolean rideScheduled) {
		IsRideScheduled = rideScheduled;
	}

	public void setRideStartDate(String rideStartDate) {
		this.RideStartDate = rideStartDate;
	}

}
