/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose header shows the patient's
 * name, picture and colour, and two containers that take fragments. onCreate schedules the
 * periodic sync job, reads the launching intent's "type_call" extra to tell a launch from the main
 * activity (which carries download ids) from one by an alarm (which carries task extras), and then
 * shows the main fragment, opening a task's detail when alarm extras are present. Every fragment
 * change goes through replaceFragment, which picks the fragment class from the bundle's "id" and
 * appends each shown tag to TagFragments; back and clearFragment pop the back stack and drop tags
 * in step, and the tag list is saved and restored with instance state. EventBus is registered from
 * onStart to onStop so that a CompleteSyncEvent refreshes the drawer header, and a panic button
 * calls or e-mails a contact configured in Preferences.
 */
package com.garlafen.pasitos.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.events.CompleteSyncEvent;
import com.garlafen.pasitos.interfaces.CalendarActivityInterface;
import com.garlafen.pasitos.interfaces.TaskAdapterInterface;
import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.ui.fragments.AboutFragment;
import com.garlafen.pasitos.ui.fragments.MainFragment;
import com.garlafen.pasitos.ui.fragments.MonthFragment;
import com.garlafen.pasitos.ui.fragments.TaskDetailFragment;
import com.garlafen.pasitos.ui.fragments.TodayFragment;
import com.garlafen.pasitos.ui.fragments.WeekFragment;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.MyDownloadManager;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.worker.DemoSyncJob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evernote.android.job.JobManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import com.garlafen.pasitos.utils.Constants;

/**
 * Fragments and adapters drive navigation through the overriding methods replaceFragment, back and
 * onTaskDetailClick; the drawer header rows use this activity as their click listener, and the
 * Google API connection callbacks are left empty.
 */
public class CalendarActivity extends AppCompatActivity implements CalendarActivityInterface, TaskAdapterInterface,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final int REQUEST_CHECK_SETTINGS = 11;
    private static final String TAG = CalendarActivity.class.getSimpleName();
    private static final long DAYS_MILLISECONDS = 3600000;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navview)
    NavigationView navView;
    @Nullable
    @BindView(android.R.id.content)
    ViewGroup rootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * These header views live inside the NavigationView header, so they are not bound by
     * ButterKnife; setupMenu looks them up with findViewById.
     */
    ImageView ivProfile;
    TextView tvPatientName;
    LinearLayout llBackgroundPatient;
    /**
     * Tags of the fragments shown, in order. back removes the last one, so entries are appended
     * only after a successful commit; the list is written out in onSaveInstanceState and rebuilt
     * in onRestoreInstanceState.
     */
    private ArrayList<String> TagFragments;
    private FragmentManager fm;
    private Intent intentComing;
    private Preferences preferences;
    /**
     * Extras received from an alarm intent.
     */
    private Bundle bundleAlarmReceiver;
    /**
     * Set only when the activity is launched with "type_main_activity" and a "lista_id" extra; it
     * stays null otherwise, which makes isActiveDownload return false.
     */
    private ArrayList<Long> downloadIds;

    //region LIFECYCLE
    //-----------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        // Registration is paired with the unregister in onStop, so onEvent is delivered only while
        // the activity is started.
        super.onStart();
        //Register EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and setupMenu, because both look up views
        // inside it.
        setContentView(R.layout.activity_calendar);

        //Init Scheduled Service
        initScheduledService(getApplicationContext());
        Alarm.check(Alarm.MODE_SIMPLE);
        //Instance for variable preferences
        preferences = new Preferences(this);
        //MyDownloadManager
        ArrayList<Long> storedDownloadIds = preferences.getDownloadIDList();
        // Ids saved by an earlier session are loaded into a MyDownloadManager only so that whether
        // a download is still running can be logged; the field downloadIds is not touched here.
        if (storedDownloadIds != null) {
            MyDownloadManager manager = new MyDownloadManager(this);
            manager.setIdDonwloads(storedDownloadIds);
            Log.w(TAG + " Dev", "onCreate: TEST>>> " + manager.isSomeDownLoadActive());
        }

        //region ButterKnife
        ButterKnife.bind(this);
        //endregion ButterKnife

        //Basic Menu
        setupMenu();

        //region Fragments
        fm = getSupportFragmentManager();
        //Useful ArrayList for lifecycle
        TagFragments = new ArrayList<>();
        // The extras decide what is shown first: "type_call" selects the branch, and a missing key
        // falls back to the sentinel "type_call_null", which goes to the else branch and only
        // logs.
        intentComing = getIntent();
        if (intentComing != null) {
            Bundle extrasFromIntentComing = intentComing.getExtras();
            if (extrasFromIntentComing != null) {
                Log.i(TAG + " Dev", "onCreate: extrasFromIntentComing != null");
                //Obtenemos el tipo de llamada que hacemos.
                String tipo_de_llamada = extrasFromIntentComing.getString("type_call", "type_call_null");
                if (!tipo_de_llamada.isEmpty() && tipo_de_llamada != "type_call_null") {
                    switch (tipo_de_llamada) {
                        case "type_main_activity":
                            //MainActivity
                            downloadIds = (ArrayList<Long>) intentComing.getSerializableExtra("lista_id");
                            if (downloadIds == null) {
                                Log.i(TAG + " Dev", "onCreate: tipo_de_llamada? = " + tipo_de_llamada + "\n arrayLlist == null");
                            } else {
                                Log.i(TAG + " Dev", "onCreate: tipo_de_llamada? = " + tipo_de_llamada + "\n downloadIds.size()? = " + downloadIds.size());
                            }
                            break;
                        case "type_call_alarm":
                            Log.i(TAG + " Dev", "onCreate: tipo_de_llamada? = " + tipo_de_llamada);
                            //Obtiene toda la información necesaria para la Activity creada.
                            bundleAlarmReceiver = getIntent().getExtras();
                            break;
                        default:
                            Log.e(TAG, "onCreate: Error: incorrect value tipo_de_llamada? =  " + tipo_de_llamada);
                            break;
                    }
                } else {
                    Log.e(TAG + " Dev", "onCreate: !tipo_de_llamada.isEmpty() && tipo_de_llamada != Constants.TYPE_CALL_NULL");
                }
            } else {
                Log.e(TAG + " Dev", "onCreate: extrasFromIntentComing == null");
            }
        }
        // Runs only on a fresh start; on recreation onRestoreInstanceState puts the fragments
        // back, and showing the main fragment again would replace them.
        if (savedInstanceState == null) {
            showFirstFragment(bundleAlarmReceiver);
        }

        //endregion Fragments
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancels all WorkManager work, then schedules the periodic job only when no request tagged
     * "job_demo_tag" exists, so repeated onCreate calls do not stack duplicate jobs. The interval
     * comes from the stored sync time, narrowed to int.
     */
    private void initScheduledService(Context context) {
        WorkManager.getInstance().cancelAllWork();
        if (JobManager.instance().getAllJobRequestsForTag("job_demo_tag").isEmpty()) {
            Log.d(TAG, "Work NOT in progress");
            DemoSyncJob.schedulePeriodicJob((int) Preferences.getInstance(getApplicationContext()).getTimeSync());
        } else
            Log.d(TAG, "Work STILL in progress");
    }

    //endregion LIFECYCLE
    //-----------------------------------------------------------------------------------------------

    //region Menu Basic

    /**
     * Set the basic caracteristics for the menu.
     */
    private void setupMenu() {
        // getSupportActionBar returns the toolbar only after this call; the home button shows the
        // menu icon, and taps on it are handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The rows and patient views all sit in the first (index 0) header view of the drawer.
        View hView = navView.getHeaderView(0);
        //region Menu. Initialize Variables.
        llBackgroundPatient = hView.findViewById(R.id.llBackgroundPatient);
        tvPatientName = hView.findViewById(R.id.tvPatientName);
        ivProfile = hView.findViewById(R.id.iv_profile);
        LinearLayout refresh = hView.findViewById(R.id.refresh);
        LinearLayout help = hView.findViewById(R.id.help);
        LinearLayout about = hView.findViewById(R.id.about);
        LinearLayout quit = hView.findViewById(R.id.quit);
        LinearLayout profile = hView.findViewById(R.id.profile);
        //endregion Menu. Initialize Variables.
        if (tvPatientName != null) {
            // Shows the first name at once; fillData then overwrites it with "first last" when
            // both parts are stored.
            tvPatientName.setText(preferences.getNamePatient());
        }
        // Also called from onEvent after each sync, so the header reflects fresh profile data.
        fillData();
        refresh.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        quit.setOnClickListener(this);
        profile.setOnClickListener(this);

    }

    /**
     * Fills the drawer header from Preferences. Each part is updated only when its stored value is
     * non-empty, so an empty value leaves whatever the view already shows.
     */
    private void fillData() {
        if (tvPatientName != null) {
            if (!preferences.getNamePatient().equals("") && preferences.getNamePatient() != null) {
                if (!preferences.getLastName().equals("") && preferences.getLastName() != null) {
                    tvPatientName.setText(preferences.getNamePatient() + " " + preferences.getLastName());
                }
            }
        }
        if (!preferences.getPicture().equals("") && preferences.getPicture() != null) {
            // The stored picture is a path relative to Constants.URL_BASE_API and is appended to
            // it to form the full image address.
            String image_url = Constants.URL_BASE_API + Preferences.getInstance(this).getPicture();
            // asBitmap makes Glide hand a Bitmap to setResource, where the centre-cropped image is
            // wrapped in a circular drawable before it is set on the view.
            Glide.with(this).load(image_url).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivProfile) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    ivProfile.setImageDrawable(circularBitmapDrawable);
                }
            });

        }
        if (!preferences.getColorIdentifier().equals("") && preferences.getColorIdentifier() != null) {
            // The colour is stored without the leading '#', so "FF8800" becomes "#FF8800";
            // Color.parseColor throws IllegalArgumentException on a value it cannot read.
            String color = "#" + Preferences.getInstance(this).getColorIdentifier();
            llBackgroundPatient.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // With an empty back stack (main or calendar fragments only, which are not
                // stacked) the home button opens the drawer; otherwise it acts as back and pops
                // the top fragment.
                if (fm.getBackStackEntryCount() == 0) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    back();
                }
                return true;
            default:
                return false;
        }
    }

    //endregion Menu Basic

    //region USEFUL OVERRIDED METHODS
    //-----------------------------------------------------------------------------------------------
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Empties the back stack and shows the main fragment. When alarm extras are passed, the detail
     * of task "id_task" is opened afterwards; getInt returns 0 when that key is missing.
     */
    private void showFirstFragment(@Nullable Bundle bundleAlarmReceiver) {
        clearFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", MainFragment.TAG);
        bundle.putInt("id", Constants.MAIN_FRAGMENT);
        replaceFragment(bundle);
        if (bundleAlarmReceiver != null) {
            final int task_id = bundleAlarmReceiver.getInt("id_task");
            bundleAlarmReceiver.getInt("id_alarmIntent");
            bundleAlarmReceiver.getInt("title_task");

            //Open the task detail once the main fragment is in place.
            Handler handler = new Handler();
            // The 10 ms delay lets the main fragment's commit, which runs asynchronously, go
            // through first; the detail is then placed on top with a back-stack entry, so back
            // returns to the main fragment.
            handler.postDelayed(new Runnable() {
                public void run() {
                    onTaskDetailClick(task_id);
                }
            }, 10);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New extras replace the stored ones, and the screen is rebuilt from the main fragment
        // whatever "type_call" says; without extras only the main fragment is shown.
        bundleAlarmReceiver = intent.getExtras();
        showFirstFragment(bundleAlarmReceiver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only with it closed does the system pop a
        // fragment or close the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu, so the toolbar carries only the home button.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onRestoreInstanceState when the activity is recreated.
        outState.putStringArrayList("tags_fragments", TagFragments);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list is null when no tags were saved, and the method then stops without restoring
        // anything.
        TagFragments = savedInstanceState.getStringArrayList("tags_fragments");
        if (TagFragments == null) {
            return;
        }
        for (int i = 0; i < TagFragments.size(); i++) {
            // Each tag is used as a key into the saved state; a fragment found under it goes back
            // into content_fragment with the same tag, and tags with no fragment are skipped.
            Fragment fragment = fm.getFragment(savedInstanceState, TagFragments.get(i));
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (fragmentTransaction != null && fragment != null) {
                fragmentTransaction.replace(R.id.content_fragment, fragment, TagFragments.get(i))
                        .commit();
            }
        }
    }

    //endregion USEFUL OVERRIDED METHODS

    //region FRAGMENTS
    //-----------------------------------------------------------------------------------------------
    private String getLastTAG() {
        // Back-stack entries are named with their tag (addToBackStack(tag)), so this returns the
        // tag of the top stacked fragment, or "" when nothing is stacked. With a task detail open
        // it returns TaskDetailFragment.TAG.
        if (fm.getBackStackEntryCount() < 1) {
            return "";
        } else
            return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    /**
     * Replace a new fragment based on data received in the Bundle.
     * @param bundle filled with information to make the new fragment.
     */
    @Override
    public void replaceFragment(FragmentManager fragmentManager, Bundle bundle) {
        // All transactions use this activity's fm.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = null;
        String tag = bundle.getString("tag");
        // A tag equal to the top back-stack entry is ignored, so the same detail or about screen
        // is not stacked twice in a row; a null tag does nothing.
        if (!getLastTAG().equals(tag) && tag != null) {
            int id = bundle.getInt("id");
            switch (id) {
                // The main fragment goes into content_fragment without a back-stack entry and
                // returns early, so back cannot pop it away.
                case Constants.MAIN_FRAGMENT:
                    //MainFragment
                    fragment = MainFragment.newInstance();
                    fragmentTransaction.replace(R.id.content_fragment, fragment, tag)
                            .commit();
                    TagFragments.add(tag);
                    return;
                // The detail and about cases only build the fragment and break to the shared
                // commit below, which adds a back-stack entry.
                case Constants.TASK_DETAIL_FRAGMENT:
                    //TaskDetailFragment
                    fragment = TaskDetailFragment.newInstance(bundle);
                    break;
                case Constants.ABOUT_FRAGMENT:
                    //about:Acerca
                    fragment = AboutFragment.newInstance();
                    break;
                // Today, week and month views go into the separate content_calendar_act container
                // without back-stack entries, so switching between them is not undone by back;
                // their tags are still recorded.
                case Constants.TODAY_FRAGMENT:
                    fragment = TodayFragment.newInstance(bundle);
                    fragmentTransaction
                            .replace(R.id.content_calendar_act, fragment, tag)
                            .commit();
                    TagFragments.add(tag);
                    Log.d(TAG + "Dev", "Fragment Replaced to\t" + "TODAY_FRAGMENT");
                    return;
                case Constants.WEEK_FRAGMENT:
                    fragment = WeekFragment.newInstance(bundle);
                    fragmentTransaction
                            .replace(R.id.content_calendar_act, fragment, tag)
                            .commit();
                    TagFragments.add(tag);
                    Log.d(TAG + "Dev", "Fragment Replaced to\t" + "WEEK_FRAGMENT");
                    return;
                case Constants.MONTH_FRAGMENT:
                    fragment = MonthFragment.newInstance(bundle);
                    fragmentTransaction
                            .replace(R.id.content_calendar_act, fragment, tag)
                            .commit();
                    TagFragments.add(tag);
                    Log.d(TAG + "Dev", "Fragment Replaced to\t" + "MONTH_FRAGMENT");
                    return;
            }
            // Shared path for the detail and about fragments. Committing after onSaveInstanceState
            // throws IllegalStateException, which is caught and logged, and the tag is then not
            // recorded.
            try {
                fragmentTransaction.replace(R.id.content_fragment, fragment, tag)
                        .addToBackStack(tag)
                        .commit();
                TagFragments.add(tag);
            } catch (Exception e) {
                Log.w(TAG + " Dev", "Can not perform this action after onSaveInstanceState");
            }
        }
    }

    /**
     * Pops every entry of the back stack, dropping its TAGs.
     */
    private void clearFragment() {
        // The count is read once before the loop because each back pops immediately and shrinks
        // it; with two stacked entries, back runs twice.
        int count = fm.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            back();
        }
    }

    /**
     * Replace a new fragment based on data received in the Bundle.
     * For this method, the FragmentManager used is fm(this).
     * @param bundle filled with information to make the new fragment.
     */
    @Override
    public void replaceFragment(Bundle bundle) {
        // Convenience overload for callers without a FragmentManager of their own.
        replaceFragment(fm, bundle);
    }

    //endregion FRAGMENTS

    //region Interface Implements
    //-----------------------------------------------------------------------------------------------

    /**
     * Removes the last TAG and pops the top entry of the back stack.
     */
    @Override
    public void back() {
        // The last tag is dropped and the top entry popped together; popBackStackImmediate runs at
        // once, so getLastTAG already sees the new top. On an empty stack the pop does nothing,
        // but a tag is still removed if any remain.
        if (TagFragments != null && TagFragments.size() > 0) {
            TagFragments.remove(TagFragments.size() - 1);
        }
        fm.popBackStackImmediate();
        Log.d(TAG + " Dev", "<<< goes back.");
    }
    //endregion Interface Implements

    //region DIAL
    //-----------------------------------------------------------------------------------------------
    @Deprecated
    public void Dial(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no CALL_PHONE
        // permission.
        Intent intentcall = new Intent(Intent.ACTION_DIAL);
        intentcall.setData(Uri.parse("tel:103"));
        startActivity(intentcall);
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE; without the grant this returns
     * silently, which is why onBtnPanicClick asks for the permission first.
     */
    public void call(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    //-----------------------------------------------------------------------------------------------

    //region EMAIL
    //-----------------------------------------------------------------------------------------------
    public void sendEmail(String[] addresses, String subject, String message) {
        // ACTION_SENDTO with a bare "mailto:" limits the chooser to e-mail apps; the
        // resolveActivity check skips startActivity when none is installed, which would otherwise
        // throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    //endregion EMAIL

    //region Panic Button
    //-----------------------------------------------------------------------------------------------
    @OnClick(R.id.btn_panic)
    public void onBtnPanicClick() {
        Log.w(TAG + " Dev", "Click btn_panic");

        // A fresh Preferences instance is used for the panic settings. Type and identifier must
        // both be non-empty; otherwise a toast tells the user the button is not set up.
        Preferences preferences = new Preferences(this);
        String type = preferences.getPanicType();
        preferences.getPanicName();
        // The identifier is the phone number or the e-mail address of the panic contact.
        String identifier = preferences.getPanicIdentifier();
        String message = preferences.getPanicMessage();
        if (!type.isEmpty() && !identifier.isEmpty()) {
            switch (type) {
                // The stored type must match these strings exactly; any other value is only
                // logged.
                case "Call/LLamada":
                    Log.i(TAG + " Dev", "onBtnPanicClick: \n<<CALL>>");
                    // Dexter asks for CALL_PHONE at runtime and calls only once it is granted; a
                    // denial is just logged, and when a rationale is due the request simply
                    // continues.
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Log.w(TAG + " Dev", "onPermissionGranted: :)");
                            call(identifier);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Log.w(TAG + " Dev", "onPermissionDenied: :( ");
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            Log.w(TAG, "onPermissionRationaleShouldBeShown: ¿?");
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.CALL_PHONE);

                    break;
                case "E-mail":
                    Log.i(TAG + " Dev", "onBtnPanicClick: \n<<EMAIL>>");
                    // The identifier is the single recipient, and the stored panic message becomes
                    // the body.
                    sendEmail(new String[]{identifier}, "Daley!", message);
                    break;
                default:
                    Log.e(TAG + " Dev", "onBtnPanicClick: \nError: Unknown incompatible type '" + type + "'");
            }

        } else {
            Log.w(TAG + " Dev", "onBtnPanicClick: \nButton is not set properly.");
            Toast.makeText(this, getResources().getString(R.string.button_not_set), Toast.LENGTH_LONG).show();
        }
    }

    //endregion

    @Override
    public void onTaskDetailClick(int task_id) {
        // "tag" and "id" steer replaceFragment, and "task_id" reaches
        // TaskDetailFragment.newInstance through the same bundle.
        Bundle bundle = new Bundle();
        bundle.putString("tag", TaskDetailFragment.TAG);
        bundle.putInt("id", Constants.TASK_DETAIL_FRAGMENT);
        bundle.putInt("task_id", task_id);
        replaceFragment(bundle);
    }

    //region EVENTBUS
    //-----------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CompleteSyncEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, so fillData can touch views even
        // when the event is posted from a background thread.
        fillData();
    }

    @Override
    protected void onStop() {
        // Without this unregister the bus would keep a reference to the stopped activity and keep
        // delivering events to it.
        super.onStop();
        //Unregister EventBus
        EventBus.getDefault().unregister(this);
    }

    //endregion EVENTBUS

    //region
    //-----------------------------------------------------------------------------------------------
    public boolean isActiveDownload() {
        // False when the activity was not given download ids at launch; otherwise the answer is
        // whether MyDownloadManager reports any of those ids as still downloading.
        Log.i(TAG, "isActiveDownload: [...]");
        if (downloadIds == null) {
            Log.i(TAG + " Dev", "isActiveDownload: downloadIds == null");
            return false;
        } else {
            Log.i(TAG + " Dev", "isActiveDownload: downloadIds != null");
            MyDownloadManager auxManager = new MyDownloadManager(this);
            auxManager.setIdDonwloads(downloadIds);
            if (!auxManager.isStatusDownloading()) {
                return false;
            }
        }
        return true;
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Handles the drawer header rows; the drawer is closed after every click, including quit.
        switch (v.getId()) {
            case R.id.refresh:
                // Starts UpdateTasksService to refresh tasks on demand.
                startService(new Intent(getApplicationContext(), UpdateTasksService.class));
                break;
            case R.id.help:
                // Opens the support page in whatever app handles web links.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/support"));
                startActivity(viewIntent);
                break;
            case R.id.about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.profile:
                Intent i = new Intent(this, ActivityProfile.class);
                startActivity(i);
                break;
            case R.id.quit:
                // Quitting clears the login flag and the token, opens MainActivity and finishes
                // this activity, so back cannot return to it.
                preferences.setLogin(false);
                preferences.setToken("");
                Intent h = new Intent(this, MainActivity.class);
                startActivity(h);
                finish();
                break;
        }
        drawerLayout.closeDrawers();
    }

    //region GPS
    //---------------------------

    /**
     * Starts the location client and asks the user to enable location if needed.
     */
    private void selectLocationModeDialog() {
        // Connects a Play services client and checks whether the device's location settings fit a
        // high-accuracy request; if the user must change them, the system dialog is shown.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(ActivityRecognition.API)
                .addApi(LocationServices.API)
                .build();
        if (googleApiClient != null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Intervals are in milliseconds: 30 * 1000 = 30000 ms, i.e. 30 s, with updates no
            // faster than every 5 s.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // setAlwaysShow makes the settings dialog show even when the user has dismissed it
            // before.
            builder.setAlwaysShow(true);

            final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                result1.getLocationSettingsStates();
                int statusCode = status.getStatusCode();
                // Resolution required: show the dialog to the user.
                if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(CalendarActivity.this, 1000);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            });
        }
    }

    /**
     * The settings check runs through its PendingResult, so these connection callbacks do nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //---------------------------
    //endregion
}
