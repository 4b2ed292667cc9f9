/*
 * Loads notification bitmaps with Picasso, from a resource id or from a URL, optionally cropped to
 * a circle. Each call starts its own thread, loads there with the blocking get(), and passes the
 * bitmap to the listener on that thread. If loading throws, the stack trace is printed and the
 * listener receives null, so each method calls its listener once.
 */
package com.galdato.serenity4.notification;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class NotificationImageBuilder {

    public void createBigPicture(int image, BitmapListener bitmapListener) {
        // Picasso's blocking get() may not run on the main thread, hence the separate thread.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = Picasso.get().load(image).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so it runs on success and after a caught failure alike.
            bitmapListener.onBitmapReady(bitmap);
        }).start();
    }

    public void createLargeIcon(int image, boolean isCircular, BitmapListener bitmapListener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (isCircular)
                    bitmap = Picasso.get().load(image).transform(new CropCircleTransformation()).get();
                else
                    bitmap = Picasso.get().load(image).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapListener.onBitmapReady(bitmap);
        }).start();
    }

    public void createBigPicture(String imageUrl, int image, BitmapListener bitmapListener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // A non-null URL is loaded, with the resource passed to error(); otherwise the
                // resource itself is loaded.
                if (imageUrl != null)
                    bitmap = Picasso.get().load(imageUrl).error(image).get();
                else
                    bitmap = Picasso.get().load(image).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapListener.onBitmapReady(bitmap);
        }).start();
    }

    public void createLargeIcon(String imageUrl, int image, boolean isCircular, BitmapListener bitmapListener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // A non-null URL selects the URL branch; in either branch isCircular adds the
                // circle crop.
                if (imageUrl != null) {
                    if (isCircular)
                        bitmap = Picasso.get().load(imageUrl).transform(new CropCircleTransformation()).get();
                    else
                        bitmap = Picasso.get().load(imageUrl).error(image).get();
                } else {
                    if (isCircular)
                        bitmap = Picasso.get().load(image).transform(new CropCircleTransformation()).get();
                    else
                        bitmap = Picasso.get().load(image).get();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapListener.onBitmapReady(bitmap);
        }).start();
    }

    public static NotificationImageBuilder get() {
        // A new instance each call; Picasso.get() is the shared instance the loads go through.
        return new NotificationImageBuilder();
    }

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

}
