package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Check Path is exist , or create dirs if not exist.
     *
     * @param folder
     * @return String
     */
    public static String getFolderName(String folder) {
        // Rooted at /GifMaker, not APP_FOLDER. Returns "" when mkdirs fails.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/GifMaker", folder);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return "";
            }
        }

        return dir.getAbsolutePath();
    }

    /**
     * @return true if SD card is available.
     */
    private static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getNewFile(final Context context, final String folder) {
        // A fixed locale keeps the digits the same on any device. Two calls within the same second
        // produce the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = formatter.format(new Date());
        String absolutePath = "";

        if (isSDAvailable()){
            // If getFolderName returns "", the folder could not be made and the path stays empty.
            String folderName = getFolderName(folder);
            absolutePath = TextUtils.isEmpty(folderName) ? "" : folderName + File.separator + timeStamp + ".png";
        }else {
            absolutePath = context.getFilesDir().getPath() + File.separator + timeStamp + ".png";
        }

        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }

        return new File(absolutePath);
    }
}
