/*
 * Opens the editor the way the speed screen does, with a two-second video under VideoPath. It
 * checks that the preview plays that path and that the music, filter and save buttons each start
 * their screen with the same VideoPath. Back must delete the working file.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class VideoEditorActivityTest extends OnDevice {

    @Test
    public void eachButtonOpensItsScreenOnTheVideoAndBackDeletesIt() {
        File slow = video("Vid_1.mp4", 2);
        Intent fromSpeed = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("VideoPath", slow.getPath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, fromSpeed).setup().get();
        assertEquals(slow.getPath(), shadowOf(editor.mVideoView).getVideoPath());

        // The two arrays pair by index, so a new button needs its screen at the same index.
        int[] buttons = {R.id.btnAddMusic, R.id.btnAddFilter, R.id.btnSave};
        Class<?>[] screens = {VideoMusicActivity.class, VideoFilterActivity.class, ShareVideoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(slow.getPath(), opened.getStringExtra("VideoPath"));
        }

        editor.findViewById(R.id.btnBack).performClick();
        // Back deletes the working file the editor was given.
        assertFalse(slow.exists());
    }
}
