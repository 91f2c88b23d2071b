/*
 * Retrofit GET call that fetches the Cities list for one state id, returned asynchronously through
 * the callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Cities;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CityListInterface {

    @GET("/city_list.php")
    void cityList(@Query("state_id") String stateId,
                  Callback<Cities> callback);
}
