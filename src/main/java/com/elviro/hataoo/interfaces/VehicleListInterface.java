/*
 * Retrofit GET call with no parameters that returns the Vehicle list model through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Vehicle;

import retrofit.Callback;
import retrofit.http.GET;

public interface VehicleListInterface {

    @GET("/vehicle_list.php")
    void vehicleList(Callback<Vehicle> callback);
}
