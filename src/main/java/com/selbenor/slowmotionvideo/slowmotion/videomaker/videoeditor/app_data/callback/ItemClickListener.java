/*
 * Callback for a click on a list position, flagging long clicks.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.callback;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
