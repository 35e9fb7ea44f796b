/*
 * Plays a video whose file path arrives in the "VideoPath" extra and offers buttons that send that
 * file to other apps. onCreate reads the path, binds the views and their click handlers in
 * findViews, then sets up looping playback in playVideo. Each share button goes through onClick to
 * a method that wraps the file in a FileProvider content URI and sends an ACTION_SEND intent of
 * type video/mp4, either to a chooser or to one app's package. The app-specific methods test for
 * that app with getLaunchIntentForPackage and open its store page when it is absent. Home opens
 * MyAlbumActivity, and Back uses the default back handling.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import java.io.File;

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShareVideoActivity";
    private ImageView btnBack, btnShare, btnShareTwitter, btnShareFacebook, btnShareInstagram, btnShareWhatsApp, btnShareDownlaod, btnHome;
    private ProgressDialog mProgressDialog;
    private RelativeLayout rootView;

    /**
     * Public; its current width and height are the bounds the prepared video is scaled to fit.
     */
    public RelativeLayout videoLayout;

    /**
     * Starts empty, stays empty when the intent has no extras, and becomes null when extras exist
     * but lack "VideoPath", since getString returns null for a missing key; playVideo handles both
     * cases.
     */
    private String videoInputPath = "";

    public VideoView videoview;

    Handler handler = new Handler();
    private int oneTimeSave = 0;
    ImageView play_pause;

    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video);
        setMyFont(findViewById(android.R.id.content));


        if (getIntent().getExtras() != null) {
            // Every share method passes this path to new File and FileProvider, so it must point
            // at a file inside a directory the provider exposes.
            this.videoInputPath = getIntent().getExtras().getString("VideoPath");
        }
        // findViews must run before playVideo, because playVideo dereferences videoview and its
        // prepared listener reads videoLayout.
        findViews();
        playVideo();
    }

    /**
     * Sets the path, a MediaController anchored to the view, a listener that resizes the view once
     * the video is prepared, and a listener that loops playback. It does not start playback; the
     * play_pause button does that. A null path returns silently, an empty path is logged, and any
     * exception is printed instead of propagated.
     */
    private void playVideo() {
        try {

            String str = this.videoInputPath;
            if (str == null) {
                return;
            }
            if (!str.equals("")) {

                this.videoview.setVideoPath(this.videoInputPath);

                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(this.videoview);
                mediaController.setMediaPlayer(this.videoview);
                this.videoview.setMediaController(mediaController);
                this.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Fit the video inside the layout, keeping its aspect ratio
                        float videoProportion = ((float) mp.getVideoWidth()) / mp.getVideoHeight();
                        int screenWidth = ShareVideoActivity.this.videoLayout.getWidth();
                        int screenHeight = ShareVideoActivity.this.videoLayout.getHeight();
                        float screenProportion = ((float) screenWidth) / screenHeight;
                        ViewGroup.LayoutParams lp = ShareVideoActivity.this.videoview.getLayoutParams();
                        // A video wider than the layout fills the width, otherwise it fills the
                        // height. Example: a 1920x1080 video (ratio 1.78) in a 1080x1500 layout
                        // (0.72) gets width 1080 and height 1080/1.78 = 607. A 720x1280 video
                        // (0.5625) in the same layout takes the else branch: width 1500*0.5625 =
                        // 843, height 1500.
                        if (videoProportion > screenProportion) {
                            lp.width = screenWidth;
                            lp.height = (int) (screenWidth / videoProportion);
                        } else {
                            lp.width = (int) (screenHeight * videoProportion);
                            lp.height = screenHeight;
                        }
                        ShareVideoActivity.this.videoview.setLayoutParams(lp);
                    }
                });
                this.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {

                        // Restarting the same player on completion makes the preview loop until
                        // the activity leaves.
                        mp.start();
                    }
                });
                return;
            }
            // Reached only when the path is the empty string; null returned earlier and a
            // non-empty path returned after setup.
            Log.e(TAG, "onCreate: null path");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every navigation and share button is routed to this activity's onClick, while play_pause
     * gets its own listener. btnHome is hidden or shown by the layout and is forced visible here.
     */
    private void findViews() {
        this.rootView = findViewById(0);
        this.videoLayout = findViewById(R.id.videoLayout);
        this.videoview = findViewById(R.id.videoview);
        this.btnShare = findViewById(R.id.btnShare);
        this.btnShareTwitter = findViewById(R.id.btnShareTwitter);
        this.btnShareFacebook = findViewById(R.id.btnShareFacebook);
        this.btnShareInstagram = findViewById(R.id.btnShareInstagram);
        this.btnShareWhatsApp = findViewById(R.id.btnShareWhatsApp);
        this.btnShareDownlaod = findViewById(R.id.btnShareDownlaod);
        this.btnBack = findViewById(R.id.btnBack);
        this.btnHome = findViewById(R.id.btnHome);
        this.btnHome.setVisibility(View.VISIBLE);
        this.btnBack.setOnClickListener(this);
        this.btnHome.setOnClickListener(this);
        this.btnShare.setOnClickListener(this);
        this.btnShareTwitter.setOnClickListener(this);
        this.btnShareFacebook.setOnClickListener(this);
        this.btnShareInstagram.setOnClickListener(this);
        this.btnShareWhatsApp.setOnClickListener(this);
        this.btnShareDownlaod.setOnClickListener(this);
        play_pause = findViewById(R.id.play_pause);
        // Starts playback and hides the button; nothing in this class shows it again, so later
        // pauses go through the MediaController.
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoview.start();
                play_pause.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Back runs onBackPressed, Home opens the album screen, and the share buttons are dispatched
     * by id; any other id is ignored. btnShareDownlaod leads to HikeShare.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btnBack) {
            if (id != R.id.btnHome) {
                switch (id) {
                    case R.id.btnShare:
                        shareVideo(this.videoInputPath);
                        return;
                    case R.id.btnShareDownlaod:
                        HikeShare(this.videoInputPath, v);
                        return;
                    case R.id.btnShareFacebook:
                        sendFacebookAppMsg(this.videoInputPath, v);
                        return;
                    case R.id.btnShareInstagram:
                        sendInstagramAppMsg(this.videoInputPath, v);
                        return;
                    case R.id.btnShareTwitter:
                        sendShareTwitter(this.videoInputPath, v);
                        return;
                    case R.id.btnShareWhatsApp:
                        sendwhatsupVideo(this.videoInputPath, v);
                        return;
                    default:
                        return;
                }
            } else {



                // This activity is not finished, so it stays on the back stack under the album
                // screen.
                startActivity(new Intent(getApplicationContext() , MyAlbumActivity.class));
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Opens a system chooser for any app that accepts video/mp4, with no check for a particular
     * package. FileProvider.getUriForFile throws IllegalArgumentException when the authority has
     * no matching provider or the file lies outside its configured paths.
     */
    public void shareVideo(String path) {
        Uri videoURI = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, videoURI);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, "Share with"));
    }

    public void sendInstagramAppMsg(String path, View view) {
        // A non-null launch intent is taken as proof the app is installed; the share intent is
        // then bound to that package with setPackage, so no chooser appears.
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Uri uri = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage("com.instagram.android");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(share);
            return;
        }
        Intent installInsta = new Intent(Intent.ACTION_VIEW);
        installInsta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installInsta.setData(Uri.parse("market://details?id=com.instagram.android"));
        startActivity(installInsta);
    }

    /**
     * The package is set before the install check, so the chooser only lists that app's share
     * targets. Unlike the Instagram and WhatsApp paths, this one adds
     * FLAG_GRANT_READ_URI_PERMISSION so the receiver can read the content URI.
     */
    public void sendFacebookAppMsg(String path, View view) {
        Uri uri = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setPackage("com.facebook.katana");
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType("video/mp4");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sharingIntent, "Share Gif."));
            return;
        }
        Intent installfb = new Intent(Intent.ACTION_VIEW);
        installfb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installfb.setData(Uri.parse("market://details?id=com.facebook.katana"));
        startActivity(installfb);
    }

    /**
     * Tries the consumer app first, then the business app, and falls back to the consumer app's
     * store page when neither is installed. Both launch intents are looked up before the URI is
     * built, so a bad path throws even when neither app is present.
     */
    public void sendwhatsupVideo(String path, View view) {
        Intent WhatsAppIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        Intent WhatsApp4bIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
        Uri videoURI = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
        if (WhatsAppIntent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, videoURI);
            share.setPackage("com.whatsapp");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(share);
        } else if (WhatsApp4bIntent != null) {
            Intent share2 = new Intent();
            share2.setAction(Intent.ACTION_SEND);
            share2.setType("video/mp4");
            share2.putExtra(Intent.EXTRA_STREAM, videoURI);
            share2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share2.setPackage("com.whatsapp.w4b");
            startActivity(share2);
        } else {
            Intent installWhatsup = new Intent(Intent.ACTION_VIEW);
            installWhatsup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installWhatsup.setData(Uri.parse("market://details?id=com.whatsapp"));
            startActivity(installWhatsup);
        }
    }

    /**
     * After the install check, the activities that accept ACTION_SEND for video/mp4 are queried.
     * If none has "twitter" in its class name, nothing starts and the method returns silently. An
     * ActivityNotFoundException from either the share or the store intent is caught and shown as a
     * Toast.
     */
    private void sendShareTwitter(String path, View view) {
        try {
            Uri videoURI1 = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                Intent share3 = new Intent(Intent.ACTION_SEND);
                share3.putExtra(Intent.EXTRA_STREAM, videoURI1);
                share3.setType("video/mp4");
                // Start the first matching activity, if any
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(share3, PackageManager.MATCH_DEFAULT_ONLY)) {
                    // The match is a case-sensitive substring test on the activity class name, not
                    // the package name.
                    if (resolveInfo.activityInfo.name.contains("twitter")) {
                        share3.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        share3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(share3);
                        break;
                    }
                }
                return;
            }
            Intent installTweeter = new Intent(Intent.ACTION_VIEW);
            installTweeter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installTweeter.setData(Uri.parse("market://details?id=com.twitter.android"));
            // setFlags replaces the flags set by addFlags above; here both set only
            // FLAG_ACTIVITY_NEW_TASK, so the result is the same.
            installTweeter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installTweeter);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as sendShareTwitter, but with the "com.bsb.hike" package and a "hike" substring
     * test on activity class names.
     */
    private void HikeShare(String path, View view) {
        try {
            Uri videoURI1 = FileProvider.getUriForFile(this, "com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor", new File(path));
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.bsb.hike") != null) {
                Intent share3 = new Intent(Intent.ACTION_SEND);
                share3.putExtra(Intent.EXTRA_STREAM, videoURI1);
                share3.setType("video/mp4");
                // Start the first matching activity, if any
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(share3, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (resolveInfo.activityInfo.name.contains("hike")) {
                        share3.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        share3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(share3);
                        break;
                    }
                }
                return;
            }
            Intent installHike = new Intent(Intent.ACTION_VIEW);
            installHike.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installHike.setData(Uri.parse("market://details?id=com.bsb.hike"));
            installHike.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installHike);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have hike installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes two other screens through their static instance fields and then this one.
     * VideoEditorActivity.videoEditorActivity is set in that class's onCreate, so it points at the
     * most recently created editor.
     */
    private void closeAll() {
        MyVideoActivity.myVideoActivity.finish();
        VideoEditorActivity.videoEditorActivity.finish();
        finish();
    }

}
