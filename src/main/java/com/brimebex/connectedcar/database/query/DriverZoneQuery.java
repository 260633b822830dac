/*
 * Loads all zones from the local database and keeps those whose driver id list contains the given
 * driver.
 */
package com.brimebex.connectedcar.database.query;

import android.content.Context;

import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.ZoneEntity;

import java.util.ArrayList;
import java.util.List;

public class DriverZoneQuery {

    /**
     * Reads the database on the calling thread and returns an empty list when there are no zones
     * or no match; null entities and zones without driver ids are skipped.
     */
    public static List<ZoneEntity> getZonesForDriver(Context context, int driverId) {

        List<ZoneEntity> list = AppDatabase.getInstance(context).getZoneDao().getAll();

        List<ZoneEntity> zonesList = new ArrayList<>();

        if (list != null && list.size() > 0) {

            for (ZoneEntity entity : list) {

                if (entity != null) {

                    List<Integer> ids = entity.getListDriverIds();

                    if (ids != null && ids.size() > 0) {

                        // The int is autoboxed, so contains matches by Integer value.
                        if (ids.contains(driverId))
                            zonesList.add(entity);
                    }
                }
            }
        }

        return zonesList;
    }
}
