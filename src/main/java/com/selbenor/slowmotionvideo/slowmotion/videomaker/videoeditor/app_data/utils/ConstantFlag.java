/*
 * Holds app-wide intent and preference keys, output file names, request and status codes, and two
 * mutable static settings shared across screens.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.os.Environment;

public class ConstantFlag {

    public static final String NOTIFICATIO_ON = "notificationon";

    public static final String VIDEO_KEY = "VideoPath";
    public static final String URI_VIDEO_KEY = "UriVideoPath";
    public static final String url = "url";
    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int PERMISSION_GRANTED = 1001;
    /**
     * Evaluated once when the class loads, so the external storage root is fixed for the life of
     * the process.
     */
    public static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/Slow Motion Video Maker/Video";
    /**
     * These names begin with a slash so they join directly onto a folder path such as APP_FOLDER.
     */
    public static final String VIDEO_DEFAULT = "/vid_default.mp4";

    public static final String VIDEO_SLOW = "/vid_slow.mp4";
    public static final String VIDEO_NORMAL = "/vid_normal.mp4";
    public static final String VIDEO_MERGE = "/vid_merge.mp4";

    public  static final String VIDEO_SPLIT1 = "/vid_split1.mp4";
    public  static final String VIDEO_SPLIT2 = "/vid_split2.mp4";
    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2005;
    public static final String ONE_TIME_START = "ONE_TIME_START";

    public static final int DEFAULT_LIMIT = 40;

    /**
     * Not final: any code can change Priority and selectedEffect, and every reader in the process
     * sees the change.
     */
    public static int Priority = 3;

    public static int selectedEffect = 0;

    public static final String RATE="RATE";

    public static final String UnlockFilter ="UnlockFilter";
    public static final String UnlockEmoji ="UnlockEmoji";
    public static final String UnlockFilterPosition ="UnlockFilterPosition";
    public static final String FilterActivity ="FilterActivity";
    public static final String FilterActivity_Key ="FilterActivity_Key";
    /**
     * Holds the same string as ONE_TIME_START, so both constants name one preference key.
     */
    public static final String IS_EMOJI_VIDEO_ADS ="ONE_TIME_START";
    public static final String DEFAULT_TEXT ="defaulttext";

}
