/*
 * Presents a Facebook NativeAd as a rewarded ad. show marks it shown, registers it in AdRegistry
 * keyed by its placement id, and opens NativeRewardAdActivity with that id as the adid extra. The
 * RewardedVideoAdListener given to setRewardListener is only stored here and handed back by its
 * getter; this class never calls it.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zentafen.winner.adlibrary.AdContainer;
import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.adlibrary.internal.activity.NativeRewardAdActivity;

public class FacebookNativeRewardedAd extends NativeAd implements AdContainer {
    private RewardedVideoAdListener rewardListener;
    /**
     * Stays true after the first show, which makes isLoaded return true from then on regardless of
     * the SDK's invalidation state.
     */
    private boolean shown = false;
    public FacebookNativeRewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void show(Activity activity) {
        shown = true;
        // Registration happens before startActivity, under the id that is passed as the extra.
        AdRegistry.getInstance().put(getAdId(), this);
        Intent intent = new Intent(activity, NativeRewardAdActivity.class);
        intent.putExtra("adid",getAdId());
        activity.startActivity(intent);
    }

    @Override
    public boolean isLoaded() {
        return shown || super.isAdInvalidated();
    }

    @Override
    public String getAdId() {
        return getPlacementId();
    }

    @Override
    public View getView() {
        return null;
    }

    public void setRewardListener(RewardedVideoAdListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public RewardedVideoAdListener getRewardListener() {
        return rewardListener;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}
