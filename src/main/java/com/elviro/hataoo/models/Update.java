/*
 * Holds one status string, exposed through a getter and nothing else.
 */
package com.elviro.hataoo.models;

public class Update {

    private String status;

    public String getStatus() {
        return status;
    }
}
