/*
 * Lets the user choose a range of a video, cuts that range with an ffmpeg child process, and
 * passes the result to VideoSpeedOldActivity. onCreate turns the intent's media Uri into a file
 * path, connects the trimmer view to this activity's callbacks, makes sure the temp folder exists,
 * loads the ffmpeg binary and copies a silent m4a asset into that folder. When the view reports a
 * range through getPosition, an ffmpeg command is built and run by MergeExecute. On success a
 * loader shows for 1.5 seconds, then subFragment adds a MediaStore row and starts the next screen.
 * skipAction makes the same handoff with the untrimmed input.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog.ArcConfiguration;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog.SimpleArcDialog;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog.SimpleArcLoader;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.MyApplication;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FFmpeg;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FileUtils;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.LoadBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.Util;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.ConstantFlag;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.videotrim.interfaces.OnTrimVideoListener;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.videotrim.view.K4LVideoTrimmerNew;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener {

    private static final String TAG = "VideoTrimmerActivity";
    /**
     * Static, so the trimmer view last set up by onCreate can be reached from other classes; each
     * new instance of the activity reassigns it.
     */
    public static K4LVideoTrimmerNew mVideoTrimmer;
    SimpleArcDialog ArcLoader;
    FFmpeg ffmpeg;
    private Uri mVideoUri;
    /**
     * Set in getPosition to the clip length, cut down to whole seconds and expressed in
     * milliseconds.
     */
    private long durationInMs;
    private File tempFolder;
    private String videoInputPath;
    /**
     * Selected range start; getPosition divides it by 1000 to give ffmpeg seconds, so it is taken
     * as milliseconds.
     */
    float start;
    private float end;
    /**
     * Output of the trim command, always vid_normal.mp4 inside the temp folder, set on each
     * getPosition call.
     */
    String normalVideoPath;
    String[] normalCommand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The file path is read here if the MediaStore has one; otherwise there is nothing to
        // trim and the screen closes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videotrimmer);
        ArcLoader = new SimpleArcDialog(VideoTrimmerActivity.this);

        mVideoUri = getIntent().getData();
        if (convertMediaUriToPath(mVideoUri) != null) {
            videoInputPath = convertMediaUriToPath(mVideoUri);
        } else {
            Toast.makeText(this, "Video not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mVideoTrimmer = findViewById(R.id.videotrimmer);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(10000000);
            mVideoTrimmer.setOnTrimVideoListener(this);
            // The view plays the resolved file path, not the original content Uri.
            mVideoTrimmer.setVideoURI(Uri.parse(videoInputPath), getApplicationContext());
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

        // The folder must exist before ffmpeg writes vid_normal.mp4 into it and before copyAsset
        // writes the mute track.
        tempFolder = MyApplication.getTempPath();
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        // Both must run before the user confirms a range: the command needs the loaded binary and
        // the mute m4a as its second input.
        loadFFMpegBinary();
        copyAsset();
    }

    /**
     * Adds a MediaStore row for vid_normal.mp4 in the app's external files directory, resolves
     * that row to a content Uri, and opens VideoSpeedOldActivity with it.
     */
    public void subFragment() {
        String name = "vid_normal";
        String mediaName = name + ".mp4";
        File moviesDir = getExternalFilesDir(null);
        String filePath = moviesDir + "/" + mediaName;

        Log.e("===1", "subFragment: "+filePath );

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        // The insert must come first, so getUriFromPath finds the new row by its DATA path and
        // returns a content Uri instead of a file Uri.
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Log.e("===2", " After subFragment: "+filePath );
        startActivity(new Intent(VideoTrimmerActivity.this, VideoSpeedOldActivity.class).setData(getUriFromPath(filePath)));
        // Finishing here means Back from the next screen does not return to the trimmer.
        finish();
    }

    /**
     * Builds the content URI from the row's _ID, e.g. external video URI plus "/42". With no
     * matching row, the file's own URI is given instead.
     */
    private Uri getUriFromPath(String filePath) {
        long photoId;
        Uri photoUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.VideoColumns._ID};
        // LIKE with the bare path and no wildcards matches it literally, except for any % or _
        // that the path itself contains.
        Cursor cursor = getContentResolver().query(photoUri, projection, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{filePath}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return Uri.fromFile(new File(filePath));
        }

        // When several rows match, only the first one's _ID is used.
        int columnIndex = cursor.getColumnIndex(projection[0]);
        photoId = cursor.getLong(columnIndex);

        cursor.close();
        return Uri.parse(photoUri.toString() + "/" + photoId);
    }

    @Override
    public void onTrimStarted() {
        Log.e(TAG, "onTrimStarted: ");
    }

    @Override
    public void getResult(Uri uri) {
        Log.e(TAG, "getResult: ");
    }

    @Override
    public void getPosition(float start, float end, boolean videoEnded) {
        Log.e(TAG, "getPosition: ");
        this.start = start;
        this.end = end;

        // Whole seconds are cut off before conversion: start 1500 and end 4700 give 4.7 - 1.5 =
        // 3.2, cast to 3, so 3000 ms.
        durationInMs = TimeUnit.SECONDS.toMillis((long) ((this.end / 1000) - (this.start / 1000)));

        // Makes sure the app folder exists; the command itself writes only into the temp folder.
        File folder = new File(ConstantFlag.APP_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        normalVideoPath = tempFolder.getPath() + "/vid_normal.mp4";
        File normalFile = new File(normalVideoPath);
        // Removes output left by an earlier run; "-y" in the command also lets ffmpeg overwrite
        // without asking.
        if (normalFile.exists()) {
            normalFile.delete();
        }
        File muteAudioFile = new File(MyApplication.getTempPath(), "muteAudio1.m4a");
        // "-ss" comes before "-i", so ffmpeg seeks in the input; start 1500 gives "1.5". "-t" is
        // the clip length in seconds: 1500 to 4700 gives "3.2". The mute m4a is a second input, so
        // copyAsset must have created it. "scale=480:-2" sets the width to 480 and keeps the
        // aspect ratio with an even height, as libx264 requires.
        normalCommand = new String[]{FileUtils.getFFmpeg(VideoTrimmerActivity.this), "-ss", this.start / 1000 + "", "-y", "-i", videoInputPath, "-i", muteAudioFile.getPath(), "-t", (this.end - this.start) / 1000 + "", "-filter:v", "scale=480:-2", "-c:v", "libx264", "-preset", "ultrafast", normalVideoPath};
        Log.e(TAG, "jordan4: " + Arrays.toString(normalCommand));
        // execute returns at once; the work goes on in MergeExecute, whose onPostExecute decides
        // whether the handoff happens.
        new MergeExecute(normalCommand).execute();

        deleteTemp(normalVideoPath);
    }

    @Override
    public void cancelAction() {
        Log.e(TAG, "cancelAction: ");
        // Leaves the screen through the normal Back handling, with no trim and no handoff.
        onBackPressed();
    }

    @Override
    public void skipAction() {
        Log.e("===3", "skipAction: "+videoInputPath );

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoInputPath);
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Log.e("===4", " After skipAction: "+videoInputPath );
        startActivity(new Intent(VideoTrimmerActivity.this, VideoSpeedOldActivity.class).setData(getUriFromPath(videoInputPath)));
        finish();

    }

    @Override
    public void onError(String message) {
        Log.e(TAG, "onError: ");
    }

    /**
     * If the binary fails to load, the handler shows a dialog that closes the screen.
     * FFmpegNotSupportedException only shows a toast, and any other exception is only logged, so
     * in those two cases the screen stays open.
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
            Toast.makeText(this, "Unsuport FFMPEG", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d(TAG, "EXception not supported :" + e);
        }
    }

    /**
     * Not cancelable, so OK is the only way out, and OK finishes the activity.
     */
    public void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoTrimmerActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void copyAsset() {
        File file_new = new File(MyApplication.getTempPath(), "muteAudio1.m4a");
        if (!file_new.exists()) {
            try {
                InputStream in = getAssets().open("audio/muteAudio1.m4a");
                try {
                    // Open output stream
                    OutputStream out = new FileOutputStream(file_new);
                    copyFile(in, out);
                    if (in != null) {
                        in.close();
                    }
                    // Ensure that everything is
                    // flushed
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy would be taken as done on the next start.
                    file_new.delete();
                } catch (Throwable e) {
                    file_new.delete();
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + "muteAudio1.m4a", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. The caller must close both
     * streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network at all; true while it is connected or still
        // connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns true for a null Uri. For a content Uri it first opens and closes a stream to check
     * that the Uri can be read. It then opens VideoSpeedOldActivity with a slide animation. Any
     * exception, including one from a Uri with no scheme, gives false and keeps this screen.
     */
    private boolean updateUri(Uri contentUri) {
        if (contentUri == null) {
            return true;
        }
        // With null this returns true at once and changes nothing.
        updateUri(null);

        try {
            // Opening a content Uri throws if it cannot be read.
            if (contentUri.getScheme().equals("content")) {
                InputStream is = getContentResolver().openInputStream(contentUri);
                is.close();
            }

            mVideoUri = contentUri;
            startActivity(new Intent(VideoTrimmerActivity.this, VideoSpeedOldActivity.class).setData(mVideoUri));
            finish();
            // Called after finish, so the slide animation replaces the default transition.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the arc loader for a fixed 1500 ms, then hides it and calls subFragment. The delay
     * does not wait on any work.
     */
    public void ShowProgressDialog() {
        ArcConfiguration configuration = new ArcConfiguration(this);

        configuration.setColors(new int[]{Color.parseColor("#2B898A"), Color.parseColor("#F49232"), Color.parseColor("#373D4A")});
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setText("Please Wait...");

        ArcLoader.setConfiguration(configuration);
        ArcLoader.setCancelable(false);
        ArcLoader.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        ArcLoader.show();

        // Handler() binds to the calling thread's looper; called from onPostExecute, the runnable
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HideProgressDialog();
                subFragment();
            }
        }, 1500);
    }

    public void HideProgressDialog() {
        ArcLoader.dismiss();
    }

    /**
     * Runs one ffmpeg command as a child process and, when it succeeds, starts the
     * progress-then-handoff sequence. If it cannot start or fails, the trimmer stays open.
     */
    public class MergeExecute extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays null if the process could not
         * be started.
         */
        Process process;
        String[] Command;
        Dialog dialog;
        LinearLayout layoutNativeAdvance;

        public MergeExecute(String[] command) {
            Command = command;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, so runOnUiThread runs this block right
            // away, before doInBackground starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new Dialog(VideoTrimmerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_processing_dialog);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView title = dialog.findViewById(R.id.process_text);
                    title.setText("Trimming Video...");
                    dialog.show();
                }
            });
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                ProcessBuilder processBuilder = new ProcessBuilder(Command);
                process = processBuilder.start();
                // Reading stderr to its end keeps ffmpeg from blocking on a full pipe. The inner
                // loop ends at EOF, and the outer loop then checks again whether the process has
                // finished.
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.e("process", line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            Util.destroyProcess(process);
            dialog.dismiss();
            Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(Command));
            // The null check must come first: a process that never started has no exit value. Any
            // nonzero exit value means ffmpeg failed, so the handoff is skipped.
            if (process == null || process.exitValue() != 0) {
                Toast.makeText(VideoTrimmerActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                return;
            }
            ShowProgressDialog();
        }
    }

}
