// Stand-in for the Mintegral SDK (banner size): the stand-in's banner is empty, so the
// size is not kept.
package com.mintegral.msdk.out;

public class BannerSize {
    public BannerSize(int sizeType, int width, int height) {
    }
}
