/*
 * Generic callback that passes three values of caller-chosen types at once.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback;

public interface SingleCallback<T, V, P> {
    void onSingleCallback(T t, V v, P p);
}
