/*
 * Turns a no-argument callback into a click listener that calls it on each click and ignores the
 * clicked view.
 */
package com.zentafen.winner.ui.main

import android.view.View
import com.ads.adapter.Callback0

class ExitGameAdClickListener(
    private val callback: Callback0<Unit>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke()
    }
}
