/*
 * Stand-in for Glide, which is not served here (it needs AndroidX): with(), load(), centerCrop(),
 * placeholder() and into() in one builder. into() shows the placeholder, then what was loaded:
 * a drawable id, an image file or a frame of a video file. It decodes on the calling thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

public class Glide {
    private final Context context;
    private Object model;
    private int placeholderId;
    private boolean centerCrop;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(Object model) {
        this.model = model;
        return this;
    }

    public Glide centerCrop() {
        centerCrop = true;
        return this;
    }

    public Glide placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public void into(ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        String path = String.valueOf(model);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
