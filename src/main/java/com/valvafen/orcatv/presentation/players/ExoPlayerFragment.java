package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

/**
 * Live player on ExoPlayer, rendering into its own SurfaceView. A failing stream shows the error
 * overlay and asks LiveTvActivity to restart the player 5000 ms later.
 */
public class ExoPlayerFragment extends Fragment implements VideoPlayer {

    RelativeLayout errorContainer;
    private TextView errorText;
    private SurfaceView surfaceView;
    ExoPlayer player;
    private String url;
    Context context;
    private Handler handler = new Handler();
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) context).restartPlayer();
        }
    };
    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY) {
                errorContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            showError();
        }
    };

    public ExoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exo_player, container, false);
        surfaceView = (SurfaceView) root.findViewById(R.id.exo_player_surface);
        errorContainer = (RelativeLayout) root.findViewById(R.id.exo_player_error);
        errorText = (TextView) root.findViewById(R.id.tv_exo_player_error);
        return root;
    }

    /**
     * A new ExoPlayer is built for each start. A null or empty url shows the error.
     */
    private void startPlayback(String url) {
        if (url != null && !url.equals("")) {
            player = new ExoPlayer.Builder(context).build();
            player.setVideoSurfaceView(surfaceView);
            player.addListener(playerListener);
            // Only ExoPlayer's core module is in the build: streams are read as progressive media
            // (TS, MP4, ...), and any other kind fails through onPlayerError.
            player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context))
                    .createMediaSource(MediaItem.fromUri(url)));
            player.prepare();
            player.setPlayWhenReady(true);
        } else
            showError();
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from scratch, once the fragment is attached and has a url.
        if (url != null && context != null) {
            releasePlayer();
            startPlayback(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Shows the error overlay and schedules one restart in 5000 ms.
     */
    public final void showError() {
        errorText.setText("E11-03 " + getString(R.string.encountered_an_error_ncan_not_play_stream));
        errorContainer.setVisibility(View.VISIBLE);
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 5000);
    }
}
