/*
 * Shows a view or hides it with GONE, which frees its layout space.
 */
package com.ads.adapter

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
