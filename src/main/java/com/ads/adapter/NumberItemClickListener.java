package com.ads.adapter;

import android.view.View;

/**
 * Click on a lotto number: the number's view, its position and its NumberBean. Every
 * OnItemClickListener is one, so the pick screens pass themselves to the number adapter.
 */
public interface NumberItemClickListener {
    void onItemClick(View view, int layoutPosition, Object item);
}
