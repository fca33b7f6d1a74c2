/*
 * Builds a Retrofit client limited to TLS 1.2 and three AES-128-GCM cipher suites, with a Gson
 * converter, and exposes a typed proxy for the service interface passed in. initAPI stores a
 * prepared call and enqueues it asynchronously. Each static helper creates a fresh instance
 * against Constants.URL_BASE_API, reads the session token from Preferences and enqueues one
 * request. Task lists go to a ScheduledDownloadServiceInterface on a new thread, while
 * panic-button settings and patient details are written into Preferences. getTaskFromResponse
 * deletes all subtask rows, then rebuilds tasks and subtasks from the JSON, numbering subtasks in
 * array order.
 */
package com.garlafen.pasitos.interfaces.retrofit;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.Pair;
import android.util.Log;
import android.widget.Toast;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.SubTaskManager;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.interfaces.ScheduledDownloadServiceInterface;
import com.garlafen.pasitos.interfaces.retrofit.services.RequestService;
import com.garlafen.pasitos.utils.MyDownloadManager;
import com.garlafen.pasitos.utils.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.garlafen.pasitos.utils.Constants;

/**
 * Generic class for HTTP requests
 */
public class RetrofitAPI<T>
{
    public static final String TAG = RetrofitAPI.class.getSimpleName();
    /**
     * Last call handed to initAPI or to the setter; initAPI enqueues it at once.
     */
    Call<JsonElement> requestResponseJsonElement;
    /**
     * setBaseUrl changes only this field; the Retrofit instance keeps the URL it was built with in
     * the constructor.
     */
    String baseUrl;
    Retrofit retrofit;
    T service;
    /**
     * initAPI enqueues with its own parameter and does not assign this field; only
     * setRequestListener sets it.
     */
    Callback<JsonElement> requestListener;

    /**
     * Every instance builds its own OkHttpClient and Retrofit, so each static helper below creates
     * a new client per request.
     */
    public RetrofitAPI( String baseUrl, Class<T> serviceRequest )
    {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request bodies and headers carry the session token, so they are not logged
        interceptor.setLevel( HttpLoggingInterceptor.Level.NONE );

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        this.baseUrl = baseUrl;

        // Starts from MODERN_TLS but narrows it to TLS 1.2 only and three GCM suites; a server
        // that offers none of them fails the handshake, and the call ends in onFailure.
        ConnectionSpec spec = new ConnectionSpec.Builder( ConnectionSpec.MODERN_TLS )
                .tlsVersions( TlsVersion.TLS_1_2 )
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256 )
                .build();

        // Passing a single spec replaces OkHttp's default list, so plain http URLs are refused as
        // well.
        OkHttpClient client = okhttp.addInterceptor( interceptor )
                .connectionSpecs( Collections.singletonList( spec ) )
                .build();

        // If baseUrl has a path that does not end in '/', the builder throws
        // IllegalArgumentException.
        this.retrofit = new Retrofit.Builder()
                                    .client( client )
                                    .addConverterFactory( GsonConverterFactory.create() )
                                    .baseUrl( baseUrl )
                                    .build();

        // Retrofit returns a dynamic proxy; its methods only build Call objects, and nothing is
        // sent until a call is enqueued.
        this.service = retrofit.create( serviceRequest );
    }

    public void initAPI( Call<JsonElement> requestResponseJsonElement, Callback<JsonElement> requestListener)
    {
        this.requestResponseJsonElement = requestResponseJsonElement;
        // enqueue sends the request on OkHttp's worker threads, and on Android Retrofit delivers
        // the callback on the main thread. A Call that was already executed or enqueued throws
        // IllegalStateException here.
        this.requestResponseJsonElement.enqueue( requestListener );
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Call<JsonElement> getRequestResponseJsonElement() {
        return requestResponseJsonElement;
    }

    public void setRequestResponseJsonElement(Call<JsonElement> requestResponseJsonElement) {
        this.requestResponseJsonElement = requestResponseJsonElement;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public T getService()
    {
        return service;
    }

    public void setService(T service) {
        this.service = service;
    }

    public Callback<JsonElement> getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(Callback<JsonElement> requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * This function will update the tasks of the selected user in the login
     * @param theContext        The context used to read the stored preferences
     */
    public static void updateTaskComplex(Context theContext, MyDownloadManager.AudioDownLoadServiceInterface audioDownLoadServiceInterface, ScheduledDownloadServiceInterface scheduledDownloadServiceInterface)
    {

        // The token and patient id are read once, before the request is built, so later changes to
        // Preferences do not affect this call.
        Preferences preferences = new Preferences(theContext);
        //Current patient
        final String authToken = preferences.getToken();
        final String patientId = String.valueOf(preferences.getActualPatient());
        RetrofitAPI<RequestService> requestServiceRetrofitAPI = new RetrofitAPI<RequestService>(Constants.URL_BASE_API, RequestService.class);
        requestServiceRetrofitAPI.initAPI(requestServiceRetrofitAPI.getService().getTaskListByPatient(authToken, patientId), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // onResponse runs on the main thread, so the listener is called on a new thread to
                // keep its work off the UI thread. The response is passed on whatever its status
                // code, and checking isSuccessful is left to the listener.
                new Thread( () -> {
                        scheduledDownloadServiceInterface.onTasksUpdated(call, response);
                }).start();


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });

    }

    /**
     * This function will receive a JSON response, and traslate it to our local database.
     * It will first delete all the stored subtasks, and then add or update the tasks and their subtasks.
     * @param response          It will receive the JSONResponse given by the retrofit interface
     * @return                  The list of stored tasks
     */
    public static List<Task> getTaskFromResponse(Response<JsonElement>response)
    {

        //List of the stored tasks
        List<Task> taskList = new ArrayList<Task>();
        // Deleting every subtask first means that only the subtasks in this response remain
        // afterwards; this method deletes no task rows. A SQLiteException, for example from a
        // read-only database, is printed and parsing continues.
        try{
            //Delete all subtask rows in the db
            SubTask.deleteAll(SubTask.class);
        }
        catch (SQLiteException readOnlyDatabaseException)
        {
            readOnlyDatabaseException.printStackTrace();
        }
        // Precondition: a successful response whose body is an object with a "data" array. A null
        // body from a non-2xx response, or a missing key, throws NullPointerException. Each
        // element must have a numeric id.
        for (JsonElement taskJson : response.body().getAsJsonObject().get("data").getAsJsonArray())
        {
            //Parse the JSON that needs to be casted as String
            int id = taskJson.getAsJsonObject().get("id").getAsInt();
            // String.valueOf on a JsonElement gives its JSON text, so replace strips the
            // surrounding quotes: "Walk" becomes Walk. Any quote inside the value is removed too,
            // and a JSON null or a missing key becomes the text null.
            String patienID = String.valueOf(taskJson.getAsJsonObject().get("patient")).replace("\"","");
            String caretaker = String.valueOf(taskJson.getAsJsonObject().get("caretaker")).replace("\"","");
            String title = String.valueOf(taskJson.getAsJsonObject().get("title")).replace("\"","");
            String start_date = String.valueOf(taskJson.getAsJsonObject().get("start_date")).replace("\"","");
            String start_time = String.valueOf(taskJson.getAsJsonObject().get("start_time")).replace("\"","");
            String end_date = String.valueOf(taskJson.getAsJsonObject().get("end_date")).replace("\"","");
            String days = String.valueOf(taskJson.getAsJsonObject().get("days")).replace("\"","");
            String soundfilepath = String.valueOf(taskJson.getAsJsonObject().get("sound")).replace("\"","");
            String pictogramfilepath = String.valueOf(taskJson.getAsJsonObject().get("pictogram")).replace("\"","");
            String created = String.valueOf(taskJson.getAsJsonObject().get("created")).replace("\"","");
            String lastmodified = String.valueOf(taskJson.getAsJsonObject().get("last_modified")).replace("\"","");
            // repeat defaults to 0 when the key is missing, JSON null or not numeric, because the
            // exception is swallowed.
            int repeat = 0;
            try
            {
                repeat = taskJson.getAsJsonObject().get("repeat").getAsInt();
            }
            catch (Exception e)
            {
            }


            TaskManager tM = new TaskManager();
            // The task is stored before its subtasks, so the returned row can be passed to them as
            // their parent.
            Task storedTask = tM.addOrUpdate(id, patienID, caretaker, title, start_date, start_time, end_date, days, repeat, soundfilepath, pictogramfilepath, created, lastmodified, 0);
            // Subtasks are then read from this task's own subtask_set array; if that key is
            // missing the array is null and the loop in getSubTaskFromResponse throws.
            taskList.add(storedTask);
            //Get the subtasks from the task
            getSubTaskFromResponse(taskJson.getAsJsonObject().getAsJsonArray("subtask_set"), storedTask);
        }
        // Tasks come back in the order of the data array.
        return taskList;
    }

    /**
     * This function will get the subTasks from the JSON response.
     * @param jsArraySubTareas  It will get an array of Subtasks
     * @param task              The task the subtasks belong to
     * @return                  The list of stored subtasks
     */
    private static List<SubTask> getSubTaskFromResponse(JsonArray jsArraySubTareas, Task task)
    {
        List<SubTask> subTaskList = new ArrayList<>();
        // internalOrder is the 0-based position in the JSON array, so the server's order becomes
        // the stored order: three subtasks get 0, 1 and 2.
        int internalOrder = 0;
        for (JsonElement subTaskJson : jsArraySubTareas)
        {
            // id, duration, active, timer, repeat and has_sound must be present and non-null.
            // Unlike the task-level repeat, a failure here is not caught and propagates out of
            // getTaskFromResponse.
            int id = subTaskJson.getAsJsonObject().get("id").getAsInt();
            String title = String.valueOf(subTaskJson.getAsJsonObject().get("title")).replace("\"","");
            int duration = subTaskJson.getAsJsonObject().get("duration").getAsInt();
            String soundfilepath = String.valueOf(subTaskJson.getAsJsonObject().get("sound")).replace("\"","");
            String pictogramfilepath = String.valueOf(subTaskJson.getAsJsonObject().get("pictogram")).replace("\"","");
            boolean active = subTaskJson.getAsJsonObject().get("active").getAsBoolean();
            String created = String.valueOf(subTaskJson.getAsJsonObject().get("created")).replace("\"","");
            String lastmodified = String.valueOf(subTaskJson.getAsJsonObject().get("last_modified")).replace("\"","");
            boolean timer = subTaskJson.getAsJsonObject().get("timer").getAsBoolean();
            // Here repeat is a boolean, while the task-level repeat is an int. getAsBoolean on a
            // non-boolean primitive parses its text, so 1 reads as false.
            boolean repeat = subTaskJson.getAsJsonObject().get("repeat").getAsBoolean();
            boolean sound = subTaskJson.getAsJsonObject().get("has_sound").getAsBoolean();

            SubTaskManager subTaskManager = new SubTaskManager();
            // The parent task is passed so that each subtask row is linked to it.
            SubTask addSubTask = subTaskManager.addOrUpdate(id, task, title, duration, soundfilepath, pictogramfilepath, internalOrder, active, created, lastmodified, timer, repeat, sound);
            subTaskList.add(addSubTask);
            internalOrder++;
        }
        return subTaskList;
    }

    /**
     * This function stores the login status, keeping the token only while logged in
     */
    private static void setStatusLogIn(Boolean status, String token, Preferences preferences)
    {
        // status is a Boolean, so a null argument throws NullPointerException when it is unboxed
        // in the if below.
        preferences.setLogin(status);
        if( status )
        {
            preferences.setToken(token);
        }
        else
        {
            // On logout the token is overwritten with an empty string, so later helpers that read
            // getToken() send an empty token.
            preferences.setToken("");
        }
    }

    /**
     * This function will get the panic button settings of a patient
     * @param idPatient     The id of the patient.
     */
    public static void getPanicButton( Context theContext, String idPatient )
    {

        // Unlike updateTaskComplex, the patient id comes from the caller rather than from
        // Preferences.
        Preferences preferences = new Preferences( theContext );
        //Current patient
        final String authToken = preferences.getToken();

        RetrofitAPI<RequestService> requestServiceRetrofitAPI = new RetrofitAPI<RequestService>(Constants.URL_BASE_API, RequestService.class);
        requestServiceRetrofitAPI.initAPI(requestServiceRetrofitAPI.getService().getPanicButton(authToken, idPatient), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a 2xx response is parsed, and that parsing and the Preferences writes run
                // on the main thread. Every other code shows a Toast, which is allowed because
                // Retrofit calls back on the main thread.
                if( response.isSuccessful() )
                {
                    Log.i( TAG + " Dars", "Success!" );
                    getPanicSetFromResponse( response, theContext);
                }
                else if( response.code() == HttpURLConnection.HTTP_BAD_REQUEST ) {
                    // A 400 is shown with the wrong_user_password message.
                    Toast.makeText(theContext, R.string.wrong_user_password, Toast.LENGTH_SHORT).show();
                }
                else if( response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ) {
                    // A 401 is shown with the request_code_401 message.
                    Toast.makeText(theContext, R.string.request_code_401, Toast.LENGTH_SHORT).show();
                }
                else{
                    // Every other non-2xx code, such as 404 or 503, falls back to the
                    // request_code_500 message.
                    Toast.makeText(theContext, R.string.request_code_500, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**This function will receive a JSON response, and store the panic button settings in the preferences.
     * @param response          It will receive the JSONResponse given by the retrofit interface
     */
    public static void getPanicSetFromResponse( Response<JsonElement> response, Context theContext)
    {
        // data must be a JSON object. The four fields are stored as text with their quotes
        // stripped, so a missing or JSON-null field is saved as the text null.
        JsonObject data = response.body().getAsJsonObject().get( "data" ).getAsJsonObject();
        String panicButton = String.valueOf( data.get("panic_button")).replace("\"","");
        String name = String.valueOf( data.get("name")).replace("\"","");
        String panicIdentifier = String.valueOf( data.get("panic_identifier")).replace("\"","");
        String panicMessage = String.valueOf( data.get("panic_message")).replace("\"","");

        Preferences preferences = new Preferences(theContext);
        preferences.setPanicType(panicButton);
        preferences.setPanicName(name);
        preferences.setPanicIdentifier(panicIdentifier);
        preferences.setPanicMessage(panicMessage);

    }

    /**
     * This function will be used for getting the ID of the tasks, and the status of them.
     * @return          A list of pairs with the task ID and its status.
     */
    public static ArrayList<Pair<Integer, Boolean>> getPairTask()
    {
        // Reads local task ids and statuses through TaskManager; no request is made.
        return new TaskManager().getPairTask();
    }

    /**
     * Unlike updateTaskComplex, the listener is called on the main thread and only after a
     * successful response; on an error status nothing is written and onPatientUpdated is not
     * called.
     */
    public static void updateInfoPatient(Context context, ScheduledDownloadServiceInterface scheduledDownloadServiceInterface)
    {
        final Preferences preferences = new Preferences(context);
        //Current patient
        final String authToken = preferences.getToken();
        // Retrofit instance
        RetrofitAPI<RequestService> requestServiceRetrofitAPI = new RetrofitAPI<>(Constants.URL_BASE_API, RequestService.class);
        // Iniciate the request
        requestServiceRetrofitAPI.initAPI(requestServiceRetrofitAPI.getService().getPatient(authToken, String.valueOf(preferences.getActualPatient())), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                if( response.isSuccessful() )
                {
                    // Each key looked up below must exist: get returns Java null for a missing
                    // key, and calling isJsonNull on that throws, while a key present with a JSON
                    // null value is simply skipped.
                    JsonElement data = response.body().getAsJsonObject().get("data");
                    JsonElement gf_lt = data.getAsJsonObject().get("gf_lt");
                    JsonElement gf_lg = data.getAsJsonObject().get("gf_lg");
                    JsonElement gf_radius = data.getAsJsonObject().get("gf_radius");
                    JsonElement time_sync = data.getAsJsonObject().get("time_sync");

                    String lat = null;
                    String lon = null;
                    String radius = null;
                    // new_time_sync stays 0 when time_sync is null, and it is stored only when the
                    // geofence is kept.
                    long new_time_sync = 0;

                    // getAsString accepts numbers as well as strings, so 40.4 and "40.4" both
                    // work; Float.parseFloat below throws NumberFormatException for text that is
                    // not numeric.
                    if(!gf_lt.isJsonNull()){
                        lat = data.getAsJsonObject().get("gf_lt").getAsString();
                    }
                    if(!gf_lg.isJsonNull()){
                        lon = data.getAsJsonObject().get("gf_lg").getAsString();
                    }
                    if(!gf_radius.isJsonNull()){
                        radius = data.getAsJsonObject().get("gf_radius").getAsString();
                    }
                    if(!time_sync.isJsonNull()){
                        new_time_sync = data.getAsJsonObject().get("time_sync").getAsLong();
                    }

                    // The geofence is kept only when both coordinates and the radius are present;
                    // otherwise removal of the geofence is requested.
                    if( lat != null && lon != null && radius != null) {
                        // For example, gf_lt 40.4, gf_lg -3.7 and gf_radius 100 store 40.4f, -3.7f
                        // and 100.0f as pending values, with the remove flag false.
                        preferences.setPendingLat( Float.parseFloat(lat) );
                        preferences.setPendingLon( Float.parseFloat(lon) );
                        preferences.setPendingRadius( Float.parseFloat(radius) );
                        preferences.setPendingTimeSync( new_time_sync );
                        preferences.setRemoveGeofence(false);
                    }else{
                        // If any one of the three is null, the pending coordinates and time keep
                        // their old values and only the remove flag changes.
                        preferences.setRemoveGeofence(true);
                    }
                    // The pending flag is set in both branches, so the remove flag alone tells
                    // whether the pending change is an add or a removal.
                    preferences.setPendingGeofence(true);
                    // enable_locate and enable_notify are not null-checked, so they must be
                    // present and non-null.
                    preferences.setEnableLocate(data.getAsJsonObject().get("enable_locate").getAsBoolean());
                    preferences.setEnableNotify(data.getAsJsonObject().get("enable_notify").getAsBoolean());

                    // Optional profile fields are written only when non-null, so a JSON null keeps
                    // the value stored before rather than clearing it.
                    if (!data.getAsJsonObject().get("last_name").isJsonNull()) {
                        preferences.setLastName(data.getAsJsonObject().get("last_name").getAsString());
                    }
                    if(!data.getAsJsonObject().get("blood_group").isJsonNull()) {
                        preferences.setBloodGroup(data.getAsJsonObject().get("blood_group").getAsString());
                    }

                    if(!data.getAsJsonObject().get("birth_date").isJsonNull()) {
                        preferences.setBirthDate(data.getAsJsonObject().get("birth_date").getAsString());
                    }

                    if(!data.getAsJsonObject().get("gender").isJsonNull()) {
                        preferences.setGender(data.getAsJsonObject().get("gender").getAsString());
                    }

                    if(!data.getAsJsonObject().get("color_identifier").isJsonNull()) {
                        preferences.setColorIdentifier(data.getAsJsonObject().get("color_identifier").getAsString());
                    }

                    if(!data.getAsJsonObject().get("picture").isJsonNull()) {
                        preferences.setPicture(data.getAsJsonObject().get("picture").getAsString());
                    }

                    if(!data.getAsJsonObject().get("weight").isJsonNull()) {
                        // weight is read as a float, so a numeric string such as "70.5" is
                        // accepted too.
                        preferences.setWeight(data.getAsJsonObject().get("weight").getAsFloat());
                    }

                    // Called only after every preference above has been written, so the listener
                    // reads the updated values.
                    scheduledDownloadServiceInterface.onPatientUpdated();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }
}
