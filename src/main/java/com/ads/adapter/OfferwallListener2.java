/*
 * Callback that the offerwall loaders here invoke right before they open an offerwall.
 */
package com.ads.adapter;

public interface OfferwallListener2 {
    void onShowReport();
}
