/*
 * Edit text that shows a clear icon at its right end while it has focus and holds text, and
 * empties the field when that icon is tapped. initView runs from the constructor. It captures the
 * right compound drawable or a fallback icon, hides it, and installs a focus wrapper and a single
 * text-watcher wrapper. After that, both focus changes and text edits feed setClearIconVisible.
 * The hasFocus flag is shared by the two paths, so text edits toggle the icon only while the field
 * is focused.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zentafen.winner.R;

public class ClearEditText extends EditText {
    private View.OnFocusChangeListener focusListener;
    private Drawable clearIcon;
    /**
     * Focus state as last reported through handleFocusChange; afterTextChanged reads it.
     */
    private boolean hasFocus;
    private TextWatcher textWatcher;
    /**
     * Set once the forwarding watcher is registered with the superclass, so later calls only swap
     * the target watcher.
     */
    private boolean textWatcherWrapped;
    private KeyListener keyListener;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // Null removes the wrapper entirely, so the icon stops following focus changes.
        if (l == null) {
            super.setOnFocusChangeListener(null);
        } else {
            this.focusListener = l;
            // The wrapper calls the client listener first and then updates the icon; focusListener
            // is non-null whenever this branch has run.
            super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (focusListener != null) {
                        focusListener.onFocusChange(v, hasFocus);
                        handleFocusChange(hasFocus);
                    }
                }
            });
        }
    }

    /**
     * Only the most recent watcher is kept. A single wrapper is added on the first call, and it
     * forwards to that latest watcher.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        this.textWatcher = watcher;
        if (textWatcherWrapped) {
            return;
        }
        // initView calls this with null, which registers the wrapper with no target, so the icon
        // logic runs even if no client watcher is ever added.
        textWatcherWrapped = true;
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }

                // Only while focused, so a setText on an unfocused field does not reveal the icon.
                if (hasFocus) {
                    ClearEditText.this.setClearIconVisible(s.length() > 0);
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling hides the icon; enabling does not bring it back until the next focus change or
        // text edit.
        if (!enabled) {
            ClearEditText.this.setClearIconVisible(false);
        }
    }

    private void initView() {
        keyListener = getKeyListener();
        // A no-op default, so the focus wrapper is installed even when no client listener is
        // given.
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        };

        // Index 2 is the right drawable in left, top, right, bottom order; a drawable set in XML
        // takes priority over the fallback icon.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.clear_icon);
        }

        // Bounds are required because setCompoundDrawables draws each drawable with its existing
        // bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        setOnFocusChangeListener(focusListener);
        addTextChangedListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 清空
            if (getCompoundDrawables()[2] != null) {
                // Counts only taps over the icon band. getTotalPaddingRight includes the padding,
                // the drawable and the drawable padding. For example, with width 300, padding 10,
                // a 40 px icon and 10 px drawable padding, x must lie between 240 and 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable && isEnabled()) {
                    // Clearing runs afterTextChanged, which hides the icon because the length is
                    // now 0 (when focused).
                    this.setText("");
                }
            }
        }
        // The event is always passed to super, so cursor and keyboard handling still happen.
        return super.onTouchEvent(event);
    }

    public void handleFocusChange(final boolean focused) {
        this.hasFocus = focused;
        // Runs after 300 ms and reads the text length at that moment, not at the time of the focus
        // change.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focused) {
                    setClearIconVisible(getText().length() > 0);
                } else {
                    setClearIconVisible(false);
                }
            }
        }, 300);
    }

    public void setClearIconVisible(boolean isVisible) {
        Drawable right = isVisible ? clearIcon : null;
        // Sets 10 px between the text and the icon on every call.
        setCompoundDrawablePadding(10);
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
