/*
 * Request body for setting a new password, made of NewPassword, ConfirmPassword and a token
 * string, each with plain accessors.
 */
package com.brimebex.connectedcar.service.body;

public class BodyForgotenPassword
{
    private String ConfirmPassword;
    private String NewPassword;
    /**
     * Unlike the other fields, this one has a lowercase name. Nothing in this class checks that
     * the two password fields match.
     */
    private String token;

    public String getConfirmPassword()
    {
        return ConfirmPassword;
    }

    public String getNewPassword()
    {
        return NewPassword;
    }

    public String getToken()
    {
        return token;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        ConfirmPassword = confirmPassword;
    }

    public void setNewPassword(String newPassword)
    {
        NewPassword = newPassword;
    }

    public void setToken(String token)
    {
        this.token = token;
    }


}
