/*
 * Callbacks for a finished task fetch, given the raw Retrofit call and response, and for stored
 * patient data.
 */
package com.garlafen.pasitos.interfaces;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;

public interface ScheduledDownloadServiceInterface {

    void onTasksUpdated(Call<JsonElement> call, Response<JsonElement> response);

    void onPatientUpdated();

}
