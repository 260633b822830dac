/*
 * Route list item with a visibility flag that starts true; loadJson reads nothing from the JSON.
 */
package com.brimebex.connectedcar.entities;

import com.google.gson.JsonElement;
import d.f.a.expandable.RouteItem;

public class AddEntity extends RouteItem {

    private boolean visible;

    {
        visible=true;
    }

    @Override
    public void loadJson(JsonElement jsonInput) {

    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the flag that isVisible returns.
     */
    public void setVisibility(boolean trackingStatus) {
        this.visible = trackingStatus;
    }
}
