/*
 * Decodes an image file downscaled by a power of two so that it roughly fits a requested size,
 * reading only the dimensions in a first pass.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

    public static Bitmap decodeBitmapFromFile(String path, int inputHeight, int inputWidth){
        BitmapFactory.Options width_height = new BitmapFactory.Options();
        // This pass fills outWidth and outHeight without allocating any pixels.
        width_height.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, width_height);

        width_height.inSampleSize = calculateSampleSize(width_height, inputHeight, inputWidth);

        // Must be reset, or the second decode would again return no bitmap.
        width_height.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, width_height);
    }

    //Get the optimal sample size according to the actual size and resolution
    private static int calculateSampleSize(BitmapFactory.Options options, int inputHeight, int inputWidth) {
        int height = options.outHeight;
        int width  = options.outWidth;
        int sampleSize = 1;

        if (height > inputHeight || width > inputWidth) {
            int halfHeight = height / 2;
            int halfWidth  = width / 2;

            // Example: a 4000x3000 image with a 500x500 target halves to 2000x1500. At sample 1
            // both are above 500, so it becomes 2. At 2 they are 1000 and 750, so it becomes 4. At
            // 4, 500 is not above 500, so it stops and decodes at 1000x750.
            while ((halfHeight / sampleSize) > inputHeight
                    && (halfWidth / sampleSize) > inputWidth) {
                sampleSize = sampleSize * 2;
            }
        }

        return sampleSize;
    }
}
