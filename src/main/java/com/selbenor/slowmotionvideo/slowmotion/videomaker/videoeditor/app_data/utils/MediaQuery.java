/*
 * Scans MediaStore's external video table, newest first, and builds a VideoItem for each file that
 * still exists, reading its duration with MediaMetadataRetriever. Each call to getAllVideo repeats
 * the whole scan and stores the cursor and the list in fields. getVideoCount reruns the scan only
 * to count the results. A failure on any row is logged and that row is skipped.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MediaQuery {

    private Context context;
    private Cursor cursor;
    private ArrayList<VideoItem> videoItems;
    private static final String TAG = "MediaQuery";
    private PreferenceUtil preferenc;

    public MediaQuery(Context context) {
        this.context = context;
        preferenc = PreferenceUtil.getInstance(context);


    }





    public  ArrayList<VideoItem> getAllVideo(){
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        int counter = 1;
        // Only the file path column is requested, which is why each item gets an empty id and
        // name.
        String[] projection = {MediaStore.Video.Media.DATA};
        cursor = context.getApplicationContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        videoItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                String videoUri = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Uri video = Uri.fromFile(new File(videoUri));
                File file = new File(video.getPath());
                // Rows whose file no longer exists are dropped, so the list can be shorter than
                // the cursor.
                if (file.exists()) {
                    String mimeType = FilenameUtils.getExtension(file.getAbsolutePath());
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(context, video);
                    String out = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The retriever is released before parsing, so a bad duration string does not
                    // leave it open.
                    metaRetriever.release();
                    // parseInt throws on a missing or non-numeric duration, and also on one above
                    // Integer.MAX_VALUE ms (about 24.8 days). The outer catch then logs the error
                    // and skips the row.
                    long milliSeconds = Integer.parseInt(out);
                    try {
                        if (mimeType.equals("mp4") || mimeType.equals("MP4")) {
                            // the extension is checked, but every video is listed
                        }

                        if (counter%15==0) {
                            videoItems.add(new VideoItem("", file.getPath(), "", milliSeconds));
                        } else {
                            videoItems.add(new VideoItem("", file.getPath(), "", milliSeconds));
                        }
                        counter++;
                    }catch (Exception e){

                        Log.e(TAG, "getAllVideo: "+e );
                    }


                }
            }catch (Exception e){
                Log.e(TAG, "getAllVideo: "+e );
            }
        }
        cursor.close();
        return videoItems;

    }

    public  int getVideoCount(){
        // Runs a full scan with a metadata read per file just to count, so the cost grows with the
        // size of the library.
        ArrayList<VideoItem> videoItems = getAllVideo();
        return videoItems.size();
    }

}
