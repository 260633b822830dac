/*
 * Sorts a trip payload into three lists of TripEntity items, each tagged with a TimeFrame: past,
 * current and scheduled. For each key it finds, loadJson creates that list fresh and passes the
 * JSON array to a fill helper. Each helper adds one placeholder marked TimeFrame.Empty when its
 * array is missing or empty. Recurring scheduled trips are expanded into one entry per matching
 * day within the next 30 days, and the scheduled list is then sorted by schedule date.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.utils.DateUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TripHistoryResponse extends BaseResponse<TripEntity> {

    /**
     * Each list stays null until its key is present in a loaded payload.
     */
    ArrayList<TripEntity> pastTrips;
    ArrayList<TripEntity> currentTrips;
    ArrayList<TripEntity> scheduledTrips;

    private void fillCurrentTrips(JsonArray currentTrips) {
        if (currentTrips != null && currentTrips.size() > 0) {
            for (int i = 0; i < currentTrips.size(); i++) {
                TripEntity tripEntity = new TripEntity();
                tripEntity.setTripMode(TimeFrame.Current);
                JsonElement jsonPastElement = currentTrips.get(i);
                tripEntity.loadJson(jsonPastElement);
                // A trip that has started shows its actual start time.
                tripEntity.setStartTime(tripEntity.getActualStartTime() == null ? tripEntity.getStartTime() :
                        tripEntity.getActualStartTime());
                this.currentTrips.add(tripEntity);
            }
        } else {
            TripEntity tripEntity = new TripEntity();
            tripEntity.setTripMode(TimeFrame.Empty);
            this.currentTrips.add(tripEntity);
        }

    }

    private void fillScheduledTrips(JsonArray scheduledTrips) {
        if (scheduledTrips != null && scheduledTrips.size() > 0) {
            for (int i = 0; i < scheduledTrips.size(); i++) {
                TripEntity tripEntity = new TripEntity();
                tripEntity.setTripMode(TimeFrame.Future);
                tripEntity.setStartTime(tripEntity.getActualStartTime() == null ? tripEntity.getStartTime() : tripEntity.getActualStartTime());
                JsonElement jsonFutureElement = scheduledTrips.get(i);
                tripEntity.loadJson(jsonFutureElement);
                // Recurring trips are expanded into dated copies, while a one-off trip is added
                // once as parsed.
                if (tripEntity.isRecursive()) {
                    Date startTime = tripEntity.getStartTime();
                    Date endTime = tripEntity.getEndTime();
                    Date currentTime = new Date();

                    // Occurrences are counted from now rather than from a past start, so a trip
                    // that started last month is treated as starting today.
                    if (startTime.before(currentTime)) {
                        startTime = currentTime;
                    }
                    Date next30Days = DateUtil.addDays(currentTime, 30);

                    // The window ends 30 days from now. A trip starting beyond it is added once,
                    // with its start as the schedule date and no expansion.
                    if (startTime.after(next30Days)) {
                        tripEntity.setScheduleDate(startTime);
                        this.scheduledTrips.add(tripEntity);
                        continue;
                    }
                    // The end is clipped to the window, so a trip running until next year expands
                    // only across the next 30 days.
                    if (endTime.after(next30Days)) {
                        endTime = next30Days;
                    }
                    // occurrence is the number of the trip's days that fall between start and end,
                    // and each pass of the loop below produces one of them.
                    int occurrence = DateUtil.calculateOccurrenceOfDay(startTime, endTime, tripEntity.getDays());
                    for (int i1 = 0; i1 < occurrence; i1++) {
                        TripEntity trip = new TripEntity();
                        trip.setTripMode(TimeFrame.Future);
                        // Each occurrence is a fresh entity parsed again from the same JSON, so
                        // the copies hold separate objects and differ only in schedule date.
                        trip.loadJson(scheduledTrips.get(i));
                        Date nextOccurrence = DateUtil.calculateNextOccurrence(startTime, endTime, tripEntity.getDays());
                        trip.setScheduleDate(nextOccurrence);
                        this.scheduledTrips.add(trip);
                        // Moving one day past the found date makes the next search begin after it.
                        // For example, if Monday the 3rd is found, the next search starts on
                        // Tuesday the 4th.
                        startTime = DateUtil.addDays(nextOccurrence, 1);
                    }
                } else {
                    this.scheduledTrips.add(tripEntity);
                }
            }
            // Sorting ascending by schedule date merges the expanded occurrences of all trips into
            // one chronological list.
            Collections.sort(this.scheduledTrips, new Comparator<TripEntity>() {
                @Override
                public int compare(TripEntity tripEntity, TripEntity tripEntity2) {
                    return tripEntity.getScheduleDate().compareTo(tripEntity2.getScheduleDate());
                }
            });
        } else {
            TripEntity tripEntity = new TripEntity();
            tripEntity.setTripMode(TimeFrame.Empty);
            this.scheduledTrips.add(tripEntity);
        }
    }

    private void fillPastTrips(JsonArray pastTrips) {
        if (pastTrips != null && pastTrips.size() > 0) {
            for (int i = 0; i < pastTrips.size(); i++) {
                TripEntity tripEntity = new TripEntity();
                tripEntity.setTripMode(TimeFrame.Past);
                JsonElement jsonPastElement = pastTrips.get(i);
                tripEntity.loadJson(jsonPastElement);
                // Past trips show the recorded actual start and end times, which always overwrite
                // the planned ones.
                tripEntity.setStartTime(tripEntity.getActualStartTime());
                tripEntity.setEndTime(tripEntity.getActualEndTime());
                this.pastTrips.add(tripEntity);
            }
        } else {
            // As with the other helpers, a missing or empty array yields one Empty-mode
            // placeholder.
            TripEntity tripEntity = new TripEntity();
            tripEntity.setTripMode(TimeFrame.Empty);
            this.pastTrips.add(tripEntity);
        }
    }

    public ArrayList<TripEntity> getCurrentTrips() {
        return currentTrips;
    }

    public ArrayList<TripEntity> getPastTrips() {
        return pastTrips;
    }

    public ArrayList<TripEntity> getScheduledTrips() {
        return scheduledTrips;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        JsonObject jsonPayload = element.getAsJsonObject();

        // The three lists are built independently, so a key missing from this payload leaves that
        // list as an earlier call left it.
        if (jsonPayload.has("PastTrips")) {
            JsonArray pastTrips = JsonFieldReader.getArray(jsonPayload, "PastTrips");
            this.pastTrips = new ArrayList<>();
            fillPastTrips(pastTrips);
        }

        // Either "CurrentTrips" or "CurrentTrip" is accepted. The plural is tried first, and the
        // singular is used only when the plural is missing or empty.
        if (jsonPayload.has("CurrentTrips") || jsonPayload.has("CurrentTrip")) {
            JsonArray currentTrips = JsonFieldReader.getArray(jsonPayload, "CurrentTrips");

            if (currentTrips == null || currentTrips.size() <= 0) {
                currentTrips = JsonFieldReader.getArray(jsonPayload, "CurrentTrip");
            }

            this.currentTrips = new ArrayList<>();
            fillCurrentTrips(currentTrips);
        }

        if (jsonPayload.has("ScheduleTrips")) {
            JsonArray scheduledTrips = JsonFieldReader.getArray(jsonPayload, "ScheduleTrips");
            this.scheduledTrips = new ArrayList<>();
            fillScheduledTrips(scheduledTrips);
        }
    }
}
