/*
 * Dialog button listener that only dismisses the dialog, whichever button index it receives.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.DialogInterface;

final class LiveTvActivity$28 implements DialogInterface.OnClickListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$28(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
