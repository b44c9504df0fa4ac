package com.ads.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.brinotia.itfcmlib.bean.ITMessage;

/**
 * Unfold type 2: the image shown when the notification is expanded. Without it the plain
 * notification is shown.
 */
public class UnfoldTaskListener implements ImageLoadTask.Listener {
    private final Context context;
    private final ITMessage message;

    public UnfoldTaskListener(Context context, ITMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        PushHelper.showNotification(context, message, null, bitmap);
    }
}
