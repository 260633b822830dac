package com.brimebex.connectedcar.service;

/**
 * Holds a rider's accepted flag and comment text; the comment can only be set, as no getter is
 * declared.
 */
public class BodyRiderFeeback {
    private boolean Accepted;
    private String Comments;

    public boolean isAccepted() {
        return Accepted;
    }

    public void setAccepted(boolean accepted) {
        Accepted = accepted;
    }

    public void setComments(String comments) {
        Comments = comments;
    }
}
