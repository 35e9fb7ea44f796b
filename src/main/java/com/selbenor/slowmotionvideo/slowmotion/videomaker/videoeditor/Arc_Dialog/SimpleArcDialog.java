/*
 * Builds the dialog's content anew on each show from the current ArcConfiguration: a white,
 * centred vertical layout holding a square SimpleArcLoader with the configured text in black below
 * it, on a transparent window. Call setConfiguration before show, because views that are already
 * built never read a later configuration.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog showing a turning SimpleArcLoader above its configured text.
 */
public class SimpleArcDialog extends Dialog {
    private ArcConfiguration configuration;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A default configuration, so show works without setConfiguration: one grey arc and empty
        // text.
        configuration = new ArcConfiguration(context);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void show() {
        // 64 dp converted to pixels; at density 2.0 this is 128 px, and the padding on each side
        // is half of it, 64 px.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(size / 2, size / 2, size / 2, size / 2);
        layout.addView(new SimpleArcLoader(getContext(), configuration), new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(configuration.text);
        text.setTextColor(Color.BLACK);
        layout.addView(text);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.show();
    }
}
