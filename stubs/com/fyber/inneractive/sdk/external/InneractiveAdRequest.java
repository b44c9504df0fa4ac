// Stand-in for the Fyber Marketplace (Inneractive) SDK (an ad request): the stand-in serves every
// request the same way, so its parameters are not kept.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    public InneractiveAdRequest(String spotId) {
    }

    public void setUserParams(InneractiveUserConfig userParams) {
    }

    public void setMuteVideo(boolean muteVideo) {
    }
}
