/*
 * Plays a stream URL through an IjkMediaController that renders onto a TextureView, with the same
 * error overlay and delayed restart as the platform player. The fragment is its own
 * SurfaceTextureListener. It wraps each new texture in a Surface and hands that Surface to the
 * current controller, and startPlayback hands any Surface already held to the controller it
 * creates, so the Surface and the controller may arrive in either order. Controller events come
 * back through PlayerEventHandler: event 0 reports the video size and hides the overlay, and event
 * 5 shows it. Resume builds a fresh controller, while pause, stop and destroy release it.
 */
package com.valvafen.orcatv.presentation.players.ijkplayer;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.players.VideoPlayer;

/**
 * A simple {@link Fragment} subclass.
 */
public class IjkPlayerFragment extends Fragment implements TextureView.SurfaceTextureListener,
        VideoPlayer {
    TextureView videoView;
    RelativeLayout errorContainer;
    /**
     * Overwritten with the reported video size on event 0; they stay 4 and 3 until then.
     */
    int videoWidth = 4, videoHeight = 3;
    private IjkMediaController player;
    /**
     * Null until the TextureView's texture is available, and null again once it is destroyed.
     */
    private Surface surface;
    private String url;
    private TextView errorText;
    /**
     * Shared by every controller startPlayback creates, so events from any of them reach this
     * fragment.
     */
    private IjkEventListener eventListener = new PlayerEventHandler(this);

    private Handler handler = new Handler();
    private Runnable retryRunnable = new RestartPlayerRunnable(this);

    public IjkPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ijk_player, container, false);
        errorContainer = (RelativeLayout) v.findViewById(R.id.ijk_player_error);
        errorText = (TextView) v.findViewById(R.id.tv_ijk_player_error);
        videoView = (TextureView) v.findViewById(R.id.ijk_surface);

        // Registered before playback starts, because the texture usually becomes available only
        // after the view is attached.
        videoView.setSurfaceTextureListener(this);
        startPlayback(url);

        return v;
    }

    /**
     * Builds a new controller on each call and prepares it asynchronously, so the outcome arrives
     * through eventListener. A kept surface is handed to it at once. Exceptions while setting the
     * source, and a null or empty url, show the error and schedule a retry.
     */
    private void startPlayback(final String url) {
        if (url != null && !url.equals("")) {
            // Overwrites player without releasing the previous one; onResume calls releasePlayer
            // first for that reason.
            this.player = new IjkMediaController(eventListener);
            if (surface != null)
                player.mediaPlayer.setSurface(surface);
            try {
                player.url = url;
                // reset precedes setDataSource so the controller is back in its idle state before
                // the url is given.
                player.mediaPlayer.reset();
                player.mediaPlayer.setDataSource(url);
                // Returns at once; success or failure arrives later as event 0 or event 5 on
                // eventListener.
                player.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any exception here (a bad url or an invalid state) leaves the controller
                // unprepared and falls back to the retry path.
                e.printStackTrace();
                showError();
            }

        } else
            showError();
    }

    public final void showError() {
        errorText.setText("E11-03 " + getString(R.string.encountered_an_error_ncan_not_play_stream));
        errorContainer.setVisibility(View.VISIBLE);
        handler.removeCallbacks(retryRunnable);
        // Same five-second single retry as the platform player, because earlier pending retries
        // are removed first.
        handler.postDelayed(retryRunnable, 5000);
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.state = 1;
            this.player.mediaPlayer.stop();
            this.player.mediaPlayer.release();
            // Cleared so isPlaying reports false and onSurfaceTextureAvailable skips handing the
            // Surface over.
            this.player = null;
            this.videoView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts once the view exists, whether or not onPause has released the player.
        if (player != null || videoView != null) {
            releasePlayer();
            startPlayback(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        // Cancels a pending retry so a paused fragment does not ask the activity to restart.
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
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
        // False whenever no controller exists, for example between onPause and the next onResume.
        return player != null && player.mediaPlayer.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept in the field so a controller created later can receive it in startPlayback.
        this.surface = new Surface(surfaceTexture);
        // If a controller is already preparing or playing, the new Surface is attached straight
        // away.
        if (player != null)
            player.mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface made from it is released, and returning true lets the TextureView release the
        // SurfaceTexture itself.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    private static final class PlayerEventHandler implements IjkEventListener {
        final IjkPlayerFragment owner;

        PlayerEventHandler(IjkPlayerFragment ijkPlayerFragment) {
            owner = ijkPlayerFragment;
        }
        public final int onEvent(int event, Object... args) {
            switch (event) {
                case 0:
                    owner.errorContainer.setVisibility(View.GONE);
                    // args[0] and args[1] must be Integer objects, since they are unboxed through
                    // these casts.
                    owner.videoWidth = (int) args[0];
                    owner.videoHeight = (int) args[1];
                    // Stretch the surface to the full screen size
                    Display display = owner.getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;
                    // The size is in pixels and ignores the video's aspect ratio; for example, a
                    // 1920×1080 display gives a 1920×1080 view even for a 4:3 stream.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    owner.videoView.setLayoutParams(params);

                    break;
                case 5:
                    owner.showError();
                    break;
            }
            // Every event gets the same return value of 0, whether it is handled or not.
            return 0;
        }
    }

    private static final class RestartPlayerRunnable implements Runnable {
        final IjkPlayerFragment owner;

        RestartPlayerRunnable(IjkPlayerFragment ijkPlayerFragment) {
            owner = ijkPlayerFragment;
        }
        public final void run() {
            // Uses getActivity rather than a stored context; the cast requires the host to be
            // LiveTvActivity.
            LiveTvActivity parent = (LiveTvActivity) owner.getActivity();
            parent.restartPlayer();
        }
    }
}
