package com.ads.adapter;

import androidx.fragment.app.Fragment;

/**
 * Entry to the newbie guide: a guide builder for the fragment whose activity shows the layers.
 */
public class GuideManager {

    public static com.app.hubert.guide.core.a from(Fragment fragment) {
        return new com.app.hubert.guide.core.a(fragment);
    }
}
