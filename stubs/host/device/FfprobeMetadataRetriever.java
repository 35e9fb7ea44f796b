/*
 * Stand-in for the device's media metadata (a shadow of MediaMetadataRetriever): setDataSource
 * reads the file's duration, size and rotation with ffprobe (a content URI is looked up in the
 * MediaStore first) and refuses a file that is no media, as a device does; frames come from
 * ffmpeg.
 */
package device;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {
    private File file;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        describe(DataSource.toDataSource(path), new File(path));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                path = cursor.moveToFirst() ? cursor.getString(0) : "";
            }
        }
        describe(DataSource.toDataSource(context, uri), new File(path));
        super.setDataSource(context, uri);
    }

    private void describe(DataSource dataSource, File file) {
        Device.Info info = Device.probe(file);
        if (info == null) {
            throw new IllegalArgumentException("Cannot read media from " + file);
        }
        this.file = file;
        addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.duration));
        if (info.width > 0) {
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.rotation));
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        // This stub ignores option and params, and ffmpeg decodes the frame at the given time; on
        // Android, option chooses between, for example, the nearest sync frame and the closest
        // frame.
        return Device.frame(file, timeUs);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = Device.frame(file, timeUs);
        if (frame == null) {
            return null;
        }
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }
}
