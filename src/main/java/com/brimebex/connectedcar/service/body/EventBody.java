/*
 * Write-only holder for an event: type, status, description, expiry date, odometer reading and
 * threshold, days threshold and a reminder flag. Each setter stores its value unchanged and there
 * are no getters, so values leave the object only through direct field access.
 */
package com.brimebex.connectedcar.service.body;

public class EventBody {

    private int DaysThreshold;
    private String Description;
    private int EventId;
    private String ExpiryDate;
    private int OdometerReading;
    private int OdometerThreshold;
    /**
     * The ints read 0 and this flag reads false when never set.
     */
    private boolean SendReminder;
    private int Status;
    private int Type;

    public void setDaysThreshold(int daysThreshold) {
        DaysThreshold = daysThreshold;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setOdometerReading(int odometerReading) {
        OdometerReading = odometerReading;
    }

    public void setOdometerThreshold(int odometerThreshold) {
        OdometerThreshold = odometerThreshold;
    }

    public void setSendReminder(boolean sendReminder) {
        SendReminder = sendReminder;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setType(int type) {
        Type = type;
    }
}
