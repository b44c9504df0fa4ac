// Stand-in for the Fyber Marketplace (Inneractive) SDK (reward callback).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
