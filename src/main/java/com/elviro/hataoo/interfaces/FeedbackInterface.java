/*
 * Retrofit GET call that submits a comment with the sender's name, email and user id as query
 * parameters, answering asynchronously with a StatusModel.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.StatusModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface FeedbackInterface {

    @GET("/feedback.php")
    void feedback(@Query("comment") String comment,
                  @Query("name") String name,
                  @Query("email") String email,
                  @Query("user_id") String user_id,
                  Callback<StatusModel> callback);
}
