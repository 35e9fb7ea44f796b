/*
 * Shows the mp4 files in the app's Video folder, in path order from Glob.listAllVideo, through
 * SavedVideoAdapter, and wires the back button. Glob.strAppFolder must already be set by
 * MyApplication when this screen opens.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.adapter.SavedVideoAdapter;

/**
 * The videos saved in the app's Video folder, each with play, share and delete.
 */
public class MyAlbumActivity extends BaseActivity {
    /**
     * Set when a row's play button opens the player.
     */
    public static boolean clickCheck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);

        ListView albumListView = findViewById(R.id.albumListView);
        albumListView.setAdapter(new SavedVideoAdapter(this, Glob.listAllVideo(Glob.strAppFolder)));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs after setContentView so the recursive walk reaches every TextView in the layout.
        // The bold title face is set next, so it replaces the regular face given here.
        setMyFont(findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());
    }
}
