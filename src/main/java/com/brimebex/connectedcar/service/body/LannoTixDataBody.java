/*
 * Holds six strings: access code, device id, language, merchant identifier, service command and
 * signature. Each is stored and returned unchanged by its getter and setter. Field names keep
 * snake_case, and the accessors copy it, as in getAccess_code.
 */
package com.brimebex.connectedcar.service.body;

public class LannoTixDataBody {

    private String access_code;
    private String device_id;
    private String language;
    private String merchant_identifier;
    private String service_command;
    /**
     * The signature is only a stored string; nothing here computes it from the other five fields
     * or checks it against them.
     */
    private String signature;

    public String getAccess_code() {
        return access_code;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchant_identifier() {
        return merchant_identifier;
    }

    public String getService_command() {
        return service_command;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMerchant_identifier(String merchant_identifier) {
        this.merchant_identifier = merchant_identifier;
    }

    public void setService_command(String service_command) {
        this.service_command = service_command;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
