/*
 * Loops at most one tune at a time through a static MediaPlayer shared by every caller.
 */
package com.dalmevik.balls;

import android.content.Context;
import android.media.MediaPlayer;

class MusicPlayer {
    private static MediaPlayer player;
    private static int playing;

    /** Loops the tune while music is on; a tune that already plays goes on. */
    static void play(Context context, int rawId) {
        // stop does not clear playing, so the player check lets the same tune start again after a
        // stop.
        if (!Prefs.isMusicOn(context) || (player != null && playing == rawId))
            return;
        stop();
        player = MediaPlayer.create(context, rawId);
        if (player == null)
            return;
        playing = rawId;
        player.setLooping(true);
        player.start();
    }

    static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
