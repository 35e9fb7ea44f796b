/*
 * Drives the trimmer screen the way a user reaches it: a scanned video is picked from the
 * launcher's list. It then checks four outcomes. Trim cuts the slice between the bar's thumbs,
 * shows a wait dialog and opens the speed screen on the cut file. Skip passes the untouched video
 * on, and Cancel closes the screen. A trim that ffmpeg cannot run leaves the trimmer open, and a
 * picked video whose media row is gone closes it. The probing helpers read the output file with
 * the host's ffprobe.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog.SimpleArcDialog;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.libffmpeg.FileUtils;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.VideoSliceSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import device.Device;

public class VideoTrimmerActivityTest extends OnDevice {
    /**
     * Set by the launcher helper so that the Skip test can compare paths against it.
     */
    private File beach;

    /**
     * Scanning indexes the file in the media store, so it becomes item 0 of the launcher's video
     * list, and clicking that item starts the trimmer.
     */
    private VideoTrimmerActivity openTrimmerFromTheLauncher() {
        beach = video("beach.mp4", 6);
        scan(beach);
        MyVideoActivity launcher = Robolectric.setupActivity(MyVideoActivity.class);
        shadowOf((ListView) launcher.findViewById(R.id.videoListView)).performItemClick(0);
        return next(VideoTrimmerActivity.class);
    }

    /**
     * findViewsWithText matches any view whose text contains the word, ignoring case, and the
     * first match is clicked; if nothing matches, get(0) throws and the test fails.
     */
    private static void tap(View screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void trimsTheSliceBetweenTheThumbsAndOpensTheSpeedScreenOnIt() {
        VideoTrimmerActivity trimmer = openTrimmerFromTheLauncher();
        VideoSliceSeekBar bar = (VideoSliceSeekBar) VideoTrimmerActivity.mVideoTrimmer.getChildAt(1);
        // The right thumb starts at the end of the whole 6-second video.
        assertEquals(6000, bar.getRightProgress(), 100);
        // The slice runs from 1500 to 4700 ms, so 4700 − 1500 = 3200 ms should remain after
        // trimming, as checked below with 150 ms of slack.
        bar.setLeftProgress(1500);
        bar.setRightProgress(4700);
        tap(VideoTrimmerActivity.mVideoTrimmer, "Trim");

        // The trim runs asynchronously, so the test waits for the arc dialog to appear and then
        // checks that its "Please Wait..." text is on screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SimpleArcDialog);
        Dialog arc = ShadowDialog.getLatestDialog();
        ArrayList<View> text = new ArrayList<>();
        arc.getWindow().getDecorView().findViewsWithText(text, "Please Wait...", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(arc.isShowing() && ((TextView) text.get(0)).isShown());
        // This advances the main looper's clock by 1.5 s so that delayed work posted there runs
        // before the next activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        VideoSpeedOldActivity speed = next(VideoSpeedOldActivity.class);
        File trimmed = new File(trimmer.getExternalFilesDir(null), "vid_normal.mp4");
        // The speed screen's data URI must resolve back to vid_normal.mp4 in the app's external
        // files folder.
        assertEquals(trimmed.getPath(), speed.convertMediaUriToPath(speed.getIntent().getData()));
        Device.Info info = Device.probe(trimmed);
        assertEquals(3200, info.duration, 150);
        assertEquals(480, info.width);
        // ffprobe has to list an audio stream, which shows the trim keeps the sound.
        assertTrue(Device.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", trimmed.getPath()).contains("audio"));
    }

    @Test
    public void skipOpensTheSpeedScreenOnTheWholeVideoAndCancelCloses() {
        VideoTrimmerActivity trimmer = openTrimmerFromTheLauncher();
        tap(VideoTrimmerActivity.mVideoTrimmer, "Skip");
        VideoSpeedOldActivity speed = next(VideoSpeedOldActivity.class);
        assertEquals(beach.getPath(), speed.convertMediaUriToPath(speed.getIntent().getData()));

        // Cancel is tried on a second trimmer built from the same intent, so the result does not
        // depend on what Skip did to the first one.
        trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trimmer.getIntent()).setup().get();
        tap(VideoTrimmerActivity.mVideoTrimmer, "Cancel");
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void aTrimThatFfmpegCannotRunKeepsTheTrimmerOpen() {
        VideoTrimmerActivity trimmer = openTrimmerFromTheLauncher();
        // Removing the ffmpeg binary makes the trim command fail to start.
        new File(FileUtils.getFFmpeg(trimmer)).delete();
        tap(VideoTrimmerActivity.mVideoTrimmer, "Trim");
        waitUntil(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Even after the 1.5 s idle, no further activity has been started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(trimmer.isFinishing());
    }

    @Test
    public void aPickedVideoWithNoFileClosesTheTrimmer() {
        Uri gone = scan(video("gone.mp4", 1));
        // Deleting the row leaves a URI that the content resolver no longer knows, even though the
        // file may still exist.
        RuntimeEnvironment.getApplication().getContentResolver().delete(gone, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class).setData(gone);
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        // The trimmer gives up during setup: it finishes and shows the "Video not found" toast.
        assertTrue(trimmer.isFinishing());
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
    }
}
