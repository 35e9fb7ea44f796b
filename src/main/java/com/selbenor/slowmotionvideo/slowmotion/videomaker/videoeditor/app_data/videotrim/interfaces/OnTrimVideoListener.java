package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.videotrim.interfaces;

import android.net.Uri;

/**
 * What K4LVideoTrimmerNew tells its screen. Positions are in milliseconds.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void getPosition(float start, float end, boolean videoEnded);

    void cancelAction();

    void skipAction();

    void onError(final String message);

    /**
     * Copies the assets that a trim needs next to its output.
     */
    void copyAsset();
}
