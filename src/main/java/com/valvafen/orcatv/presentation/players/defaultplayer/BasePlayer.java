/*
 * Plays a stream URL in the platform VideoView inside a fragment, and shows an error overlay when
 * it cannot. setUrl must be called before the view is created, because onCreateView and onResume
 * each start playback from the stored url. onPause, onStop and onDestroy stop playback and drop
 * the VideoView reference. A media error, or a null or empty url, shows the overlay and posts a
 * retry five seconds later that asks the hosting LiveTvActivity to restart the player. A
 * successful prepare hides the overlay again.
 */
package com.valvafen.orcatv.presentation.players.defaultplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.players.VideoPlayer;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class BasePlayer extends Fragment implements VideoPlayer {

    /**
     * Package-private so StreamPreparedListener can hide it once the stream is prepared.
     */
    RelativeLayout errorContainer;
    private VideoView videoView;
    private String url;
    private TextView errorText;
    /**
     * Set in onAttach and cleared in onDetach. RestartPlayerRunnable casts it to LiveTvActivity,
     * so the fragment only works inside that activity.
     */
    Context context;
    private MediaPlayer.OnPreparedListener preparedListener = new StreamPreparedListener(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * retries run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A single instance lets removeCallbacks cancel whichever retry is pending.
     */
    private Runnable retryRunnable = new RestartPlayerRunnable(this);

    private MediaPlayer.OnErrorListener errorListener = new StreamErrorListener(this);

    public BasePlayer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_base_player, container, false);
        videoView = (VideoView) root.findViewById(R.id.native_player);

        errorContainer = (RelativeLayout) root.findViewById(R.id.native_player_error);
        errorText = (TextView) root.findViewById(R.id.tv_native_player_error);
        // Runs with whatever url setUrl stored before the view was built; a missing url goes
        // straight to the error overlay.
        startPlayback(url, context);

        return root;
    }

    /**
     * The layout's VideoView is taken again when the field is null, because stopPlayback nulls it.
     */
    private void startPlayback(final String url, final Context context) {
        // Both null and "" count as no stream and lead to showError.
        if (url != null && !url.equals("")) {

            if (this.videoView == null) {
                this.videoView = (VideoView) getView().findViewById(R.id.native_player);
            }
            // The header-map overload of setVideoURI exists only from Lollipop, so older devices
            // open the stream without the custom User-Agent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "orca ipTv NativePlayer");
                this.videoView.setVideoURI(Uri.parse(url), headers);
            } else {
                this.videoView.setVideoURI(Uri.parse(url));
            }
            // The listeners are attached before start so that errors and preparation during the
            // initial open reach this fragment.
            this.videoView.setOnErrorListener(errorListener);
            this.videoView.setOnPreparedListener(preparedListener);
            // start may come before preparation finishes; the VideoView begins playing once it is
            // prepared.
            this.videoView.start();

        } else
            showError();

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
        // After onCreateView the VideoView is already playing, so it is stopped first and the
        // stream is reopened from scratch.
        if (url != null && context != null) {
            if (this.videoView != null) {
                stopPlayback();
            }
            startPlayback(this.url, context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
        // Drops any retry posted by showError so it does not fire while the fragment is paused.
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Safe to repeat after onPause because stopPlayback does nothing once the field is null.
        stopPlayback();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final boolean isPlaying() {
        // Reports false after any stop, since the field is then null.
        return videoView != null && videoView.isPlaying();
    }

    public final void showError() {
        errorText.setText("E11-03 " + getString(R.string.encountered_an_error_ncan_not_play_stream));
        errorContainer.setVisibility(View.VISIBLE);
        // Removing before posting keeps at most one pending retry, due 5000 ms after the latest
        // error.
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 5000);
    }

    private void stopPlayback() {
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        }
    }

    private static final class StreamPreparedListener implements MediaPlayer.OnPreparedListener {
        final BasePlayer owner;

        StreamPreparedListener(BasePlayer basePlayer) {
            owner = basePlayer;
        }
        public final void onPrepared(MediaPlayer mediaPlayer) {
            owner.errorContainer.setVisibility(View.GONE);
        }
    }

    private static final class RestartPlayerRunnable implements Runnable {
        final BasePlayer owner;

        RestartPlayerRunnable(BasePlayer basePlayer) {
            owner = basePlayer;
        }
        public final void run() {
            // The restart is delegated to the activity; it relies on context still being set when
            // the delayed run happens.
            LiveTvActivity parent = (LiveTvActivity) owner.context;
            parent.restartPlayer();

        }
    }

    private static final class StreamErrorListener implements MediaPlayer.OnErrorListener {
        final BasePlayer owner;

        StreamErrorListener(BasePlayer basePlayer) {
            owner = basePlayer;
        }
        /**
         * The stream failed: the error overlay is shown and a restart scheduled. Returning true keeps
         * the VideoView from showing its own error dialog.
         */
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            owner.showError();
            return true;
        }
    }
}
