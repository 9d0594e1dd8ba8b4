package com.valvafen.orcatv.presentation.livetv.adapter;

import android.widget.Filter;

import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches channel names against the typed text. It pushes the matches into both the adapter and
 * the activity's groupsSource, the selected group in search mode.
 */
public final class ChannelFilter extends Filter {
    final ChannelSearchAdapter adapter;

    public ChannelFilter(ChannelSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // We implement here the filter logic
                 List<Channel> filteredChannels = new ArrayList<>();

                // A null constraint leaves results.values unset.
                if (constraint != null) {

                        if(adapter.allChannels!=null&& adapter.allChannels.size()>0){

                            for(Channel c: adapter.allChannels )
                            {
                                // Substring match on the lowercased name and constraint, so
                                // "bein" and "BEIN" match a channel named "BeIN 1".
                                if(c.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                {
                                    filteredChannels.add(c);
                                }
                            }
                        }

                        results.values = filteredChannels;
                }


        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Now we have to inform the adapter about the new list filtered
        adapter.channels = (ArrayList<Channel>) results.values;
        // The adapter's context must be a LiveTvActivity here. The store is refilled with the
        // matches before the list redraws.
        LiveTvActivity activity =(LiveTvActivity) adapter.context;
        List<Channel> channels = adapter.channels;
        activity.groupsSource.getChannels().clear();
        activity.groupsSource.getChannels().addAll(channels);
        adapter.notifyDataSetChanged();

    }

}
