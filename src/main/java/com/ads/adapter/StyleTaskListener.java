package com.ads.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotia.itfcmlib.bean.ITMessage;

/**
 * Style 2 message: its body is an image, shown as the notification's picture once loaded.
 */
public class StyleTaskListener implements ImageLoadTask.Listener {
    private final Context context;
    private final ITMessage message;

    public StyleTaskListener(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        PushHelper.showNotification(context, message, null, bitmap);
    }
}
