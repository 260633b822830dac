/*
 * Request body holding a single MobileNumber string for a forgot-password request, with a plain
 * getter and setter.
 */
package com.brimebex.connectedcar.service.body;

public class BodyForgotPassword
{
    private String MobileNumber;

    public String getMobileNumber()
    {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber)
    {
        MobileNumber = mobileNumber;
    }
}
