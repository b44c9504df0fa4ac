package com.zentafen.winner.adlibrary

/**
 * AdError2 under the name some Kotlin listeners use.
 */
typealias AdLoadError = AdError2
