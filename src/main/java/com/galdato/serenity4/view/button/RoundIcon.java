/*
 * Compound round icon button that inflates a container, a circular background image and a
 * foreground icon into itself. When XML attributes are present, init reads them once and passes
 * them through the same public setters that code can call later. Each setter ignores 0 or null, so
 * unset attributes keep the layout's defaults. Click handling is switched on and off together with
 * a ripple background on the container, so touch feedback only shows when a listener is set.
 */
package com.galdato.serenity4.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class RoundIcon extends FrameLayout {
    /**
     * Inflated child whose background holds the ripple; setRipple and enableClick replace it and
     * disableClick clears it.
     */
    View container;
    ImageView imageView;
    ImageView iconView;

    public RoundIcon(@NonNull Context context) {
        super(context);
        init(null);
    }

    public RoundIcon(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundIcon(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Removing the listener alone would leave the ripple visible, so the container background is
     * cleared as well.
     */
    public void disableClick() {
        setOnClickListener(null);
        container.setBackground(null);
    }

    public void enableClick(OnClickListener listener) {
        setOnClickListener(listener);
        // Replaces any ripple set earlier through setRipple or the XML attribute.
        container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borderless_ripple));
    }

    protected void init(AttributeSet attrs) {
        // Because attachToRoot is true, the returned view is this RoundIcon, and the lookups
        // search the children just inflated.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.round_icon, this, true);
        container = view.findViewById(R.id._container);
        imageView = view.findViewById(R.id._image);
        iconView = view.findViewById(R.id._icon);

        if (attrs != null) {
            // Default style attribute and resource are both 0, so only the XML attributes and the
            // theme are read and the constructor's defStyleAttr is not used.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundIcon, 0, 0);
            setRipple(typedArray.getDrawable(R.styleable.RoundIcon_roundIcon_ripple));
            setIcon(typedArray.getResourceId(R.styleable.RoundIcon_roundIcon_icon, 0));
            // A missing color defaults to 0, which the setters skip, so a fully transparent color
            // set in XML is treated the same as no color.
            setIconColor(typedArray.getColor(R.styleable.RoundIcon_roundIcon_iconColor, 0));
            setIconSize(typedArray.getDimensionPixelSize(R.styleable.RoundIcon_roundIcon_iconSize, 0));
            setBackgroundColor(typedArray.getColor(R.styleable.RoundIcon_roundIcon_backgroundColor, 0));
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
            // The int overload of setColorFilter uses SRC_ATOP mode, so only the opaque circle
            // pixels take the color.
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

    public void setIconSize(int size) {
        // Sizes of 0 or less are ignored; requestLayout is needed because changing the existing
        // params in place does not by itself trigger a new measure.
        if (size > 0) {
            iconView.getLayoutParams().width = size;
            iconView.getLayoutParams().height = size;
            iconView.requestLayout();
        }
    }

    public void setRipple(Drawable ripple) {
        if (ripple != null) {
            container.setBackground(ripple);
        }
    }
}
