/*
 * A process-wide singleton that holds at most one looping MediaPlayer on the alarm stream.
 * playSound and stopSound are synchronized on the instance, so a start and a stop from different
 * threads cannot interleave their steps on the player field. Each playSound releases any earlier
 * player first, so a second alarm replaces the first sound instead of playing over it.
 */
package com.garlafen.pasitos;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

import java.io.IOException;

/**
 * Owns the one alarm sound of the app: AlarmReceiver starts it when a task's alarm fires, and
 * opening the task's detail stops it.
 */
public class AlarmController {

    private static final String TAG = AlarmController.class.getSimpleName();
    private static AlarmController instance;

    private final Context context;
    private MediaPlayer player;

    private AlarmController(Context context) {
        this.context = context;
    }

    public static synchronized AlarmController getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold a receiver's or activity's context for the life of the process.
            instance = new AlarmController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Plays the device's alarm sound in a loop until stopSound.
     */
    public synchronized void playSound() {
        stopSound();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setLooping(true);
            // prepare() blocks until the source is ready; a bad source or a call made out of order
            // ends in the catch below.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "playSound: " + e.getMessage());
            // Releasing on failure leaves player null, so a later stopSound has nothing to do.
            stopSound();
        }
    }

    public synchronized void stopSound() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopSound: " + e.getMessage());
            }
            // release() runs even when stop() threw, so the native player is freed in every case
            // before the field is cleared.
            player.release();
            player = null;
        }
    }
}
