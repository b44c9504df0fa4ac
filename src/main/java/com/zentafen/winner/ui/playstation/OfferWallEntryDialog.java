package com.zentafen.winner.ui.playstation;

import android.content.Context;

/**
 * The timed offer wall promotion of the Tasks tab: OfferWallDialog under the names the tab uses.
 * Confirming runs the listener (the tab opens the offer wall).
 */
public class OfferWallEntryDialog extends OfferWallDialog {

    public OfferWallEntryDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OfferWallListener listener) {
        setOfferWallListener(listener);
    }

    public void showPop() {
        showOfferWall();
    }
}
