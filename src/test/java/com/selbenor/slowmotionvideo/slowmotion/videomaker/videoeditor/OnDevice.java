package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.Device;

/**
 * The device stand-ins in place, with helpers to put media on the device, wait for the app's
 * background work and follow it from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {

    @Before
    public void installDevice() {
        Device.install();
    }

    /** A file on external storage made by ffmpeg from these inputs and options. */
    public static File media(String name, String... ffmpegArguments) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(ffmpegArguments));
        command.add(file.getPath());
        assertNotNull("ffmpeg made " + name, Device.run(command.toArray(new String[0])));
        return file;
    }

    /** A 640x360 test video of these seconds with a sound track. */
    public static File video(String name, int seconds) {
        return media(name, "-f", "lavfi", "-i", "testsrc=size=640x360:rate=30", "-f", "lavfi", "-i", "sine",
                "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast");
    }

    /** Indexes the file as the device's media scanner does and gives its content URI. */
    public static Uri scan(File file) {
        Uri[] uri = new Uri[1];
        MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{file.getPath()}, null,
                (path, contentUri) -> uri[0] = contentUri);
        return uri[0];
    }

    /** Runs the main thread's work until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The screen that the app started last, of this class, set up with the app's intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static long duration(File file) {
        return Device.probe(file).duration;
    }
}
