package com.galdato.serenity4.view.link;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.squareup.picasso.Picasso;

/**
 * Custom LinearLayout that inflates the link layout into itself and shows an icon, text, optional
 * caret and either delete styling or a tint. State lives in fields; each setter stores its value
 * and then calls the matching update method, and updateViews applies all of them once at the end
 * of init. XML constructors fill the fields from attributes inside init. Programmatic constructors
 * set the fields before init runs. update(Link) copies a Link model onto the view through the same
 * setters.
 */
public class LinkView extends LinearLayout {
    String text;
    boolean textAllCaps;
    boolean hasCaret;
    int iconId;
    int color;
    OnClickListener onClickListener;
    View layout;
    boolean isDeleteLink;

    public LinkView(Context context) {
        super(context);
        init(null);
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public LinkView(Context context, int iconId, String text, OnClickListener onClickListener) {
        // hasCaret false, textAllCaps false.
        this(context, iconId, text, false, onClickListener);
    }

    /**
     * Normal caps
     */
    public LinkView(Context context, String text, OnClickListener onClickListener) {
        // This true lands in the hasCaret parameter, so this constructor shows a caret and leaves
        // the text in normal caps.
        this(context, 0, text, true, onClickListener);
    }

    public LinkView(Context context, int iconId, String text, boolean hasCaret, OnClickListener onClickListener) {
        // Unlike Link, programmatic constructors default textAllCaps to false.
        this(context, iconId, text, false, hasCaret, onClickListener);
    }

    public LinkView(Context context, int iconId, String text, boolean textAllCaps, boolean hasCaret, OnClickListener onClickListener) {
        // Calls super rather than another constructor, so init runs exactly once, after the fields
        // below are assigned.
        super(context);
        this.iconId = iconId;
        this.text = text;
        this.textAllCaps = textAllCaps;
        this.hasCaret = hasCaret;
        this.onClickListener = onClickListener;
        init(null);
    }

    public String getText() {
        return text;
    }

    public boolean hasCaret() {
        return hasCaret;
    }

    protected void init(AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children, so findViewById
        // works right after.
        inflate(getContext(), R.layout.link_view, this);
        layout = findViewById(R.id.layout);
        // attrs is null only for programmatic construction, which keeps the fields set by the
        // constructor; XML construction overwrites all six, and a missing text attribute gives
        // null.
        if (attrs != null) {
            TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LinkView, 0, 0);
            textAllCaps = arr.getBoolean(R.styleable.LinkView_linkView_textAllCaps, false);
            hasCaret = arr.getBoolean(R.styleable.LinkView_linkView_hasCaret, false);
            iconId = arr.getResourceId(R.styleable.LinkView_linkView_icon, 0);
            text = arr.getString(R.styleable.LinkView_linkView_text);
            isDeleteLink = arr.getBoolean(R.styleable.LinkView_linkView_isDeleteLink, false);
            // Default 0 means no tint, matching the color != 0 check in updateViews.
            color = arr.getInteger(R.styleable.LinkView_linkView_color, 0);
            // TypedArray must be recycled once read.
            arr.recycle();
        }
        updateViews();
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    /**
     * Applies the colour straight to the text and icon views; the color field is left unchanged.
     */
    public void setColor(int hexadecimalColor) {
        ((TextView) findViewById(R.id.text)).setTextColor(hexadecimalColor);
        ((ImageView) findViewById(R.id.icon)).setColorFilter(hexadecimalColor);
    }

    public void setHasCaret(boolean hasCaret) {
        this.hasCaret = hasCaret;
        updateCaret();
    }

    public void setIcon(int iconId) {
        this.iconId = iconId;
        updateIcon();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        updateOnClickListener();
    }

    public void setText(int textId) {
        // Resolves the string resource now and stores the text, so later updates show that string.
        text = getContext().getString(textId);
        updateText();
    }

    public void setText(String text) {
        this.text = text;
        updateText();
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        updateText();
    }

    /**
     * Delete styling takes precedence over a colour. A link with neither leaves any earlier tint
     * and background in place.
     */
    public void update(Link link) {
        setIcon(link.getIconId());
        setText(link.getText());
        if (link.isDeleteLink()) {
            setColor(ContextCompat.getColor(getContext(), R.color.delete_link));
            layout.setBackgroundResource(R.drawable.delete_link_ripple);
        } else if (link.hasColor()) {
            setColor(link.getColor());
        }
        setTextAllCaps(link.isTextAllCaps());
        setHasCaret(link.hasCaret());
        setOnClickListener(link.getOnClickListener());
    }

    protected void updateCaret() {
        findViewById(R.id.caret).setVisibility(hasCaret ? View.VISIBLE : View.GONE);
    }

    protected void updateIcon() {
        ImageView icon = findViewById(R.id.icon);
        // Only a positive resource id counts as an icon; anything else hides the icon view.
        if (iconId > 0) {
            Picasso.get().load(iconId).into(icon);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
    }

    protected void updateOnClickListener() {
        // The listener goes on the inflated inner layout, not on this view, because the override
        // never passes it to super.
        findViewById(R.id.layout).setOnClickListener(onClickListener);
    }

    protected void updateText() {
        TextView textView = findViewById(R.id.text);
        textView.setText(text);
        textView.setAllCaps(textAllCaps);
    }

    protected void updateViews() {
        updateIcon();
        updateText();
        if (isDeleteLink) {
            setColor(ContextCompat.getColor(getContext(), R.color.delete_link));
            layout.setBackgroundResource(R.drawable.delete_link_ripple);
        } else if (color != 0) {
            setColor(color);
        }
        updateCaret();
        updateOnClickListener();
    }
}
