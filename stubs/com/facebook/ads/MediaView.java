// Stand-in for the Facebook Audience Network SDK (ad image/video view): an empty FrameLayout;
// no media is loaded or played, so its listener is never called.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoRenderer(DefaultMediaViewVideoRenderer renderer) {
    }

    public void setListener(MediaViewListener listener) {
    }
}
