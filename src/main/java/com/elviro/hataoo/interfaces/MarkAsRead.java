/*
 * Retrofit GET call that sends only a user id and parses the reply as a Hataoo model.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Hataoo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MarkAsRead {

    @GET("/mark_as_read.php")
    void markAsRead(@Query("user_id") String user_id,
                    Callback<Hataoo> callback);
}
