/*
 * Gson fills these fields by reflection, matching JSON keys to the field names code, description,
 * causes and symptoms, so renaming a field changes which key it reads; there are getters only.
 */
package com.brimebex.connectedcar.entities;

/**
 * Explanation of one DTC code, filled by Gson from the details endpoint (GetDtcDetailsResponse):
 * the code, what it means, its causes and its symptoms.
 */
public class GetDtcDetails {
    private String code;
    private String description;
    private String causes;
    private String symptoms;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCauses() {
        return causes;
    }

    public String getSymptoms() {
        return symptoms;
    }
}
