/*
 * A status text paired with an Emergency details object; both are readable only.
 */
package com.elviro.hataoo.models;

public class EmergencyDetail {

    private String status;
    private Emergency details;

    public String getStatus() {
        return status;
    }

    public Emergency getDetails() {
        return details;
    }
}
