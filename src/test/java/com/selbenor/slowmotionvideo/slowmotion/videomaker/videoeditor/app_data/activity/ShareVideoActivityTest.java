/*
 * Opens the share screen the way the editor does, with a saved video's path under VideoPath. Each
 * test taps buttons and checks the intent that gets started. The first covers play, the general
 * chooser and going home to the album. The second covers the button for one messaging app, first
 * with no app for that package and then after the test registers one as installed.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.OnDevice;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class ShareVideoActivityTest extends OnDevice {
    private ShareVideoActivity share;

    @Before
    public void openShareFromTheEditor() {
        File video = media("SlowMotionVideoMaker/Video/Vid_1.mp4", "-f", "lavfi", "-i", "testsrc=size=160x90", "-t", "1");
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class).putExtra("VideoPath", video.getPath());
        share = Robolectric.buildActivity(ShareVideoActivity.class, fromEditor).setup().get();
    }

    private Intent tap(int button) {
        share.findViewById(button).performClick();
        // Gives the activity the tap started, or null if none. Reading it also removes it, so each
        // tap is checked on its own.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void playsOnTapSharesAContentUriAndGoesHomeToTheAlbum() {
        tap(R.id.play_pause);
        assertEquals(ShadowVideoView.START, shadowOf(share.videoview).getCurrentVideoState());
        // Play starts the VideoView and hides its own button.
        assertEquals(View.GONE, share.findViewById(R.id.play_pause).getVisibility());

        Intent chooser = tap(R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's authority that holds the external path, not
        // a file path.
        assertEquals(Uri.parse("content://com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor/external/SlowMotionVideoMaker/Video/Vid_1.mp4"), stream);

        assertEquals(MyAlbumActivity.class.getName(), tap(R.id.btnHome).getComponent().getClassName());
    }

    @Test
    public void whatsAppGetsTheVideoWhenInstalledElseItsStorePageOpens() {
        Intent store = tap(R.id.btnShareWhatsApp);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With no app for the package, the button opens the store page for it instead.
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), store.getData());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager packages = shadowOf(share.getPackageManager());
        packages.addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher filter makes the app count as installed, which switches the same
        // button to sending.
        packages.addIntentFilterForActivity(whatsApp, launcher);
        Intent send = tap(R.id.btnShareWhatsApp);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
