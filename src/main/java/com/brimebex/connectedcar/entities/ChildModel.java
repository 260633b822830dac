/*
 * Non-header list item whose name is the string set through setChild.
 */
package com.brimebex.connectedcar.entities;

public class ChildModel implements ListItem {

    String child;

    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String getName() {
        return child;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
