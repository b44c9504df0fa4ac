// Stand-in for the Facebook Audience Network SDK (media view events): no real ad is shown, so no video plays.
package com.facebook.ads;

public interface MediaViewListener {
    void onComplete(MediaView mediaView);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onVolumeChange(MediaView mediaView, float volume);

    void onEnterFullscreen(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);
}
