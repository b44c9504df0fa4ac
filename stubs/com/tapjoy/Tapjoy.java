// Stand-in for the Tapjoy SDK (the SDK entry point): it needs no connection, so it is
// always connected.
package com.tapjoy;

public class Tapjoy {
    public static void setUserID(String userId) {
    }

    public static boolean isConnected() {
        return true;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }
}
