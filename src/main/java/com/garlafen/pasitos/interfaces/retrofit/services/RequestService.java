/*
 * Retrofit declarations for the authenticated calls: nine GETs, eight of them under one patient's
 * path, and one POST of a task status. Each returns Call<JsonElement>, leaving parsing to the
 * caller, and sends the header value exactly as passed.
 */
package com.garlafen.pasitos.interfaces.retrofit.services;

import com.google.gson.JsonElement;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Requests on the caretaker's server; each sends the stored token as the Authorization header.
 */
public interface RequestService {

    @GET("api/patients/")
    Call<JsonElement> getPatientList(@Header("Authorization") String token);

    /**
     * patientId fills the {id} path segment and is URL-encoded by Retrofit; an int id must be
     * turned into a string by the caller.
     */
    @GET("api/patients/{id}/")
    Call<JsonElement> getPatient(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/tasks/")
    Call<JsonElement> getTaskListByPatient(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/panic/")
    Call<JsonElement> getPanicButton(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/incapacities/")
    Call<JsonElement> getPatientIncapacities(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/allergies/")
    Call<JsonElement> getPatientAllergies(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/conducts/")
    Call<JsonElement> getPatientConducts(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/likes/")
    Call<JsonElement> getPatientLikes(@Header("Authorization") String token, @Path("id") String patientId);

    @GET("api/patients/{id}/medication/")
    Call<JsonElement> getPatientMedication(@Header("Authorization") String token, @Path("id") String patientId);

    /**
     * The map is serialized as one JSON object, so its keys become the field names the server
     * reads; no fixed schema is enforced here.
     */
    @POST("api/tasks/status/")
    Call<JsonElement> updateTaskStatus(@Header("Authorization") String token, @Body HashMap<String, Object> body);
}
