/*
 * Static entry points that hand image loading to the ImageLoader registered in SdkContext,
 * optionally with a placeholder resource.
 */
package com.ads.adapter;

import android.content.Context;
import android.widget.ImageView;

public class GameImageLoader {

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        // Passes 0 as resid.
        loadImage(context, imageUrl, imageView, 0);
    }

    public static void loadImage(Context context, String imageUrl, ImageView imageView, int resid) {
        SdkContext.getImageLoader().loadWithPlaceholder(context, imageUrl, imageView, resid);
    }

}
