/*
 * Glide-backed ImageLoader: each call builds one Glide request that loads the URL into the target
 * view. The placeholder variant shows the given drawable resource both while the load runs and
 * when it fails.
 */
package com.ads.adapter;

import android.content.Context;
import android.widget.ImageView;

public class GlideImageLoader implements ImageLoader{
    @Override
    public void loadWithPlaceholder(Context context, String url, ImageView target, int placeholderId) {
        // The same placeholderId is passed to both placeholder(int) and error(int) in the chain.
        com.bumptech.glide.Glide.with(context).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .skipMemoryCache(false)
                .into(target);
    }

    @Override
    public void load(Context context, String url, ImageView target) {
        com.bumptech.glide.Glide.with(context).load(url).into(target);
    }
}
