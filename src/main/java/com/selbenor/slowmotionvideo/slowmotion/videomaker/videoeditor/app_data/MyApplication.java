package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data;

import android.app.Application;
import android.os.Environment;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Glob.strAppFolder = Environment.getExternalStorageDirectory() + "/" + Glob.app_name + "/Video";
    }

    /**
     * The app's external files folder, where the trimmer writes vid_normal.mp4 and the mute
     * track it mixes in.
     */
    public static File getTempPath() {
        return instance.getExternalFilesDir(null);
    }
}
