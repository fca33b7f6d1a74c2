/*
 * Follows a task from the calendar through its detail screen. After a full sync, the test writes
 * the task's media where the downloads would leave them, opens the first of today's tasks and
 * steps through its three subtasks. It then checks that the server records one more completion.
 * Media playback is faked through ShadowMediaPlayer. completions() reads the server's status list
 * with the session token to count the completions of a task.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.ui.fragments.TaskDetailFragment;
import com.garlafen.pasitos.utils.Constants;
import com.garlafen.pasitos.utils.EncryptDecryptUtils;
import com.garlafen.pasitos.utils.FileUtils;
import com.garlafen.pasitos.utils.Preferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    @Test
    public void stepsThroughSubtasksAndReportsCompletion() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare and start without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Each player the app creates is kept, so the newest one can be checked for playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, TestEnv.syncFromStart()).setup().get();
        // The task's media as the downloads and their encryption leave them.
        for (String name : new String[]{"img/toothbrush.png", "img/star.png", "audio/chime.wav"}) {
            // Images go to .Pasitos/Image and audio to .Pasitos/Audio under external storage;
            // "img/star.png", for example, is written as .Pasitos/Image/star.png.
            File file = new File(Environment.getExternalStorageDirectory(),
                    (name.startsWith("img") ? ".Pasitos/Image/" : ".Pasitos/Audio/") + new File(name).getName());
            // The hidden folders may not exist yet, and saveFile needs the parent folder in place.
            file.getParentFile().mkdirs();
            // Each file is encoded with the secret key that EncryptDecryptUtils gives for this
            // activity, which is the form the detail screen reads.
            FileUtils.saveFile(EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(activity).getSecretKey(),
                    Files.readAllBytes(Paths.get("stubs/server/media", name))), file.getPath());
        }
        String token = new Preferences(activity).getToken();
        // Counting first makes the later check look for exactly one new completion, whatever
        // earlier runs left on the server.
        int completedBefore = completions(token, 101);

        RecyclerView today = activity.findViewById(R.id.rv_today);
        // Rows bind only while the looper runs, so the test waits for the holder before clicking.
        TestEnv.waitUntil("today's first row", () -> today.findViewHolderForAdapterPosition(0) != null);
        today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_day_task_name).performClick();

        // Step 1: picture and sound.
        TestEnv.waitUntil("picture", () -> activity.findViewById(R.id.iv_task_detail_pic) != null
                && ((ImageView) activity.findViewById(R.id.iv_task_detail_pic)).getDrawable() != null);
        assertEquals("Tomar el cepillo", ((TextView) activity.findViewById(R.id.tv_task_detail_name_)).getText().toString());
        // The newest player is the one created for this step's sound.
        assertTrue(players.get(players.size() - 1).isPlaying());
        // The back arrow is disabled on the first step.
        assertFalse(activity.findViewById(R.id.iv_task_detail_back_arrow).isEnabled());

        // Step 2: a timer that locks the arrows while it counts.
        View next = activity.findViewById(R.id.iv_task_detail_right_arrow);
        next.performClick();
        assertEquals("Cepillar dos minutos", ((TextView) activity.findViewById(R.id.tv_task_detail_name_)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_media_panel).getVisibility());
        // While the timer counts, the next arrow stays disabled.
        assertFalse(next.isEnabled());
        TestEnv.waitUntil("timer", () -> ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString().equals("00:01"));
        // Its two minutes end by clicking the arrow in code; do that now.
        next.callOnClick();

        // Step 3, the last: the next press completes the task.
        assertEquals("Enjuagar", ((TextView) activity.findViewById(R.id.tv_task_detail_name_)).getText().toString());
        // A condition that is already true still runs the looper for 50 ms once, which lets a
        // frame of the paused Choreographer pass before the next click.
        TestEnv.waitUntil("the next frame, as ButterKnife takes one click a frame", () -> true);
        next.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_done).getVisibility());
        // The completion reaches the server asynchronously, so its count is polled until it rises
        // by one.
        TestEnv.waitUntil("completion on the server", () -> completions(token, 101) == completedBefore + 1);
        // Finally, the detail fragment is gone and the calendar's today list is back.
        TestEnv.waitUntil("back to the calendar", () -> activity.getSupportFragmentManager().findFragmentByTag(TaskDetailFragment.TAG) == null
                && activity.findViewById(R.id.rv_today) != null);
    }

    /** How many completions of the task the stand-in server holds. */
    private static int completions(String token, int taskId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.URL_BASE_API + "api/tasks/status/").openConnection();
            // The token goes into the Authorization header exactly as Preferences stores it.
            connection.setRequestProperty("Authorization", token);
            int count = 0;
            // The body is a JSON object whose data array holds one record per status.
            for (JsonElement record : JsonParser.parseString(new String(connection.getInputStream().readAllBytes()))
                    .getAsJsonObject().getAsJsonArray("data")) {
                // Only records for this task whose completed flag is true are counted.
                if (record.getAsJsonObject().get("task_id").getAsInt() == taskId && record.getAsJsonObject().get("completed").getAsBoolean()) {
                    count++;
                }
            }
            return count;
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that this method can run inside waitUntil's
            // BooleanSupplier, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
