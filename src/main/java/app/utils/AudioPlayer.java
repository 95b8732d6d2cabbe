/*
 * Owns at most one MediaPlayer, which plays an asset on a loop. loadAsset releases the current
 * player and then prepares a new one synchronously. play loads lazily and starts only when nothing
 * is playing, and stop releases the player, so the next play reloads the asset.
 */
package app.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Background music from an asset, looped. play() loads the asset when it is not loaded yet.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private final String assetName;
    private final Context context;
    private MediaPlayer player;

    public AudioPlayer(String assetName, Context context) {
        this.assetName = assetName;
        this.context = context;
    }

    public void loadAsset() {
        // Releasing first means a reload never leaves an earlier player holding its resources.
        stop();
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(assetName)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            // Assigned only after prepare succeeds, so a failure leaves player null and play then
            // does nothing.
            player = mediaPlayer;
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + assetName, e);
        }
    }

    public void play() {
        if (player == null) {
            loadAsset();
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            // A released player cannot be restarted, so the field is cleared; that is what makes
            // play load the asset again.
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
