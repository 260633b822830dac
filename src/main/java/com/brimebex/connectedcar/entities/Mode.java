/*
 * One mutable int shared by reference: every holder of the same instance sees a setMode change,
 * and nothing checks the value's range.
 */
package com.brimebex.connectedcar.entities;

/**
 * A display mode shared by a screen and the list rows it creates (e.g. 0 editable, 2 read-only);
 * rows read it when they bind, so a change shows once the list is refreshed.
 */
public class Mode {
    private int mode;

    public Mode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
