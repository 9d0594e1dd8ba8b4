/*
 * Dialog dismiss listener that calls access$3700 on the activity every time the dialog closes,
 * whether by a button or by cancelling.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.DialogInterface;

final class LiveTvActivity$29 implements DialogInterface.OnDismissListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$29(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onDismiss(DialogInterface dialog) {
        LiveTvActivity.access$3700(this.activity);
    }
}
