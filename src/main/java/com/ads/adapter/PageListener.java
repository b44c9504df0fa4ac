/*
 * Callbacks for when a page position is selected and when the flow finishes.
 */
package com.ads.adapter;

public interface PageListener {
    void onPageSelected(int position);

    void onFinish();
}
