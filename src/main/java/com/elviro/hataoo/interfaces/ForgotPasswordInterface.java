/*
 * Retrofit GET call sending one email address; the ForgotPass result comes back asynchronously
 * through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.ForgotPass;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ForgotPasswordInterface {

    @GET("/forgot_password.php")
    void forgotPassword(@Query("email") String email,
                        Callback<ForgotPass> callback);
}
