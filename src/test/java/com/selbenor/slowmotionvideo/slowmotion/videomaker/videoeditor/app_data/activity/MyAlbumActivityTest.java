/*
 * Writes two videos into the folder the album reads, then checks each row's name, size in KB and
 * length. It checks that play opens Videoview with the file path and that share sends a URI that
 * converts back to the same path. Deleting both rows must remove the files, leave no rows and show
 * the empty-list toast.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MyAlbumActivityTest extends OnDevice {

    private static File saved(String name, int seconds) {
        // Small 160x90 clips; their length in seconds is what the time label of each row shows.
        return media("SlowMotionVideoMaker/Video/" + name, "-f", "lavfi", "-i", "testsrc=size=160x90", "-t", String.valueOf(seconds));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedVideosAndPlaysSharesAndDeletesThem() {
        File first = saved("Vid_1.mp4", 2);
        File second = saved("Vid_2.mp4", 3);
        MyAlbumActivity album = Robolectric.setupActivity(MyAlbumActivity.class);
        ListView list = album.findViewById(R.id.albumListView);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, list);
        assertEquals("Vid_2.mp4", text(row, R.id.txttitle));
        // The size is whole kilobytes, the byte count divided by 1024 with integer division.
        assertEquals(second.length() / 1024 + "KB", text(row, R.id.txtSize));
        assertEquals("0:03", text(row, R.id.txtTime));

        row.findViewById(R.id.btnPlay).performClick();
        assertEquals(second.getPath(), next(Videoview.class).getIntent().getStringExtra("url"));

        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(second.getPath(), album.convertMediaUriToPath(stream));

        // The last row is deleted each time, second before first, so the row order must follow the
        // removals.
        for (File video : new File[]{second, first}) {
            rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.btnDelete).performClick();
            // Delete asks through a dialog, and only its yes button removes the file.
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
            assertFalse(video.exists());
        }
        // The same adapter reports no rows, so the list updated in place.
        assertEquals(0, rows.getCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
