package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {

    /**
     * The video's length in milliseconds, or 0 when it cannot be read.
     */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * "HH:MM:SS.cc", as ffmpeg prints its time, in milliseconds: "00:01:05.50" gives 65500.
     */
    public static long progressDurationInMs(String time) {
        String[] parts = time.trim().split(":");
        return Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2])) * 1000);
    }
}
