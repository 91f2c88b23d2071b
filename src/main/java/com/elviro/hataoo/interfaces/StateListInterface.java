/*
 * Retrofit GET call that fetches the States list belonging to one country id, delivered
 * asynchronously through the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.States;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface StateListInterface {

    @GET("/state_list.php")
    void stateList(@Query("country_id") String countryId,
                   Callback<States> callback);
}
