/*
 * Click callback that receives the clicked view, its layout position and the item.
 */
package com.ads.adapter;

import android.view.View;

public interface OnItemClickListener extends NumberItemClickListener {
    void onItemClick(View view, int layoutPosition, Object item);
}
