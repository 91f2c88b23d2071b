/*
 * Same login endpoint and query parameters as LoginInterface, but the reply is parsed into a model
 * holding a status plus vehicle and account detail lists.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.LoginModelPriya;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LoginInterfacePriya {

    @GET("/login.php")
    void login(@Query("email") String email,
               @Query("password") String password,
               @Query("gcm_id") String gcm_id,
               @Query("login_type") String type,
               Callback<LoginModelPriya> callback);
}
