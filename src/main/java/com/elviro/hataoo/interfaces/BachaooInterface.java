/*
 * Retrofit GET call sending a car registration number and user id as query parameters; the
 * EmergencyDetail result arrives asynchronously through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.EmergencyDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface BachaooInterface {

    @GET("/bachaoo.php")
    void bachaoo(@Query("car_reg_number") String car_reg_number,
                 @Query("user_id") String user_id,
                 Callback<EmergencyDetail> callback);
}
