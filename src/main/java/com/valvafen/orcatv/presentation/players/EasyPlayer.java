package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

/**
 * Live player on the platform MediaPlayer, drawing into a SurfaceView. A failing stream shows the
 * error overlay and asks LiveTvActivity to restart the player 5000 ms later.
 */
public class EasyPlayer extends Fragment implements VideoPlayer, SurfaceHolder.Callback {

    RelativeLayout errorContainer;
    private TextView errorText;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    MediaPlayer player;
    private String url;
    Context context;
    private Handler handler = new Handler();
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) context).restartPlayer();
        }
    };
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
            return true;
        }
    };

    public EasyPlayer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_easy_player, container, false);
        surfaceView = (SurfaceView) root.findViewById(R.id.easy_player_surface);
        errorContainer = (RelativeLayout) root.findViewById(R.id.easy_player_error);
        errorText = (TextView) root.findViewById(R.id.tv_easy_player_error);
        // The surface may come after the player exists: surfaceCreated hands it over then.
        surfaceView.getHolder().addCallback(this);
        return root;
    }

    /**
     * A new MediaPlayer is prepared asynchronously for each start; the listeners report the
     * outcome. A null or empty url shows the error.
     */
    private void startPlayback(String url) {
        if (url != null && !url.equals("")) {
            player = new MediaPlayer();
            player.setOnPreparedListener(preparedListener);
            player.setOnErrorListener(errorListener);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        } else
            showError();
    }

    private void releasePlayer() {
        if (player != null) {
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
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
