/*
 * Retrofit GET call that registers an account, sending name, email, password, vehicle details,
 * phone and two emergency contacts as query parameters, with SignupDetail returned asynchronously.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.SignupDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SignupInterface {

    /**
     * Each argument goes to the query name in its annotation, and all are plain strings, so
     * swapping two adjacent arguments at a call site silently sends the wrong fields.
     */
    @GET("/signup.php")
    void signup(@Query("name") String name,
                @Query("email") String email,
                @Query("password") String password,
                @Query("vehicle_details") String vehicle_details,
                @Query("phone") String phone,
                @Query("emr_name") String emr_name,
                @Query("emr_name2") String emr_name2,

                @Query("emr_phone") String emr_phone,
                @Query("emr_phone2") String emr_phone2,

                Callback<SignupDetail> callback);
}
