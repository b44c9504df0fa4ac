/*
 * Converts dp values to pixels with the application context, returning Int or Float.
 */
package com.ads.adapter

import com.zentafen.winner.common.AppGlobals
import com.zentafen.winner.common.utils.DensityUtils

fun toPxInt(dp: Int): Int {
    return DensityUtils.dp2px(AppGlobals.getApplication(), dp)
}

fun toPxFloat(dp: Int): Float {
    return DensityUtils.dp2px(AppGlobals.getApplication(), dp).toFloat()
}
