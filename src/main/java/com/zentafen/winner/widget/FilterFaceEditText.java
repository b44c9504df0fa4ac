/*
 * Clear-icon edit text whose input filter drops characters outside a fixed set of code ranges and
 * shows a short toast for each one dropped. Every constructor replaces the filter list with just
 * that filter. setLengthFilter replaces the list again with that filter plus a length limit, so a
 * direct setFilters call with other filters removes it.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.ToastUtils;

/**
 * 拦截表情输入的编辑框
 */
public class FilterFaceEditText extends ClearEditText {

    private Context context;

    public FilterFaceEditText(Context context) {
        super(context);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    public FilterFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    public FilterFaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFilters(new InputFilter[]{getInputFilterProhibitEmoji()});
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    /**
     * Filters run in array order, each on the previous one's output, so the length limit counts
     * text after the dropped characters are removed.
     */
    public void setLengthFilter(int length) {
        this.setFilters(new InputFilter[]{getInputFilterProhibitEmoji(), new InputFilter.LengthFilter(length)});
    }

    public InputFilter getInputFilterProhibitEmoji() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Holds the accepted chars. The filter always returns this text, so it always
                // replaces the source range, even when nothing was dropped.
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!isEmojiChar(codePoint)) {
                        buffer.append(codePoint);
                    } else {
                        ToastUtils.showShort(R.string.filter_input_emoji);
                        // The extra increment also skips the next char, so a surrogate pair is
                        // dropped as one unit: input a, high surrogate, low surrogate, b yields
                        // "ab" with one toast.
                        i++;
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString sp1 = new SpannableString(buffer);
                    try {
                        // Spans are copied at their original offsets, which may not fit the
                        // shorter text; any error is swallowed and the filtered text is still
                        // returned.
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, sp1, 0);
                    } catch (Throwable e) {
                    }
                    return sp1;
                } else {
                    return buffer;
                }
            }
        };
    }


    public static boolean isEmojiChar(char codePoint) {
        // A char never exceeds 0xFFFF, so the last range never matches. The chars flagged are
        // surrogate halves 0xD800–0xDFFF, control characters other than tab, newline and carriage
        // return, and 0xFFFE and 0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }


}
