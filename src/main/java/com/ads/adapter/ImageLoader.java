/*
 * Contract for loading an image URL into an ImageView, optionally with a placeholder resource id.
 */
package com.ads.adapter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader{
    void loadWithPlaceholder(Context context, String url, ImageView target, int placeholderId);
    void load(Context context, String url, ImageView target);
}
