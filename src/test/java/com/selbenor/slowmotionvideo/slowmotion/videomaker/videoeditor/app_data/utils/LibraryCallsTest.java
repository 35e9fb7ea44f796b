/*
 * Calls the app's bitmap, file and time-format helpers directly on generated inputs. Images are
 * rendered by ffmpeg at known sizes, and the sampled sizes are checked against them. Storage is
 * toggled between mounted and removed to check where a new file is placed.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity.VideoMusicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class LibraryCallsTest extends OnDevice {

    @Test
    public void decodeBitmapFromFileSamplesALargeImageDownAndKeepsASmallOne() {
        File large = media("large.png", "-f", "lavfi", "-i", "color=c=red:size=4000x3000", "-frames:v", "1");
        Bitmap decoded = BitmapHelper.decodeBitmapFromFile(large.getPath(), 500, 500);
        // 4000×3000 divided by 4 gives 1000×750; 4 is the largest power of two that keeps both
        // sides at least 500, since dividing by 8 would leave a height of 375.
        assertEquals(1000, decoded.getWidth());
        assertEquals(750, decoded.getHeight());
        File small = media("small.png", "-f", "lavfi", "-i", "color=c=red:size=300x200", "-frames:v", "1");
        // A 300×200 image is already smaller than 500×500, so it is decoded at full size.
        assertEquals(300, BitmapHelper.decodeBitmapFromFile(small.getPath(), 500, 500).getWidth());
    }

    @Test
    public void getNewFileIsATimestampedPngOnExternalStorageOrElseInTheFilesFolder() {
        File onCard = FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "Frames");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "GifMaker/Frames"), onCard.getParentFile());
        // getNewFile creates the GifMaker/Frames folder on external storage.
        assertTrue(onCard.getParentFile().isDirectory());
        // The name is eight digits, an underscore, six digits and .png.
        assertTrue(onCard.getName().matches("\\d{8}_\\d{6}\\.png"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File inApp = FileUtil.getNewFile(RuntimeEnvironment.getApplication(), "Frames");
        // With the card removed, the file goes into the app's private files folder instead.
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), inApp.getParentFile());
    }

    @Test
    public void getTimeForTrackFormatPadsMinutesForVideoOnly() {
        // 75000 ms is 1 min 15 s; true pads the minutes to two digits and false does not.
        assertEquals("01:15", VideoMusicActivity.getTimeForTrackFormat(75000, true));
        assertEquals("1:15", VideoMusicActivity.getTimeForTrackFormat(75000, false));
    }
}
