/*
 * Wraps a single platform MediaPlayer and registers itself as that player's prepared and error
 * listener.
 */
package com.valvafen.orcatv.presentation.players.ijkplayer;

import android.media.MediaPlayer;

/**
 * The program's own controller for IjkPlayerFragment: it drives the platform MediaPlayer, starts
 * it once prepared and reports to its listener (event 0 with the video width and height when
 * prepared, event 5 on error). Once state is set to 1 (stopped) no more events are reported.
 */
final class IjkMediaController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    String url;
    /**
     * Starts at 0; the owner sets it to 1 to silence callbacks that are still in flight from the
     * player.
     */
    int state;
    private final IjkEventListener listener;

    IjkMediaController(IjkEventListener listener) {
        this.listener = listener;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (state == 1) {
            return;
        }
        mp.start();
        listener.onEvent(0, mp.getVideoWidth(), mp.getVideoHeight());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (state != 1) {
            listener.onEvent(5, what, extra);
        }
        // Returns true even when stopped, so MediaPlayer treats every error as handled.
        return true;
    }
}
