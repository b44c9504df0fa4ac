/*
 * A custom title bar that inflates a layout with a left and a right slot, each holding an icon and
 * a text, plus a center title text and a center image. Every constructor goes through
 * applyAttributes, which binds the views, applies style 0, and then applies each XML attribute
 * that is present, in the order TypedArray reports them. Later setters change the title text or
 * image, slot visibility, and slot icons with their click listeners.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.ads.adapter.FontManager;

public class TitleBar extends RelativeLayout {

    protected View rootView;
    protected ImageView leftImage;
    protected ImageView rightImage;
    protected TextView leftText;
    protected TextView rightText;
    protected RelativeLayout leftContainer;
    protected RelativeLayout rightContainer;
    protected TextView titleText;
    protected ImageView centerImage;

    /**
     * 0 selects a white background with a black, bold 16sp title. Any other value selects a black
     * background with a bold, all-caps 24sp title in the FontManager typeface and the primary
     * color.
     */
    private int titleStyle = 0;

    public TitleBar(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views live inside this RelativeLayout and inflate
        // returns the parent, meaning rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_bar_com, this, true);
        leftContainer = rootView.findViewById(R.id.rl_left);
        leftImage = rootView.findViewById(R.id.img_left);
        centerImage = rootView.findViewById(R.id.img_center);
        titleText = rootView.findViewById(R.id.txt_name);
        rightContainer = rootView.findViewById(R.id.rl_right);
        rightText = rootView.findViewById(R.id.tv_right);
        leftText = rootView.findViewById(R.id.tv_left);
        rightImage = rootView.findViewById(R.id.img_right);
        // Applies the style-0 look first so the attributes below can override its colors and
        // background.
        setTitleStyle(titleStyle);

        // indices into R.styleable.TitleBar
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // getIndexCount covers only attributes that are actually set, so unset ones keep the
        // layout or style-0 values.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = a.getIndex(i);
            if (index == 12) {
                CharSequence text = a.getString(12);
                setTitle(text);
            } else if (index == 13) {
                int color = a.getColor(index, context.getResources().getColor(R.color.toolbar_front));
                titleText.setTextColor(color);
            } else if (index == 5) {
                // Setting the left text hides the left image, and index 3 does the reverse, so
                // whichever of the two the loop processes last decides what is visible; indices 9
                // and 7 work the same way on the right.
                CharSequence text = a.getString(5);
                leftText.setVisibility(VISIBLE);
                leftImage.setVisibility(GONE);
                leftText.setText(text);
            } else if (index == 6) {
                int color = a.getColor(index, Color.WHITE);
                leftText.setTextColor(color);
            } else if (index == 3) {
                Drawable drawable = a.getDrawable(3);
                leftImage.setImageDrawable(drawable);
                leftImage.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
            } else if (index == 9) {
                CharSequence text = a.getString(9);
                rightText.setText(text);
                rightText.setVisibility(VISIBLE);
                rightImage.setVisibility(GONE);
            } else if (index == 10) {
                int color = a.getColor(index, Color.WHITE);
                rightText.setTextColor(color);
            } else if (index == 7) {
                Drawable drawable = a.getDrawable(7);
                rightImage.setImageDrawable(drawable);
                rightImage.setVisibility(VISIBLE);
                rightText.setVisibility(GONE);
            } else if (index == 4) {
                int color = a.getColor(index, 0);
                leftImage.setColorFilter(color);
            } else if (index == 8) {
                int color = a.getColor(index, 0);
                rightImage.setColorFilter(color);
            } else if (index == 2) {
                Drawable drawable = a.getDrawable(2);
                centerImage.setImageDrawable(drawable);
                // A center drawable hides the title text so that only the image shows.
                titleText.setVisibility(GONE);
                centerImage.setVisibility(VISIBLE);
            } else if (index == 0) {
                // Index 0 sets a solid color (opaque black when unreadable) and index 1 a
                // drawable, each replacing the style-0 white; if index 11 comes later in the loop,
                // setTitleStyle overwrites the background again.
                int color = a.getColor(index, 0xFF000000);
                rootView.setBackgroundColor(color);
            } else if (index == 1) {
                Drawable background = a.getDrawable(1);
                rootView.setBackground(background);
            } else if (index == 11) {
                setTitleStyle(a.getInt(11, 0));
            }
        }

        // The array must not be read after it is recycled.
        a.recycle();
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        // Any nonzero value takes the else branch, and both branches reset the background color,
        // so calling this later replaces a background set from XML.
        if (titleStyle == 0) {
            rootView.setBackgroundColor(Color.WHITE);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setTextSize(16);
            titleText.setTextColor(getResources().getColor(R.color.black));
            titleText.setAllCaps(false);
        } else {
            rootView.setBackgroundColor(0xFF000000);
            Typeface typeface = FontManager.getInstance().getImpactTypeface();
            titleText.setTypeface(typeface, Typeface.BOLD);
            titleText.setTextSize(24);
            titleText.setLetterSpacing(0.05f);
            titleText.setTextColor(getResources().getColor(R.color.colorPrimary));
            titleText.setAllCaps(true);
        }
    }

    public void setLeftVisible(boolean visible) {
        leftContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        rightContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the title of the toolbar from a string resource.
     *
     */
    public void setTitle(int resId) {
        // Resolves the string through the view's context and passes it to the CharSequence
        // overload.
        setTitle(getContext().getString(resId));
    }

    /**
     * Sets the {@link CharSequence} title of the toolbar.
     *
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Sets title image by resId.
     *
     */
    public void setTitleImage(int resId) {
        centerImage.setImageResource(resId);
    }

    /**
     * Sets title image by drawable.
     *
     */
    public void setTitleImage(Drawable drawable) {
        centerImage.setImageDrawable(drawable);
    }

    public void setTitleImage(Bitmap bitmap) {
        centerImage.setImageBitmap(bitmap);
    }

    /**
     * The listener goes on the whole left container, so a tap anywhere in that slot fires it; the
     * image's visibility is not changed here.
     */
    public void setLeftIcon(int resId, OnClickListener listener) {
        leftImage.setImageResource(resId);
        leftContainer.setOnClickListener(listener);
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        rightImage.setImageResource(resId);
        rightContainer.setOnClickListener(listener);
    }
}
