/*
 * Trip request body filled from a MyTripEntity by setupData. That method copies the name and
 * shared user IDs and formats the start and end times as UTC strings. It then picks between a
 * recurring trip, with a weekday list, and a one-off trip, with a schedule date, and builds a
 * RouteBody with start, end and middle stops. The other members are plain accessors, and UserIds
 * and WeekDays start as empty arrays.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateTripBody {
	String EndTime;
	boolean IsRecursive;
	RouteBody Route;
	String ScheduleDate;
	String StartTime;
	String TripName;
	Integer[] UserIds = {};
    Integer[] WeekDays = {};

	/**
	 * Moves the end time onto the start time's calendar day and keeps its time of day, changing
	 * the entity's Date in place. Setting the day to 1 first prevents rollover: an end on Jan 31
	 * moved to an Apr 10 start would otherwise pass through "Apr 31", which becomes May 1, and end
	 * on May 10.
	 */
	private void updateEndTime(MyTripEntity updatedTrip) {
		updatedTrip.getEndTime().setDate(1);
		updatedTrip.getEndTime().setYear(updatedTrip.getStartTime().getYear());
		updatedTrip.getEndTime().setMonth(updatedTrip.getStartTime().getMonth());
		updatedTrip.getEndTime().setDate(updatedTrip.getStartTime().getDate());
	}

	public String getEndTime() {
		return EndTime;
	}

	public RouteBody getRoute() {
		return Route;
	}

	public String getScheduleDate() {
		return ScheduleDate;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getTripName() {
		return TripName;
	}

	public Integer[] getUserIds() {
		return UserIds;
	}

	public Integer[] getWeekDays() {
		return WeekDays;
	}

	public boolean isRecursive() {
		return IsRecursive;
	}

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	public void setRecursive(boolean recursive) {
		IsRecursive = recursive;
	}

	public void setRoute(RouteBody route) {
		this.Route = route;
	}

	public void setScheduleDate(String scheduleDate) {
		this.ScheduleDate = scheduleDate;
	}

	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}

	public void setTripName(String tripName) {
		this.TripName = tripName;
	}

	public void setUserIds(Integer[] userIds) {
		this.UserIds = userIds;
	}

	public void setWeekDays(Integer[] weekDays) {
		this.WeekDays = weekDays;
	}

	public void setupData(MyTripEntity updatedTrip) {
		setTripName(updatedTrip.getTripName());
		// toArray copies the shared IDs into a new array, so the entity's list must be non-null.
		setUserIds(updatedTrip.getSharedUserIDList().toArray(new Integer[]{}));
		// Used only for its pattern string, which is passed to DateUtil with each time in epoch
		// millis.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		setStartTime(DateUtil.convertMillisToUTCTime(updatedTrip.getStartTime().getTime(), utcFormat.toPattern()));
		// A non-empty weekday array marks the trip as recurring. A null or empty one makes it a
		// one-off trip whose ScheduleDate reuses the start-time string.
		if (updatedTrip.getWeekDaysInt() != null && updatedTrip.getWeekDaysInt().length > 0) {
			setWeekDays(updatedTrip.getWeekDaysInt());
			setRecursive(true);
		} else {
			setRecursive(false);
			setScheduleDate(getStartTime());
			// Changes the caller's entity: its end time moves onto the start day.
			updateEndTime(updatedTrip);
		}

		// Formatted after the branch so a one-off trip sends the already adjusted end time.
		setEndTime(DateUtil.convertMillisToUTCTime(updatedTrip.getEndTime().getTime(), utcFormat.toPattern()));
		setRoute(new RouteBody());
		getRoute().setStartLocation(updatedTrip.getStartLocation());
		getRoute().setEndLocation(updatedTrip.getEndLocation());
		// Reset to null first, so a trip with two or fewer stops sends no stop list.
		getRoute().setRouteStops(null);
		// Only the stops between the first and the last one are sent
		if (updatedTrip.getRouteStopsList().size() > 2) {
			List<RouteStopBody> routeStops = new ArrayList<>();
			// With 4 stops, indices 1 and 2 are sent with OrderNumber 0 and 1.
			for (int i = 1; i < updatedTrip.getRouteStopsList().size() - 1; i++) {
				RouteStopBody routeStopObject = new RouteStopBody();
				// The cast requires every stop entry to be a RouteStops; any other type throws
				// ClassCastException.
				com.brimebex.connectedcar.entities.RouteStops routeStop = (com.brimebex.connectedcar.entities.RouteStops) updatedTrip.getRouteStopsList().get(i);
				routeStopObject.setupData(routeStop);
				routeStopObject.setOrderNumber(i - 1);
				routeStops.add(routeStopObject);
			}
			getRoute().setRouteStops(routeStops);
		}
	}
}
