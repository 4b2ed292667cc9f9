/*
 * Serves images for Html.fromHtml text: getDrawable returns an empty placeholder at once and
 * starts a background task for the source. The task opens the URL's content stream, builds a
 * BitmapDrawable and picks a scale from the container's width. Back on the main thread it sizes
 * the placeholder, hands it the image, and re-sets the TextView's text so the layout is built
 * again around the new size. The task holds the placeholder, getter, container and resources only
 * weakly, so each step stops quietly if one of them has been collected.
 */
package com.galdato.serenity4.view.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

/**
 * This is for getting an image from the source tag in a webpage. You can use this class as the ImageGetter in Html.fromHtml
 */
public class ImageGetter implements Html.ImageGetter {
    /**
     * Images are first scaled as if laid out for a screen this wide: baseScale is the container
     * width divided by 320.
     */
    public static final int VIRTUAL_SCREEN_WIDTH = 320;
    TextView container;
    boolean matchParentWidth;

    public ImageGetter(TextView container) {
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();
        // matchParentWidth is copied when each image is requested, so setMatchParentWidth affects
        // only images requested after the call.
        new ImageGetterAsyncTask(urlDrawable, this, container, matchParentWidth).execute(source);
        return urlDrawable;
    }

    public void setMatchParentWidth(boolean matchParentWidth) {
        this.matchParentWidth = matchParentWidth;
    }

    /**
     * Draws nothing until the task stores a drawable; until then it only takes up its bounds in
     * the text.
     */
    static class UrlDrawable extends BitmapDrawable {
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    static class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>  {
        private final WeakReference<UrlDrawable> drawableReference;
        private final WeakReference<ImageGetter> imageGetterReference;
        private final WeakReference<View> containerReference;
        private final WeakReference<Resources> resources;
        /**
         * Written by the fetch methods on the background thread and read in onPostExecute, which
         * AsyncTask runs only after doInBackground returns.
         */
        private float scale;
        private boolean matchParentWidth;
        private String source;

        public ImageGetterAsyncTask(UrlDrawable drawable, ImageGetter imageGetter, View container, boolean matchParentWidth) {
            drawableReference = new WeakReference<>(drawable);
            imageGetterReference = new WeakReference<>(imageGetter);
            containerReference = new WeakReference<>(container);
            resources = new WeakReference<>(container.getResources());
            this.matchParentWidth = matchParentWidth;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            source = params[0];
            // With the resources gone there is nothing to build the drawable from; null makes
            // onPostExecute do nothing.
            if (resources.get() != null) {
                return fetchDrawable(resources.get(), source);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result == null) {
                return;
            }

            UrlDrawable urlDrawable = drawableReference.get();
            if (urlDrawable == null) {
                return;
            }
            // The TextView lays out the placeholder, not the fetched drawable, so the placeholder
            // needs the same scaled bounds.
            urlDrawable.setBounds(0, 0, (int) (result.getIntrinsicWidth() * scale), (int) (result.getIntrinsicHeight() * scale));
            urlDrawable.drawable = result;

            ImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null) {
                return;
            }

            imageGetter.container.invalidate();
            // Re-setting the same text makes the TextView build its layout again, using the
            // placeholder's new bounds.
            imageGetter.container.setText(imageGetter.container.getText());
        }

        /**
         * Fills the container width: a 640-wide container and a 320-wide bitmap give 2.0.
         */
        protected float getScale(Bitmap bitmap) {
            View view = containerReference.get();
            if (view == null) {
                return 1;
            }
            int containerWidth = view.getWidth();
            return containerWidth/((float) bitmap.getWidth());
        }

        /**
         * With a 640-wide container baseScale is 2: a 200-wide image becomes 400 and keeps 2,
         * while a 400-wide image would reach 800, so it gets 640 / 400 = 1.6 instead.
         * matchParentWidth always picks the full-width scale. A container not yet laid out has
         * width 0, which gives scale 0.
         */
        protected float getScale(Drawable drawable) {
            View view = containerReference.get();
            if (view == null) {
                return 1;
            }
            float containerWidth = view.getWidth();
            float imageWidth = drawable.getIntrinsicWidth();
            float baseScale = containerWidth / VIRTUAL_SCREEN_WIDTH;
            float fullWidthScale = containerWidth / imageWidth;
            return matchParentWidth || imageWidth * baseScale > containerWidth ? fullWidthScale : baseScale;
        }

        /**
         * A source that is not a valid URI makes URI.create throw; the callers' catch turns that
         * into a null drawable.
         */
        protected InputStream fetch(String source) throws IOException {
            ImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null) {
                return null;
            }
            URL sourceUrl = URI.create(source).toURL();
            return (InputStream) sourceUrl.getContent();
        }

        /**
         * Re-encodes the downloaded bitmap as JPEG at quality 100, recycles the original, decodes
         * the JPEG bytes again and scales to the full container width.
         */
        public Drawable fetchCompressedDrawable(Resources resources, String source) {
            try (InputStream is = fetch(source)) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, is);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bitmap.recycle();
                is.close();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                baos.close();

                scale = getScale(bitmap);
                Drawable drawable = new BitmapDrawable(resources, bitmap);
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The path doInBackground uses; any exception while fetching or decoding yields null, so
         * the placeholder stays empty.
         */
        public Drawable fetchDrawable(Resources resources, String source) {
            try (InputStream is = fetch(source)) {
                Drawable drawable = new BitmapDrawable(resources, is);
                scale = getScale(drawable);
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
