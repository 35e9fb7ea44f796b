/*
 * Lets the user pick one image overlay from a horizontal list, previews it over a looping playback
 * of the video passed in as "VideoPath", and on save burns that overlay into a new MP4 with the
 * bundled ffmpeg wrapper. onCreate reads the clip's thumbnail, duration and stored frame size,
 * builds the list, and loads the ffmpeg binary. Each list click records the chosen index in
 * checkEffectSelectedOrNot and ConstantFlag.selectedEffect and shows it on overlayIv. Saving
 * scales that drawable to the frame size, writes it as a PNG and runs an overlay command; on
 * success the input file is deleted and a fresh VideoEditorActivity opens on the output.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter.VideoFilterAdapter;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback.SingleCallback;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.ExecuteBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FFmpeg;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.LoadBinaryResponseHandler;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.ConstantFlag;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.PreferenceUtil;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.VideoControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFilterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoFilterActivity";

    public PreferenceUtil preferenc;
    /**
     * Per-filter flags handed to the adapter together with effectsArr and filtername; all three
     * are filled before any adapter is built.
     */
    public boolean[] unlockArr;

    /**
     * Display size from the deprecated Display getters, passed to the adapter; the video's own
     * size is kept separately in vidWidth and vidHeight.
     */
    public int width, height;

    /**
     * Drawable resource IDs; the index chosen in the list selects both the preview overlay and the
     * image burned in on save.
     */
    public Integer[] effectsArr;
    public String[] filtername;
    /**
     * These static views, like the adapter below, are reassigned in onCreate, so they point at the
     * views of the most recently created instance.
     */
    public static RecyclerView mRecyclerView;
    public static VideoFilterAdapter videoFilterAdapter;
    public LinearLayoutManager filterLayoutManager;
    /**
     * -1 means no filter chosen, and save refuses to run in that state. Being static, it keeps its
     * value across instances of this activity until a list click overwrites it.
     */
    public static int checkEffectSelectedOrNot = -1;
    public ProgressDialog progressDialog;
    /**
     * Total clip length, used as the denominator of the percentage shown while ffmpeg runs.
     */
    public long durationInMs;
    /**
     * Set by executeCutVideoCommand before ffmpeg starts and read by onSuccess to hand the new
     * file to the editor.
     */
    public String outputPath = null;


    public static ImageView overlayIv;
    public VideoView videoView;
    public RelativeLayout mRelativeLayout;
    private FFmpeg ffmpeg;

    /**
     * Rebuilds the layout manager and adapter when a broadcast with action package name plus
     * ".USER_ACTION" arrives. It is registered in onResume and unregistered in onPause, so it only
     * fires while this activity is in the foreground.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("FilterActivity_Key").equals(getClass())) {

                mRecyclerView.setHasFixedSize(true);
                filterLayoutManager = new LinearLayoutManager(VideoFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
                mRecyclerView.setLayoutManager(filterLayoutManager);
            } else {
                mRecyclerView.setHasFixedSize(true);
                filterLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                mRecyclerView.setLayoutManager(filterLayoutManager);
            }
            videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, unlockArr, filtername, height, width, thumb);
            mRecyclerView.setAdapter(videoFilterAdapter);
            // Restores the list position saved under "UnlockFilterPosition" (0 if absent), so the
            // rebuild does not leave the list at its first item.
            mRecyclerView.scrollToPosition(preferenc.getInt("UnlockFilterPosition", 0));
            // A new adapter carries no callback, so the same selection handler as in onCreate has
            // to be attached again here.
            videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
                @Override
                public void onSingleCallback(Boolean b, Integer integer, Integer integer1) {
                    checkEffectSelectedOrNot = integer;
                    ConstantFlag.selectedEffect = integer;

                    overlayIv.setVisibility(View.VISIBLE);
                    overlayIv.setImageResource(effectsArr[integer]);
                    videoFilterAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    public static TextView toolbarTitle;
    private ImageView btnBack, btn_save;

    /**
     * Frame size as stored in the file's metadata, before any rotation; rotation holds the
     * metadata angle as text such as "90".
     */
    private int vidWidth, vidHeight;
    private String rotation;
    /**
     * Mini-kind thumbnail of the input clip, given to the adapter.
     */
    public Bitmap thumb = null;
    public String videoInputPath = null;
    /**
     * Absolute path of the scaled overlay PNG that ffmpeg reads as its second input.
     */
    private String waterMarkerPath = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen is requested before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videofilter);

        preferenc = PreferenceUtil.getInstance(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
            // Thumbnail and duration are read once here; the duration must be set before any save
            // so the progress percentage has a denominator.
            thumb = ThumbnailUtils.createVideoThumbnail(videoInputPath, MediaStore.Images.Thumbnails.MINI_KIND);
            durationInMs = VideoControl.getDuration(VideoFilterActivity.this, Uri.parse(videoInputPath));
        }

        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        effectsArr = getFilterImages();
        unlockArr = getUnLockedFilter();
        filtername = getFilterName();

        btnBack = findViewById(R.id.close_btn_images);
        btn_save = findViewById(R.id.btn_save);
        videoView = findViewById(R.id.videoview);
        overlayIv = findViewById(R.id.overlay_iv);
        mRelativeLayout = findViewById(R.id.videoLayout);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        videoView.setVideoPath(videoInputPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fits the video inside mRelativeLayout while keeping its aspect ratio. Example: a
                // 1920x1080 clip in a 1080x1600 container gives 1.78 against 0.675, so the width
                // branch runs and the view becomes 1080 wide by 1080/1.78 = 607 high.
                float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();

                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();

                float screenRatio = (float) screenWidth / screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenRatio) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                // The overlay gets the same size as the video view, so the previewed filter covers
                // exactly the visible frame.
                overlayIv.setLayoutParams(lp);

                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the preview loop until the activity pauses it.
                mp.start();
            }
        });

        btnBack.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        filterLayoutManager = new LinearLayoutManager(VideoFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(filterLayoutManager);
        videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, unlockArr, filtername, height, width, thumb);
        mRecyclerView.setAdapter(videoFilterAdapter);
        videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean b, Integer integer, Integer integer1) {
                checkEffectSelectedOrNot = integer;
                ConstantFlag.selectedEffect = integer;

                overlayIv.setVisibility(View.VISIBLE);
                overlayIv.setImageResource(effectsArr[integer]);
                videoFilterAdapter.notifyDataSetChanged();
            }
        });

        // One non-cancelable dialog is shared by the save step and every ffmpeg callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);

        // vidWidth, vidHeight and rotation must be read here, before any save, because
        // executeCutVideoCommand scales the overlay to them.
        gettingVideoDimension(videoInputPath);
        loadFFMpegBinary();
    }

    /**
     * Saves the array length under "unlockFilter" and each value under "unlockFilter_" plus its
     * index, and commit writes synchronously and returns whether it succeeded. Example:
     * {true,false} stores unlockFilter=2, unlockFilter_0=true, unlockFilter_1=false.
     */
    public boolean storeArray(boolean array[]) {
        SharedPreferences prefs = getSharedPreferences("unlockFilter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("unlockFilter", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putBoolean("unlockFilter_" + i, array[i]);
        return editor.commit();
    }

    /**
     * Reverses storeArray: with nothing saved the size defaults to 0 and an empty array is
     * returned, and any missing entry reads as false.
     */
    public boolean[] get_Unlock_Filter() {
        SharedPreferences prefs = getSharedPreferences("unlockFilter", Context.MODE_PRIVATE);
        int size = prefs.getInt("unlockFilter", 0);
        boolean array[] = new boolean[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getBoolean("unlockFilter_" + i, false);
        return array;
    }

    private void gettingVideoDimension(String currentVideoPath) {

        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(currentVideoPath);

            vidHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // String.valueOf turns an absent rotation value into the text "null", which matches
            // neither "90" nor "270", so save then uses the unrotated size.
            rotation = String.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            metaRetriever.release();

        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the shared FFmpeg instance only once per activity and loads its binary; on devices the
     * library reports as unsupported a dialog is shown instead.
     */
    private void loadFFMpegBinary() {
        if (ffmpeg == null) {
            Log.d(TAG, "ffmpeg : null");
            ffmpeg = FFmpeg.getInstance(this);
        }
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which closes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VideoFilterActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Runs on the save button: pauses the preview, writes the chosen overlay at the video's frame
     * size, builds the output path, and starts ffmpeg.
     */
    private void executeCutVideoCommand() {
        progressDialog.show();

        if (videoView != null) {
            videoView.pause();
        }

        // Without a selection there is no drawable index, so the dialog just shown is dismissed
        // and nothing is written.
        if (checkEffectSelectedOrNot == -1) {
            Toast.makeText(getApplicationContext(), "Please select atleast one filter effect", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            Bitmap resizedBitmap;

            // Rotated videos report width and height swapped
            if (rotation.equals("90") || rotation.equals("270")) {
                // Example: a portrait clip stored as 1920x1080 with rotation 90 gets a 1080x1920
                // overlay, matching the upright frame ffmpeg works on.
                resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        effectsArr[checkEffectSelectedOrNot]), vidHeight, vidWidth, false);
            } else {
                resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        effectsArr[checkEffectSelectedOrNot]), vidWidth, vidHeight, false);
            }

            // The same file at the root of external storage is overwritten on every save; PNG
            // quality 100 is ignored since PNG is lossless.
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    "fx_filter.PNG");
            try {
                FileOutputStream out = new FileOutputStream(path);
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // No stale overlay is left for ffmpeg to use; it then fails and says so.
                path.delete();
            }

            waterMarkerPath = path.getAbsolutePath();

            outputPath = makeAppFolder(Glob.app_name);
            String subOutPutPath = makeSubAppFolder(outputPath, "Video");
            // Produces a unique name per save, for example the "Video" subfolder of the app folder
            // plus "/Vid_" plus the current milliseconds plus ".mp4".
            outputPath = subOutPutPath + "/Vid_" + System.currentTimeMillis() + ".mp4";

            // The overlay expression puts the image's bottom-right corner on the frame's
            // bottom-right corner; because the image was scaled to the frame, both offsets are 0
            // (1920-1920 and 1080-1080) and it covers the whole frame. "-y" lets ffmpeg overwrite
            // an existing output without asking.
            String[] complexCommandArray = new String[]{
                    "-y", "-i", videoInputPath, "-i", waterMarkerPath,
                    "-filter_complex", "overlay=main_w-overlay_w:main_h-overlay_h",
                    "-r", "30", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k",
                    "-vcodec", "mpeg4", "-acodec", "copy", "-ab", "48000", "-ac", "2", "-ar", "22050",
                    "-c:v", "libx264", "-preset", "superfast", outputPath};
            if (complexCommandArray.length != 0) {
                execFFmpegBinary(complexCommandArray);
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the command through the wrapper, whose callbacks drive the progress dialog and, on
     * success, hand the result to the editor.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoFilterActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                    // After a failure the input is untouched, so the paused preview is simply
                    // resumed.
                    if (videoView != null) {
                        videoView.start();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);

                    progressDialog.dismiss();

                    // The input clip is removed from disk and from the media store before moving
                    // on, since the new file replaces it.
                    deleteFile(videoInputPath);
                    deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));

                    // The old editor instance, held statically by VideoEditorActivity, is closed
                    // before a new one opens on the output, so the old editor does not stay open
                    // on the input file just deleted.
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent mIntent = new Intent(VideoFilterActivity.this, VideoEditorActivity.class);
                    mIntent.putExtra("VideoPath", outputPath);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);
                    // Example: a line containing "time=00:00:05.00 bitrate=..." yields the 11
                    // characters after the last "time=", "00:00:05.00". If that parses to 5000 ms
                    // against a 20000 ms clip, 5000/20000*100 shows "Please wait. 25%". The cast
                    // to double keeps the division from truncating to 0.
                    if (s.contains("time=")) {
                        progressDialog.setMessage("Please wait. " + (int) ((VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / (double) durationInMs) * 100) + "%             ");
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Resets the message, since onProgress replaced it with a percentage during
                    // any earlier run.
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If a command is already running this one is not queued; the error is only logged.
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the two toolbar buttons: save starts the overlay export and close goes back.
        switch (v.getId()) {
            case R.id.btn_save:
                executeCutVideoCommand();
                break;

            case R.id.close_btn_images:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onPause() {
        // Unregistering mirrors the registration in onResume; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // two must stay paired.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        // The receiver listens only for this package's ".USER_ACTION" broadcasts and is registered
        // before the base class resumes.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));

        super.onResume();
        if (videoView != null) {
            // Resumes the preview paused in onPause.
            videoView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // Kept as a plain delegation; the close button also routes here.
        super.onBackPressed();
    }

}
