/*
 * Retrofit GET call sending the user id and GCM id together; the StatusModel reply arrives
 * asynchronously through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.StatusModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LogoutInterface {

    @GET("/logout.php")
    void logout(@Query("user_id") String user_id,
                @Query("gcm_id") String gcm_id,
                Callback<StatusModel> callback);
}
