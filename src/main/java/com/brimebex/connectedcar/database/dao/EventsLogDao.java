/*
 * Contract for writing UserConfig records into the events log and for emptying that log.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.database.event.UserConfig;

public interface EventsLogDao {

    void insert(UserConfig userConfig);

    void clearAll();
}
