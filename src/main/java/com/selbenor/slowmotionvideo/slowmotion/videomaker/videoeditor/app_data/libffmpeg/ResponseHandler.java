/*
 * Declares a package-private callback pair, onStart and onFinish, through which implementers hear
 * that a task began and ended.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg;

interface ResponseHandler {
    public void onFinish();
    public void onStart();
}
