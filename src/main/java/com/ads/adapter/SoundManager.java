/*
 * Plays short audio files from the app's audio asset folder through a single shared MediaPlayer.
 * playAsset checks the audio_switch preference and recreates the player if it was released. It
 * then resets the player, sets the asset as the source and prepares asynchronously, and the
 * prepared listener starts playback. Turning the switch off releases the player on the next play
 * request.
 */
package com.ads.adapter;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.LogUtils;
import com.zentafen.winner.common.utils.PrefsStore;
import com.safedk.android.internal.partials.GlideVideoBridge;

import java.io.IOException;

public class SoundManager {
    private MediaPlayer mediaPlayer;

    /**
     * The player is built when the holder class first loads, which is on the first getInstance
     * call.
     */
    private SoundManager() {
        createPlayer();
    }

    public static SoundManager getInstance() {
        return InstanceHolder.instance;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    private void createPlayer() {
        this.mediaPlayer = new MediaPlayer();
        // Playback goes to the music stream, and listeners are attached to every new player,
        // including ones recreated after release.
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setListeners();
    }

    private void ensurePlayer() {
        if (this.mediaPlayer == null) {
            createPlayer();
        }
    }

    private void setListeners() {
        this.mediaPlayer.setOnPreparedListener(this::onPrepared);

        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                LogUtils.debug("SoundManager what =" + what + " extra=" + extra);
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener.
                return false;
            }
        });

        this.mediaPlayer.setOnCompletionListener(SoundManager::onCompletion);
    }

    private void onPrepared(MediaPlayer mp) {
        LogUtils.debug("SoundManager prepared");
        GlideVideoBridge.MediaPlayerStart(mediaPlayer);
    }

    //播放Assets下的音频
    public void playAsset(String filename) {
        if (!PrefsStore.getInstance().getBoolean("audio_switch", true)) {
            release();
            return;
        }
        ensurePlayer();
        AssetManager assetManager = AppGlobals.getApplication().getAssets();
        try {
            // reset returns the player to its idle state, which MediaPlayer needs before a new
            // data source can be set, and it also stops any sound still playing.
            resetPlayer();
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd("audio/" + filename);
            GlideVideoBridge.MediaPlayerSetDataSource(mediaPlayer, assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The offset and length limit playback to this asset inside the packed file, and the
            // descriptor is closed once the source is set.
            assetFileDescriptor.close();
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static class InstanceHolder {
        private static SoundManager instance = new SoundManager();
    }

    static void onCompletion(MediaPlayer mp) {

    }
}
