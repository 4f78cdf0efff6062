/*
 * Plays one-shot effects through a single static MediaPlayer shared by every caller.
 */
package com.dalmevik.balls;

import android.content.Context;
import android.media.MediaPlayer;

class SoundPlayer {
    private static MediaPlayer player;

    /** Plays the effect while sounds are on, in place of the one before. */
    static void play(Context context, int rawId) {
        if (!Prefs.isSoundOn(context))
            return;
        // Releasing the previous player first means a new effect cuts off an unfinished one and
        // leaves no old player unreleased.
        stop();
        player = MediaPlayer.create(context, rawId);
        if (player != null)
            player.start();
    }

    static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
