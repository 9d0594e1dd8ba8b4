/*
 * Serves a list of EpisodeEntry rows to a list widget, reusing recycled row views; the caller owns
 * both the list and selectedPosition, and must refresh the adapter after changing either for the
 * rows or the highlight to change.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.model.EpisodeEntry;

import java.util.List;

/**
 * The season list and the episode list of SerieVodActivity: each row shows the entry's name and
 * its watched mark; the row at selectedPosition is highlighted.
 */
public class SeasonEpisodeAdapter extends BaseAdapter {

    /**
     * Row index to highlight; it is not checked against the list, so a value outside it highlights
     * nothing.
     */
    public int selectedPosition;
    private final Context context;
    private final List<EpisodeEntry> entries;

    public SeasonEpisodeAdapter(Context context, List<EpisodeEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public EpisodeEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.season_episode_item, parent, false);
        }
        EpisodeEntry entry = entries.get(position);
        ((TextView) convertView.findViewById(R.id.season_episode_name)).setText(entry.getName());
        ((ImageView) convertView.findViewById(R.id.season_episode_watched))
                .setVisibility(entry.watched ? View.VISIBLE : View.INVISIBLE);
        // Both branches set a background because a recycled view may still carry the highlight of
        // another row.
        convertView.setBackgroundResource(position == selectedPosition ? R.color.vod_selected : android.R.color.transparent);
        return convertView;
    }
}
