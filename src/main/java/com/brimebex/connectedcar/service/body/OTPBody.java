/*
 * Holds one OTP string with a getter and setter, null until set.
 */
package com.brimebex.connectedcar.service.body;

public class OTPBody {

    private String OTP;

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }
}
