package com.brimebex.connectedcar.signalR.models;

/**
 * Base class for SignalR models.
 */
public class BaseSignalRModel {
}
