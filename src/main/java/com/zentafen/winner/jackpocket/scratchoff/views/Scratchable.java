/*
 * Contract for views that can paint a scratch-off overlay over their own content.
 */
package com.zentafen.winner.jackpocket.scratchoff.views;

import com.ads.adapter.ScratchHost;

public interface Scratchable {
    void setOverlay(ScratchHost overlay);
}
