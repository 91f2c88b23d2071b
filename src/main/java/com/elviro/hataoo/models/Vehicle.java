/*
 * Holds the vehicle list reply: a status string and the list of vehicle entries. Getters hand back
 * the stored references, and fields never set stay null.
 */
package com.elviro.hataoo.models;

import java.util.ArrayList;

public class Vehicle {

    private ArrayList<ContentVehicle> vehicle_details;
    private String  status ;

    public ArrayList<ContentVehicle> getVehicle_details() {
        return vehicle_details;
    }

    public void setVehicle_details(ArrayList<ContentVehicle> vehicle_details) {
        this.vehicle_details = vehicle_details;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
