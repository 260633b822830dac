/*
 * Contract for emptying the stored feature groups in a single call.
 */
package com.brimebex.connectedcar.database.dao;

public interface FeatureGroupDao {

    void clearAll();

}
