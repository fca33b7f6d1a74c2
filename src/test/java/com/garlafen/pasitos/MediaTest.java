/*
 * Follows synced media from download to playback: the files stored under .Pasitos on external
 * storage must differ from what the stub server serves, once EncodeWorker has run, and the task
 * detail screen must hand the media player exactly the served sound bytes. Other tests check that
 * the calendar tracks active downloads and that EncryptDecryptUtils refuses a wrong key or
 * unencoded input. served reads the stub server's files from the directory named by the
 * pasitos.stub.dir system property.
 */
package com.garlafen.pasitos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garlafen.pasitos.ui.activities.CalendarActivity;
import com.garlafen.pasitos.utils.EncryptDecryptUtils;
import com.garlafen.pasitos.utils.FileUtils;
import com.garlafen.pasitos.worker.EncodeWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File(System.getProperty("pasitos.stub.dir"), path).toPath());
    }

    @Test
    public void encodedMediaIsDecodedToItsBytesByTheDetailScreen() throws Exception {
        Intent opening = TestEnv.syncFromStart();
        TestEnv.completeDownloads(context, 0);
        // Done downloading: no receiver is left waiting.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        TestEnv.waitUntil("encoding", () -> {
            try {
                // The worker is looked up by its class-name tag, and exactly one run must have
                // succeeded.
                List<WorkInfo> works = WorkManager.getInstance().getWorkInfosByTag(EncodeWorker.class.getName()).get();
                return works.size() == 1 && works.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                // A failure reading the work state fails the test instead of being taken as not
                // done yet.
                throw new AssertionError(e);
            }
        });
        File media = new File(Environment.getExternalStorageDirectory(), ".Pasitos");
        byte[] sound = served("media/audio/chime.wav");
        // Stored bytes differ from the served ones for both sound and image, so the files on disk
        // are encoded.
        assertFalse(Arrays.equals(sound, Files.readAllBytes(new File(media, "Audio/chime.wav").toPath())));
        assertFalse(Arrays.equals(served("media/img/pill.png"), Files.readAllBytes(new File(media, "Image/pill.png").toPath())));

        // The detail screen hands the player the decoded sound through a file in the cache, which
        // it removes once the player holds it.
        List<byte[]> played = new ArrayList<>();
        // The provider runs when the player is given its source, while the temporary file still
        // exists, so its contents are captured at that moment.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : context.getCacheDir().listFiles((dir, name) -> name.startsWith("tempaudio"))) {
                played.add(FileUtils.readFile(file.getPath()));
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, opening).setup().get();
        // Opens the detail of task 101, whose sound is expected to be the served chime.
        calendar.onTaskDetailClick(101);
        TestEnv.waitUntil("detail", () -> calendar.findViewById(R.id.tv_task_detail_name_) != null);

        assertEquals(1, played.size());
        // The played bytes equal the served original, so decoding undoes the encoding exactly.
        assertArrayEquals(sound, played.get(0));
        assertEquals(0, calendar.getCacheDir().listFiles((dir, name) -> name.startsWith("tempaudio")).length);
    }

    /** Jorge's media all come from the server; the calendar sees their downloads end. */
    @Test
    public void calendarSeesTheDownloadsEnd() throws Exception {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, TestEnv.syncFromStart(1)).setup().get();
        // Right after sync the downloads are still queued; completing them must clear the flag.
        assertTrue(calendar.isActiveDownload());
        TestEnv.completeDownloads(context, 0);
        assertFalse(calendar.isActiveDownload());
    }

    @Test
    public void wrongKeyOrPlainFileIsNotDecoded() throws Exception {
        TestEnv.start();
        byte[] sound = served("media/audio/chime.wav");
        SecretKey key = EncryptDecryptUtils.getInstance(context).getSecretKey();
        SecretKey other = KeyGenerator.getInstance("AES").generateKey();

        // Encoded with the app's own key taken from EncryptDecryptUtils.
        byte[] encoded = EncryptDecryptUtils.encode(key, sound);

        // A fresh random AES key fails to decode, as does decoding the plain served bytes with the
        // right key; both raise GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> EncryptDecryptUtils.decode(other, encoded));
        assertThrows(GeneralSecurityException.class, () -> EncryptDecryptUtils.decode(key, sound));
    }
}
