/*
 * Shows a looping preview of the video at the "VideoPath" extra and sends that path on to the
 * music, filter or share screens. onCreate stores this instance in a static field, reads the path,
 * binds the views, and, when the file exists, sets up playback that starts once the player is
 * prepared. saveFile copies the video on an AsyncTask into an app folder and registers the copy
 * with MediaStore, with oneTimeSave guarding against repeat copies; the Save button itself opens
 * ShareVideoActivity. onResume and onPause restart and pause the preview, and onBackPressed calls
 * deleteFile on the input path before leaving.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoEditorActivity";
    /**
     * Holds the most recently created instance so ShareVideoActivity.closeAll can finish this
     * screen from elsewhere.
     */
    public static VideoEditorActivity videoEditorActivity;
    private ImageView btnAddFilter, btnAddMusic, btnBack, btnSave;


    public RelativeLayout videoLayout;
    public ProgressDialog mProgressDialog;
    public VideoView mVideoView;
    private TextView toolbarTitle;

    /**
     * 0 means no save is under way or done. saveFile sets it to 1 before the copy starts, and the
     * background task resets it to 0 only when the copy fails.
     */
    private int oneTimeSave = 0;

    /**
     * Becomes null if the extras exist without "VideoPath"; onCreate and the music button both
     * check for null and empty.
     */
    private String videoInputPath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videosave_activity);
        videoEditorActivity = this;
        if (getIntent().getExtras() != null) {
            this.videoInputPath = getIntent().getExtras().getString("VideoPath");
        }

        findView();

        try {
            // A null or empty path and a missing file are both only logged; the player is left
            // unconfigured and the screen stays open.
            if (this.videoInputPath == null || this.videoInputPath.equals("")) {
                Log.e(TAG, "onCreate: null path");
            } else if (new File(this.videoInputPath).exists()) {

                mVideoView.setVideoPath(this.videoInputPath);

                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {
                        // Fit the video inside the layout, keeping its aspect ratio
                        float videoProportion = ((float) mp.getVideoWidth()) / mp.getVideoHeight();
                        int screenWidth = VideoEditorActivity.this.videoLayout.getWidth();
                        int screenHeight = VideoEditorActivity.this.videoLayout.getHeight();
                        float screenProportion = ((float) screenWidth) / screenHeight;
                        ViewGroup.LayoutParams lp = VideoEditorActivity.this.mVideoView.getLayoutParams();
                        // Example: a 1280x720 video (ratio 1.78) in a 1080x1920 layout (0.5625) is
                        // wider, so it gets width 1080 and height 1080/1.78 = 607.
                        if (videoProportion > screenProportion) {
                            lp.width = screenWidth;
                            lp.height = (int) (screenWidth / videoProportion);
                        } else {
                            lp.width = (int) (screenHeight * videoProportion);
                            lp.height = screenHeight;
                        }
                        VideoEditorActivity.this.mVideoView.setLayoutParams(lp);
                        // Unlike ShareVideoActivity, playback starts on its own as soon as the
                        // video is prepared.
                        mp.start();
                    }
                });
                this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        // Restarting on completion keeps the preview looping.
                        mp.start();
                    }
                });


            } else {
                Log.e(TAG, "onCreate: ");
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e);
        }


    }

    /**
     * Binds the toolbar and action buttons, and sends their clicks to onClick. The font is applied
     * after the title is set, then the title alone gets the bold typeface.
     */
    private void findView() {

        this.videoLayout = findViewById(R.id.videoLayout);
        this.mVideoView = findViewById(R.id.videoview);
        this.btnAddMusic = findViewById(R.id.btnAddMusic);
        this.btnAddFilter = findViewById(R.id.btnAddFilter);
        this.btnBack = findViewById(R.id.btnBack);
        this.btnSave = findViewById(R.id.btnSave);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);
        this.toolbarTitle.setText("Edit");
        this.btnSave.setVisibility(View.VISIBLE);
        this.btnBack.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.btnAddMusic.setOnClickListener(this);
        this.btnAddFilter.setOnClickListener(this);

        setMyFont(findViewById(android.R.id.content));
        this.toolbarTitle.setTypeface(setBoldFont());

    }



    /**
     * The dialog is shown before the check, so a repeated save only flashes it and shows the
     * Snackbar. oneTimeSave is set before the copy runs and is reset only when the copy fails, so
     * only the first successful save per instance copies.
     */
    private void saveFile(View view) {
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage(getResources().getString(R.string.loader_message));
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mProgressDialog.setCancelable(false);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // ProgressBars that share the same drawable.
        Drawable indeterminateDrawable = new ProgressBar(this).getIndeterminateDrawable().mutate();
        indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        this.mProgressDialog.setIndeterminateDrawable(indeterminateDrawable);
        this.mProgressDialog.show();
        if (this.oneTimeSave == 0) {
            this.oneTimeSave = 1;
            saveVideoFile(this.videoInputPath, view);

            return;
        }
        this.mProgressDialog.dismiss();
        Snackbar.make(view, "File Already Saved", Snackbar.LENGTH_LONG).show();
    }

    private void saveVideoFile(String path, View view) {
        // The "" argument is ignored; doInBackground reads the path and view stored by the
        // constructor.
        new saveVideoFile(path, view).execute("");
    }
    /**
     * Copies the video file off the main thread and reports the result in a Snackbar on the view
     * it was given. savedPath holds the destination once it is built, so the failure path can
     * delete it.
     */
    private class saveVideoFile extends AsyncTask<String, Void, Boolean> {
        View view;
        String savedPath;
        String videoPath;

        public saveVideoFile(String videoPath, View view) {
            this.videoPath = videoPath;
            this.view = view;
        }

        public Boolean doInBackground(String... params) {
            try {
                FileInputStream infile = new FileInputStream(this.videoPath);

                // The destination is "VID_" plus the current time in milliseconds plus ".mp4",
                // inside the "Video" subfolder of the folder returned by makeAppFolder; for
                // example 12345 ms gives VID_12345.mp4.
                this.savedPath = VideoEditorActivity.this.
                        makeSubAppFolder(VideoEditorActivity.this.makeAppFolder(Glob.app_name), "Video")
                        + "/VID_" + System.currentTimeMillis() + ".mp4";

                File filenew = new File(this.savedPath);
                FileOutputStream outfile = new FileOutputStream(this.savedPath);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of file. A return of 0
                // also ends the loop, which with a non-empty buffer happens only at end of stream.
                while (true) {
                    int len1 = infile.read(buffer);
                    if (len1 <= 0) {
                        break;
                    }
                    outfile.write(buffer, 0, len1);
                }
                infile.close();
                outfile.close();
                // Register the copied video with the media store
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, filenew.getName());
                values.put(MediaStore.Video.Media.DESCRIPTION, filenew.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                // The bucket id is the hash code of the lower-cased full path. The title,
                // description and bucket name all come from the file name, and DATA holds the
                // absolute path.
                values.put(MediaStore.Video.Media.BUCKET_ID, filenew.toString().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, filenew.getName().toLowerCase(Locale.US));
                values.put(MediaStore.Video.Media.DATA, filenew.getAbsolutePath());
                VideoEditorActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is removed, and the next save tries again.
                deleteFile(this.savedPath);
                oneTimeSave = 0;
                return false;
            }
            return true;
        }

        /**
         * Runs on the main thread and dismisses the dialog that saveFile showed, then reports
         * success or failure.
         */
        public void onPostExecute(Boolean result) {
            VideoEditorActivity.this.mProgressDialog.dismiss();
            super.onPostExecute(result);
            Snackbar.make(this.view, result ? "File Saved" : "File Not Saved", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The Save button does not reach this switch; it falls through to shareVideo. The filter
     * screen opens with any path, but the music screen needs a non-empty path and is otherwise
     * only logged.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btnSave) {
            switch (id) {
                case R.id.btnAddFilter:
                    openFilterActivity();
                    return;
                case R.id.btnAddMusic:
                    if (this.videoInputPath != null && !this.videoInputPath.equals("")) {
                        openMusicActivity();
                        return;
                    } else {
                        Log.e(TAG, "null path: ");
                        return;
                    }
                case R.id.btnBack:
                    onBackPressed();
                    return;
                default:
                    return;
            }
        }
        shareVideo();
    }
    /**
     * The music, filter and share screens each receive the same "VideoPath" extra and are started
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    private void openMusicActivity() {
        Intent intent = new Intent(this, VideoMusicActivity.class);
        intent.putExtra("VideoPath", this.videoInputPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void openFilterActivity() {
        Intent intent = new Intent(this, VideoFilterActivity.class);
        intent.putExtra("VideoPath", this.videoInputPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void shareVideo() {
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.putExtra("VideoPath", this.videoInputPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * deleteFile runs before super.onBackPressed, so it is called on the input path on every back
     * press, and a slide animation replaces the default transition.
     */
    public void onBackPressed() {

        deleteFile(this.videoInputPath);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * Restarts the preview each time the screen returns to the foreground, such as after the
     * filter, music or share screens close.
     */
    public void onResume() {
        super.onResume();
        if (this.mVideoView != null) {
            this.mVideoView.start();
        }
    }
    /**
     * Pauses only while playing, so a video that never prepared is left alone.
     */
    public void onPause() {
        super.onPause();
        if (this.mVideoView != null && this.mVideoView.isPlaying()) {
            this.mVideoView.pause();
        }
    }
}
