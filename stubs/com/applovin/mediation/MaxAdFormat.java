// Stand-in for the AppLovin MAX mediation SDK (ad view formats).
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
