/*
 * Retrofit GET call taking no parameters; the Countries result arrives asynchronously through the
 * callback.
 */
package com.elviro.hataoo.interfaces;

import com.elviro.hataoo.models.Countries;

import retrofit.Callback;
import retrofit.http.GET;

public interface CountryListInterface {

    @GET("/country_list.php")
    void countryList(Callback<Countries> callback);
}
