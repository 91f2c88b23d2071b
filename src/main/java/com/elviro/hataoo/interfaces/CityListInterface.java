package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Cities;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CityListInterface {

    @GET("/city_list.php")
    void onSuccess(@Query("state_id") String countryId,
                   Callback<Cities> visitorsListCallback);
}
