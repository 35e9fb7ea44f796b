/*
 * Builds its layout in code: a preview filling the free height, a 40 dp slice bar, an information
 * line hidden at first, and a row of three equal-width buttons. setVideoURI reads the length in
 * milliseconds, gives it to the bar as its range, places the thumbs and starts playback. Dragging
 * a thumb rewrites the information line and seeks the preview to the left thumb. Every button and
 * a failed load call the OnTrimVideoListener, so setOnTrimVideoListener must come before
 * setVideoURI or any tap.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.videotrim.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.VideoSliceSeekBar;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.videotrim.interfaces.OnTrimVideoListener;

/**
 * The trimmer: the video's preview, a bar whose two thumbs pick the slice to keep, a line with
 * the video's length and the picked slice, and the trim, skip and cancel buttons.
 */
public class K4LVideoTrimmerNew extends LinearLayout {
    private final VideoView videoView;
    private final VideoSliceSeekBar seekBar;
    private final TextView information;
    private OnTrimVideoListener listener;
    /**
     * This is read only in setVideoURI to place the right thumb; a value of 0 or less sets no
     * limit there.
     */
    private int maxDuration;
    /**
     * The length in milliseconds from the metadata. It stays 0 until a setVideoURI call succeeds.
     */
    private int duration;

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Height 0 with weight 1 gives the preview all the height the other children leave.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        seekBar = new VideoSliceSeekBar(context, null);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        information = new TextView(context);
        information.setTextColor(Color.WHITE);
        information.setGravity(Gravity.CENTER);
        information.setVisibility(GONE);
        addView(information);
        seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                showInformation();
                // The seek follows the left thumb even when the right one moved, so the preview
                // shows the start of the slice.
                videoView.seekTo(leftThumb);
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        addView(buttons);
        addButton(buttons, "Cancel", R.color.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelAction();
            }
        });
        addButton(buttons, "Skip", R.color.home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.skipAction();
            }
        });
        addButton(buttons, "Trim", R.color.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrimStarted();
                // videoEnded is true when the slice reaches the end. With duration 8000, a right
                // thumb at 8000 gives true and at 7999 gives false. onTrimStarted is always called
                // first.
                listener.getPosition(seekBar.getLeftProgress(), seekBar.getRightProgress(), seekBar.getRightProgress() >= duration);
            }
        });
    }

    private Button addButton(LinearLayout buttons, String word, int color) {
        Button button = new Button(getContext());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getContext().getColor(color));
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // These margins are raw pixels, not dp.
        params.setMargins(8, 8, 8, 8);
        buttons.addView(button, params);
        return button;
    }

    /**
     * The longest slice the thumbs can span, in milliseconds.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the video and puts the thumbs at 0 and its end, or at the longest slice allowed. A
     * video that cannot be read goes to onError.
     */
    public void setVideoURI(Uri uri, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // Integer.parseInt throws NumberFormatException, a RuntimeException, also on a null
            // value, so a missing duration goes to onError as well.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            listener.onError("Cannot read the video " + uri);
            // The early return leaves the bar, the text and the preview as they were.
            return;
        }
        seekBar.setMaxValue(duration);
        seekBar.setLeftProgress(0);
        // A 20000 ms video with maxDuration 15000 puts the right thumb at 15000. With maxDuration
        // 0 it stays at 20000.
        seekBar.setRightProgress(maxDuration > 0 ? Math.min(duration, maxDuration) : duration);
        // This comes after the bar is set, because the text reads the thumbs from the bar.
        showInformation();
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showInformation() {
        // The text is rebuilt from duration and the bar's current thumbs on every call.
        information.setText("Length " + Glob.milliSecondsToTimer(duration) + "   Slice "
                + Glob.milliSecondsToTimer(seekBar.getLeftProgress()) + " - " + Glob.milliSecondsToTimer(seekBar.getRightProgress()));
    }
}
