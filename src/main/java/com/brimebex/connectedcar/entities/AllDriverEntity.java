package com.brimebex.connectedcar.entities;

/**
 * The "all drivers" entry of a driver list: a DriverEntity that stands for every driver, so
 * clearing the selected drivers leaves it as it is.
 */
public class AllDriverEntity extends DriverEntity {
}
