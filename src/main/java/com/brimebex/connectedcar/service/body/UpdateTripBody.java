package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Payload for TripService.UpdateTrip, filled from a trip entity by setupData. WeekDays and UserIds
 * start as empty arrays, so they stay non-null unless a setter passes null.
 */
public class UpdateTripBody {

    String EndTime;
    boolean IsRecursive;
    RouteBody Route;
    String ScheduleDate;
    String StartTime;
    String TripName;
    Integer[] WeekDays = new Integer[0];
    Integer[] UserIds = new Integer[0];

    /**
     * Moves the end time onto the start time's calendar day and keeps its time of day. It changes
     * the entity's own end Date object, so the entity changes too.
     */
    private void updateEndTime(MyTripEntity tripEntity) {
        // Get the start time of the trip
        Date startTime = tripEntity.getStartTime();

        // Get the end time of the trip
        Date endTime = tripEntity.getEndTime();

        // Update the date of the end time to be the same as the start time
        endTime.setDate(1);
        endTime.setYear(startTime.getYear());
        endTime.setMonth(startTime.getMonth());
        endTime.setDate(startTime.getDate());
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
        EndTime = endTime;
    }

    public void setRecursive(boolean recursive) {
        IsRecursive = recursive;
    }

    public void setRoute(RouteBody route) {
        Route = route;
    }

    public void setScheduleDate(String scheduleDate) {
        ScheduleDate = scheduleDate;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setTripName(String tripName) {
        TripName = tripName;
    }

    public void setUserIds(Integer[] userIds) {
        UserIds = userIds;
    }

    public void setWeekDays(Integer[] weekDays) {
        WeekDays = weekDays;
    }

    public void setupData(MyTripEntity tripEntity) {
        // Set the trip name
        setTripName(tripEntity.getTripName());

        // Set the user IDs
        setUserIds(tripEntity.getSharedUserIDList().toArray(new Integer[0]));

        // Set the start time in UTC format
        SimpleDateFormat utcParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The formatter is used only for its pattern string; DateUtil does the conversion.
        String startTimeUTC = DateUtil.convertMillisToUTCTime(tripEntity.getStartTime().getTime(), utcParser.toPattern());
        setStartTime(startTimeUTC);

        // Check if trip is recursive
        if (tripEntity.getWeekDaysInt() != null && tripEntity.getWeekDaysInt().length > 0) {
            setWeekDays(tripEntity.getWeekDaysInt());
            setRecursive(true);
        } else {
            setRecursive(false);
            // Must come after setStartTime, because it copies the start string formatted above.
            setScheduleDate(getStartTime());
            // Update the end time of the trip if not recursive
            updateEndTime(tripEntity);
        }

        // Set the end time in UTC format
        String endTimeUTC = DateUtil.convertMillisToUTCTime(tripEntity.getEndTime().getTime(), utcParser.toPattern());
        setEndTime(endTimeUTC);

        // Set the route information
        RouteBody routeBody = new RouteBody();
        routeBody.setStartLocation(tripEntity.getStartLocation());
        routeBody.setEndLocation(tripEntity.getEndLocation());
        routeBody.setRouteStops(null);

        // Create the route stops
        if (tripEntity.getRouteStopsList().size() > 2) {
            List<RouteStopBody> routeStopBodyList = new ArrayList<>();
            // Skip the first and last route stops
            for (int i = 1; i < tripEntity.getRouteStopsList().size() - 1; i++) {
                RouteStopBody body = new RouteStopBody();
                body.setupData(tripEntity.getRouteStopsList().get(i));
                body.setOrderNumber(i - 1);
                routeStopBodyList.add(body);
            }
            routeBody.setRouteStops(routeStopBodyList);
        }

        // Set the route information
        setRoute(routeBody);

    }


}
