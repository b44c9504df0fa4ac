/*
 * Lazily created single holder that forwards image loads to a GlideImageLoader, taking the context
 * from the target view.
 */
package com.ads.adapter;

import android.widget.ImageView;

public class ImageLoaderHolder {
    private static ImageLoaderHolder instance = null;
    private ImageLoader loader;

    private ImageLoaderHolder() {
        this.loader = new GlideImageLoader();
    }

    public static ImageLoaderHolder getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                // Second null check under the class lock, so two threads that both saw null build
                // only one holder.
                if (instance == null) {
                    instance = new ImageLoaderHolder();
                }
            }
        }
        return instance;
    }

    public void load(String url, ImageView into, int placeHolder) {
        // Clears only the view's untyped tag; tags set under resource keys stay.
        into.setTag(null);
        this.loader.loadWithPlaceholder(into.getContext(), url, into, placeHolder);
    }

    public void load(String url, ImageView into) {
        into.setTag(null);
        this.loader.load(into.getContext(), url, into);
    }
}
