/*
 * A dashboard entity whose only state is a name string, set and read through its accessors; its
 * JSON loader is empty, so loading JSON leaves the name unchanged.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;

/*this entity using for dashboard*/
public class RideDashboardEntity extends BaseEntity {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public void loadJson(JsonElement jsonNode) {

    }

    public void setName(String name) {
        this.name = name;
    }
}
