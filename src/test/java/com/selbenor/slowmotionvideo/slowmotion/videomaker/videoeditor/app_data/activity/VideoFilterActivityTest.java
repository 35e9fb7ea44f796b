/*
 * Reaches the filter screen through the editor's filter button and checks the overlay list, the
 * saved overlay image and the burnt-in result. One test saves over an upright white clip and reads
 * the colour of its centre pixel. Another uses a clip with rotate=90 metadata, and the last saves
 * with no overlay picked.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.Device;

/**
 * Native graphics lets the test decode the written PNG and read real pixel colours from a frame.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFilterActivityTest extends OnDevice {
    private File working;

    private VideoFilterActivity openFilterFromTheEditor(String... videoOptions) {
        // checkEffectSelectedOrNot is static and outlives each test. Setting -1 first gives a
        // fresh start, which the no-overlay test relies on.
        VideoFilterActivity.checkEffectSelectedOrNot = -1;
        working = media("SlowMotionVideoMaker/Video/Vid_1.mp4", "-f", "lavfi", "-i", "color=c=white:size=640x360", "-t", "2", "-c:v", "libx264");
        if (videoOptions.length > 0) {
            File plain = working;
            // With options, the white clip is remuxed by stream copy with the given metadata into
            // Vid_2, and the plain clip is deleted so the rotated file is the only one.
            working = media("SlowMotionVideoMaker/Video/Vid_2.mp4", videoOptions[0], plain.getPath(), "-c", "copy", videoOptions[1], videoOptions[2]);
            plain.delete();
        }
        Intent fromSpeed = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("VideoPath", working.getPath());
        Robolectric.buildActivity(VideoEditorActivity.class, fromSpeed).setup().get().findViewById(R.id.btnAddFilter).performClick();
        return next(VideoFilterActivity.class);
    }

    private static Bitmap overlayWritten() {
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "fx_filter.PNG").getPath());
    }

    @Test
    public void savesThePickedOverlayOverTheVideoWithItsProgressAndReopensTheEditor() {
        VideoFilterActivity filter = openFilterFromTheEditor();
        // Four overlay rows are shown; the second one is named Sky and has a thumbnail.
        assertEquals(4, VideoFilterActivity.mRecyclerView.getChildCount());
        View second = VideoFilterActivity.mRecyclerView.getChildAt(1);
        assertEquals("Sky", ((TextView) second.findViewById(R.id.txtFilterName)).getText().toString());
        assertNotNull(((ImageView) second.findViewById(R.id.thumbnail_view)).getDrawable());

        second.findViewById(R.id.glitch).performClick();
        assertEquals(View.VISIBLE, VideoFilterActivity.overlayIv.getVisibility());
        second = VideoFilterActivity.mRecyclerView.getChildAt(1);
        // After the click the row is looked up again, and the picked row's name must be in the
        // selected colour.
        assertEquals(filter.getColor(R.color.selected_filter_color), ((TextView) second.findViewById(R.id.txtFilterName)).getCurrentTextColor());

        filter.findViewById(R.id.btn_save).performClick();
        // The overlay PNG is written at the video's frame size, 640x360 here.
        assertEquals(640, overlayWritten().getWidth());
        assertEquals(360, overlayWritten().getHeight());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The progress dialog's message ends as Please wait. followed by a percentage.
        assertTrue(shadowOf(filter.progressDialog).getMessage().toString().matches("Please wait\\. \\d+%\\s*"));
        assertFalse(working.exists());

        File saved = new File(next(VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        Device.Info info = Device.probe(saved);
        assertEquals(640, info.width);
        assertEquals(360, info.height);
        // The centre pixel at 500000 microseconds, 0.5 s, of a white clip must now be blue: blue
        // above 200, red and green below 160.
        int pixel = Device.frame(saved, 500000).getPixel(320, 180);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 160 && Color.green(pixel) < 160);
    }

    @Test
    public void aRotatedVideoGetsTheOverlayAtItsUprightSize() {
        VideoFilterActivity filter = openFilterFromTheEditor("-i", "-metadata:s:v", "rotate=90");
        VideoFilterActivity.mRecyclerView.getChildAt(0).findViewById(R.id.glitch).performClick();
        filter.findViewById(R.id.btn_save).performClick();
        // With rotate=90 the overlay takes the upright size, width and height swapped to 360x640.
        assertEquals(360, overlayWritten().getWidth());
        assertEquals(640, overlayWritten().getHeight());
        // Waiting here lets the background save reach the next screen before the test ends.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void savingWithNoOverlayPickedAsksForOne() {
        openFilterFromTheEditor().findViewById(R.id.btn_save).performClick();
        assertEquals("Please select atleast one filter effect", ShadowToast.getTextOfLatestToast());
    }
}
