/*
 * Registration request body. It gathers account details (email, phone number, password and its
 * confirmation, language), device details (serial number and activation code) and two flags for
 * driving permission and accepted terms of use. Only plain accessors exist, and nothing is
 * validated or defaulted here, so the strings stay null and both booleans false until set.
 */
package com.brimebex.connectedcar.service.body;

public class BodyRegister
{

    private String ActivationCode;
    /**
     * Stays false unless setCanDrive(true) is called; read through isCanDrive.
     */
    private boolean CanDrive;
    /**
     * Stored as given; this class never compares it with Password.
     */
    private String ConfirmPassword;
    private String Email;
    private String Language;
    private String Password;
    private String PhoneNumber;
    private String SerialNumber;
    /**
     * Stays false, so a body built without setTermsOfUse(true) sends terms as not accepted.
     */
    private boolean TermsOfUse;

    public String getActivationCode()
    {
        return ActivationCode;
    }

    public boolean isCanDrive()
    {
        return CanDrive;
    }

    public String getConfirmPassword()
    {
        return ConfirmPassword;
    }

    public String getEmail()
    {
        return Email;
    }

    public String getLanguage()
    {
        return Language;
    }

    public String getPassword()
    {
        return Password;
    }

    public String getPhoneNumber()
    {
        return PhoneNumber;
    }

    public String getSerialNumber()
    {
        return SerialNumber;
    }

    public boolean isTermsOfUse()
    {
        return TermsOfUse;
    }

    public void setActivationCode(String activationCode)
    {
        ActivationCode = activationCode;
    }

    public void setCanDrive(boolean canDrive)
    {
        CanDrive = canDrive;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        ConfirmPassword = confirmPassword;
    }

    public void setEmail(String email)
    {
        Email = email;
    }

    public void setLanguage(String language)
    {
        Language = language;
    }

    public void setPassword(String password)
    {
        this.Password = password;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        PhoneNumber = phoneNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        SerialNumber = serialNumber;
    }

    public void setTermsOfUse(boolean termsOfUse)
    {
        TermsOfUse = termsOfUse;
    }
}
