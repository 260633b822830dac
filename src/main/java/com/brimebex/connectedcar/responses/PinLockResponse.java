/*
 * Holds the integer "code" and "status" fields of a PIN-lock reply, and the setters let callers
 * build or change one without JSON.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

public class PinLockResponse extends BaseResponse {

    private int code;
    private int status;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (element == null) return;

        // Both keys are required. A missing key makes get return null, and getAsInt then throws
        // NullPointerException. A non-numeric string value throws NumberFormatException.
        code = element.getAsJsonObject().get("code").getAsInt();
        status = element.getAsJsonObject().get("status").getAsInt();

    }
}
