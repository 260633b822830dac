/*
 * Two-value marker telling whether something is filled or empty.
 */
package com.brimebex.connectedcar.constants;

public enum FillState {
    Filled,
    Empty
}
