/*
 * Defines list entries that expose a display name and a header flag.
 */
package com.brimebex.connectedcar.entities;

public interface ListItem {
    String getName();
    boolean isHeader();
}
