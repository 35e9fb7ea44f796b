/*
 * Indexes a 20 s and a 10 s tone as songs, writes an 8 s video, and opens the music screen from
 * the editor's music button before each test. The main test picks the short song, drags the left
 * thumb to 5 s, toggles playback and saves. It then checks the saved file's streams, length and
 * name. The other tests check the toast for saving with no song picked, and that polling of the
 * player stops once the screen is destroyed.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils.VideoSliceSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import device.Device;

public class VideoMusicActivityTest extends OnDevice {
    private File working;
    private VideoMusicActivity music;
    private ListView songs;

    @Before
    public void openMusicFromTheEditor() {
        scan(media("Music/a_long.mp3", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "20"));
        scan(media("Music/b_short.mp3", "-f", "lavfi", "-i", "sine=frequency=660", "-t", "10"));
        working = video("SlowMotionVideoMaker/Video/Vid 1.mp4", 8);
        Intent fromSpeed = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("VideoPath", working.getPath());
        Robolectric.buildActivity(VideoEditorActivity.class, fromSpeed).setup().get().findViewById(R.id.btnAddMusic).performClick();
        music = next(VideoMusicActivity.class);
        songs = music.findViewById(R.id.audioListView);
    }

    private void drag(View bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // DOWN at fromX picks the nearer thumb, one MOVE sets its value, and UP lets go. y 10 only
        // has to fall inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void savesTheSongFromTheLeftThumbOverTheVideoAndReopensTheEditor() {
        assertEquals(2, songs.getCount());
        // Row 1 is the 10 s song, b_short, shown as 00:10.
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("00:10", ((TextView) row.findViewById(R.id.audioDuration)).getText().toString());
        row.performClick();
        waitUntil(() -> music.player != null);
        // Picking a song copies it to Audio/audio.mp3, one level above the video folder.
        assertTrue(new File(working.getParentFile().getParentFile(), "Audio/audio.mp3").exists());
        assertEquals(View.VISIBLE, music.music_control_layout.getVisibility());
        assertTrue(music.player.isPlaying());
        VideoSliceSeekBar bar = music.seekbars;
        // The bar spans the song's length, with the right thumb at its end, within 100 ms.
        assertEquals(10000, bar.getRightProgress(), 100);

        float thumb = 10 * music.getResources().getDisplayMetrics().density;
        // The target x is the padding plus the track width times 5000/10000, which is where toX
        // puts 5000, so the left thumb lands on 5 s.
        drag(bar, thumb, thumb + (bar.getWidth() - 2 * thumb) * 5000 / bar.getRightProgress());
        assertEquals("00:00:05", music.startingTime);
        // The time label shows what is left of the song after the left thumb, 10 s minus 5 s.
        assertEquals("00:05", music.total_time.getText().toString());

        ImageView play = music.findViewById(R.id.play_music);
        play.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        music.findViewById(R.id.btn_save).performClick();
        // The saved command seeks the song to the left thumb's time.
        assertTrue(music.commandStr.contains(" -ss 00:00:05 "));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        File saved = new File(next(VideoEditorActivity.class).getIntent().getStringExtra("VideoPath"));
        assertNotEquals(working, saved);
        assertTrue(saved.getName().matches("Vid_\\d+\\.mp4"));
        String streams = Device.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width", "-of", "csv=p=0", saved.getPath());
        // The output keeps the 640-wide h264 video and adds an mp3 track.
        assertEquals("h264,640\nmp3\n", streams);
        // About 5000 ms, within 300: the 5 s of song left after the seek, not the video's 8 s.
        assertEquals(5000, duration(saved), 300);
        assertTrue(music.isFinishing());
    }

    @Test
    public void savingWithNoSongPickedAsksForOne() {
        music.findViewById(R.id.btn_save).performClick();
        assertEquals("Select song", ShadowToast.getTextOfLatestToast());
        // No screen may start when no song is picked.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void leavingAfterPickingASongStopsPollingThePlayer() {
        // A second instance built from the same intent, so its lifecycle can be run through to
        // destroy.
        ActivityController<VideoMusicActivity> screen = Robolectric.buildActivity(VideoMusicActivity.class, music.getIntent()).setup();
        ListView list = screen.get().findViewById(R.id.audioListView);
        list.getAdapter().getView(0, null, list).performClick();
        waitUntil(() -> screen.get().player != null);
        screen.pause().stop().destroy();
        ShadowLog.clear();
        // Advancing the main looper one second after destroy runs anything still posted. No log
        // lines under the screen's tag means no polling was left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("VideoMusicActivity").isEmpty());
    }
}
