/*
 * Write-only holder for sign-in: country code, mobile id, language and phone number, with no
 * getters.
 */
package com.brimebex.connectedcar.service.body;

public class SignInBodyForm {

    private String CountryCode;
    private String MobileId;
    private String Language;
    private String PhoneNumber;

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setMobileId(String mobileId) {
        MobileId = mobileId;
    }

    /**
     * setUsername writes the PhoneNumber field; there is no setPhoneNumber.
     */
    public void setUsername(String username) {
        PhoneNumber = username;
    }
}
