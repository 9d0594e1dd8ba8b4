package com.valvafen.orcatv.presentation.players.ijkplayer;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

final class IjkPlayerFragment$1 implements IjkEventListener {
    final IjkPlayerFragment owner;

    IjkPlayerFragment$1(IjkPlayerFragment ijkPlayerFragment) {
        owner = ijkPlayerFragment;
    }
    /**
     * Dispatches player events by code and always returns 0.
     */
    public final int onEvent(int i, Object... objs) {
        switch (i) {
            // Event 0 carries the video width and height in the first two arguments. It also hides
            // the error overlay.
            case 0:
                owner.errorContainer.setVisibility(View.GONE);
                owner.videoWidth = (int) objs[0];
                owner.videoHeight = (int) objs[1];
                // Stretch the surface to the full screen size
                Display display = owner.getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // The stored video size is not used here; the surface takes the full display size
                // whatever the aspect ratio.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                owner.videoView.setLayoutParams(params);

                break;
            // Event 5 shows the error overlay and schedules a retry.
            case 5:
                owner.showError();
                break;
        }
        return 0;
    }
}
