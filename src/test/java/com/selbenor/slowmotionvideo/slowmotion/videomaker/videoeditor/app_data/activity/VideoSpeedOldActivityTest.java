/*
 * Runs the old speed screen on a scanned 3-second clip, picks 4x and saves, then checks where the
 * slowed video lands and how long it is. The clip's content URI goes in as the intent's data, the
 * same way the trimmer hands it over. The checks cover the editor screen that is opened next, the
 * output file's folder and name, and its duration.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Glob;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class VideoSpeedOldActivityTest extends OnDevice {

    @Test
    public void savesTheChosenSlowMotionInTheVideoFolderAndOpensTheEditorOnIt() {
        Intent fromTrimmer = new Intent(RuntimeEnvironment.getApplication(), VideoSpeedOldActivity.class)
                .setData(scan(video("clip.mp4", 3)));
        VideoSpeedOldActivity speed = Robolectric.buildActivity(VideoSpeedOldActivity.class, fromTrimmer).setup().get();
        speed.findViewById(R.id.speed4x).performClick();
        speed.findViewById(R.id.btnSave).performClick();
        // Saving finishes asynchronously, so the test polls for a recorded activity start; peek
        // leaves that intent in place for next() to take on the following line.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The editor gets the output as a plain file path in the "VideoPath" extra, not as a URI.
        File slow = new File(next(VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        assertEquals(Glob.strAppFolder, slow.getParent());
        assertTrue(slow.getName().matches("Vid_\\d+\\.mp4"));
        // Slowing 3 s by four gives 3 × 4 = 12 s, so 12000 ms is expected, with 200 ms of slack
        // for encoding.
        assertEquals(12000, duration(slow), 200);
        // The speed screen closes itself once it has handed the file to the editor.
        assertTrue(speed.isFinishing());
    }
}
