/*
 * Shows the patients returned by the server, lets the user pick one and sync, and tears down the
 * session on logout. onCreateView starts requestPatients, whose callback parses the response into
 * patientList and refreshes the RecyclerView adapter. Sync is a chain of steps: permission check,
 * then GCMAsyncTask to obtain a push token, then sendToken, then updateTaskComplex, which
 * schedules alarms and starts media downloads. The chain ends in showLoading(false, …) and
 * stopLoading, which either opens the calendar activity or just hides the overlay. The isLoading
 * field is shared between showLoading and the animation listener and decides whether the loading
 * frames keep cycling.
 */
package com.garlafen.pasitos.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.interfaces.MainActivityInterface;
import com.garlafen.pasitos.interfaces.retrofit.RetrofitAPI;
import com.garlafen.pasitos.interfaces.retrofit.models.GCMToken;
import com.garlafen.pasitos.interfaces.retrofit.models.Patient;
import com.garlafen.pasitos.interfaces.retrofit.services.AuthService;
import com.garlafen.pasitos.interfaces.retrofit.services.RequestService;
import com.garlafen.pasitos.services.CreateGeofenceIntentService;
import com.garlafen.pasitos.ui.adapters.PatientAdapter;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.MyDownloadManager;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.worker.EncodeWorker;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonElement;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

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
 * Acts as its own listener for two sources: download events from MyDownloadManager
 * (onFileDownloaded, onFinishAll) and Dexter permission results (onPermissionsChecked,
 * onPermissionRationaleShouldBeShown).
 */
public class PatientListFragment extends Fragment implements MyDownloadManager.AudioDownLoadServiceInterface, MultiplePermissionsListener {

    public static final String TAG = PatientListFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach, so code that runs after detachment has to check it
     * for null, as stopLoading does.
     */
    private MainActivityInterface mListener;
    /**
     * Replaced as a whole by the patient request callback rather than changed in place. Element 0
     * also carries the selection state: getSelected() on it is used as the patient id, and
     * getChecked() on it is used as an index into this list.
     */
    private List<Patient> patientList;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.rv_patients)
    RecyclerView recyclerView;
    @BindView(R.id.tv_patient_count)
    TextView patientCount;
    @BindView(R.id.pgPatient)
    ProgressBar pgPatient;
    @BindView(R.id.fl_loading)
    FrameLayout loadingFrameLayout;
    @BindView(R.id.tv_loading)
    TextView loadingtext;
    @BindView(R.id.DemoImage)
    ImageView demoImage;
    PatientAdapter patientAdapter;
    /**
     * Read by the animation end listener each time a pass finishes. Setting it to false lets the
     * current pass complete and then stops the loop.
     */
    private boolean isLoading;
    private Preferences preferences;
    /**
     * Only non-null after updateTaskComplex has received tasks. onFrameLoadingClick checks it for
     * null before using it.
     */
    private MyDownloadManager myDownloadManager;
    /**
     * Frames that cycle from first to last and back to the start while a sync is running.
     */
    int[] imagesToShow = new int[]{R.drawable.ic_loading_1, R.drawable.ic_loading_2, R.drawable.ic_loading_3, R.drawable.ic_loading_4};
    /**
     * Frames played once after a successful sync. isLoading is already false at that point, so the
     * sequence stops after the check image.
     */
    int[] imagesToShowSync = new int[]{R.drawable.ic_loading_4, R.drawable.ic_check};

    public PatientListFragment() {
    }

    public static PatientListFragment newInstance(Bundle args) {
        PatientListFragment fragment = new PatientListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getContext() is non-null here because onAttach has already run. The list starts empty so the
     * adapter built in onCreateView has a valid list before any server response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isLoading = false;
        preferences = new Preferences(getContext());
        patientList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frament_patient_list, container, false);
        // mListener is available here because onAttach always runs before onCreateView. The cast
        // in onAttach requires the host to implement MainActivityInterface.
        mListener.setShowToolbar(false, false);
        ButterKnife.bind(this, view);
        // Has to come after ButterKnife.bind, because requestPatients shows pgPatient straight
        // away. The response arrives asynchronously, after the adapter below has been created.
        this.requestPatients();
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        patientAdapter = new PatientAdapter(getContext(), this.patientList);
        recyclerView.setAdapter(patientAdapter);
        actualizarListaElementos();
        return view;
    }

    /**
     * Throws ClassCastException if the host activity does not implement MainActivityInterface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (MainActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the items from menu_save are
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
    }

    /**
     * Gives the adapter the current list reference, because the response callback swaps in a new
     * list object. It then redraws the rows and updates the count label.
     */
    public void actualizarListaElementos() {
        patientAdapter.updateList(this.patientList);
        patientAdapter.notifyDataSetChanged();
        this.actualizarCantidadElementos();
    }

    public void actualizarCantidadElementos() {
        // The list size fills the placeholder in the save_list format string; for example, three
        // patients put 3 into the text.
        patientCount.setText(getResources().getString(R.string.save_list, this.patientList.size()));
    }

    /**
     * Builds a fresh OkHttp and Retrofit stack on every call and sends the stored auth token with
     * the request. The progress bar becomes visible here and is hidden by the callback.
     */
    public void requestPatients() {
        pgPatient.setVisibility(View.VISIBLE);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request line and the response status, not the token or the
        // patients' data.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        // Limits connections to TLS 1.2 and these three AES-GCM suites. A server that offers none
        // of them fails the handshake, which ends in onFailure.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        OkHttpClient client = okhttp.addInterceptor(interceptor)
                .connectionSpecs(Collections.singletonList(spec))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.URL_BASE_API)
                .build();

        RequestService service = retrofit.create(RequestService.class);
        final Call<JsonElement> call = service.getPatientList(preferences.getToken());
        call.enqueue(callbackPacientes);
    }

    /**
     * Kept as a field so every patient request shares one handler. It runs when the response
     * arrives, which can be after the fragment has left the screen.
     */
    private final Callback<JsonElement> callbackPacientes = new Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            // Once the fragment is no longer added, getContext() and the bound views are no longer
            // usable, so the response is dropped.
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                ArrayList<Patient> listaPacientes = new ArrayList<>();
                // Expects a JSON object whose "data" member is an array of patient objects. Each
                // element must have id, name, last_name, birth_date, gender and color_identifier.
                for (JsonElement patientJson : response.body().getAsJsonObject().get("data").getAsJsonArray()) {
                    int id = patientJson.getAsJsonObject().get("id").getAsInt();
                    String name = patientJson.getAsJsonObject().get("name").getAsString();
                    String lastname = patientJson.getAsJsonObject().get("last_name").getAsString();
                    String birth_date = patientJson.getAsJsonObject().get("birth_date").getAsString();
                    String gender = patientJson.getAsJsonObject().get("gender").getAsString();
                    String color_identifier = patientJson.getAsJsonObject().get("color_identifier").getAsString();
                    String lat = null;
                    String lon = null;
                    String radius = null;
                    // The geofence latitude, longitude and radius may be JSON null. Each one stays
                    // a Java null in that case, which the sync step later uses to decide whether a
                    // geofence exists.
                    JsonElement gf_lt = patientJson.getAsJsonObject().get("gf_lt");
                    JsonElement gf_lg = patientJson.getAsJsonObject().get("gf_lg");
                    JsonElement gf_radius = patientJson.getAsJsonObject().get("gf_radius");
                    if (!gf_lt.isJsonNull()) {
                        lat = patientJson.getAsJsonObject().get("gf_lt").getAsString();
                    }
                    if (!gf_lg.isJsonNull()) {
                        lon = patientJson.getAsJsonObject().get("gf_lg").getAsString();
                    }
                    if (!gf_radius.isJsonNull()) {
                        radius = patientJson.getAsJsonObject().get("gf_radius").getAsString();
                    }

                    JsonElement time_sync_json = patientJson.getAsJsonObject().get("time_sync");
                    // A JSON null time_sync is stored as 0.
                    int time_sync = 0;
                    if (!time_sync_json.isJsonNull()) {
                        time_sync = time_sync_json.getAsInt();
                    }

                    Patient patient;
                    patient = new Patient(id, name, lastname, birth_date, gender, color_identifier, lat, lon, radius, time_sync, patientJson);
                    listaPacientes.add(patient);
                }
                // Replaces the list instead of appending to it, so a repeated request does not
                // duplicate patients.
                PatientListFragment.this.patientList = listaPacientes;
                actualizarListaElementos();
            } else {
                // Maps error statuses to messages: 400 shows the wrong-credentials text, 401 has
                // its own message, and every other code, such as 404 or 503, falls through to the
                // request_code_500 message.
                if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    Toast.makeText(getContext(), R.string.wrong_user_password, Toast.LENGTH_SHORT).show();
                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Toast.makeText(getContext(), R.string.request_code_401, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.request_code_500, Toast.LENGTH_SHORT).show();
                }
            }
            pgPatient.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            // On failure the message and the progress bar are shown only while the fragment is
            // attached.
            if (!isAdded()) {
                return;
            }
            Toast.makeText(getContext(), R.string.request_failure, Toast.LENGTH_SHORT).show();
            pgPatient.setVisibility(View.GONE);
        }
    };

    /**
     * Final step of a sync. Fetches the patient's tasks, rebuilds their alarms, starts the media
     * downloads and then reports success through showLoading. A non-successful response or a
     * network failure reports failure and leaves the overlay to close without changing screens.
     */
    public void updateTaskComplex(final Context theContext, String patientId) {
        String authToken = preferences.getToken();
        RetrofitAPI<RequestService> api = new RetrofitAPI<>(Constants.URL_BASE_API, RequestService.class);
        api.initAPI(api.getService().getTaskListByPatient(authToken, patientId), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    List<Task> tasks;

                    //// Alarm Manager
                    tasks = RetrofitAPI.getTaskFromResponse(response);
                    if (tasks != null) {
                        for (Task task : tasks) {

                            // Clears any alarms already stored for the task before creating a new
                            // one, so repeated syncs do not stack duplicate alarms for the same
                            // task.
                            Alarm.cancelAndDeleteByTasks(task, theContext);
                            new Alarm(task, theContext);
                        }
                        // Passes this fragment as the download listener, so onFinishAll is called
                        // here once all files are done.
                        myDownloadManager = AndroidUtilities.downloadMedia(tasks, theContext, PatientListFragment.this);
                        if (myDownloadManager.getArrayList() != null) {
                            mListener.setDonwLoadListID(myDownloadManager.getArrayList());
                        }
                    }

                    RetrofitAPI.getPanicButton(theContext, patientId);
                    // Starts the two-second success delay. The preference writes and the optional
                    // geofence service start below happen in the same callback, after this call.
                    showLoading(false, true);

                    preferences.setActualPatient(patientList.get(0).getSelected());

                    // The pending-geofence flag is written in GCMAsyncTask.onPostExecute from the
                    // checked patient's coordinates.
                    if (preferences.isPendingGeofence()) {
                        Intent i = new Intent(getContext(), CreateGeofenceIntentService.class);
                        getContext().startService(i);
                    }

                } else {
                    // Any non-successful status, whatever its code, is reported the same way as a
                    // failed sync.
                    showLoading(false, false);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                showLoading(false, false);
                Toast.makeText(theContext, R.string.request_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the push token for the given patient id with the platform tag "android". Only a
     * successful response continues the sync to updateTaskComplex; any other outcome ends it as
     * failed.
     */
    public void sendToken(final Context theContext, int paciente_id, String token) {
        String authToken = preferences.getToken();
        RetrofitAPI<AuthService> api = new RetrofitAPI<>(Constants.URL_BASE_API, AuthService.class);
        api.initAPI(api.getService().registerToken(authToken, new GCMToken(paciente_id, token, "android")), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // Passes the selected patient id from element 0 as a string.
                    updateTaskComplex(getContext(), String.valueOf(patientList.get(0).getSelected()));
                } else {
                    showLoading(false, false);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                showLoading(false, false);
                Toast.makeText(theContext, R.string.request_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * With loading set to true it shows the overlay and starts the looping frames. With loading
     * set to false it sets the result text and hands over to stopLoading. The failure branch does
     * not start a new animation; the running loop stops after its current pass because isLoading
     * is now false.
     */
    public void showLoading(boolean loading, @Nullable boolean isResultOK) {
        isLoading = loading;
        if (isLoading) {
            loadingFrameLayout.setVisibility(View.VISIBLE);
            animate(demoImage, imagesToShow, 0, isLoading);
        } else {
            if (isResultOK) {
                animate(demoImage, imagesToShowSync, 0, isLoading);
                loadingtext.setText(getContext().getResources().getString(R.string.succesfully_synced));
                stopLoading(isResultOK);
            } else {
                loadingtext.setText(getContext().getResources().getString(R.string.sync_failed));
                stopLoading(isResultOK);
            }
        }
    }

    /**
     * Waits two seconds on a background thread so the result text stays visible, then hides the
     * overlay on the UI thread. Only a successful result also opens the calendar activity and
     * finishes the current one.
     */
    public void stopLoading(final boolean isResultOk) {

        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (isResultOk) {
                    if (loadingFrameLayout != null) {
                        loadingFrameLayout.setVisibility(View.GONE);
                    }

                    // mListener is null if the fragment was detached during the wait, and in that
                    // case no navigation happens.
                    if (mListener != null) {
                        mListener.startActivity(Constants.CALENDAR_ACTIVITY);
                        mListener.finishActivity();
                    }
                } else {
                    if (loadingFrameLayout != null) {
                        loadingFrameLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Shows one frame per call. When a frame's animation ends, the listener calls animate again
     * for the next index, so a sequence is a chain of calls rather than a loop.
     */
    private void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {

        //imageView <-- The View which displays the images
        //images[] <-- Holds R references to the images to display
        //imageIndex <-- index of the first image to show in images[]
        //after the last image the sequence starts over while isLoading is true

        final int fadeInDuration = 250; // Configure time values here
        final int timeBetween = 0;
        final int fadeOutDuration = 250;

        // The view is set to INVISIBLE so that, once the fade-out ends, the image stays hidden
        // until the next frame starts.
        imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
        imageView.setImageResource(images[imageIndex]);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The fade-out starts right after the 250 ms fade-in and lasts another 250 ms, so each
        // frame takes about half a second.
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With four images the chain runs through indices 0, 1, 2 and 3. After the last
                // one it returns to 0, but only while isLoading is still true.
                if (images.length - 1 > imageIndex) {
                    animate(imageView, images, imageIndex + 1, forever); //Calls itself until it gets to the end of the array
                } else {
                    if (isLoading) {
                        animate(imageView, images, 0, forever);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Continues the sync only when there is a patient list and element 0's selection is not -1,
     * the value used to mean that nothing is selected. Otherwise it asks the user to pick a
     * patient.
     */
    public void afterPermissionGot() {
        if (patientList == null || patientList.size() == 0 || patientList.get(0).getSelected() == -1) {
            Toast.makeText(getContext(), R.string.select_pacient, Toast.LENGTH_SHORT).show();
        } else {
            GCMAsyncTask gcmAsyncTask = new GCMAsyncTask();
            gcmAsyncTask.execute();
        }
    }

    /**
     * Needs storage and fine location permission. The result arrives in onPermissionsChecked, and
     * the sync continues only if all three are granted.
     */
    @OnClick(R.id.btn_Sincronizar)
    void onSyncBtnClick() {
        Dexter.checkPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Clears the login flag and the stored token before switching to the login fragment, so the
     * next patient request has no valid token.
     */
    @OnClick(R.id.btn_CerrarSesion)
    void onLogoutBtnClick() {
        this.preferences.setLogin(false);
        this.preferences.setToken("");
        Bundle bundle = new Bundle();
        bundle.putString("tag", LogInFragment.TAG);
        bundle.putInt("id", Constants.LOGIN_FRAGMENT);
        mListener.replaceFragment(bundle);
    }

    /**
     * Taps on the loading overlay are forwarded to the download manager only after
     * updateTaskComplex has created it.
     */
    @OnClick(R.id.fl_loading)
    void onFrameLoadingClick() {
        if (myDownloadManager != null) {
            myDownloadManager.isStatusDownloading();
        }
    }

    @Override
    public void onFileDownloaded(MyDownloadManager.MyFile myFile) {

    }

    /**
     * Runs once every download has finished, and queues a single EncodeWorker job through
     * WorkManager to process the files.
     */
    @Override
    public void onFinishAll(List<MyDownloadManager.MyFile> myFileList) {
        OneTimeWorkRequest encodeWork = new OneTimeWorkRequest.Builder(EncodeWorker.class).build();
        WorkManager
                .getInstance()
                .enqueue(encodeWork);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // If any of the three permissions is denied, nothing happens and the sync does not start.
        if (report.areAllPermissionsGranted()) {
            afterPermissionGot();
        }
    }

    /**
     * Goes straight back to the system permission request without showing any explanation to the
     * user.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }

    /**
     * Gets the push token off the UI thread and then, on the UI thread, stores the checked
     * patient's details in preferences and starts sendToken.
     */
    public class GCMAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the overlay with the looping frames for the whole time the token is being
            // requested and registered.
            showLoading(true, true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // registerGCM returns an empty string instead of throwing, so onPostExecute always
            // receives a non-null value.
            return registerGCM(getContext());
        }

        @Override
        protected void onPostExecute(String device_id) {
            super.onPostExecute(device_id);
            // An empty token means registration failed, so the sync ends here as failed.
            if (device_id.isEmpty()) {
                showLoading(false, false);
            } else {
                preferences.setKeyGcm(device_id);

                // A stored key that reads back as empty is also treated as a failure.
                if (preferences.getKeyGcm().isEmpty() && preferences.getKeyGcm().equals("")) {
                    showLoading(false, false);
                } else {
                    // The patient id sent comes from element 0's getSelected(). The details stored
                    // below come from the patient at index getChecked() of element 0.
                    sendToken(getContext(), patientList.get(0).getSelected(), preferences.getKeyGcm());

                    // Saving patient color to the preferences.
                    preferences.setColorPatient(String.valueOf(patientList.get(patientList.get(0).getChecked()).getColor_identifiers()));

                    // Saving patient name to the preferences.
                    preferences.setNamePatient(patientList.get(patientList.get(0).getChecked()).getName());

                    // Saving time sync to preference
                    preferences.setPendingTimeSync(patientList.get(patientList.get(0).getChecked()).getTime_sync());

                    // A geofence is stored only when lat, lon and radius are all non-null.
                    if (patientList.get(patientList.get(0).getChecked()).getLat() != null && patientList.get(patientList.get(0).getChecked()).getLon() != null
                            && patientList.get(patientList.get(0).getChecked()).getRadius() != null) {
                        // The coordinates and the radius are stored as floats parsed from the
                        // server strings.
                        preferences.setPendingGeofence(true);
                        preferences.setPendingLat(Float.parseFloat(patientList.get(patientList.get(0).getChecked()).getLat()));
                        preferences.setPendingLon(Float.parseFloat(patientList.get(patientList.get(0).getChecked()).getLon()));
                        preferences.setPendingRadius(Float.parseFloat(patientList.get(patientList.get(0).getChecked()).getRadius()));
                    } else {
                        preferences.setPendingGeofence(false);
                    }

                    // Uses the raw JSON kept on the patient, so fields that are not parsed into
                    // Patient, such as picture, weight and blood_group, can still be stored.
                    JsonElement jsonpatient= patientList.get(patientList.get(0).getChecked()).getJsonpatient();

                    // Each optional field is written only when it is not JSON null, so a null
                    // value keeps whatever that preference held before.
                    if (!jsonpatient.getAsJsonObject().get("last_name").isJsonNull()) {
                        preferences.setLastName(jsonpatient.getAsJsonObject().get("last_name").getAsString());
                    }

                    if (!jsonpatient.getAsJsonObject().get("birth_date").isJsonNull()) {
                        preferences.setBirthDate(jsonpatient.getAsJsonObject().get("birth_date").getAsString());
                    }

                    if (!jsonpatient.getAsJsonObject().get("gender").isJsonNull()) {
                        preferences.setGender(jsonpatient.getAsJsonObject().get("gender").getAsString());
                    }

                    if (!jsonpatient.getAsJsonObject().get("color_identifier").isJsonNull()) {
                        preferences.setColorIdentifier(jsonpatient.getAsJsonObject().get("color_identifier").getAsString());
                    }

                    if (!jsonpatient.getAsJsonObject().get("picture").isJsonNull()) {
                        preferences.setPicture(jsonpatient.getAsJsonObject().get("picture").getAsString());
                    }

                    if (!jsonpatient.getAsJsonObject().get("weight").isJsonNull()) {
                        preferences.setWeight(jsonpatient.getAsJsonObject().get("weight").getAsFloat());
                    }

                    if (!jsonpatient.getAsJsonObject().get("blood_group").isJsonNull()) {
                        preferences.setBloodGroup(jsonpatient.getAsJsonObject().get("blood_group").getAsString());
                    }
                }
            }
        }
    }

    /**
     * Asks InstanceID for a token scoped to the configured sender id. The call blocks, which is
     * why it is made from doInBackground.
     */
    public String registerGCM(Context context) {
        String token;
        try {
            InstanceID instanceID = InstanceID.getInstance(context);
            token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.d(TAG + " Dars", "GCM Registration Token Sender received");
        } catch (Exception e) {
            // Any exception becomes an empty string, which onPostExecute treats as a failed
            // registration.
            token = "";
        }
        return token;
    }
}
