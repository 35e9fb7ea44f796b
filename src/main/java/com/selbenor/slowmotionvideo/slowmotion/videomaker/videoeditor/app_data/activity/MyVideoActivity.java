/*
 * Loads the device's videos once through MediaQuery and shows their file names in a plain list. On
 * a tap, it looks up the tapped path's MediaStore id and builds the content URI, which it passes
 * to VideoTrimmerActivity as intent data. List positions match the videos field because both are
 * filled by the same loop.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model.VideoItem;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.MediaQuery;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: the device's videos, newest first. A tap opens the trimmer on that video's
 * MediaStore content URI.
 */
public class MyVideoActivity extends BaseActivity {
    /**
     * A static handle to the most recently created instance, set in onCreate.
     */
    public static MyVideoActivity myVideoActivity;
    private ArrayList<VideoItem> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        myVideoActivity = this;

        videos = new MediaQuery(this).getAllVideo();
        ArrayList<String> names = new ArrayList<>();
        for (VideoItem video : videos) {
            // Only the part after the last slash is shown, so two videos with the same name in
            // different folders look the same in the list.
            names.add(new File(video.getDATA()).getName());
        }
        ListView videoListView = findViewById(R.id.videoListView);
        videoListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyVideoActivity.this, VideoTrimmerActivity.class).setData(getContentUri(videos.get(position).getDATA())));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        setMyFont(findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());
    }

    /**
     * The content URI of the MediaStore row holding this path.
     */
    private Uri getContentUri(String path) {
        // Matches the path against the DATA column and takes the _ID from the first row returned.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        // For id 42 this gives the external video content URI with /42 appended.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }
}
