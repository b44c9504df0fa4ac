// Stand-in for the Vungle SDK (play settings): the stand-in shows nothing, so they
// are not kept.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize { VUNGLE_MREC }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setAdOrientation(int orientation) {
    }

    public void setMuted(boolean muted) {
    }

    public void setOrdinal(int ordinal) {
    }

    public void setAdSize(AdSize adSize) {
    }
}
