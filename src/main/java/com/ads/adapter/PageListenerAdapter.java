/*
 * No-op PageListener, so callers can override only the callbacks they need.
 */
package com.ads.adapter;

public class PageListenerAdapter implements PageListener {
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onFinish() {

    }
}
