/*
 * List row for a car check item, made of an id, a display name, and a drawable resource id for its
 * status icon.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.R;

public class CheckingCar {

    private int id;
    private String name;
    private int iconStatus;

    /**
     * Defaults to an empty name, the check_on drawable and an id of 0.
     */
    public CheckingCar() {
        this.name = "";
        this.iconStatus = R.drawable.check_on;
    }

    public CheckingCar(int id, String name, int status) {
        this.id = id;
        this.name = name;
        this.iconStatus = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a drawable resource id rather than a status code; setStatus and the three-argument
     * constructor take the same kind of value.
     */
    public int getStatus() {
        return iconStatus;
    }

    public void setId(int _id) {
        this.id = _id;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public void setStatus(int _status) {
        this.iconStatus = _status;
    }

    @Override
    public String toString() {
        return "CheckingCar{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iconStatus=" + iconStatus +
                '}';
    }
}
