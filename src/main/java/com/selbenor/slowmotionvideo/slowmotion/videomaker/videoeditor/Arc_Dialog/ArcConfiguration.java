package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog;

import android.content.Context;
import android.graphics.Color;

/**
 * What a SimpleArcDialog shows: the arc's colours and style, and the text under it.
 */
public class ArcConfiguration {
    int[] colors = {Color.GRAY};
    SimpleArcLoader.STYLE loaderStyle = SimpleArcLoader.STYLE.COMPLETE_ARC;
    String text = "";

    public ArcConfiguration(Context context) {
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setLoaderStyle(SimpleArcLoader.STYLE loaderStyle) {
        this.loaderStyle = loaderStyle;
    }

    public void setText(String text) {
        this.text = text;
    }
}
