/*
 * Retrofit GET call sending email, password, a GCM id and a login type as query parameters, with
 * the LoginDetail reply delivered through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.LoginDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LoginInterface {

    @GET("/login.php")
    void login(@Query("email") String email,
               @Query("password") String password,
               @Query("gcm_id") String gcm_id,
               @Query("login_type") String type,
               Callback<LoginDetail> callback);
}
