/*
 * Hosts the app's fragment screens in R.id.content and picks the first screen at startup. With no
 * login it shows the splash fragment; when logged in with no current patient (-1) it shows the
 * patient list; otherwise it opens CalendarActivity and finishes. replaceFragment swaps fragments
 * and records each committed tag in TagFragments, and back() removes the last tag and pops the
 * fragment back stack. The tag list is saved with the instance state and used to re-place
 * fragments on restore. The other MainActivityInterface calls manage the toolbar, keep download
 * ids in memory and Preferences, start MyService, and schedule, send, cancel or log AlarmReceiver
 * alarms.
 */
package com.garlafen.pasitos.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.R;
import com.garlafen.pasitos.interfaces.MainActivityInterface;
import com.garlafen.pasitos.receivers.AlarmReceiver;
import com.garlafen.pasitos.tests.MyService;
import com.garlafen.pasitos.ui.fragments.LogInFragment;
import com.garlafen.pasitos.ui.fragments.PatientListFragment;
import com.garlafen.pasitos.ui.fragments.SplashFragment;
import com.garlafen.pasitos.ui.fragments.TestFragment;
import com.garlafen.pasitos.utils.Alarm;
import com.garlafen.pasitos.utils.Constants;
import com.garlafen.pasitos.utils.LocationProvider;
import com.garlafen.pasitos.utils.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements MainActivityInterface {

    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.T_main)
    Toolbar mToolbar;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * Set in onCreate, and every fragment method uses it, so none of them may run before onCreate.
     */
    private FragmentManager fm;
    private Preferences preferences;
    private int idGuardado;
    /**
     * Tags of committed fragments in commit order: replaceFragment appends one per successful
     * commit, back() removes the last one, and showMain uses its size to decide how many times to
     * go back.
     */
    private ArrayList<String> TagFragments;
    private List<Long> downLoadListIDs;
    /**
     * Null until setDonwLoadListID stores a list, and getDonwLoadListID returns this same
     * reference.
     */
    private ArrayList<Long> downloadIds;
    private LocationProvider locationHelper;

    /**
     * Returns the name of the top back-stack entry, or "" when the back stack is empty. Only
     * entries added with addToBackStack appear here, so only the TestFragment transaction (id
     * 3) can set this name.
     */
    private String getLastTAG() {
        if (fm.getBackStackEntryCount() < 1) return "";
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        preferences = new Preferences(this);
        // Must follow setContentView, because the @BindView ids are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        fm = getSupportFragmentManager();
        TagFragments = new ArrayList<String>();

        // Runs on every creation, including recreation; onRestoreInstanceState runs later and can
        // then re-place the saved fragments.
        showFirsFragment(preferences);
    }

    /**
     * Example: with login true and current patient 5, CalendarActivity is started and this
     * activity finishes; with patient -1, the patient list replaces the content.
     */
    public void showFirsFragment(Preferences p) {
        Boolean login = p.getLogin();
        int patientID =p.getActualPatient();
        Bundle bundle = new Bundle();

        if (!login) {
            bundle.putString("tag", SplashFragment.TAG);
            bundle.putInt("id", Constants.SPLASH_FRAGMENT);
            replaceFragment(bundle);
        } else {
            if(patientID == -1){
                bundle.putString("tag", PatientListFragment.TAG);
                bundle.putInt("id", Constants.PATIENT_LIST_FRAGMENT);
                replaceFragment(bundle);
            }else{
                startActivity(Constants.CALENDAR_ACTIVITY);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every time the activity comes to the front, all WorkManager work tagged "update_taks" is
        // cancelled.
        WorkManager.getInstance().cancelAllWorkByTag("update_taks");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated in this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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

        // If nothing was saved under the key, the list becomes null and no fragment is restored.
        TagFragments = savedInstanceState.getStringArrayList("tags_fragments");
        if(TagFragments==null)return;
        for (int i = 0; i < TagFragments.size(); i++) {
            // Each saved tag is used as the bundle key for getFragment, and a null result skips
            // that tag; the tags are replaced in order, so the last one found ends up showing.
            Fragment f = fm.getFragment(savedInstanceState, TagFragments.get(i));
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null && f != null) {
                ft.replace(R.id.content, f, TagFragments.get(i)).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /*---------------------------------------------------------------------------*/
    //fragment transictions

    @Override
    public void showMain() {
        // back() removes a tag each time, so the count is taken once.
        for (int i = TagFragments.size(); i > 0; i--) {
            // Example: with tags [splash, test], this runs twice, which empties the list and pops
            // the back stack as far as it goes.
            back();
        }
    }

    /**
     * The bundle needs "tag" (the fragment tag) and "id" (1 patient list, 0 login, 9 splash, 3
     * TestFragment). Any other id leaves the transaction uncommitted.
     */
    @Override
    public void replaceFragment(Bundle bundle) {
        // Begun before the checks below, so an early return leaves it uncommitted.
        FragmentTransaction fr = fm.beginTransaction();
        Fragment f = null;
        String tag = bundle.getString("tag");
        // Only back-stack names count, so repeating the tag of the TestFragment on top does
        // nothing, while repeating a splash or list tag replaces that fragment again.
        if (getLastTAG().equals(tag) || tag == null) return;
        // A bundle with no "id" key reads as 0.
        int id = bundle.getInt("id");
        switch (id) {
            case Constants.PATIENT_LIST_FRAGMENT:
                f = PatientListFragment.newInstance(bundle);

                fr.replace(R.id.content,f,tag).commit();
                // The tag is recorded only after the commit call returns.
                TagFragments.add(tag);
                break;
            case Constants.LOGIN_FRAGMENT:
                f = LogInFragment.newInstance(bundle);
                // If the commit throws, the method returns without recording the tag, so
                // TagFragments keeps matching what was committed.
                try {
                    fr.replace(R.id.content,f,tag).commit();
                } catch (Exception e) {
                    return;
                }
                TagFragments.add(tag);
                break;

            case Constants.SPLASH_FRAGMENT:
                // The bundle is not passed on, so extra keys never reach this fragment.
                f = SplashFragment.newInstance();
                fr.replace(R.id.content, f, tag).commit();
                TagFragments.add(tag);
                break;
            case Constants.TEST_FRAGMENT:
                f = TestFragment.newInstance(bundle);
                try {
                    // Only this branch adds to the back stack, so back() and ivBack can return
                    // from TestFragment.
                    fr.replace(R.id.content,f,tag).addToBackStack(tag).commit();
                    TagFragments.add(tag);
                } catch (Exception e) {
                    return;
                }

        }
    }

    @Override
    public void setShowToolbar(boolean showToolbar, boolean showBackMenu) {
        // Does nothing if the toolbar is not bound; otherwise it clears the title on each call.
        if (mToolbar == null) return;
        mToolbar.setTitle("");
        if (showToolbar) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        if (showBackMenu) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }
    }

    /*******************************************************************************
     * Volver tomar información anterior
     *******************************************************************************/
    @Override
    public void back() {
        // The guard lets back() run on an empty list; the pop still runs and does nothing when the
        // back stack is empty.
        if (TagFragments.size() > 0) {
            TagFragments.remove(TagFragments.size() - 1);
        }
        fm.popBackStackImmediate();
    }

    @Override
    public void startActivity(int activity) {
        // Codes other than these two are ignored.
        switch (activity) {
            case Constants.MAIN_ACTIVITY:
                // Starts another MainActivity on top of this one without finishing it.
                startActivity(new Intent(this, MainActivity.class));
                break;

            case Constants.CALENDAR_ACTIVITY:
                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("type_call", "type_main_activity");
                // The download ids, read there under "lista_id".
                intent.putExtra("lista_id", downloadIds);
                startActivity(intent);
                // Finishing means Back from the calendar does not return to this activity.
                finish();
                break;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setDonwLoadListID(ArrayList<Long> downloadListID) {
        // Stores the caller's list by reference and also writes it to Preferences.
        downloadIds = downloadListID;
        preferences.setDownloadIDList(downloadListID);
    }

    @Override
    public ArrayList<Long> getDonwLoadListID() {
        return downloadIds;
    }

    @OnClick(R.id.ivBack)
    public void backFragment(View view) {
        // The toolbar back icon goes through the same path as back().
        back();
    }

    @Override
    public void startTHEservice() {
        Intent servicio = new Intent(this, MyService.class);
        startService(servicio);
    }

    @Override
    public void setTHEalarm(Calendar theCalendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A single-shot RTC_WAKEUP alarm at the calendar's wall-clock time. Because the request
        // code (0) and intent are the same each time, a new call replaces the previously set
        // alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, theCalendar.getTimeInMillis(),
                PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0));
    }

    @Override
    public void sendTHEbroadast() {
        // Delivers the same AlarmReceiver broadcast right away instead of through an alarm.
        sendBroadcast(new Intent(this, AlarmReceiver.class));
    }

    @Override
    public void cancelAllAlarms() {
        Alarm.cancelAndDeleteAll(this);
    }

    @Override
    public void logAlarmStatus() {
        Alarm.check(Alarm.MODE_EXTENDED);
    }
}
