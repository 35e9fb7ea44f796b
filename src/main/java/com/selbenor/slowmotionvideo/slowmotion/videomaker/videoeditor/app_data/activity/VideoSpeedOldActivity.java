/*
 * Resolves the intent's URI to a file path, plays it looped and fitted inside videoLayout, and
 * installs the ffmpeg binary. The speed buttons set slowFactor and recolour themselves. Save runs
 * one ffmpeg command that stretches time stamps, drops audio and re-encodes. On success it passes
 * the new file's path to VideoEditorActivity as the VideoPath extra and closes. On failure
 * playback resumes, and the progress dialog closes either way.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.ExecuteBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FFmpeg;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.LoadBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * Slows the video from the content URI in the intent's data by the chosen factor, saves it in
 * the app's Video folder and opens the editor on it. The sound is dropped; the music screen adds
 * sound afterwards.
 */
public class VideoSpeedOldActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoSpeedOldActivity";
    private FFmpeg ffmpeg;
    public ProgressDialog progressDialog;
    public RelativeLayout videoLayout;
    public VideoView mVideoView;
    private ImageView btnBack, btnSave;
    private ImageView[] speedButtons;
    private TextView toolbarTitle;
    /**
     * A file path for ffmpeg's -i argument; it is null when convertMediaUriToPath fails.
     */
    private String videoInputPath;
    /**
     * Set in executeSlowMotionCommand and read again in onSuccess; each save gets a new name
     * stamped with the time in milliseconds.
     */
    public String outputPath;
    /**
     * How many times slower the saved video plays; speedButtons[i] picks i + 2.
     */
    public int slowFactor = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videospeed);
        videoInputPath = convertMediaUriToPath(getIntent().getData());

        videoLayout = findViewById(R.id.videoLayout);
        mVideoView = findViewById(R.id.videoview);
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Slow Motion");
        speedButtons = new ImageView[]{findViewById(R.id.speed2x), findViewById(R.id.speed3x), findViewById(R.id.speed4x)};
        for (ImageView speedButton : speedButtons) {
            speedButton.setOnClickListener(this);
        }
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        markSlowFactor();

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        mVideoView.setVideoPath(videoInputPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Fit the video inside the layout, keeping its aspect ratio, as the editor does
                float videoProportion = ((float) mp.getVideoWidth()) / mp.getVideoHeight();
                float screenProportion = ((float) videoLayout.getWidth()) / videoLayout.getHeight();
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                // If the video is wider than the layout, fill its width and derive the height;
                // otherwise fill the height. For example, a 16:9 video (1.78) in a 1080x1500
                // layout (0.72) gets 1080x607.
                if (videoProportion > screenProportion) {
                    lp.width = videoLayout.getWidth();
                    lp.height = (int) (videoLayout.getWidth() / videoProportion);
                } else {
                    lp.width = (int) (videoLayout.getHeight() * videoProportion);
                    lp.height = videoLayout.getHeight();
                }
                mVideoView.setLayoutParams(lp);
                mp.setLooping(true);
                mp.start();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        // Not cancelable, so it stays up while ffmpeg writes; only onFinish or the already-running
        // catch dismisses it.
        progressDialog.setCancelable(false);
        loadFFMpegBinary();
    }

    /**
     * The chosen factor's button takes the accent colour.
     */
    private void markSlowFactor() {
        for (int i = 0; i < speedButtons.length; i++) {
            // Button i stands for factor i + 2, so with slowFactor 3 only the middle button gets
            // the accent colour.
            speedButtons[i].setBackgroundColor(getColor(i + 2 == slowFactor ? R.color.colorAccent : R.color.choice));
        }
    }

    private void loadFFMpegBinary() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // The handler's callbacks are empty, so install success or failure is not reported
            // here; only a missing asset leads to the dialog below.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getResources().getString(R.string.device_not_supported))
                    .setMessage(getResources().getString(R.string.device_not_supported_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a binary this screen cannot save, so OK closes it.
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * setpts stretches every frame's time stamp by the factor, so 3.2 s at 2 gives 6.4 s.
     */
    private void executeSlowMotionCommand() {
        progressDialog.show();
        mVideoView.pause();
        // Creates <external storage>/<app_name>/Video when missing, the same folder that the album
        // lists; the name is Vid_ followed by the current time in milliseconds.
        outputPath = makeSubAppFolder(makeAppFolder(Glob.app_name), "Video") + "/Vid_" + System.currentTimeMillis() + ".mp4";
        // -y overwrites without asking; setpts=2*PTS doubles every time stamp at factor 2; -an
        // drops the audio; libx264 with ultrafast favours encoding speed.
        String[] command = new String[]{"-y", "-i", videoInputPath, "-filter:v", "setpts=" + slowFactor + "*PTS", "-an",
                "-c:v", "libx264", "-preset", "ultrafast", outputPath};
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoSpeedOldActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                    mVideoView.start();
                }

                @Override
                public void onSuccess(String s) {
                    Intent intent = new Intent(VideoSpeedOldActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the editor skips it.
                    finish();
                }

                @Override
                public void onFinish() {
                    // Runs after both onSuccess and onFailure, so the dialog closes either way.
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command is already running, so nothing started; the dialog opened above is closed
            // here.
            progressDialog.dismiss();
            Log.e(TAG, "executeSlowMotionCommand: " + e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.btnSave) {
            executeSlowMotionCommand();
        } else {
            // Any other click is a speed button: its index, 0 to 2, gives factor 2 to 4.
            slowFactor = 2 + java.util.Arrays.asList(speedButtons).indexOf(v);
            markSlowFactor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the screen leaves the foreground.
        mVideoView.pause();
    }
}
