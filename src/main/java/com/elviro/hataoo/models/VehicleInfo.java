/*
 * Mutable state of one list row, written by SignupListAdapter's spinner and text listeners as the
 * user edits.
 */
package com.elviro.hataoo.models;

/**
 * One vehicle row of the sign-up and edit-profile lists: its registration number and
 * the index of its type in the vehicle type list.
 */
public class VehicleInfo {

    private String carRegistrationNumber;
    /**
     * 0 until set, which selects the first type. It is a list index, not a ContentVehicle id.
     */
    private int vehicleType;

    public String getCarRegistrationNumber() {
        return carRegistrationNumber;
    }

    public void setCarRegistrationNumber(String carRegistrationNumber) {
        this.carRegistrationNumber = carRegistrationNumber;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }
}
