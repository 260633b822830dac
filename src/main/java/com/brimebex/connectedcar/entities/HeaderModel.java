/*
 * A list entry that always reports itself as a header and returns the text set through setheader
 * as its name.
 */
package com.brimebex.connectedcar.entities;

public class HeaderModel implements ListItem {
     String header;

    @Override
    public boolean isHeader() {
        return true;
    }
    @Override
    public String getName() {
        return header;
    }
    public void setheader(String header){
        this.header = header;
    }
}
