/*
 * A vehicle as type text plus its vehicle_reg_number. Unlike VehicleInfo, which keeps the type as
 * a list index, both fields here can be read and written.
 */
package com.elviro.hataoo.models;

public class ContentVehiclePriya {

    private String type;
    private String vehicle_reg_number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVehicle_reg_number() {
        return vehicle_reg_number;
    }

    public void setVehicle_reg_number(String vehicle_reg_number) {
        this.vehicle_reg_number = vehicle_reg_number;
    }
}
