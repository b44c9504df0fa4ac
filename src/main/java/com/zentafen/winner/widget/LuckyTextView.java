/*
 * Text view that takes its typeface from a font file named either in layout XML or at runtime,
 * loading it through FontManager.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.ads.adapter.FontManager;
import com.zentafen.winner.R;

public class LuckyTextView extends AppCompatTextView {

    public LuckyTextView(Context context) {
        this(context, null);
    }

    public LuckyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the first attribute of the LuckyTextView styleable as a font file name; an empty
        // or missing value keeps the default typeface.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LuckyTextView);
        try {
            String font = typedArray.getString(0);
            if (!TextUtils.isEmpty(font)) {
                try {
                    Typeface typefaceByFileName = FontManager.getInstance()
                            .getTypefaceByFileName(font);
                    setTypeface(typefaceByFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FontTag", "Font wrong");
                }
            }
        } finally {
            // Recycled in finally so the typed array is returned even when reading it throws.
            typedArray.recycle();
        }
    }

    /**
     * Runtime counterpart of the XML font attribute, with the same failure handling.
     */
    public void setFont(String fontName) {
        try {
            Typeface typefaceByFileName = FontManager.getInstance()
                    .getTypefaceByFileName(fontName);
            setTypeface(typefaceByFileName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FontTag", "Font wrong");
        }
    }
}
