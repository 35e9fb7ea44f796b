package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

/**
 * Logs under one tag for the whole ffmpeg package.
 */
class Log {
    private static final String TAG = "FFmpeg";

    static void e(String message, Throwable e) {
        android.util.Log.e(TAG, message, e);
    }
}
