package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, all on the main thread; each does nothing until overridden.
 */
public class ExecuteBinaryResponseHandler implements ResponseHandler {

    public void onSuccess(String message) {
    }

    /**
     * One line that ffmpeg printed while running.
     */
    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
