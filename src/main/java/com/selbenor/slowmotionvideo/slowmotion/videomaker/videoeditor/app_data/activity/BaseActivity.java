package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;
import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.model.MusicInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * What the screens share: the app font, the app folders on external storage, file and
 * MediaStore clean-up, the device's audio and the overlay filters.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Gives every TextView under the group the app font.
     */
    public void setMyFont(ViewGroup group) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SEGOEUI.TTF");
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            }
        }
    }

    public Typeface setBoldFont() {
        return Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/SEGOEUI.TTF"), Typeface.BOLD);
    }

    /**
     * The folder of that name on external storage, created when missing.
     */
    public String makeAppFolder(String name) {
        return makeSubAppFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), name);
    }

    public String makeSubAppFolder(String folder, String name) {
        File dir = new File(folder, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file at this full path; Context's own deleteFile takes only a name in the
     * app's files folder.
     */
    @Override
    public boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Removes the file's row from the MediaStore.
     */
    public void deleteVideoContentUri(Context context, File file) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * A temporary file is removed when the app's process ends, so the screens that read it
     * after this one still find it.
     */
    public void deleteTemp(String path) {
        new File(path).deleteOnExit();
    }

    /**
     * Returns null on any failure (no row, no cursor, missing column) because every exception is
     * caught. MediaStore.Images.Media.DATA is the shared MediaColumns data column, so the lookup
     * also works for video URIs. A file URI gives its own path.
     */
    public String convertMediaUriToPath(Uri uri) {
        String path = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The device's audio files from the MediaStore, by title.
     */
    public static ArrayList<MusicInfo> getAudioFiles(Context context) {
        ArrayList<MusicInfo> audios = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new MusicInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        return audios;
    }

    /**
     * The overlay images, in the order of getFilterName.
     */
    public Integer[] getFilterImages() {
        return new Integer[]{R.drawable.filter_rose, R.drawable.filter_sky, R.drawable.filter_mint, R.drawable.filter_amber};
    }

    public String[] getFilterName() {
        return new String[]{"Rose", "Sky", "Mint", "Amber"};
    }

    /**
     * Every filter is unlocked.
     */
    public boolean[] getUnLockedFilter() {
        boolean[] unlocked = new boolean[getFilterImages().length];
        java.util.Arrays.fill(unlocked, true);
        return unlocked;
    }
}
