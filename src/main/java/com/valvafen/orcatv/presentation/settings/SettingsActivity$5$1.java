/*
 * Five-second countdown that writes the remaining whole seconds into the activity's shutdown
 * message on each one-second tick, then finishes every activity in the task and ends the process.
 */
package com.valvafen.orcatv.presentation.settings;

import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;

import com.esp.technology.orca.plus.R;

final class SettingsActivity$5$1 extends CountDownTimer {
    final SettingsActivity$5 owner;

    SettingsActivity$5$1(SettingsActivity$5 settingsActivity$5) {
        // 5000 ms total with a tick every 1000 ms.
        super(5000, 1000);
        owner = settingsActivity$5;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4990 ms remaining shows 4.
        owner.owner.shutdownMessage.setText(owner.owner.getString(R.string.close) + millisUntilFinished / 1000 +
                owner.owner.getString(R.string
                .sec));
    }

    @Override
    public final void onFinish() {
        // Activity.finishAffinity exists from Jelly Bean; ActivityCompat covers older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            owner.owner.finishAffinity();
        else ActivityCompat.finishAffinity(owner.owner);
        // Terminates the process with status 1 right after the finish request.
        System.exit(1);
    }
}
