/*
 * Callback interface delivering a nullable integer status through onResult.
 */
package com.zentafen.winner.strategy

interface ValueCallback2 {
    fun onResult(status: Int?)
}
