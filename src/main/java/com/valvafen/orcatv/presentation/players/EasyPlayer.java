/*
 * Plays a live stream through the platform MediaPlayer inside the LivePlayerFragment lifecycle,
 * which calls releasePlayer and then startPlayback on each resume. The surface and the player can
 * arrive in either order. startPlayback attaches the holder if surfaceCreated has already stored
 * it, and surfaceCreated attaches the holder to a player that already exists. Preparation is
 * asynchronous: preparedListener hides the error overlay and starts playback, and errorListener
 * hands failures to showError.
 */
package com.valvafen.orcatv.presentation.players;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;

/**
 * Live player on the platform MediaPlayer, drawing into a SurfaceView. A failing stream shows the
 * error overlay and asks LiveTvActivity to restart the player 5000 ms later.
 */
public class EasyPlayer extends LivePlayerFragment implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Package-visible; null before the first start and after every releasePlayer.
     */
    MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            errorContainer.setVisibility(View.GONE);
            mediaPlayer.start();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            showError();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call an
            // OnCompletionListener.
            return true;
        }
    };

    public EasyPlayer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflate(inflater, container, R.layout.fragment_easy_player, R.id.easy_player_error, R.id.tv_easy_player_error);
        surfaceView = (SurfaceView) root.findViewById(R.id.easy_player_surface);
        // The surface may come after the player exists: surfaceCreated hands it over then.
        surfaceView.getHolder().addCallback(this);
        return root;
    }

    /**
     * A new MediaPlayer is prepared asynchronously for each start; the listeners report the
     * outcome.
     */
    @Override
    void startPlayback(String url) {
        // onResume releases the previous player before calling this, so only one MediaPlayer is
        // alive at a time.
        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(url);
            // setDataSource throws on an unusable url, and that exception is reported through
            // showError. Failures that happen later while streaming arrive through errorListener
            // instead.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field lets isPlaying and the surface callbacks tell that no player
            // exists.
            player = null;
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display before the surface goes away keeps the player from drawing to a
        // destroyed surface; the next surfaceCreated attaches the new one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
