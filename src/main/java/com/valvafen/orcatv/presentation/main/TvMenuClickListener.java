/*
 * Starts TvMenuActivity from the held main activity whenever the view it is attached to is
 * clicked.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.view.View;

import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;

final class TvMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    TvMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, TvMenuActivity.class));
    }
}
