/*
 * Checks that the video list comes from the media index, drops files that no longer exist, and
 * sorts by modification time with the newest first. Tapping a row must start the trimmer with that
 * video's content URI.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.MediaQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MyVideoActivityTest extends OnDevice {

    @Test
    public void listsTheVideosThatExistNewestFirstAndOpensTheTrimmerOnOne() {
        File old = video("old.mp4", 1);
        File gone = video("gone.mp4", 1);
        File recent = video("recent.mp4", 1);
        // gone gets the newest time and recent the middle one, so with gone deleted the list must
        // read recent, then old.
        old.setLastModified(1_700_000_000_000L);
        gone.setLastModified(1_700_000_300_000L);
        recent.setLastModified(1_700_000_200_000L);
        scan(old);
        scan(gone);
        Uri recentUri = scan(recent);
        // It is deleted after indexing, so the index still lists it and only a check that the file
        // exists can drop it.
        gone.delete();

        MyVideoActivity launcher = Robolectric.setupActivity(MyVideoActivity.class);
        ListView list = launcher.findViewById(R.id.videoListView);
        assertEquals(2, list.getCount());
        assertEquals("recent.mp4", list.getItemAtPosition(0));
        assertEquals("old.mp4", list.getItemAtPosition(1));
        // MediaQuery must count the same two videos that the list shows.
        assertEquals(2, new MediaQuery(launcher).getVideoCount());

        shadowOf(list).performItemClick(0);
        Intent trim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(recentUri, trim.getData());
    }
}
