/*
 * Built only from a FavoriteEntity, whose location, name and address are copied once at
 * construction; with no setters or getters, nothing changes them afterwards.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.FavoriteEntity;

public class FavoriteBody {

    private Coordinates Location;
    private String Name;
    private String Address;

    public FavoriteBody(FavoriteEntity entity) {
        this.Location = new Coordinates(entity.getLocation());
        this.Name = entity.getName();
        this.Address = entity.getAddress();
    }
}
