/*
 * Robolectric test that each way of triggering a background sync starts UpdateTasksService. It
 * also checks that the service's run reloads the screen and stops itself once its downloads
 * finish. The android-job job scheduled by CalendarActivity, the periodic WorkManager work and the
 * drawer header's refresh button run in turn. After each, assertStartedService checks that exactly
 * one service start followed. The service is then driven through a Robolectric controller against
 * the shadow DownloadManager.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.services.UpdateTasksService;
import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.worker.DemoSyncJob;
import com.garlafen.pasitos.worker.EncodeWorker;
import com.garlafen.pasitos.worker.MyWorkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jobWorkerAndRefreshStartTheServiceWhichRefreshesReloadsAndStopsWhenMediaIsIn() throws Exception {
        Intent opening = TestEnv.syncFromStart();
        // The local last name and a task title are made to differ from what the sync brings, so
        // the later asserts can see the reload replace them.
        new Preferences(app).setLastName("");
        Task stale = new TaskManager().findById(101);
        stale.setTitle("stale");
        stale.save();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, opening).setup().get();
        View header = ((NavigationView) calendar.findViewById(R.id.navview)).getHeaderView(0);
        TextView name = header.findViewById(R.id.tvPatientName);
        assertEquals("Lucia", name.getText().toString());
        // Drops the services started during setup, so each assertStartedService sees only its own
        // trigger's start.
        shadowOf(app).clearStartedServices();

        // The job the calendar scheduled, run as android-job's job service runs it.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(DemoSyncJob.TAG).iterator().next();
        // The job proxy needs a created PlatformJobService as context and the request's job id;
        // executeJobRequest then runs the pending request and must report SUCCESS.
        JobProxy.Common common = new JobProxy.Common(Robolectric.buildService(PlatformJobService.class).create().get(),
                new JobCat("test"), request.getJobId());
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
        assertStartedService();

        // The periodic work, run as WorkManager runs it when the system's job comes.
        MyWorkerManager.initUpdateDataWorker(30L);
        List<WorkInfo> works = WorkManager.getInstance().getWorkInfosByTag(MyWorkerManager.UPDATE_TASK_TAG).get();
        assertEquals(1, works.size());
        // Runs the enqueued work by its id; the service start it causes arrives later, hence the
        // wait.
        WorkManagerImpl.getInstance(app).startWork(works.get(0).getId().toString());
        TestEnv.waitUntil("worker", () -> shadowOf(app).peekNextStartedService() != null);
        assertStartedService();

        header.findViewById(R.id.refresh).performClick();
        Intent refresh = assertStartedService();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Download requests made before this service run; the run must make as many again.
        int first = downloads.getRequestCount();
        ServiceController<UpdateTasksService> service = Robolectric.buildService(UpdateTasksService.class, refresh).create().startCommand(0, 1);
        TestEnv.waitUntil("downloads", () -> downloads.getRequestCount() == 2 * first);
        TestEnv.waitUntil("reload", () -> name.getText().toString().equals("Lucia Martinez"));
        assertEquals("Lavarse los dientes", new TaskManager().findById(101).getTitle());
        assertEquals(6, TestEnv.taskAlarms(app).size());
        // While downloads are pending, the service keeps running and no encode work is queued yet.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, WorkManager.getInstance().getWorkInfosByTag(EncodeWorker.class.getName()).get().size());

        // Finishing the first downloads lets the service stop itself and queue one EncodeWorker.
        TestEnv.completeDownloads(app, first);
        TestEnv.waitUntil("stop", () -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag(EncodeWorker.class.getName()).get().size());
    }

    /**
     * Pops the next started service, checks that it is UpdateTasksService and that nothing else
     * was started, then returns its intent for reuse.
     */
    private Intent assertStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateTasksService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).peekNextStartedService());
        return started;
    }
}
