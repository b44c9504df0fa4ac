/*
 * Stateless MediaPlayer completion listener that writes a debug line, then reports the finished
 * playback to the brand-safety creative tracker, and then forwards the player to
 * SoundManager.onCompletion.
 */
package com.ads.adapter;

import android.media.MediaPlayer;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * The private constructor makes this the only instance, and since it has no fields, one object
     * can serve every player.
     */
    public static final VideoCompletionListener INSTANCE = new VideoCompletionListener();

    private VideoCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        Logger.d("Glide|SafeDK: Execution> Lcom/zz/za/-$$Lambda$aao$-YBAfEzEFgLdnUBwkSkOx7Qb2rI;->onCompletion(Landroid/media/MediaPlayer;)V");
        CreativeInfoManager.onVideoCompleted("com.bumptech.glide", player);
        onCompletionTracked(player);
    }

    public void onCompletionTracked(MediaPlayer player) {
        SoundManager.onCompletion(player);
    }
}
