/*
 * Runnable that focuses the search field and, if the input method service is available, asks it to
 * show the soft keyboard; focus comes first because showSoftInput targets the focused view, and
 * flag 1 is SHOW_IMPLICIT.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.inputmethod.InputMethodManager;

final class LiveTvActivity$30 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$30(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        this.activity.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
        if (imm != null) {
            imm.showSoftInput(this.activity.searchEdit, 1);
        }
    }
}
