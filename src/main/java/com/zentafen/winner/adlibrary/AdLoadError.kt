package com.zentafen.winner.adlibrary

/**
 * AdError under the name some Kotlin listeners use.
 */
typealias AdLoadError = AdError
