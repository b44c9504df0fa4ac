// Stand-in for the Mintegral SDK (banner events).
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String error);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void closeFullScreen();

    void onCloseBanner();

    void showFullScreen();

    void onLeaveApp();
}
