/*
 * Text watcher on the search field that refilters the channel search results on each text change;
 * only onTextChanged does any work.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.text.Editable;
import android.text.TextWatcher;

import com.valvafen.orcatv.presentation.livetv.adapter.ChannelSearchAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelSearchAdapter$3;

final class LiveTvActivity$12 implements TextWatcher {
    final /* synthetic */ LiveTvActivity activity;

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    LiveTvActivity$12(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ChannelSearchAdapter adapter = this.activity.searchAdapter;
        // Each change builds a new ChannelSearchAdapter$3 around the current adapter and passes it
        // the whole current text, not just the span that changed.
        new ChannelSearchAdapter$3(adapter).filter(s.toString());
    }
}
