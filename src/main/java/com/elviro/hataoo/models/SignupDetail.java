/*
 * Carries only a status text, readable but never set by its own code.
 */
package com.elviro.hataoo.models;

public class SignupDetail {

    private String status;

    public String getStatus() {
        return status;
    }
}
