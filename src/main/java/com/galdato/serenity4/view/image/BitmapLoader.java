/*
 * Decodes an image file, optionally subsampled toward a target size. getOptions reads only the
 * file's bounds first, sets inSampleSize from getScale, then turns bounds-only mode off so the
 * same options drive the real decode in loadBitmap.
 */
package com.galdato.serenity4.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    public Bitmap loadBitmap(String path) {
        // Passing 1 by 1 skips sampling, because getOptions samples only when both sides exceed 1.
        return loadBitmap(path, 1, 1);
    }
    public Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = getOptions(path, width, height);
        return BitmapFactory.decodeFile(path, options);
    }

    public static BitmapLoader get() {
        return new BitmapLoader();
    }

    public BitmapFactory.Options getOptions(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (height > 1 && width > 1) {
            options.inSampleSize = getScale(options.outWidth, options.outHeight, width, height);
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Divides by the target for the smaller image side, rounded; a 4000 by 3000 image and a 1000
     * by 1000 target give 3000 / 1000 = 3. Images that fit in both directions give 1.
     */
    public int getScale(int outWidth, int outHeight, int width, int height) {
        int scale;
        if (outWidth > width || outHeight > height) {
            scale = Math.round(outWidth < outHeight ?
                outWidth / ((float)width) :
                outHeight / ((float)height)
            );
        } else {
            scale = 1;
        }
        return scale;
    }
}
