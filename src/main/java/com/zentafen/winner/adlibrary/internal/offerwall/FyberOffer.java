/*
 * Wraps one offer record so it can be shown in an offerwall. loadOffer pulls the next offer from
 * the shared OfferCache and reports the result to the registered FyberOfferListener. show stores
 * this object in AdRegistry under the given id, then starts FyberOfferActivity with that id as the
 * "adid" extra. The getters read straight from the wrapped offer, so they need a loaded offer
 * first, which isLoaded checks. onImpression, onClicked and onClosed forward events to the
 * listener when one is set, and onClicked also raises the invalidated flag.
 */
package com.zentafen.winner.adlibrary.internal.offerwall;

import android.content.Context;
import android.content.Intent;

import com.zentafen.winner.adlibrary.internal.AdRegistry;
import com.zentafen.winner.adlibrary.internal.activity.FyberOfferActivity;
import com.zentafen.winner.common.bean.OfferBean;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

public class FyberOffer implements Serializable {
    
    private static final long serialVersionUID = 8829975621220483379L;
    /**
     * Set on the first click and never cleared in this class, so isInvalidated reports whether the
     * offer has already been used.
     */
    private boolean mInvalidated = false;
    private OfferBean.Offer mOffer;
    /**
     * Receives load results and forwarded events; loadOffer calls it without a null check, so it
     * must be set before loading.
     */
    private FyberOfferListener mListener;
    
    
    public FyberOffer() {
    
    }
    
    public FyberOffer(OfferBean.Offer offer) {
        mOffer = offer;
    }
    
    public OfferBean.Offer getOffer() {
        return mOffer;
    }
    
    public void setOfferListener(FyberOfferListener listener) {
        mListener = listener;
    }
    
    /**
     * Asks the shared cache for the next offer; a non-null offer replaces mOffer and triggers
     * onLoaded, while a null offer or an empty result gives onError with code 0 and "no fill". The
     * callback may arrive later, after a network page fetch.
     */
    public void loadOffer() {
        OfferCache.getInstance().nextOffer(new OfferCache.OfferLoadCallback() {
            @Override
            public void onOffer(OfferBean.Offer offer) {
                if (offer != null) {
                    mOffer = offer;
    
                    mListener.onLoaded(FyberOffer.this);
                } else {
                    mListener.onError(0, "no fill");
                }
            }
            
            @Override
            public void onEmpty() {
                mListener.onError(0, "no fill");
            }
        });
    }
    
    /**
     * Registering before the activity starts lets the activity, given the same id in the "adid"
     * extra, look this offer up in AdRegistry.
     */
    public void show(Context context, String id) {
        Intent intent = new Intent(context, FyberOfferActivity.class);
        intent.putExtra("adid", id);
        AdRegistry.getInstance().put(id, this);
        safeStartActivity(context, intent);
    }
    
    public boolean isLoaded() {
        return mOffer != null;
    }
    
    public String getTitle() {
        return mOffer.title;
    }
    
    public String getDesc() {
        return mOffer.detailed_actions_text;
    }
    
    public long getReward() {
        return mOffer.payout;
    }
    
    public String getLink() {
        return mOffer.link;
    }
    
    public String getCallAction() {
        // Reads the label of the first offer type, so offer_types must hold at least one entry.
        return mOffer.offer_types[0].readable;
    }
    
    /**
     * True when any offer type has id 112; a null or empty offer_types array gives false.
     */
    public boolean isFree() {
        if (null != mOffer.offer_types && mOffer.offer_types.length > 0) {
            for (int i = 0; i < mOffer.offer_types.length; i++) {
                OfferBean.OfferType offerType = mOffer.offer_types[i];
                if (offerType.offer_type_id == 112) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public int getAmountTime() {
        return mOffer.time_to_payout.amount;
    }
    
    @Override
    public String toString() {
        return "FyberOffer{" +
                ", mListener=" + mListener +
                ", mOffer=" + mOffer +
                '}';
    }
    
    public String getImage() {
        return mOffer.thumbnail.hires;
    }
    
    public void onClicked() {
        mInvalidated = true;
        if (mListener != null) {
            mListener.onClick();
        }
    }
    
    public void onClosed() {
        if (mListener != null) {
            mListener.onClose();
        }
    }
    
    public void onImpression() {
        if (mListener != null) {
            mListener.onImpression();
        }
    }
    
    public boolean isInvalidated() {
        return mInvalidated;
    }
    
    /**
     * Logs the startActivity call, then starts the intent from the given context; a null intent is
     * dropped and nothing is started.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
