/*
 * Sorts maintenance events from a JSON array into today, upcoming and past buckets, and marks each
 * stored event as Filled. Each getter puts a single Empty placeholder into its bucket when the
 * bucket has no events, so callers always get at least one item. The buckets are created only
 * inside loadJson, after the null check. A getter therefore needs a successful load or a setter
 * call first. The inherited list is cleared on load but never filled.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.constants.FillState;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;

public class EventsResponse extends BaseResponse<MaintenanceEventEntity> {

    ArrayList<MaintenanceEventEntity> todayList;
    ArrayList<MaintenanceEventEntity> upcomingList;
    ArrayList<MaintenanceEventEntity> pastList;

    private void fillCompletedEvents(MaintenanceEventEntity mEvent) {
        mEvent.setEventStatus(FillState.Filled);
        pastList.add(mEvent);
    }

    private void fillTodayList(MaintenanceEventEntity mEvent) {
        mEvent.setEventStatus(FillState.Filled);
        todayList.add(mEvent);
    }

    private void fillUpcomingList(MaintenanceEventEntity mEvent) {
        mEvent.setEventStatus(FillState.Filled);
        upcomingList.add(mEvent);
    }

    public ArrayList<MaintenanceEventEntity> getPastList() {
        // The placeholder is added to the bucket itself, so later calls see size 1 and do not add
        // a second one.
        if (pastList.size() == 0) {
            MaintenanceEventEntity maintenanceEventEntity = new MaintenanceEventEntity();
            maintenanceEventEntity.setEventStatus(FillState.Empty);
            pastList.add(maintenanceEventEntity);
        }
        return pastList;
    }

    public ArrayList<MaintenanceEventEntity> getTodayList() {
        // Same placeholder rule as getPastList, applied to today's bucket.
        if (todayList.size() == 0) {
            MaintenanceEventEntity maintenanceEventEntity = new MaintenanceEventEntity();
            maintenanceEventEntity.setEventStatus(FillState.Empty);
            todayList.add(maintenanceEventEntity);
        }
        return todayList;
    }

    public ArrayList<MaintenanceEventEntity> getUpcomingList() {
        // Same placeholder rule, applied to the upcoming bucket.
        if (upcomingList.size() == 0) {
            MaintenanceEventEntity maintenanceEventEntity = new MaintenanceEventEntity();
            maintenanceEventEntity.setEventStatus(FillState.Empty);
            upcomingList.add(maintenanceEventEntity);
        }
        return upcomingList;
    }

    @Override
    public void loadJson(JsonElement json) {
        // A null payload returns before the buckets are created, so earlier buckets, or null ones,
        // stay as they were.
        if (JsonFieldReader.isNull(json)) return;

        // New lists on each load mean any list handed out earlier keeps its old contents.
        todayList = new ArrayList<>();
        upcomingList = new ArrayList<>();
        pastList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            list.clear();
        }

        for (JsonElement jsonValue : json.getAsJsonArray()) {
            MaintenanceEventEntity mEvent = new MaintenanceEventEntity();
            mEvent.loadJson(jsonValue);
            // The checks run in order, so an event that is both current and upcoming goes only to
            // today's bucket. An event that matches no check is dropped.
            if (mEvent.isCurrent()) {
                fillTodayList(mEvent);
            } else if (mEvent.isUpcoming()) {
                fillUpcomingList(mEvent);
            } else if (mEvent.isCompleted()) {
                fillCompletedEvents(mEvent);
            }
        }

    }

    /**
     * Replaces the bucket outright; the getter still adds a placeholder if the new list is empty.
     */
    public void setPastList(ArrayList<MaintenanceEventEntity> pastList) {
        this.pastList = pastList;
    }

    public void setTodayList(ArrayList<MaintenanceEventEntity> todayList) {
        this.todayList = todayList;
    }

    public void setUpcomingList(ArrayList<MaintenanceEventEntity> upcomingList) {
        this.upcomingList = upcomingList;
    }
}
