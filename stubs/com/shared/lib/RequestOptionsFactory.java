// Stand-in for com.shared.lib (a small helper library no registry serves here): Glide request options
// that apply one bitmap transformation.
package com.shared.lib;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public final class RequestOptionsFactory {
    private RequestOptionsFactory() {
    }

    public static RequestOptions transform(Transformation<Bitmap> transformation) {
        return RequestOptions.bitmapTransform(transformation);
    }
}
