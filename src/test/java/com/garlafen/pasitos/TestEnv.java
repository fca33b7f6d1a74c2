package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.receivers.AlarmReceiver;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.activities.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, Retrofit delivering on the main thread as it does on
 * a device, and a wait that runs the main looper, its clock moving, until a condition holds.
 */
public final class TestEnv {

    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    private TestEnv() {
    }

    /**
     * Starts the stand-in server and makes Retrofit pick its Android platform, which it chooses
     * only on a VM named Dalvik, so that callbacks come on the main looper.
     */
    public static void start() {
        // Frames only when the clock moves, so endless animations do not spin the looper.
        ShadowChoreographer.setPaused(true);
        StubServer.ensureStarted();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestEnv.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * From the app's start: opens the launcher screen, waits past the splash and logs in with the
     * given pair.
     */
    public static MainActivity logIn(String user, String password) {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.et_user)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_IniciarSesion).performClick();
        return activity;
    }

    public static Intent syncFromStart() {
        return syncFromStart(0);
    }

    /**
     * The sync from the app's start: logs in as cuidador, ticks the patient in row, grants the
     * permissions, presses Sync, builds the DexterActivity that Dexter starts and returns the
     * intent that opens CalendarActivity.
     */
    public static Intent syncFromStart(int row) {
        MainActivity activity = logIn("cuidador", "secreto1");
        waitUntil("patients", () -> activity.findViewById(R.id.rv_patients) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_patients)).getAdapter().getItemCount() == 2);
        RecyclerView patients = activity.findViewById(R.id.rv_patients);
        waitUntil("rows", () -> patients.findViewHolderForAdapterPosition(row) != null);
        patients.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_patient_check).performClick();
        pressSync(activity);

        Intent[] calendar = new Intent[1];
        waitUntil("calendar", () -> (calendar[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CalendarActivity.class.getName(), calendar[0].getComponent().getClassName());
        return calendar[0];
    }

    /**
     * Grants the permissions the sync asks for, presses Sync and builds the DexterActivity that
     * Dexter starts.
     */
    public static void pressSync(MainActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.btn_Sincronizar).performClick();
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
    }

    /**
     * Stores a task of patient 1 as the sync stores what the server sends, with the end date
     * 2030-12-31.
     */
    public static Task storeTask(int id, String startDate, String startTime, String days) {
        return new TaskManager().addOrUpdate(id, "1", "7", "t" + id, startDate, startTime, "2030-12-31", days, 0, null, null, "", "", 0);
    }

    /**
     * Does for the downloads queued from number first on what DownloadManager does: writes each
     * file the stand-in server has to the download's destination and broadcasts its completion.
     */
    public static void completeDownloads(Context context, long first) throws IOException {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = first; id < manager.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            File served = new File(System.getProperty("pasitos.stub.dir"), request.getUri().getPath());
            if (served.isFile()) {
                Files.copy(served.toPath(), new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The alarms scheduled for AlarmReceiver, leaving out the libraries' own.
     */
    public static List<ShadowAlarmManager.ScheduledAlarm> taskAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation != null && AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /**
     * Until online(), every connection goes through a proxy that refuses it, as when the network
     * is down. The count returned grows with each request tried.
     */
    public static AtomicInteger offline() throws IOException {
        return offline(new CountDownLatch(0));
    }

    /**
     * As offline(), with each request waiting to be tried until the latch is open.
     */
    public static AtomicInteger offline(CountDownLatch held) throws IOException {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Proxy refusing = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        AtomicInteger tried = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                tried.incrementAndGet();
                return List.of(refusing);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return tried;
    }

    public static void online() {
        ProxySelector.setDefault(DIRECT);
    }

    /**
     * Waits until more than `before` requests were tried offline, lets the failure reach the main
     * thread, and checks that it showed no toast.
     */
    public static void assertNoToastAfterFailure(AtomicInteger tried, int before) throws InterruptedException {
        waitUntil("request", () -> tried.get() > before);
        // The refusal is at once; its failure then comes on the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
