package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.AboutActivityInterface;

import java.io.File;
import java.util.Calendar;

public class AboutFragment extends Fragment {

    public static final String TAG = AboutFragment.class.getSimpleName();
    /**
     * Set only when the host activity implements AboutActivityInterface, and cleared on detach; it
     * is null otherwise, so every use is guarded.
     */
    private AboutActivityInterface mListener;

    @BindView(R.id.tvVersionName) TextView tvVersionName;
    @BindView(R.id.tvCopyright) TextView tvCopyright;

    /**
     * Each row is a LinearLayout plus an icon and a label, and the touch listeners recolor all
     * three together.
     */
    @BindView(R.id.llTwitter) LinearLayout llTwitter;
    @BindView(R.id.ivTwitter) ImageView ivTwitter;
    @BindView(R.id.tvTwitter) TextView tvTwitter;

    @BindView(R.id.llFacebook) LinearLayout llFacebook;
    @BindView(R.id.ivFacebook) ImageView ivFacebook;
    @BindView(R.id.tvFacebook) TextView tvFacebook;

    @BindView(R.id.llWebsite) LinearLayout llWebsite;
    @BindView(R.id.ivWebsite) ImageView ivWebsite;
    @BindView(R.id.tvWebsite) TextView tvWebsite;

    @BindView(R.id.llShare) LinearLayout llShare;
    @BindView(R.id.ivShare) ImageView ivShare;
    @BindView(R.id.tvShare) TextView tvShare;

    @BindView(R.id.llHelp) LinearLayout llHelp;
    @BindView(R.id.ivHelp) ImageView ivHelp;
    @BindView(R.id.tvHelp) TextView tvHelp;



    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // The folder path is appended to the external storage root as a plain string.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/.Pasitos/Audio");
        File[] arhivosExistentes = null;
        try {
            // listFiles returns null when the path is not a readable directory; the array then
            // stays null and the log below reports 0.
            arhivosExistentes = folder.listFiles();
        } catch (NullPointerException ignored) {}

        Log.d("Cantidad de archivos",String.valueOf(arhivosExistentes != null ? arhivosExistentes.length : 0));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The annotated view fields are null until this binding runs, so it must come before any
        // code below that touches them.
        ButterKnife.bind(this, view);

        // Get the version number of the app
        try{
            // Reads versionName from this app's own package info; if the lookup throws, the error
            // is logged and the label keeps its layout text.
            String app_ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvVersionName.setText(getString(R.string.version_name, app_ver));
        } catch (PackageManager.NameNotFoundException e){
            Log.e(TAG, e.getMessage());
        }

        Calendar now = Calendar.getInstance();
        tvCopyright.setText(getString(R.string.text_copyright, String.valueOf(now.get(Calendar.YEAR))));

        llTwitter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On press the row is inverted: blue background, white label and the white icon
                // variant.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llTwitter.setBackgroundColor(getResources().getColor(R.color.blue_abount));
                        tvTwitter.setTextColor(getResources().getColor(R.color.white));
                        ivTwitter.setImageResource(R.drawable.twitter_white_24dp);
                        break;
                    // There is no break here, so a release runs the browser call and then falls
                    // into the cancel branch, which restores the normal colors.
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.openBrowser("https://twitter.com/exampleapp");
                        }
                    case MotionEvent.ACTION_CANCEL:
                        llTwitter.setBackgroundColor(getResources().getColor(R.color.white));
                        tvTwitter.setTextColor(getResources().getColor(R.color.blue_abount));
                        ivTwitter.setImageResource(R.drawable.twitter_color_24dp);
                        break;
                }
                // Returning false does not consume the event, so the row's own touch handling
                // still runs.
                return false;
            }
        });

        // Same press, release and cancel pattern as the row above, using the Facebook drawables
        // and address.
        llFacebook.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llFacebook.setBackgroundColor(getResources().getColor(R.color.blue_abount));
                        tvFacebook.setTextColor(getResources().getColor(R.color.white));
                        ivFacebook.setImageResource(R.drawable.facebook_white_24dp);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.openBrowser("https://www.facebook.com/exampleapp/");
                        }
                    case MotionEvent.ACTION_CANCEL:
                        llFacebook.setBackgroundColor(getResources().getColor(R.color.white));
                        tvFacebook.setTextColor(getResources().getColor(R.color.blue_abount));
                        ivFacebook.setImageResource(R.drawable.facebook_color_24dp);
                        break;
                }
                return false;
            }
        });

        // Same pattern again, with the web drawables and the site's home address.
        llWebsite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llWebsite.setBackgroundColor(getResources().getColor(R.color.blue_abount));
                        tvWebsite.setTextColor(getResources().getColor(R.color.white));
                        ivWebsite.setImageResource(R.drawable.web_white_24dp);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.openBrowser("https://www.app.example/");
                        }
                    case MotionEvent.ACTION_CANCEL:
                        llWebsite.setBackgroundColor(getResources().getColor(R.color.white));
                        tvWebsite.setTextColor(getResources().getColor(R.color.blue_abount));
                        ivWebsite.setImageResource(R.drawable.web_color_24dp);
                        break;
                }
                return false;
            }
        });

        // Same highlight pattern, but no address is opened on release.
        llShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llShare.setBackgroundColor(getResources().getColor(R.color.blue_abount));
                        tvShare.setTextColor(getResources().getColor(R.color.white));
                        ivShare.setImageResource(R.drawable.friend_white_24dp);
                        break;
                    // This case is empty, so a release only falls through to the color reset
                    // below.
                    case MotionEvent.ACTION_UP:

                    case MotionEvent.ACTION_CANCEL:
                        llShare.setBackgroundColor(getResources().getColor(R.color.white));
                        tvShare.setTextColor(getResources().getColor(R.color.blue_abount));
                        ivShare.setImageResource(R.drawable.friend_color_24dp);
                        break;
                }
                return false;
            }
        });

        // Same pattern as the link rows, opening the support address on release.
        llHelp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        llHelp.setBackgroundColor(getResources().getColor(R.color.blue_abount));
                        tvHelp.setTextColor(getResources().getColor(R.color.white));
                        ivHelp.setImageResource(R.drawable.help_white_24dp);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.openBrowser("https://app.example/support/");
                        }
                    case MotionEvent.ACTION_CANCEL:
                        llHelp.setBackgroundColor(getResources().getColor(R.color.white));
                        tvHelp.setTextColor(getResources().getColor(R.color.blue_abount));
                        ivHelp.setImageResource(R.drawable.help_color_24dp);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still shows the screen; the rows then only
        // recolor and open nothing.
        if (context instanceof AboutActivityInterface) {
            mListener = (AboutActivityInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach stops later touches from calling back into an activity
        // that is gone.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
