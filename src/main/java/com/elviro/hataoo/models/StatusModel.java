/*
 * A single read-only status text, with no setter or constructor to fill it.
 */
package com.elviro.hataoo.models;

public class StatusModel {

    private String status;

    public String getStatus() {
        return status;
    }
}
