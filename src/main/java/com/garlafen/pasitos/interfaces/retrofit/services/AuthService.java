/*
 * Retrofit declarations for two POSTs, each returning the raw JsonElement so the caller parses the
 * reply. login sends no Authorization header, while registerToken takes one.
 */
package com.garlafen.pasitos.interfaces.retrofit.services;

import com.garlafen.pasitos.interfaces.retrofit.models.GCMToken;
import com.garlafen.pasitos.interfaces.retrofit.models.User;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Login and device registration on the caretaker's server.
 */
public interface AuthService {

    @POST("api/login/")
    Call<JsonElement> login(@Body User user);

    @POST("api/devices/")
    Call<JsonElement> registerToken(@Header("Authorization") String token, @Body GCMToken gcmToken);
}
