package com.ads.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * The Glide-backed loader, which ImageLoaderHolder always installs.
 */
public class GlideImageLoader implements ImageLoader{
    @Override
    public void loadWithPlaceholder(Context context, String url, ImageView target, int placeholderId) {
        // The same placeholderId is passed to both a(int) and b(int) in the chain.
        com.bumptech.glide.e.b(context).a(url)
                .a(placeholderId)
                .b(placeholderId)
                .b(false)
                .a(target);
    }

    @Override
    public void load(Context context, String url, ImageView target) {
        com.bumptech.glide.e.b(context).a(url).a(target);
    }
}
