/*
 * Request body for registering a device by name, serial number and activation code. It has only
 * plain getters and setters, and every field is null until set.
 */
package com.brimebex.connectedcar.service.body;

public class CreateDeviceBody
{
    private String ActivationCode;
    private String Name;
    private String SerialNumber;

    public String getActivationCode()
    {
        return ActivationCode;
    }

    public String getName()
    {
        return Name;
    }

    public String getSerialNumber()
    {
        return SerialNumber;
    }

    public void setActivationCode(String activationCode)
    {
        ActivationCode = activationCode;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public void setSerialNumber(String serialNumber)
    {
        SerialNumber = serialNumber;
    }
}
