/*
 * Walks the user through one task's steps, one screen at a time. onCreate loads the task named by
 * the "task_id" argument, stops the alarm sound and queries the task's SubTask rows. setupSubTask
 * then shows the step at currentSubTask: it reads the step's local image and audio (decrypted when
 * possible), plays the sound and, for timed or repeating steps, starts a Timer. The arrow clicks
 * move currentSubTask by one and call setupSubTask again. Moving past the last step posts
 * completion to the API, shows the done view and returns to the activity after a second.
 */
package com.garlafen.pasitos.ui.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlafen.pasitos.AlarmController;
import com.garlafen.pasitos.R;
import com.garlafen.pasitos.data.db.contollers.TaskManager;
import com.garlafen.pasitos.data.db.models.SubTask;
import com.garlafen.pasitos.data.db.models.Task;
import com.garlafen.pasitos.interfaces.CalendarActivityInterface;
import com.garlafen.pasitos.interfaces.retrofit.RetrofitAPI;
import com.garlafen.pasitos.interfaces.retrofit.services.RequestService;
import com.garlafen.pasitos.utils.AndroidUtilities;
import com.garlafen.pasitos.utils.EncryptDecryptUtils;
import com.garlafen.pasitos.utils.FileUtils;
import com.garlafen.pasitos.utils.Preferences;
import com.garlafen.pasitos.utils.Timer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonElement;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.garlafen.pasitos.utils.Constants;

/**
 * The @{@link TaskDetailFragment} is for detail user task.
 * <p>
 * Display the task info and execute it.
 */

public class TaskDetailFragment extends Fragment implements MediaPlayer.OnPreparedListener {

    public static final String TAG = TaskDetailFragment.class.getSimpleName();
    private static final boolean TEST = false;
    /**
     * Countdown for the current step. nextSubTask cancels it before a new one is built, so a
     * countdown from a previous step does not keep running.
     */
    private Timer myTimer;
    /**
     * The Context in which this Fragment is currently associated
     */
    private CalendarActivityInterface mListener;
    /**
     * These views, down to progressBar, are injected by ButterKnife.bind in onCreateView and are
     * only usable after that call.
     */
    @BindView(R.id.tv_task_detail_name_)
    TextView task_name;
    @BindView(R.id.iv_task_detail_pic)
    ImageView task_pic;

    @BindView(R.id.iv_task_detail_back_arrow)
    ImageView left_arrow;

    @BindView(R.id.iv_task_detail_right_arrow)
    ImageView right_arrow;

    @BindView(R.id.ll_media_panel)
    LinearLayout media_panel;

    @BindView(R.id.ll_done)
    LinearLayout done_view;

    @BindView(R.id.tv_timer)
    TextView tv_timer;

    @BindView(R.id.pgImage)
    ProgressBar pgImage;

    @BindView(R.id.pb_progressbar)
    ProgressBar progressBar;

    /**
     * Stays null when there are no arguments or no task has the given id; then subTasks, urlPics,
     * urlSounds and player also stay null, and onCreateView skips the step setup.
     */
    Task theTask;

    List<String> urlSounds;
    List<String> urlPics;
    List<SubTask> subTasks;
    /**
     * Position of the shown step, used at the same index in subTasks, urlPics and urlSounds, so
     * those three lists are expected to line up. A value equal to subTasks.size() means every step
     * is done.
     */
    int currentSubTask;
    /**
     * Each call to playAudio releases this player and replaces it, and onStop releases it.
     */
    MediaPlayer player;
    /**
     * Audio path of the shown step, as resolved by obtenerRecursoImgAudio. The audio button
     * replays it.
     */
    String recursoAudible;


    public TaskDetailFragment() {
        // Required empty public constructor
    }

    /**
     * To instantiate a new TaskDetailFragment, call
     * {@link TaskDetailFragment#newInstance(Bundle)}
     * and pass in a Bundle with input params.
     *
     * @param args params to pass in.
     * @return A new instance of fragment TaskDetailFragment.
     */
    public static TaskDetailFragment newInstance(Bundle args) {
        // The arguments are read in onCreate, which expects an int under "task_id".
        TaskDetailFragment fragment = new TaskDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            TaskManager taskManager = new TaskManager();
            // getInt returns 0 when the key is missing, so the lookup then runs with id 0.
            theTask = taskManager.findById(bundle.getInt("task_id"));

            // The alarm sound is stopped whenever arguments are present, even if no task is then
            // found.
            AlarmController alarmController = AlarmController.getInstance(getActivity().getApplicationContext());
            alarmController.stopSound();

            if (theTask != null) {
                urlPics = theTask.getSubTaskURLPics();
                urlSounds = theTask.getSubTaskURLSound();
                // The step rows are matched on their "task" column against the task's database id,
                // and the query sets no explicit ordering.
                subTasks = Select.from(SubTask.class).where(Condition.prop("task").eq(theTask.getId())).list();
                currentSubTask = 0;
                // A player exists from the start, so onStop and the first playAudio always have an
                // instance to release.
                player = new MediaPlayer();
            }
        }
        if (savedInstanceState == null) {
            currentSubTask = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_detail, container, false);
        // Binding has to come before setupSubTask, because that method writes to the bound views.
        ButterKnife.bind(this, v);

        if (theTask != null) {
            setupSubTask();
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CalendarActivityInterface, otherwise this cast throws
        // ClassCastException.
        mListener = (CalendarActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so that a delayed delayAndBack callback does nothing once the fragment has
        // left its activity.
        mListener = null;
    }

    @Override
    public void onStart() {
        // While the fragment is visible, the action bar's up icon shows a back arrow; onStop puts
        // the menu icon back.
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);

        // Any exception is only printed. This includes a null player when no task was loaded, and
        // a release call on a player that is already released.
        try {
            if (player.isPlaying()) {
                player.pause();
                player.stop();
                player.release();
            } else {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the step at currentSubTask, or reports the task as completed once the index has
     * reached subTasks.size(). Example with 3 steps: pressing the right arrow on the third step
     * makes the index 3, so the else branch posts completion and enableControlTask(true) shows the
     * done view.
     */
    private void setupSubTask() {
        if (currentSubTask < subTasks.size()) {

            SubTask subTask = subTasks.get(currentSubTask);
            // When no local file has the same name, obtenerRecursoImgAudio returns the server URL
            // unchanged, and that URL is what gets read here.
            String file = obtenerRecursoImgAudio(urlPics.get(currentSubTask), "/.Pasitos/Image");
            pgImage.setVisibility(View.VISIBLE);
            pgImage.setVisibility(View.GONE);

            //read File as bytes
            byte[] encryptedData = FileUtils.readFile(file);
            byte[] decrypted = encryptedData;
            //Try to decrypt, keep the raw bytes if it fails
            try {
                decrypted = EncryptDecryptUtils.decode(EncryptDecryptUtils
                        .getInstance(getActivity().getApplicationContext()).getSecretKey(), encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Glide decodes the image from the byte array, whether the decryption succeeded or
            // not.
            Glide.with(this).load(decrypted).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(task_pic);
            task_name.setText(subTask.getTitle());

            recursoAudible = obtenerRecursoImgAudio(urlSounds.get(currentSubTask), "/.Pasitos/Audio");
            // playAudio releases the previous step's player before it creates one for this step.
            playAudio(recursoAudible, subTask.isRepeat(), subTask.isSound());


            // Example: a step with a timer and no repeat gives disable = true, so both arrows are
            // locked and only the timer's completion moves on. A step with a timer and repeat
            // keeps the arrows enabled.
            boolean disable = (subTask.isTimer()) && (!subTask.isRepeat());
            enableControlTask(!disable);
            //set next
            nextSubTask(subTask.getDuration(), subTask.isTimer(), subTask.isRepeat());
        } else {
            try {
                // The request is only queued. The done view and the return to the activity follow
                // without waiting for its response.
                updateInfoPatient();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            enableControlTask(true);
        }
    }

    /**
     * Example: for a step with repeat but no timer, the media panel is hidden and setTimer still
     * runs. Its updateProgress and completed callbacks then change nothing, because both check
     * isTimer.
     */
    private void nextSubTask(int duration, boolean isTimer, boolean isRepeat) {
        //reset
        if (myTimer != null) {
            myTimer.cancel(true);
            myTimer = null;
        }
        //Build TIMER
        if (isTimer) {
            media_panel.setVisibility(View.VISIBLE);
        } else {
            media_panel.setVisibility(View.GONE);
        }
        // Show TIMER if routine
        if (isTimer || isRepeat) {
            setTimer(duration, isTimer, isRepeat);
        }
    }

    /**
     * Set a signal on API, to Complete de task.
     */
    public void updateInfoPatient() throws JSONException {
        // Sends the stored token along with task_id = theTask.getMyId() and completed = true. The
        // result is only logged, and nothing here retries a failure.
        Preferences mPrefs = new Preferences(getActivity().getApplicationContext());
        String token = mPrefs.getToken();

        HashMap<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("task_id", theTask.getMyId());
        postParam.put("completed", true);
        Log.e("Taskid", String.valueOf(theTask.getMyId()));

        RetrofitAPI<RequestService> retrofit = new RetrofitAPI<>(Constants.URL_BASE_API, RequestService.class);
        retrofit.initAPI(retrofit.getService().updateTaskStatus(token, postParam), new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Log.d("Completed success", response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Notify error", t.getMessage());
            }
        });
    }

    /**
     * Resets the label and the bar, sets the bar's maximum to duration and starts a fresh Timer
     * for that duration. The Timer runs on AsyncTask's thread pool, so it does not wait behind
     * other tasks on the serial executor. Each tick reports the current count and its text through
     * updateProgress.
     */
    private synchronized void setTimer(final int duration, final boolean isTimer, final boolean isRepeat) {
        tv_timer.setText(R.string.task_audio_duration);
        progressBar.setProgress(0);
        progressBar.setMax(duration);

        myTimer = new Timer(duration, new Timer.TimerListener() {
            @Override
            public void updateProgress(int current, String currentValue) {

                if (isTimer) {
                    if (tv_timer != null) {
                        tv_timer.setText(currentValue);
                        progressBar.setProgress(current);
                    }
                }
            }

            @Override
            public void completed() {
                if (!isAdded()) {
                    return; // AsyncTask is still running, but the Fragment was already detached
                }

                // For a timed and repeating step, the countdown restarts with the same values, and
                // this repeats until the step changes. For a step that is only timed, completion
                // advances to the next step as if the right arrow had been pressed.
                if (isRepeat && (isTimer)) {
                    setTimer(duration, isTimer, isRepeat);
                } else if ((isTimer) && (!isRepeat)) {
                    if (right_arrow != null) {
                        // callOnClick calls the click listener directly and does not check the
                        // enabled state, so it still advances even though the arrows were disabled
                        // for this timed step.
                        right_arrow.callOnClick();
                    }
                }
            }
        });
        myTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With false, both arrows are locked and the right arrow keeps its "next" look. With true, the
     * index is clamped, the done state is handled, and the arrows are styled for the first, middle
     * or last step.
     */
    private void enableControlTask(boolean enable) {
        if (!enable) {
            right_arrow.setEnabled(false);
            left_arrow.setEnabled(false);
            left_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
            right_arrow.setImageResource(R.drawable.ic_next_2);
            right_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
            right_arrow.setPadding(AndroidUtilities.dp2px(getResources(), 15), AndroidUtilities.dp2px(getResources(), 15)
                    , AndroidUtilities.dp2px(getResources(), 15), AndroidUtilities.dp2px(getResources(), 15));
        } else {
            if (currentSubTask >= subTasks.size()) {
                done_view.setVisibility(View.VISIBLE);
                right_arrow.setEnabled(false);
                left_arrow.setEnabled(false);
                // The index is pulled back to the last step so that later handlers still use a
                // valid index. Example: with 3 steps, 3 becomes 2, and delayAndBack leaves after a
                // second.
                currentSubTask = subTasks.size() - 1;
                delayAndBack();
                return;
            }

            if (currentSubTask < 0) {
                currentSubTask = 0;
            }
            // LEFT ARROW
            if (currentSubTask == 0) {
                left_arrow.setEnabled(false);
                left_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
            } else {
                left_arrow.setEnabled(true);
                left_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
            }

            if (currentSubTask == subTasks.size() - 1) {

                // On the last step the right arrow becomes a check icon with no padding on a white
                // background; pressing it moves the index to size and finishes the task.
                right_arrow.setImageResource(R.drawable.ic_check
                );
                right_arrow.setPadding(0, 0, 0, 0);
                right_arrow.setBackgroundResource(R.color.white);
                right_arrow.setEnabled(true);
            } else {
                right_arrow.setImageResource(R.drawable.ic_next_2);
                // dp2px converts 15 dp to pixels for the screen density, so the "next" icon keeps
                // the same inset on every screen.
                right_arrow.setPadding(AndroidUtilities.dp2px(getResources(), 15), AndroidUtilities.dp2px(getResources(), 15)
                        , AndroidUtilities.dp2px(getResources(), 15), AndroidUtilities.dp2px(getResources(), 15));
                right_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
                right_arrow.setEnabled(true);
            }
        }
    }

    /**
     * Releases the current player, then plays the given file only when isSound is set and the file
     * name is not the text "null". The file is decrypted when possible, written to a temp file in
     * the cache folder, opened as a descriptor and prepared in a new player; the sound loops for
     * repeating steps.
     */
    private void playAudio(String audioFileName, boolean isRepeat, boolean isSound) {

        if (player != null) {
            // The callbacks are cleared before release, so the old player does not call back into
            // this fragment.
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(null);
            try {
                if (player.isPlaying()) {
                    player.pause();
                    player.stop();
                    player.release();
                } else {
                    player.release();
                }
            } catch (Exception e) {
                Log.d(TAG + " Dars", "playAudio: CATCH EXCEPTION >> " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (isSound) {
            if (!AndroidUtilities.getFileNameFromString(audioFileName).equals("null")) {
                FileDescriptor fileDescriptor = null;
                FileInputStream fis;

                //read File as bytes
                byte[] encryptedData = FileUtils.readFile(audioFileName);
                byte[] decrypted = encryptedData;
                File tempMp3;
                //Try to decrypt, keep the raw bytes if it fails
                try {
                    decrypted = EncryptDecryptUtils.decode(EncryptDecryptUtils
                            .getInstance(getActivity().getApplicationContext()).getSecretKey(), encryptedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // MediaPlayer needs a file descriptor, so the decoded audio goes to a temp file. If
                // that fails, no sound is played.
                try {
                    tempMp3 = File.createTempFile("tempaudio", "mp3", getActivity().getCacheDir());
                    tempMp3.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(tempMp3);
                    fos.write(decrypted);
                    fos.close();

                    fis = new FileInputStream(tempMp3);
                    fileDescriptor = fis.getFD();

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException n) {
                    n.printStackTrace();
                    return;
                }
                //Create a new MediaPlayer to play this sound
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    player.setDataSource(fileDescriptor);
                    // The player keeps its own copy of the descriptor, so the stream and the
                    // plain temp file are let go at once.
                    fis.close();
                    tempMp3.delete();

                    player.setOnPreparedListener(this);
                    // prepare() blocks until the player is ready, so start() can follow right
                    // away; onPrepared only logs.
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG + " Dars", "playAudio: Audio Error: " + e.getMessage());
                    // An unprepared player cannot start.
                    return;
                }

                player.start();

                if (isRepeat) {
                    player.setLooping(true);
                }
            }
        }

    }

    /**
     * Shows the player's position on the progress bar, or an indeterminate bar when no audio is
     * playing or there is no player.
     */
    @Deprecated
    public void setProgressBar() {
        if (player != null) {
            Log.i(TAG + " Dars", "setProgressBar: player != null");
            if (player.isPlaying()) {
                Log.i(TAG + " Dars", "setProgressBar: isPlaying == true");
                progressBar.setMax(player.getDuration());
                progressBar.setProgress(player.getCurrentPosition());
            } else {
                Log.i(TAG + " Dars", "setProgressBar: isPlaying == false");
                progressBar.setIndeterminate(true);
            }
        } else {
            Log.i(TAG + " Dars", "setProgressBar: player == null -> setProgress to indeterminated");
            progressBar.setIndeterminate(true);
        }
    }

    public void delayAndBack() {
        // The Handler posts to the looper of the calling thread, and the back call runs 1000 ms
        // later only if the fragment is still attached.
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.back();
                }
            }
        }, 1000);
    }


    @OnClick(R.id.iv_task_detail_back_arrow)
    void onClickLeftArrow(View view) {
        // This arrow is disabled at index 0, so a decrement from the first step is not expected
        // here.
        currentSubTask--;
        setupSubTask();
    }

    @OnClick(R.id.iv_task_detail_right_arrow)
    void onClickRightArrow(View view) {
        // On the last step this makes the index equal to subTasks.size(), and setupSubTask then
        // takes its completion path.
        currentSubTask++;
        setupSubTask();
    }

    /**
     * Another way to show the step at currentSubTask. It uses the same index clamping and arrow
     * styling as enableControlTask, but it loads the image path straight through Glide with a
     * spinner. It then overrides the arrows by the step's repeat flag: a repeating step enables
     * the left arrow, any other step disables both arrows.
     */
    public void showPic(int direction) {
        if (urlPics != null && isAdded()) {
            int numberOfItems = urlPics.size();
            if (currentSubTask >= numberOfItems) {
                done_view.setVisibility(View.VISIBLE);
                right_arrow.setEnabled(false);
                left_arrow.setEnabled(false);

                currentSubTask = numberOfItems - 1;
                delayAndBack();
                return;
            }

            if (currentSubTask < 0) {
                currentSubTask = 0;
            }
            // LEFT ARROW
            if (currentSubTask == 0) {
                left_arrow.setEnabled(false);
                left_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
            } else {
                left_arrow.setEnabled(true);
                left_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
            }

            if (currentSubTask == numberOfItems - 1) {
                // set the last task pic drawable
                right_arrow.setImageResource(R.drawable.ic_check);
                right_arrow.setPadding(0, 0, 0, 0);
                right_arrow.setBackgroundResource(R.color.white);
            } else {
                right_arrow.setImageResource(R.drawable.ic_next_2);
                right_arrow.setPadding(15, 15, 15, 15);
                right_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
                right_arrow.setEnabled(true);
            }

            String imgName = obtenerRecursoImgAudio(urlPics.get(currentSubTask), "/.Pasitos/Image");
            recursoAudible = obtenerRecursoImgAudio(urlSounds.get(currentSubTask), "/.Pasitos/Audio");

            // set the task pic into the image view

            pgImage.setVisibility(View.VISIBLE);
            // Both listener methods hide the spinner and return false, so Glide still shows the
            // loaded image or handles the error itself.
            Glide.with(getContext())
                    .load(imgName)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            pgImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            //Picture has been updated
                            pgImage.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(task_pic);

            // set the task name
            task_name.setText(subTasks.get(currentSubTask).getTitle());

            if (theTask != null) {
                if (subTasks != null && subTasks.size() != 0) {

                    if (subTasks.get(currentSubTask).isTimer()) {
                        media_panel.setVisibility(View.VISIBLE);
                    } else {
                        media_panel.setVisibility(View.GONE);
                    }
                    // This runs after the first/last styling above, so it wins over it, even on
                    // the first step.
                    if (subTasks.get(currentSubTask).isRepeat()) {
                        left_arrow.setEnabled(true);
                        left_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
                        left_arrow.setEnabled(true);
                        left_arrow.setBackgroundResource(R.drawable.circular_color_blue_selector);
                    } else {
                        left_arrow.setEnabled(false);
                        left_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
                        right_arrow.setEnabled(false);
                        right_arrow.setBackgroundResource(R.drawable.circular_color_blue_disabled_selector);
                    }
                }
            }
        }
    }

    @OnClick(R.id.ll_audio)
    void onClickAudioButton() {
        // Plays only when an audio path was resolved and the index still points at a step. Each
        // press restarts the sound from the beginning, because playAudio builds a new player.
        if (recursoAudible != null && !recursoAudible.isEmpty() && currentSubTask < subTasks.size()) {
            playAudio(recursoAudible, subTasks.get(currentSubTask).isRepeat(), subTasks.get(currentSubTask).isSound());
        }
    }

    /**
     * Maps a server URL to a local file. It takes the file name from the URL, lists the image or
     * audio folder through listFF and returns the absolute path of the first file with the same
     * name. Otherwise it returns the URL unchanged, and it does the same for any other folder tag.
     * Example: a URL ending in cat.png, with cat.png present in the image folder, gives that
     * file's absolute path.
     */
    public String obtenerRecursoImgAudio(String urlRecursoServidor, String TAG_FOLDER) {
        String fileNameWeb = AndroidUtilities.getFileNameFromString(urlRecursoServidor);
        boolean recursoEncontrado = false;
        if ((TAG_FOLDER.equals("/.Pasitos/Audio")) || (TAG_FOLDER.equals("/.Pasitos/Image"))) {
            List<File> archivosExistentes = new ArrayList<>();
            switch (TAG_FOLDER) {
                case "/.Pasitos/Image":
                    // Buscamos en la carpeta de Imagenes
                    archivosExistentes = AndroidUtilities.listFF("/.Pasitos/Image");
                    break;
                case "/.Pasitos/Audio":
                    // Buscamos en la carpeta de Audio
                    archivosExistentes = AndroidUtilities.listFF("/.Pasitos/Audio");
                    break;
                default:
                    Log.e(TAG + " Dars", "obtenerRecursoImgAudio: Unknown FOLDER_TAG = ?" + TAG_FOLDER);
                    Log.d(TAG + " Dars", "obtenerRecursoImgAudio: Recurso a usar: " + urlRecursoServidor);
                    return urlRecursoServidor;
            }
            //Comprobamos si el recurso existe como archivo
            if (archivosExistentes != null) {
                //Recorre todos los recursos de la carpeta revisada
                Iterator<File> iterator = archivosExistentes.iterator();
                // The first file whose name matches returns at once, so a later file with the same
                // name is never used.
                while ((iterator.hasNext()) && (!recursoEncontrado)) {
                    File archivoExistente = iterator.next();
                    String fileNameDispositivo = AndroidUtilities.getFileNameFromString(archivoExistente.getAbsolutePath());
                    if (fileNameDispositivo.equals(fileNameWeb)) {
                        //Se encontro un recurso con el mismo nombre
                        //asignamos el path
                        recursoEncontrado = true;
                        Log.d(TAG + " Dars", "obtenerRecursoImgAudio: Recurso a usar: " + archivoExistente.getAbsolutePath());
                        return archivoExistente.getAbsolutePath();
                    }
                }
            }
        } else {
            //Constant FOLDER_TAG NOT FOUND or WRONG
            Log.e(TAG + " Dars", "obtenerRecursoImgAudio: Unknown FOLDER_TAG = ?" + TAG_FOLDER);
            Log.d(TAG + " Dars", "obtenerRecursoImgAudio: Recurso a usar: " + urlRecursoServidor);
            return urlRecursoServidor;
        }
        Log.d(TAG + " Dars", "obtenerRecursoImgAudio: Recurso a usar: " + urlRecursoServidor);
        return urlRecursoServidor;
    }

    /**
     * The player is already prepared when this runs, because playAudio calls the blocking
     * prepare(); this callback only logs the audio length and position.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.w(TAG + " Dars", "onPrepared(): Audio prepared @ " + task_name.getText());
        //Duration of audio
        Log.w(TAG + " Dars", "onPrepared: getDuration: " + mp.getDuration());
        //Current position in audio
        Log.w(TAG + " Dars", "onPrepared: getDuration: " + mp.getCurrentPosition());
    }
}
