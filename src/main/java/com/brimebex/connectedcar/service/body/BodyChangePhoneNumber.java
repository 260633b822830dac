/*
 * Request body holding one Mobile string for a phone-number change, with a getter and a setter.
 */
package com.brimebex.connectedcar.service.body;

public class BodyChangePhoneNumber
{
    private String Mobile;

    public String getMobile()
    {
        return Mobile;
    }

    public void setMobile(String mobile)
    {
        Mobile = mobile;
    }
}
