/*
 * Plays full screen the video whose Uri string arrives in the "url" intent extra, starting as soon
 * as the screen is created.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

public class Videoview extends AppCompatActivity {
    Uri selectedImage;
    VideoView videoplays;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing "url" extra gives null, and Uri.parse throws on null.
        selectedImage=Uri.parse(getIntent().getStringExtra("url"));

        videoplays=findViewById(R.id.videoplays);

        // Puts the video surface above the window, so views layered over it in the layout are
        // hidden beneath it.
        videoplays.setZOrderOnTop(true);
        videoplays.setVideoURI(selectedImage);
        videoplays.start();
    }
}
