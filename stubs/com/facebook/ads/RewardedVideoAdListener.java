// Stand-in for the Facebook Audience Network SDK (rewarded video events): no real ad is shown.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
