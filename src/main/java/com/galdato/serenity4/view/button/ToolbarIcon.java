/*
 * A simpler round icon for toolbars: it inflates a background image and an icon into itself and
 * applies the optional XML attributes through setters that skip 0. It works like RoundIcon but has
 * no container, ripple or click helpers and no icon size. The circle background is a placeholder
 * cropped by Picasso and then tinted with the given color.
 */
package com.galdato.serenity4.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galdato.serenity4.R;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ToolbarIcon extends FrameLayout {
    ImageView imageView;
    ImageView iconView;

    public ToolbarIcon(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ToolbarIcon(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ToolbarIcon(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_icon, this, true);
        // The layout is attached to this view, so the lookups run on this view itself.
        imageView = findViewById(R.id.image);
        iconView = findViewById(R.id.icon);

        if (attrs != null) {
            // Only the XML attributes and the theme are read, because the default style arguments
            // are 0.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ToolbarIcon, 0, 0);
            setIcon(typedArray.getResourceId(R.styleable.ToolbarIcon_toolbarIcon_icon, 0));
            setIconColor(typedArray.getColor(R.styleable.ToolbarIcon_toolbarIcon_iconColor, 0));
            setBackgroundColor(typedArray.getColor(R.styleable.ToolbarIcon_toolbarIcon_backgroundColor, 0));
            typedArray.recycle();
        }
    }

    @Override
    public void setBackgroundColor(int resId) {
        if (resId != 0) {
            Picasso.get()
                    .load(R.drawable.black_placeholder)
                    .transform(new CropCircleTransformation())
                    .into(imageView);
            imageView.setColorFilter(resId);
        }
    }

    public void setIcon(int resId) {
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
    }

    public void setIconColor(int resId) {
        if (resId != 0) {
            iconView.setColorFilter(resId);
        }
    }
}
