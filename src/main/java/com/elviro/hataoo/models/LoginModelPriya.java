/*
 * Holds a login reply: a status string plus lists of vehicle detail and account detail entries,
 * exposed through plain getters and setters. The getters return the stored list itself, so changes
 * a caller makes to it affect this object.
 */
package com.elviro.hataoo.models;

import java.util.ArrayList;

public class LoginModelPriya {

    private String  status ;
    private ArrayList<ContentVehiclePriya> vehicle_details;
    private ArrayList<ContentLoginPriya> account_details;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ContentVehiclePriya> getVehicle_details() {
        return vehicle_details;
    }

    public void setVehicle_details(ArrayList<ContentVehiclePriya> vehicle_details) {
        this.vehicle_details = vehicle_details;
    }

    public ArrayList<ContentLoginPriya> getAccount_details() {
        return account_details;
    }

    public void setAccount_details(ArrayList<ContentLoginPriya> account_details) {
        this.account_details = account_details;
    }

}
