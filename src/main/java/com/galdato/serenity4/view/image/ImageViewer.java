/*
 * Full-screen fragment that shows one image, given either as a URL or as encoded image bytes. Each
 * factory stores its input under its own argument key. After the view exists, the close icon is
 * wired to pop the back stack and updateImage loads the image, chosen by which key the arguments
 * hold. URLs load through Picasso off the main thread, while bytes are decoded synchronously.
 */
package com.galdato.serenity4.view.image;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.fragment.SerenityFragment;
import com.galdato.serenity4.app.layout.WithoutTabBar;
import com.squareup.picasso.Picasso;

public class ImageViewer extends SerenityFragment implements WithoutTabBar {
    public static ImageViewer newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        ImageViewer imageViewer = new ImageViewer();
        imageViewer.setArguments(bundle);
        return imageViewer;
    }

    public static ImageViewer newInstance(byte[] bitmapBytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("image", bitmapBytes);
        ImageViewer imageViewer = new ImageViewer();
        imageViewer.setArguments(bundle);
        return imageViewer;
    }

    protected void initCloseIcon() {
        getView().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initCloseIcon();
        updateImage();
    }

    /**
     * Uses getView(), so it only works after onCreateView has returned a view, as in
     * onViewCreated.
     */
    protected void updateImage() {
        if (getArguments() == null) {
            return;
        }
        ImageView imageView = getView().findViewById(R.id.full_screen_image);
        Bundle bundle = getArguments();
        // The URL key is checked first, so it wins if both keys are present.
        if (bundle.containsKey("imageUrl")) {
            Picasso.get().load(bundle.getString("imageUrl")).into(imageView);
        } else if (bundle.containsKey("image")) {
            byte[] imageBytes = bundle.getByteArray("image");
            // decodeByteArray returns null for bytes it can't decode, which leaves the ImageView
            // without a bitmap.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        }
    }
}
