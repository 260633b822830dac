/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.brimebex.connectedcar.entities;

public class ReportHistoryEntity {
}
