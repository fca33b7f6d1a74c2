/*
 * Login screen: reads a username and password, sends them through Retrofit's AuthService, and on
 * success stores a token in Preferences and asks the host activity to show the patient list. The
 * button click checks the fields and calls requestLogIn, which builds the HTTP client, enqueues
 * the call and shows the loading panel. callbackUser later hides the panel and handles the result.
 * While loading, animate cycles an ImageView through four drawables, restarting itself from its
 * own end listener. onAttach casts the host to MainActivityInterface, and onCreateView and the
 * success path call it without a null check.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.MainActivityInterface;
import com.garlafen.pasitos.interfaces.retrofit.models.User;
import com.garlafen.pasitos.interfaces.retrofit.services.AuthService;
import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.Preferences;
import com.google.gson.JsonElement;

import java.net.HttpURLConnection;
import java.util.Collections;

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

public class LogInFragment extends Fragment {

    public static final String TAG = LogInFragment.class.getSimpleName();
    private MainActivityInterface mListener;
    private Preferences preferences;
    /**
     * Mirrors the last value passed to showLoading.
     */
    boolean isLoading;
    /**
     * Frames of the loading animation, shown in array order by animate.
     */
    int imagesToShow [] = {R.drawable.ic_loading_1,R.drawable.ic_loading_2,R.drawable.ic_loading_3,R.drawable.ic_loading_4};

    @BindView(R.id.app_logo) ImageView iv_appLogo;
    @BindView(R.id.DemoImage2) ImageView demoImage;
    @BindView(R.id.et_user) EditText editText_user;
    @BindView(R.id.et_password) EditText editText_password;
    @BindView(R.id.btn_IniciarSesion) Button login_btn;

    @BindView(R.id.ll_loading) LinearLayout loadingLinearLayout;
    @BindView(R.id.tv_loading2) TextView loadingtext;

    /**
     * Retrofit on Android delivers these callbacks on the main thread, so they may touch views and
     * show toasts directly.
     */
    private final Callback<JsonElement> callbackUser = new Callback<JsonElement>() {
        @Override
        public void onResponse( Call<JsonElement> call,  Response<JsonElement> response) {
            // The reply can arrive after the fragment was removed, when getContext() returns null
            // and the views are no longer in use, so nothing is done then.
            if (!isAdded())
                return;

            showLoading(false);

            Log.w(TAG + " Dars", "Response Code = " + response.code());

            JsonElement jsonElementBody = response.body();

            if (response.isSuccessful()) {
                Log.w(TAG + " Dars", "Success!");

                // Expects a JSON object with a string "token" field; a body of {"token":"abc"} is
                // stored as "Token abc".
                String token = "Token " + jsonElementBody.getAsJsonObject().get("token").getAsString();

                // Login
                setStatusLogIn(true, token, preferences);


                // Ir a Pacientes
                Bundle b = new Bundle();
                // The host reads "tag" and "id" from this bundle to decide which fragment to put
                // in place.
                b.putString("tag", PatientListFragment.TAG);
                b.putInt("id", Constants.PATIENT_LIST_FRAGMENT);
                mListener.replaceFragment(b);

            } else {
                // Verificar el código de error
                if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    Log.e(TAG + " Dars", "Error 400: Combinación incorrecta");
                    Toast.makeText(getContext(), R.string.wrong_user_password, Toast.LENGTH_SHORT).show();

                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED){
                    Log.d(TAG + " Dars", "NO AUTORIZADO!");

                    Toast.makeText(getContext(), R.string.request_code_401, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG + " Dars", "NOT Success!");
                    Toast.makeText(getContext(), R.string.request_code_500, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure( Call<JsonElement> call,  Throwable t) {
            // Reached when no HTTP response was obtained or the body could not be converted. As in
            // onResponse, nothing is shown once the fragment was removed.
            if (!isAdded())
                return;
            showLoading(false);

            Log.d(TAG + "Dars", "LogIn request failures: " + t.getMessage());
            Toast.makeText(getContext(), R.string.request_failure, Toast.LENGTH_SHORT).show();
        }
    };


    public static LogInFragment newInstance( Bundle args) {
        // The given bundle becomes the fragment's arguments unchanged and may be null.
        LogInFragment fragment = new LogInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG + " Dars", "Fragment created.");
        isLoading = false;
        // Preferences is created once per fragment instance and is reused by the success callback
        // to store the login state.
        preferences = new Preferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_in, container, false);
        // Hides the toolbar for this screen; it relies on onAttach having already stored the host.
        mListener.setShowToolbar(false, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // MainActivityInterface.
        mListener = (MainActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Saves the logged-in flag first, then either the given token or an empty one when logging
     * out.
     */
    void setStatusLogIn( Boolean logged,  String token,  Preferences p) {
        p.setLogin(logged);

        if (logged){
            p.setToken(token);
        } else{
            p.setToken("");
        }
    }

    /**
     * Metodo que oculta/muestra el indicador de carga.
     */
    public void showLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            loadingLinearLayout.setVisibility(View.VISIBLE);
            // Starts at the first frame with forever set to true, so the frames keep cycling.
            animate(demoImage,imagesToShow,0,isLoading);
            // Disabling the button blocks a second request while one is pending; hiding the panel
            // enables it again.
            login_btn.setEnabled(false);
        }
        else {
            loadingLinearLayout.setVisibility(View.GONE);
            login_btn.setEnabled(true);
        }
    }

    private void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {

        //imageView <-- The View which displays the images
        //images[] <-- Holds R references to the images to display
        //imageIndex <-- index of the first image to show in images[]
        //forever <-- If equals true then after the last image it starts all over again with the first image resulting in an infinite loop. You have been warned.

        int fadeInDuration = 250; // Configure time values here
        // With these values one pass takes 750 ms: fade in from 0 to 250 ms, hold until 500 ms,
        // then fade out until 750 ms.
        int timeBetween = 250;
        int fadeOutDuration = 250;

        imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
        imageView.setImageResource(images[imageIndex]);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The offset is 250 + 250 = 500 ms, so the fade-out begins only after the fade-in and the
        // hold.
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);

        // false lets each child keep its own interpolator, decelerating in and accelerating out.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // With four images, indices 0 to 2 move on to the next frame; at index 3 the test
                // 3 > 3 fails, so the cycle restarts at 0 when forever is true and ends otherwise.
                if (images.length - 1 > imageIndex) {
                    animate(imageView, images, imageIndex + 1,forever); //Calls itself until it gets to the end of the array
                }
                else {
                    if (forever == true){
                        animate(imageView, images, 0,forever);  //Calls itself to start the animation all over again in a loop if forever = true
                    }
                }
            }
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @OnClick(R.id.btn_IniciarSesion)
    public void onClickLogInBtn() {

        String user = editText_user.getText().toString();
        String pass = editText_password.getText().toString();

        // isEmpty only checks length, so a field holding just spaces still passes and is sent.
        if (!(user.isEmpty()) && !(pass.isEmpty())) {
            // The keyboard is hidden only when a request is actually sent; the empty-field case
            // just shows a toast.
            AndroidUtilities.ocultarTeclado(getContext(), editText_password);
            requestLogIn(user, pass);
        } else {
            Toast.makeText(getContext(), R.string.msg_empty_field, Toast.LENGTH_SHORT).show();
        }

        Log.d(TAG + " Dars", "Click en \"Iniciar Sesión\"");
    }

    /**
     * Clic en "Olvidé mi contraseña"
     */
    @OnClick(R.id.tv_forgot_pass)
    public void onClickForgotPassword() {
        // Opens the password recovery page in whatever app handles VIEW for the address, outside
        // this activity.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://intranet.app.example/forgot/"));
        startActivity(i);
    }

    private void requestLogIn(String username, String password){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code, size and timing, not the headers or
        // bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();

        // Restricts connections to TLS 1.1 or 1.2 and three AES-GCM suites; a server that offers
        // none of them fails the handshake, and the call ends in onFailure.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        OkHttpClient client = okhttp.addInterceptor(interceptor)
                .connectionSpecs(Collections.singletonList(spec))
                .build();

        // A new client and Retrofit instance are built on every login attempt, with the base
        // address from Constants and Gson turning the reply body into a JsonElement.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.URL_BASE_API)
                .build();

        AuthService authService = retrofit.create(AuthService.class);
        Call<JsonElement> call = authService.login(new User(username, password));
        // enqueue returns at once; the outcome comes later through callbackUser.
        call.enqueue(callbackUser);


        // Showing the panel after enqueue still comes before the callback, because that callback
        // is posted to the main thread and runs only after this method returns.
        showLoading(true);
    }
}
