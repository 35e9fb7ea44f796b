/*
 * Stand-in for the device's media framework under Robolectric, which decodes no media. Media
 * facts and frames come from the host's ffprobe and ffmpeg (Debian's). install() puts the device
 * stand-ins in place for one run: external storage mounted, MediaPlayer durations read from the
 * file, and the MediaStore provider. The media scanner and the metadata retriever are shadows
 * named in robolectric.properties.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class Device {

    /** What ffprobe tells of a media file. */
    public static class Info {
        public long duration;
        public int width;
        public int height;
        public int rotation;
    }

    public static MediaStoreProvider install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            Info info = probe(new File(pathOf(dataSource)));
            return info == null ? null : new ShadowMediaPlayer.MediaInfo((int) info.duration, 0);
        });
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static String pathOf(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's duration, picture size and rotation, or null if it is no media file. */
    public static Info probe(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=width,height:stream_side_data=rotation", "-of", "default=nw=1", file.getPath());
        if (out == null || !out.contains("duration=")) {
            return null;
        }
        Info info = new Info();
        for (String line : out.split("\n")) {
            String[] pair = line.split("=", 2);
            if (pair.length < 2 || pair[1].equals("N/A")) {
                continue;
            }
            switch (pair[0]) {
                case "duration": info.duration = Math.round(Double.parseDouble(pair[1]) * 1000); break;
                case "width": info.width = Integer.parseInt(pair[1]); break;
                case "height": info.height = Integer.parseInt(pair[1]); break;
                // ffprobe gives the display matrix's angle, counter-clockwise; Android the turn to show it upright
                case "rotation": info.rotation = (360 - Integer.parseInt(pair[1])) % 360; break;
                default: break;
            }
        }
        return info;
    }

    /** The video's frame at this time, or null. */
    public static Bitmap frame(File video, long timeUs) {
        try {
            File png = File.createTempFile("frame", ".png");
            String done = run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(Math.max(timeUs, 0) / 1e6),
                    "-i", video.getPath(), "-frames:v", "1", png.getPath());
            Bitmap bitmap = done == null ? null : BitmapFactory.decodeFile(png.getPath());
            png.delete();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs a host command and gives what it printed, or null if it failed. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? out : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
