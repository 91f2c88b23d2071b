/*
 * Retrofit GET call that updates a user's profile: name, email, password, two car and two bike
 * registration numbers, vehicle details, phone and three emergency contacts, answering with
 * Update.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Update;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UpdateInterface {

    /**
     * The emergency parameters are declared in an uneven order, names one to three, then phones
     * two and three, then phone one last, so callers must pass arguments in exactly that sequence.
     */
    @GET("/update.php")
    void update(
            @Query("user_id") String user_id,
            @Query("name") String name,
            @Query("email") String email,
            @Query("password") String password,
            @Query("car_reg_number") String car_reg_number,
            @Query("car_reg_number2") String car_reg_number2,
            @Query("bike_reg_number") String bike_reg_number,
            @Query("bike_reg_number2") String bike_reg_number2,
            @Query("vehicle_details") String vehicle_details,
            @Query("phone") String phone,

            @Query("emr_name") String emr_name,
            @Query("emr_name2") String emr_name2,
            @Query("emr_name3") String emr_name3,
            @Query("emr_phone2") String emr_phone2,
            @Query("emr_phone3") String emr_phone3,
            @Query("emr_phone") String emr_phone,

            Callback<Update> callback);
}
