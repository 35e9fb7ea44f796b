/*
 * Lets the user pick a song from the device audio list, preview it in a loop and choose a start
 * point with a two-thumb slice bar, then replaces the audio of the video passed in as the
 * "VideoPath" extra. A pick copies the song on a background task to a fixed audio.mp3 in the app's
 * Audio folder and plays that copy. Saving runs two chained FFmpeg commands: the first trims the
 * copy from startingTime into default.mp3, and its success, marked by audioFlag, starts the
 * second, which muxes the video with that audio into a new timestamped file in the Video folder.
 * After the second succeeds, the temporary audio and the input video are removed and
 * VideoEditorActivity is reopened on the result. A Handler polls the player about every 50 ms to
 * move the bar's progress thumb and to loop playback inside the chosen range.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter.MusicAdapter;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback.SingleCallback;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.ExecuteBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FFmpeg;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.LoadBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model.MusicInfo;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.VideoSliceSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoMusicActivity extends BaseActivity implements View.OnClickListener {
    private ListView audioListView;
    public MusicAdapter adapter;
    private ArrayList<MusicInfo> allAudio;
    public String input_audio_path;
    public String output_audio_path;
    public String videoInputPath;
    public String video_output_path;
    private static final String TAG = "VideoMusicActivity";
    private ImageView btnBack, btnSave;
    private FFmpeg ffmpeg;
    /**
     * Set to 1 just before the trim command; the success handler in execFFmpegBinary reads it to
     * tell the trim step (start the mux) from the mux step (clean up and reopen the editor), and
     * clears it.
     */
    public int audioFlag = 0;
    public String commandStr = "";
    public ProgressDialog progressDialog;
    private TextView song_name;
    public TextView total_time, current_time;
    private TextView play_stop;
    private ImageView btn_play;
    /**
     * Millisecond position that range looping restarts from; it follows the slice bar's left thumb
     * and starts at 0.
     */
    int startPos;
    public VideoSliceSeekBar seekbars = null;
    /**
     * Stays 0 until a slice thumb first moves; while it is 0 the observer only tracks progress and
     * never enforces the right-thumb end.
     */
    public int oneTimeFlag;
    /**
     * hh:mm:ss form of the left thumb, used as the trim command's -ss start; endingTime holds the
     * right thumb in the same form.
     */
    public String startingTime = "00:00:00";
    public String endingTime = "00:00:00";
    private TextView toolbarTitle;
    public LinearLayout music_control_layout;
    public MediaPlayer player = null;
    /**
     * 0 until a song is picked from the list; save shows a "Select song" toast while it is 0.
     */
    public int noselectSong;
    public int selectSongRange;


    /**
     * Turns milliseconds into minutes and two-digit seconds, dropping the part under a second;
     * minutes are not wrapped at 60 and get a leading zero only when isForVideo is true. Example:
     * 75000 gives 75 s, so 1 min 15 s, "01:15" for video and "1:15" otherwise; 3700000 gives
     * "61:40".
     */
    public static String getTimeForTrackFormat(int recordedTime, boolean isForVideo) {
        int totalSeconds = recordedTime / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - (minutes * 60);

        String secondsString = ((minutes < 10) && isForVideo ? "0" : "") + minutes + ":";

        if (seconds < 10) {
            secondsString += "0";
        }
        secondsString += seconds;

        return secondsString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videomusic);

        // The "VideoPath" extra is both the mux input and the file removed after a successful
        // save; it stays null if the extra is absent.
        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
        }

        // The audio list is loaded once here; the adapter shows it and reports picks through the
        // item callback set below.
        allAudio = BaseActivity.getAudioFiles(getApplicationContext());

        audioListView = findViewById(R.id.audioListView);
        if (adapter == null) {
            adapter = new MusicAdapter(VideoMusicActivity.this, allAudio);
            audioListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        total_time = findViewById(R.id.total_time);
        current_time = findViewById(R.id.current_time);
        song_name = findViewById(R.id.song_name);
        seekbars = findViewById(R.id.seek_bar);
        btn_play = findViewById(R.id.play_music);
        play_stop = findViewById(R.id.play_stop);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        music_control_layout = findViewById(R.id.music_control_layout);

        btnBack = findViewById(R.id.btn_back);
        btnSave = findViewById(R.id.btn_save);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btn_play.setOnClickListener(this);


        setMyFont(findViewById(android.R.id.content));

        toolbarTitle.setTypeface(setBoldFont());


        adapter.setItemClickCallback(new SingleCallback<Boolean, MusicInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean result, MusicInfo obj, Integer position) {
                // A null item is ignored, so nothing changes for that tap.
                if (obj != null) {


                    adapter.notifyDataSetChanged();

                    // Marks that a song exists so save can proceed, and resets the range flag for
                    // the new song.
                    noselectSong = 1;
                    selectSongRange = 0;
                    music_control_layout.setVisibility(View.VISIBLE);

                    // Stops the previous preview before the copy runs; playSong later releases
                    // this player and builds a new one.
                    if (player != null && player.isPlaying()) {
                        player.stop();
                    }

                    copyAudioFile(obj.getAudiopath(), obj.getAudioname(), obj.getDuration());
                }
            }
        });

        // Default dialog for the save step; copyAudioFile replaces this field with its own dialog,
        // so mergeAudioVideo shows whichever was made last.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);

        // The FFmpeg binary is loaded at start; if the device cannot run it, a blocking dialog
        // closes the screen.
        loadFFMpegBinary();

    }

    /**
     * Shows a non-cancelable spinner, then copies the song off the main thread; the task's
     * onPostExecute dismisses it and starts playback of the copy.
     */
    public void copyAudioFile(String path, String name, long duration) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(
                getResources().getString(R.string.apply_loader));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new copyAudioFile(path, name, duration).execute("");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            mergeAudioVideo();
        } else if (id == R.id.play_music) {
            // The text of play_stop carries the play state: "isPlaying" means this tap pauses, any
            // other text resumes. playSong sets it to "isPlaying" when a song starts.
            if (play_stop.getText().equals("isPlaying")) {
                player.pause();
                play_stop.setText("isPause");
                btn_play.setImageResource(R.drawable.ic_play);
            } else {
                player.start();
                play_stop.setText("isPlaying");
                btn_play.setImageResource(R.drawable.pause);
            }
        }


    }

    /**
     * Starts the save flow. The output name default.mp3 is fixed, so each save overwrites the
     * previous trimmed audio. Only the trim step runs here; the mux step is started by the success
     * handler in execFFmpegBinary because audioFlag is 1.
     */
    private void mergeAudioVideo() {

        // The dialog is shown before the song check, so the no-song case dismisses it again at
        // once.
        progressDialog.show();

        output_audio_path = makeSubAppFolder(makeAppFolder(Glob.app_name), "Audio") + "/default.mp3";

        if (noselectSong == 0) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Select song", Toast.LENGTH_SHORT).show();
        } else {

            // selectSongRange is reset to 0 on each pick; either branch pauses the preview, shows
            // the play icon and runs the trim command.
            if (selectSongRange == 1) {
                audioFlag = 1;

                commandStr = "";

                if (player.isPlaying()) {
                    player.pause();
                }
                play_stop.setText("isPause");
                btn_play.setImageResource(R.drawable.ic_play);
                try {
                    // Cuts from startingTime to the end of the copy with -acodec copy, so the
                    // audio is not re-encoded. Example: a left thumb at 75500 ms gives -ss
                    // 00:01:15.
                    String[] complexCommand = {"-i", input_audio_path, "-strict", "experimental", "-acodec", "copy", "-ss", startingTime, output_audio_path};
                    commandStr = TextUtils.join(" ", complexCommand);
                    if (complexCommand != null && complexCommand.length != 0) {
                        execFFmpegBinary(complexCommand);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(VideoMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                audioFlag = 1;

                commandStr = "";

                if (player.isPlaying()) {
                    player.pause();
                }
                play_stop.setText("isPause");
                btn_play.setImageResource(R.drawable.ic_play);
                try {
                    String[] complexCommand = {"-i", input_audio_path, "-strict", "experimental", "-acodec", "copy", "-ss", startingTime, output_audio_path};
                    commandStr = TextUtils.join(" ", complexCommand);
                    if (complexCommand != null && complexCommand.length != 0) {
                        execFFmpegBinary(complexCommand);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(VideoMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Gets the shared FFmpeg instance that execFFmpegBinary uses; both an async load failure and
     * the unsupported-device exception lead to the same dialog.
     */
    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(this.getApplicationContext());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Non-cancelable alert whose only button finishes this activity, so the user cannot stay on a
     * screen that cannot save.
     */
    public void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(VideoMusicActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }


    /**
     * Runs one FFmpeg command and reacts through the handler callbacks; onSuccess chains the mux
     * step after the trim step, and FFmpegCommandAlreadyRunningException is only logged.
     */
    public void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoMusicActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    // audioFlag 1 means the trim just finished; clearing it makes the next success
                    // count as the mux step.
                    if (audioFlag == 1) {
                        audioFlag = 0;
                        // The timestamp in the name gives each save a new file in the Video
                        // folder.
                        video_output_path = makeSubAppFolder(makeAppFolder(Glob.app_name), "Video") + "/Vid_" + System.currentTimeMillis() + ".mp4";

                        // Maps video stream 0 from the input video and audio stream 0 from the
                        // trimmed file; -shortest ends the output at the shorter of the two.
                        String[] complexCommand = {"-i", videoInputPath, "-i", output_audio_path, "-strict", "experimental", "-vcodec", "mpeg4", "-b", "2097152", "-c", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", video_output_path};
                        commandStr = TextUtils.join(" ", complexCommand);
                        if (complexCommand != null && complexCommand.length != 0) {
                            execFFmpegBinary(complexCommand);
                        } else {
                            Toast.makeText(VideoMusicActivity.this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // Mux finished: removes the trimmed audio and the copied song
                        // (input_audio_path points at the copy made by copyAudioFile, not the
                        // original), and passes the input video to deleteVideoContentUri.
                        deleteFile(output_audio_path);
                        deleteFile(input_audio_path);
                        deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));

                        // Closes the editor held in VideoEditorActivity's static field, then opens
                        // a new editor on video_output_path and finishes this screen.
                        VideoEditorActivity.videoEditorActivity.finish();
                        Intent video = new Intent(VideoMusicActivity.this, VideoEditorActivity.class);
                        video.putExtra("VideoPath", video_output_path);
                        video.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(video);
                        finish();

                    }
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);

                    // Progress lines containing "time=" only reset the dialog text to the loader
                    // message; no percentage is computed.
                    if (s.contains("time=")) {
                        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                }

                @Override
                public void onFinish() {
                    // Dismisses the dialog whenever a command ends, whether it succeeded or
                    // failed, unless its success has started the next command.
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    if (!ffmpeg.isFFmpegCommandRunning()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {

        super.onPause();
        // Pauses the preview whenever the screen leaves the foreground.
        if (player != null) {
            player.pause();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Restarts playback whenever a song has been loaded, even if the play button had paused
        // it.
        if (player != null) {
            player.start();
        }
    }

    /**
     * Stops the progress polling and frees the player once the screen is gone.
     */
    @Override
    public void onDestroy() {
        // Clears both the pending message and any posted observerWork before release, since both
        // read the player.
        videoStateObserver.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the preview stops; the player itself is released
        // later in onDestroy.
        super.onBackPressed();

        if (player != null) {
            player.stop();
        }

    }

    /**
     * Replaces any current player with one on path, prepares it synchronously and starts it
     * looping, then sets the slice bar to span the whole song and starts the progress observer.
     * The listener installed here keeps startingTime, the time labels and the loop start in step
     * with the thumbs.
     */
    public void playSong(String path, String name) {

        // Kept as the trim command's input; playSong is only called from onPostExecute, so after a
        // pick this is the copy in the Audio folder.
        input_audio_path = path;
        song_name.setText(name);
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            // The old player is released before a new one is made, because onDestroy only releases
            // the last one.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(input_audio_path);
            player.prepare();
            player.setLooping(true);
            player.start();
            play_stop.setText("isPlaying");
            btn_play.setImageResource(R.drawable.pause);

            // Only when playback really started: thumbs reset to 0 and the full duration, playback
            // restarts from 0, and the observer begins polling.
            if (player.isPlaying()) {
                seekbars.setLeftProgress(0);
                seekbars.setRightProgress(player.getDuration());
                player.pause();
                player.seekTo(0);
                player.start();
                videoStateObserver.startVideoProgressObserving();
            }
            seekbars.setMaxValue(player.getDuration());

            seekbars.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                @Override
                public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                    // Left thumb time goes to total_time and right thumb time to current_time,
                    // both as mm:ss.
                    total_time.setText(getTimeForTrackFormat(leftThumb, true));
                    current_time.setText(getTimeForTrackFormat(rightThumb, true));
                    // The first thumb move switches the observer to range mode, where reaching the
                    // right thumb loops back to startPos.
                    oneTimeFlag = 1;


                    // Milliseconds to hh:mm:ss, with hours wrapped at 24 and minutes and seconds
                    // at 60; 3725000 ms gives "01:02:05".
                    startingTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(leftThumb) % TimeUnit.DAYS.toHours(1),
                            TimeUnit.MILLISECONDS.toMinutes(leftThumb) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(leftThumb) % TimeUnit.MINUTES.toSeconds(1));
                    Log.e(TAG, "SeekBarValueChanged startingTime: " + startingTime);

                    endingTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(rightThumb) % TimeUnit.DAYS.toHours(1),
                            TimeUnit.MILLISECONDS.toMinutes(rightThumb) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(rightThumb) % TimeUnit.MINUTES.toSeconds(1));
                    Log.e(TAG, "SeekBarValueChanged endingTime: " + endingTime);


                    // Only a move of the left thumb restarts playback, and only while playing; a
                    // paused player leaves startPos unchanged. A right-thumb move is handled by
                    // the observer's range check.
                    if (startPos == leftThumb) {
                        startPos = leftThumb;
                    } else if (startPos != leftThumb) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.seekTo(seekbars.getLeftProgress());
                            startPos = leftThumb;
                            seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                            player.start();
                            videoStateObserver.startVideoProgressObserving();


                        }
                    }


                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked song to a fixed audio.mp3 in the app's Audio folder, so each pick
     * overwrites the last; preview and trimming then work on this copy.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {
        String audioPath;
        String songTitle;
        long songDuration;
        String copyAudioPath;

        public copyAudioFile(String path, String name, long duration) {
            audioPath = path;
            songTitle = name;
            songDuration = duration;
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {

                // The old copy is deleted before the new one is written to the same path.
                deleteFile(makeSubAppFolder(makeAppFolder(Glob.app_name), "Audio") + "/audio.mp3");
                copyAudioPath = makeSubAppFolder(makeAppFolder(Glob.app_name), "Audio") + "/audio.mp3";

                InputStream in = new FileInputStream(audioPath);
                OutputStream out = new FileOutputStream(copyAudioPath);

                // Streams the file in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                // write the output file (You have now copied the file)
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is removed when any step of the copy throws.
                deleteFile(copyAudioPath);
            }

            // Always returns true, even after an exception. onPostExecute ignores the value and
            // plays copyAudioPath, which is gone if the copy failed.
            return true;
        }

        @Override
        public void onPostExecute(Boolean downloadSuccessful) {
            super.onPostExecute(downloadSuccessful);

            // Runs on the main thread after the copy, so it can close the spinner shown by
            // copyAudioFile and start playback.
            progressDialog.dismiss();

            playSong(copyAudioPath, songTitle);

        }
    }

    /**
     * Polling loop: startVideoProgressObserving sends message 0 at most once until it is handled,
     * handleMessage updates the bar and decides the next step, and observerWork, posted 50 ms
     * later, logs the time and sends the next message. The handler is built in a field
     * initializer, so it runs on the thread that created the activity.
     */
    private class StateObserver extends Handler {
        /**
         * Prevents queuing a second message while one is pending; cleared when the message is
         * handled.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {

                // Whole seconds into the track; minutes wrap at each hour, so 3725 s logs as
                // "02:05".
                int currentPosition = player.getCurrentPosition() / 1000;
                int min = (currentPosition % 3600) / 60;
                int sec = currentPosition % 60;

                String str_time = String.format("%02d:%02d", min, sec);
                Log.e(TAG, "run: " + str_time);

                startVideoProgressObserving();
            }
        };

        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the runnable posted below can queue the next message.
            alreadyStarted = false;
            seekbars.videoPlayingProgress(player.getCurrentPosition());
            // Before any thumb move, it keeps polling until the activity is destroyed.
            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else if (player.isPlaying() && (player.getCurrentPosition() < seekbars.getRightProgress())) {
                // In range mode, polling continues only while playing and before the right thumb.
                postDelayed(observerWork, 50);
            } else {
                // Past the right thumb or paused: when playing, it jumps back to startPos and
                // restarts polling; when paused, polling stops until startVideoProgressObserving
                // is called again.
                if (player.isPlaying()) {
                    player.pause();
                    player.seekTo(startPos);
                    seekbars.videoPlayingProgress(seekbars.getLeftProgress());
                    player.start();
                    videoStateObserver.startVideoProgressObserving();
                }
                // Runs on every stop or wrap in range mode, including right after a restart.
                seekbars.setSliceBlocked(false);
                seekbars.removeVideoStatusThumb();
            }
        }
    }

    /**
     * Created with the activity; onDestroy clears its queue before the player is released.
     */
    public StateObserver videoStateObserver = new StateObserver();


}
