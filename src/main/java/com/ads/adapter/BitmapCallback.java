/*
 * Callback with one method that hands a Bitmap to its implementer.
 */
package com.ads.adapter;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
