/*
 * An answer made of a status and a message text, read through getters only.
 */
package com.elviro.hataoo.models;

public class Hataoo {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
