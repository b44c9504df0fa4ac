/*
 * Callback base for a FyberOffer: click and impression must be implemented, while load, error and
 * close default to doing nothing.
 */
package com.zentafen.winner.adlibrary.internal.offerwall;

public abstract class FyberOfferListener {
    
    
    public void onLoaded(FyberOffer fyberOffer) {}
    
    public abstract void onClick();
    
    public abstract void onImpression();
    
    public void onError(int code, String description) {
    
    }
    
    public void onClose() {
    
    }
    
}
