/*
 * Countdown of five seconds that ticks once per second, writing the close and sec strings around
 * the whole seconds left into shutdownMessage, then finishes the task's activities and ends the
 * process.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;

import com.esp.technology.orca.plus.R;

final class LiveTvActivity$34$1 extends CountDownTimer {
    final /* synthetic */ LiveTvActivity$34 outer;

    LiveTvActivity$34$1(LiveTvActivity$34 outer) {
        super(5000L, 1000L);
        this.outer = outer;
    }

    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4980 ms left shows as 4.
        this.outer.activity.shutdownMessage.setText(this.outer.activity.getString(R.string.close) + (millisUntilFinished / 1000) + this.outer.activity.getString(R.string.sec));
    }

    public final void onFinish() {
        // From API 16 on, finishAffinity is called directly; on older versions it goes through
        // ActivityCompat, and both paths then call System.exit.
        if (Build.VERSION.SDK_INT >= 16) {
            this.outer.activity.finishAffinity();
            System.exit(1);
            return;
        }
        ActivityCompat.finishAffinity(this.outer.activity);
        System.exit(1);
    }
}
