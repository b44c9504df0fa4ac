// Stand-in for the Fyber Marketplace (Inneractive) SDK (base of the unit controllers).
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
    }
}
