/*
 * Dialog button listener that passes the dialog and the EditText captured at construction to
 * access$7400, so the handler reads the field belonging to this dialog.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.DialogInterface;
import android.widget.EditText;

final class LiveTvActivity$27 implements DialogInterface.OnClickListener {
    final /* synthetic */ LiveTvActivity activity;
    final /* synthetic */ EditText editText;

    LiveTvActivity$27(LiveTvActivity liveTvActivity, EditText editText) {
        this.activity = liveTvActivity;
        this.editText = editText;
    }

    public final void onClick(DialogInterface dialog, int which) {
        LiveTvActivity.access$7400(this.activity, dialog, this.editText);
    }
}
