// Stand-in for the Facebook Audience Network SDK (native ad events): no real ad is shown.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
