/*
 * Counts up secondTime seconds on a background thread, sending each elapsed second to the listener
 * through publishProgress and onProgressUpdate on the UI thread, then calls completed from
 * onPostExecute. The listener may be null, in which case the count still runs but nothing is
 * reported.
 */
package com.garlafen.pasitos.utils;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Timer is an AsyncTask that counts seconds and reports the elapsed time
 * to its listener each second.
 */
public class Timer extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = Timer.class.getSimpleName();
    private final int secondTime;
    private TimerListener timerListener;

    public Timer(int secondTime, TimerListener timerListener){
        this.secondTime = secondTime;
        this.timerListener = timerListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG + " Tobin", "onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d(TAG + " Tobin", "doInBackground");

        // Publishes before sleeping, so the first update is 0 at once and the last is
        // secondTime-1; zero or negative secondTime skips straight to completion.
        for(int i=0; i<secondTime; i++ ) {
            publishProgress(i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Log.d(TAG + " Tobin",  "result postExecute "+aBoolean);
        if(timerListener!=null) {
            timerListener.completed();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if(timerListener!=null) {
            // Formats as "00:ss" with a zero pad below ten, e.g. 7 gives "00:07" and 42 gives
            // "00:42".
            timerListener.updateProgress(values[0], values[0]<10 ? "00:0"+values[0] : "00:"+values[0]);
        }
    }



    public interface TimerListener{
        void updateProgress(int progress, String elapsedTime);
        void completed();
    }
}
