package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {
    static final String FFMPEG_FILE_NAME = "ffmpeg";

    /**
     * Where loadBinary installs the binary: the app's private files folder.
     */
    public static String getFFmpeg(Context context) {
        return new File(context.getFilesDir(), FFMPEG_FILE_NAME).getAbsolutePath();
    }
}
