/*
 * Retrofit GET call sending a car registration number, a counter passed as a string, and the
 * user's id, name and email; a Hataoo model comes back asynchronously.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Hataoo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface HataooInterface {

    @GET("/hataoo.php")
    void hataoo(@Query("car_reg_number") String car_reg_number,
                @Query("counter") String counter,
                @Query("user_id") String user_id,
                @Query("name") String name,
                @Query("email") String email,
                Callback<Hataoo> callback);
}
