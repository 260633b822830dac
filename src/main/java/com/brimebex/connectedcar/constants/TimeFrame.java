/*
 * Classifies something as current, past, future, or with no time frame.
 */
package com.brimebex.connectedcar.constants;

public enum TimeFrame {
    Current,
    Past,
    Future,
    Empty
}
