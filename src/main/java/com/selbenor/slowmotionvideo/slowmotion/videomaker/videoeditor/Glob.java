package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Glob {
    /**
     * The app folder's name on external storage. It holds no space, because the music screen
     * splits its ffmpeg commands on spaces.
     */
    public static String app_name = "SlowMotionVideoMaker";
    public static String App_link = "https://play.google.com/store/apps/details?id=com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor";
    /**
     * The Video folder that the edit screens save into, set by MyApplication once external
     * storage is known.
     */
    public static String strAppFolder;

    /**
     * The text between the first open and the next close after it, or null if either is
     * missing.
     */
    public static String substringBetween(String str, String open, String close) {
        int start = str.indexOf(open);
        if (start == -1) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        return end == -1 ? null : str.substring(start + open.length(), end);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        String time = String.format("%d:%02d", minutes, seconds);
        return hours > 0 ? hours + ":" + (minutes < 10 ? "0" : "") + time : time;
    }

    /**
     * The folder's mp4 files, sorted by path, so that two listings of the same folder agree
     * position by position.
     */
    public static ArrayList<String> listAllVideo(String folder) {
        ArrayList<String> videos = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        return videos;
    }
}
