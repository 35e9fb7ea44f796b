/*
 * Mutable holder for one video entry: an id, a data path, a display name and a duration, each with
 * a plain getter and setter. MediaQuery fills it with an empty id and name, the file path, and the
 * duration in milliseconds.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model;

public class VideoItem {


    String _ID;
    String DATA;
    String DISPLAY_NAME;
    long DURATION;

    public VideoItem(String _ID, String DATA, String DISPLAY_NAME, long DURATION) {
        this._ID = _ID;
        this.DATA = DATA;
        this.DISPLAY_NAME = DISPLAY_NAME;
        this.DURATION = DURATION;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public long getDURATION() {
        return DURATION;
    }

    public void setDURATION(long DURATION) {
        this.DURATION = DURATION;
    }
}
