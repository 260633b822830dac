/*
 * Request body for a driver-availability query: start and end locations, a start date-time string,
 * and recurrence data made of a flag, an end date and a list of weekday integers. Every field is
 * set-only, with no getters, and each stays null or false until set.
 */
package com.brimebex.connectedcar.service.body;

import java.util.ArrayList;

public class AvailableDriversBody
{

	private Location endLocation;
	private boolean isRecursive;
	private String recursiveEndDate;
	private String startDateTime;
	private Location startLocation;
	/**
	 * setWeekDays stores the caller's list by reference, so later changes to that list show up
	 * here.
	 */
	private ArrayList<Integer> weekDays;

	public void setEndLocation(Location endLocation) {
		this.endLocation = endLocation;
	}

	public void setRecursive(boolean isRecursive) {
		this.isRecursive = isRecursive;
	}

	public void setRecursiveEndDate(String recursiveEndDate) {
		this.recursiveEndDate = recursiveEndDate;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public void setStartLocation(Location startLocation) {
		this.startLocation = startLocation;
	}

	public void setWeekDays(ArrayList<Integer> weekDays) {
		this.weekDays = weekDays;
	}

	/**
	 * Coordinates kept as strings; the constructor sets both, and the setters replace either one.
	 */
	public static class Location
	{
		private String Latitude;
		private String Longitude;

		public Location(String latitude, String longitude)
		{
			this.Latitude = latitude;
			this.Longitude = longitude;
		}

		public void setLatitude(String latitude) {
			this.Latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.Longitude = longitude;
		}
	}
}
