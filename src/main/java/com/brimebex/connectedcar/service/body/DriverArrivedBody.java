/*
 * Carries an arrived flag and comments, with setters only and no getters.
 */
package com.brimebex.connectedcar.service.body;

public class DriverArrivedBody {

    private String Comments;
    private boolean Arrived;

    public void setArrived(boolean arrived) {
        Arrived = arrived;
    }

    public void setComments(String comments) {
        Comments = comments;
    }
}
