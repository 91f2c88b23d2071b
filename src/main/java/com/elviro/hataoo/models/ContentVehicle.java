/*
 * One vehicle type with an id and a type text; only the type can be read back.
 */
package com.elviro.hataoo.models;

public class ContentVehicle {

    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
