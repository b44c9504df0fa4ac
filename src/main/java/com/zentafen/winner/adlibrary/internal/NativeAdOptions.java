package com.zentafen.winner.adlibrary.internal;

/**
 * A unit's native/splash options, carried the way the adapters read AdSource: name holds the
 * clickable area ("all", "content", ...), priority the close button size.
 */
public class NativeAdOptions extends AdSource {
    public NativeAdOptions(String clickableArea, int closeButtonSize) {
        super(clickableArea, closeButtonSize);
    }
}
