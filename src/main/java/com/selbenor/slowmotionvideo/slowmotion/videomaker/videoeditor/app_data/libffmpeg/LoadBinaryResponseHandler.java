package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

/**
 * Callbacks of FFmpeg.loadBinary; each does nothing until overridden.
 */
public class LoadBinaryResponseHandler implements ResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
