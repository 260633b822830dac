/*
 * Read-only holder that Gson fills by reflection: each JSON key must equal a field name such as
 * sdk_token, so the underscored names cannot change unless the keys change too.
 */
package com.brimebex.connectedcar.entities;

/**
 * Answer of the payment API to a LannoTixDataBody request, filled by Gson; the field names use
 * snake_case like the request body's.
 */
public class LannoTixData {
    private String sdk_token;
    private String response_code;
    private String response_message;
    private String status;

    public String getSdk_token() {
        return sdk_token;
    }

    public String getResponse_code() {
        return response_code;
    }

    public String getResponse_message() {
        return response_message;
    }

    public String getStatus() {
        return status;
    }
}
