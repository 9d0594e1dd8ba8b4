/*
 * Holds the lifecycle that the three live players share. setUrl stores the stream before the
 * fragment resumes. onResume then releases any running engine and calls startPlayback, or calls
 * showError for an empty url; onPause and onDestroy release the engine again. showError puts up
 * the overlay and posts a single retryRunnable through handler, which asks the hosting
 * LiveTvActivity to restart the player. onPause cancels any retry still pending.
 */
package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

/**
 * What the live players on ExoPlayer, libVLC and MediaPlayer share: the url, the error overlay and
 * the restart that LiveTvActivity is asked for 5000 ms after a stream fails. Every resume starts
 * playback from scratch, once the fragment is attached and has a url.
 */
public abstract class LivePlayerFragment extends Fragment implements VideoPlayer {

    /**
     * Package-visible so that subclass listeners can hide it once playback is up.
     */
    RelativeLayout errorContainer;
    private TextView errorText;
    private String url;
    Context context;
    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * fragment, and retries run there.
     */
    private Handler handler = new Handler();
    /**
     * The hosting activity must be a LiveTvActivity, or the cast fails when the retry runs.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) context).restartPlayer();
        }
    };

    /**
     * Inflates the player's layout and finds its error overlay.
     */
    View inflate(LayoutInflater inflater, ViewGroup container, int layout, int errorContainerId, int errorTextId) {
        View root = inflater.inflate(layout, container, false);
        errorContainer = (RelativeLayout) root.findViewById(errorContainerId);
        errorText = (TextView) root.findViewById(errorTextId);
        return root;
    }

    /**
     * Builds the engine and starts the given (non-empty) url.
     */
    abstract void startPlayback(String url);

    abstract void releasePlayer();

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
        // Without a url, or before the fragment is attached, nothing starts and no error is shown
        // either.
        if (url != null && context != null) {
            // Releasing first means a resume never leaves the old engine running next to the new
            // one.
            releasePlayer();
            // A null or empty url shows the error.
            if (!url.equals("")) {
                startPlayback(url);
            } else {
                showError();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // Cancelling here keeps a pending retry from restarting the player while the fragment is
        // not in the foreground.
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

    /**
     * Shows the error overlay and schedules one restart in 5000 ms.
     */
    public final void showError() {
        errorText.setText("E11-03 " + getString(R.string.encountered_an_error_ncan_not_play_stream));
        errorContainer.setVisibility(View.VISIBLE);
        // Removing first keeps at most one retry queued. Two errors within 5000 ms still cause one
        // restart, 5000 ms after the later error.
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 5000);
    }
}
