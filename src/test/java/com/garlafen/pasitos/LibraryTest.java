/*
 * Checks the helpers the app's jobs rest on, under Robolectric: date parsing and arithmetic, media
 * file names and cleanup on external storage, stored preferences, the TaskManager store and its
 * day rules, alarm events and their builder, the download manager's callbacks, location access and
 * the countdown timer. Tasks are made through store, and asynchronous results such as broadcasts
 * and timer ticks are awaited with TestEnv.waitUntil before asserting.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.garlafen.pasitos.data.db.contollers.AlarmEventManager;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.AlarmEvent;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.utils.AlarmBuilder;
import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.CustomDate;
import com.garlafen.pasitos.utils.LocationProvider;
import com.garlafen.pasitos.utils.MyDownloadManager;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.utils.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The helpers and managers the app's jobs are built on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passes "1", "7" and a title built from the id, with zeros, nulls and empty strings
     * elsewhere, so only id, weekdays, dates and time vary between tests; returns what addOrUpdate
     * stores.
     */
    private static Task store(int id, String days, String start, String time, String end) {
        return new TaskManager().addOrUpdate(id, "1", "7", "Tarea " + id, start, time, end, days, 0, null, null, "", "", 0);
    }

    @Test
    public void datesParseAndCompare() {
        Calendar parsed = CustomDate.almisaStringToCalendar("2026-12-20", "10:05:30");
        // The seven fields are gathered into one list so a mismatch shows them all; DECEMBER is
        // month 11 and milliseconds must be zero.
        assertEquals(Arrays.asList(2026, Calendar.DECEMBER, 20, 10, 5, 30, 0), Arrays.asList(parsed.get(Calendar.YEAR),
                parsed.get(Calendar.MONTH), parsed.get(Calendar.DAY_OF_MONTH), parsed.get(Calendar.HOUR_OF_DAY),
                parsed.get(Calendar.MINUTE), parsed.get(Calendar.SECOND), parsed.get(Calendar.MILLISECOND)));
        // A date with no day part yields null rather than an exception.
        assertNull(CustomDate.almisaStringToCalendar("2026-12", "10:05:30"));
        Date a = CustomDate.almisaStringToDate("2026-12-20", "00:00:00");
        Date b = CustomDate.almisaStringToDate("2026-12-27", "00:00:00");
        // Later date first: 27 December minus 20 December gives 7 days.
        assertEquals(7, CustomDate.dateBetweenTwoDates(b, a));
        // yaPaso is true one second in the past and false one minute ahead.
        assertTrue(CustomDate.yaPaso(System.currentTimeMillis() - 1000));
        assertFalse(CustomDate.yaPaso(System.currentTimeMillis() + 60000));
    }

    @Test
    public void fileNamesAndStaleMediaCleanUp() throws Exception {
        assertEquals("a.png", AndroidUtilities.getFileNameFromString("https://host/media/img/a.png"));
        // Only the part after the last dot is returned, dot included, so "a.tar.gz" gives ".gz".
        assertEquals(".gz", AndroidUtilities.getFileExtension("a.tar.gz"));
        File folder = new File(Environment.getExternalStorageDirectory(), "/.Pasitos/Image");
        folder.mkdirs();
        File replaced = new File(folder, "a.png");
        File kept = new File(folder, "b.png");
        assertTrue(replaced.createNewFile() && kept.createNewFile());
        // Only files named in the URL list are removed: a.png goes and b.png stays.
        AndroidUtilities.borraArchivosAntesdeActualizar(Arrays.asList("https://host/media/img/a.png"), "/.Pasitos/Image");
        assertFalse(replaced.exists());
        assertEquals(Arrays.asList(kept), AndroidUtilities.listFF("/.Pasitos/Image"));
        // A folder that does not exist gives null, not an empty list.
        assertNull(AndroidUtilities.listFF("/otra"));
    }

    @Test
    public void downloadIdsSurviveInPreferences() {
        Preferences preferences = Preferences.getInstance(context);
        // A list never stored reads as null.
        assertNull(preferences.getDownloadIDList());
        preferences.setDownloadIDList(new ArrayList<>(Arrays.asList(4L, 9L)));
        // A second Preferences object reads the list back, so the ids are persisted and not only
        // held by the first instance.
        assertEquals(Arrays.asList(4L, 9L), new Preferences(context).getDownloadIDList());
        // The previous date reads as 0 when never set.
        assertEquals(0, preferences.getPreviousDate());
    }

    @Test
    public void taskManagerKeepsOneRowPerServerIdAndDeletes() {
        store(101, "mon", "2026-01-01", "08:00:00", "2026-12-31");
        // Same server id 101 with a new title and weekday updates the row in place, keeping its
        // local id.
        Task updated = new TaskManager().addOrUpdate(101, "1", "7", "Nueva", "2026-01-01", "08:00:00", "2026-12-31", "tue", 0, null, null, "", "", 0);
        assertEquals(1, new TaskManager().showAll().size());
        assertEquals("Nueva", new TaskManager().findById(101).getTitle());
        assertEquals(updated.getId(), new TaskManager().findById(101).getId());
        // delete reports whether a row was removed: true the first time, false once it is gone.
        assertTrue(new TaskManager().delete(101));
        assertFalse(new TaskManager().delete(101));
        // update of an id with no row returns null instead of creating one.
        assertNull(new TaskManager().update(101, "1", "7", "x", "2026-01-01", "08:00:00", "2026-12-31", "", 0, null, null, "", "", 0));
    }

    @Test
    public void dayListSortsAndPadsTheHoursBetweenTasks() {
        List<Task> tasks = new ArrayList<>(Arrays.asList(
                store(2, "mon", "2026-01-01", "10:30:00", "2026-12-31"),
                store(1, "mon", "2026-01-01", "08:00:00", "2026-12-31")));
        // refactorToUI sorts the list in place by hour and inserts filler entries whose myId is
        // -1; 08:00 and 10:30 get two fillers between them.
        TaskManager.refactorToUI(tasks);
        assertEquals(Arrays.asList(1, -1, -1, 2), Arrays.asList(tasks.get(0).getMyId(), tasks.get(1).getMyId(),
                tasks.get(2).getMyId(), tasks.get(3).getMyId()));
        List<Task> none = new ArrayList<>();
        // An empty list gets no fillers.
        TaskManager.refactorToUI(none);
        assertTrue(none.isEmpty());
    }

    @Test
    public void dayRuleNeedsTheRangeAndTheWeekday() {
        List<Task> tasks = Arrays.asList(store(1, "mon,wed,fri", "2026-12-01", "08:00:00", "2026-12-31"));
        Calendar monday = CustomDate.almisaStringToCalendar("2026-12-14", "12:00:00");
        Calendar tuesday = CustomDate.almisaStringToCalendar("2026-12-15", "12:00:00");
        Calendar mondayAfter = CustomDate.almisaStringToCalendar("2027-01-04", "12:00:00");
        // 14 December 2026 is a listed Monday inside the range; the 15th is an unlisted Tuesday
        // and 4 January 2027 is a Monday after the end date, so both give none.
        assertEquals(1, TaskManager.verDia(tasks, monday).size());
        assertEquals(0, TaskManager.verDia(tasks, tuesday).size());
        assertEquals(0, TaskManager.verDia(tasks, mondayAfter).size());
    }

    @Test
    public void alarmEventsActivateOnlyInTheFuture() {
        // One hour ahead, so activation is allowed.
        Date future = new Date(System.currentTimeMillis() + CustomDate.HORA);
        AlarmEvent event = new AlarmEventManager().addOrUpdate(55, 101, future, "Lavarse", false, false, false, false);
        assertTrue(event.activate(context));
        // The scheduled PendingIntent carries the task id and the event id as extras.
        Intent fired = shadowOf(TestEnv.taskAlarms(context).get(0).operation).getSavedIntent();
        assertEquals(101, fired.getIntExtra("id_task", 0));
        assertEquals(55, fired.getIntExtra("id_alarmIntent", 0));
        // An event an hour in the past refuses to activate and schedules nothing, leaving the
        // count at one.
        assertFalse(new AlarmEvent(56, 101, new Date(System.currentTimeMillis() - CustomDate.HORA), "Tarde").activate(context));
        assertEquals(1, TestEnv.taskAlarms(context).size());
        assertTrue(new AlarmEventManager().delete(55));
        assertNull(new AlarmEventManager().findById(55));
    }

    @Test
    public void alarmBuilderMakesOneEventPerWeekdayInRange() {
        Task task = store(7, "mon,thu", "2026-12-01", "09:00:00", "2026-12-22");
        List<AlarmEvent> events = new AlarmBuilder(task).set(task);
        // Thursdays 3, 10, 17 and Mondays 7, 14, 21 of December.
        assertEquals(6, events.size());
        // Start after end gives no range, and the builder returns null.
        assertNull(new AlarmBuilder(task).set(store(8, "mon", "2026-12-22", "09:00:00", "2026-12-01")));
    }

    @Test
    public void downloadManagerReportsEachFileThenAll() {
        MyDownloadManager manager = new MyDownloadManager(context);
        manager.addDownload("https://host/media/img/a.png", "/.Pasitos/Image", "a.png", 1000);
        manager.addDownload("https://host/media/audio/b.wav", "/.Pasitos/Audio", "b.wav", 2000);
        List<String> reports = new ArrayList<>();
        manager.setListener(new MyDownloadManager.AudioDownLoadServiceInterface() {
            @Override
            public void onFileDownloaded(MyDownloadManager.MyFile myFile) {
                reports.add(myFile.getName());
            }

            @Override
            public void onFinishAll(List<MyDownloadManager.MyFile> myFileList) {
                reports.add("all " + myFileList.size());
            }
        });
        // startDownloads returns the queued ids as strings, parsed back to long for each
        // broadcast.
        List<String> ids = manager.startDownloads();
        assertEquals(2, ids.size());
        for (String id : ids) {
            // The completion broadcast is sent by hand, one per id, as no real download runs.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(id)));
            // Waits for the first report; on later rounds the list is already non-empty, so the
            // final wait below covers the remaining reports.
            TestEnv.waitUntil("broadcast", () -> !reports.isEmpty());
        }
        TestEnv.waitUntil("all", () -> reports.size() == 3);
        // Each file is reported in queue order, then one summary carrying the file count.
        assertEquals(Arrays.asList("a.png", "b.wav", "all 2"), reports);
    }

    @Test
    public void locationNeedsThePermission() {
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(19.43);
        last.setLongitude(-99.13);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(last);
        // A simulated last location exists, yet without ACCESS_FINE_LOCATION the provider returns
        // null.
        assertNull(new LocationProvider(context).getCurrentLocation());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the permission is granted, the same simulated fix comes back.
        assertEquals(19.43, new LocationProvider(context).getCurrentLocation().getLatitude(), 0.0001);
    }

    @Test
    public void timerCountsEverySecondThenCompletes() {
        List<String> seen = new ArrayList<>();
        // A two-second timer reports progress at 00:00 and 00:01, then completes.
        new Timer(2, new Timer.TimerListener() {
            @Override
            public void updateProgress(int progress, String elapsedTime) {
                seen.add(elapsedTime);
            }

            @Override
            public void completed() {
                seen.add("done");
            }
        }).execute();
        TestEnv.waitUntil("timer", () -> seen.contains("done"));
        assertEquals(Arrays.asList("00:00", "00:01", "done"), seen);
    }
}
