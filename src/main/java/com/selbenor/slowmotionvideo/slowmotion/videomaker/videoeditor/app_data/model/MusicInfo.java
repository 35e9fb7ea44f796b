/*
 * Holds one audio file's path, display name and length in milliseconds. The constructor sets them
 * once and getters read them back; there are no setters, so a changed value needs a new instance.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model;

/**
 * One audio file of the device. duration is in milliseconds.
 */
public class MusicInfo {
    String audiopath;
    String audioname;
    long duration;

    public MusicInfo(String audiopath, String audioname, long duration) {
        this.audiopath = audiopath;
        this.audioname = audioname;
        this.duration = duration;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public String getAudioname() {
        return audioname;
    }

    public long getDuration() {
        return duration;
    }
}
