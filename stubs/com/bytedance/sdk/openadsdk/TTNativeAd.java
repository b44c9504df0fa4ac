// Stand-in for the Pangle (ByteDance) ads SDK (a native ad): it has no creative, so its title is
// empty.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd() {
    }

    public String getTitle() {
        return "";
    }
}
