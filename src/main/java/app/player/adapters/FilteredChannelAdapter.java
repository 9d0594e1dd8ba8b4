/*
 * Supplies the rows of a channel list, each showing a 1-based number, the channel name, a favorite
 * icon, focus styling and a playing marker. getCount and getItem read filteredChannels when
 * filterState is nonzero, otherwise allChannels, and both channel fields start from the channel
 * source's list. The filter from createFilter matches names against sourceChannels, replaces
 * allChannels with the matches, passes them to the activity and refreshes the list.
 * focusedPosition and playingPosition are set from outside and read whenever a row is bound. About
 * 100 ms after each bind, animateItem scales the row.
 */
package app.player.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import app.data.AppContainer;
import app.data.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class FilteredChannelAdapter extends BaseAdapter implements FocusedPositionSource {
    /**
     * Compared only with activeGroupIndex in getView, where the playing marker shows only while
     * the two are equal.
     */
    public int groupIndex;
    public int activeGroupIndex;
    /**
     * Served by getCount and getItem while filterState is 0, and replaced by each filter result in
     * publishResults.
     */
    public List<Channel> allChannels = AppContainer.INSTANCE.getChannelSource().getChannels();
    /**
     * The filter always searches this list and never reassigns it, so each query runs against the
     * full source rather than the previous matches.
     */
    public List<Channel> sourceChannels = AppContainer.INSTANCE.getChannelSource().getChannels();
    public List<Channel> filteredChannels = new ArrayList<>();
    public Context context;
    /**
     * playingPosition starts at -1 in the constructor, so no row is marked until
     * setPlayingPosition is called; focusedPosition starts at 0.
     */
    public int playingPosition, focusedPosition;
    public int defaultTextColor, focusedTextColor;
    /**
     * The focused row grows 2% wider and 20% taller, and every other row returns to scale 1.
     */
    public float focusedScaleX = 1.02f;
    public float focusedScaleY = 1.2f;
    public float defaultScale = 1f;
    /**
     * Holds only the runnable posted most recently, but earlier runnables still run.
     */
    public Runnable pendingAnimation;
    public Handler handler = new Handler();
    /**
     * Nonzero makes getCount and getItem read filteredChannels instead of allChannels.
     */
    public int filterState = 0;

    public FilteredChannelAdapter(Context context) {
        this.context = context;
        this.playingPosition = -1;
        defaultTextColor = ContextCompat.getColor(context, R.color.tv_number_color);
        focusedTextColor = ContextCompat.getColor(context, R.color.focused_tv_number_color);
        ContextCompat.getColor(context, R.color.item_selected);
        defaultTextColor = ContextCompat.getColor(context, R.color.grey);
    }

    @Override
    public int getCount() {
        // A null allChannels counts as zero rows, which is the case after a filter run with a null
        // constraint.
        if (filterState != 0)
            return filteredChannels.size();
        else
            return allChannels != null ? allChannels.size() : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_item, null);
            holder = new ItemHolder();
            holder.numberView = view.findViewById(R.id.number);
            holder.nameView = view.findViewById(R.id.itemName);
            holder.favIcon = view.findViewById(R.id.fav);
            holder.selectedIcon = view.findViewById(R.id.bein_selected_channel);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Position 0 is shown as "1".
        holder.numberView.setText(String.valueOf(position + 1));
        Channel item = getItem(position);
        holder.nameView.setText(item.getName());
        holder.favIcon.setVisibility(item.isFavorite() ? View.VISIBLE : View.INVISIBLE);
        final View itemView = view;
        // Scale the item after a short delay
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                animateItem(position, itemView);
            }
        };
        // After 100 ms the runnable compares position with focusedPosition as it stands then, so a
        // focus change within the delay still decides the scale.
        handler.postDelayed(pendingAnimation, 100);
        // Both branches set every styled property, because a recycled view still carries the
        // previous row's styling.
        if (position == focusedPosition) {
            ViewCompat.setTranslationZ(view, 10);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                view.setBackground(context.getResources().getDrawable(R.drawable.bein_focused_channel));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bein_focused_channel));
            holder.numberView.setTextColor(focusedTextColor);
            holder.nameView.setTextColor(focusedTextColor);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A marquee scrolls only while the TextView is selected, so the other branch clears
            // selection to stop it.
            holder.nameView.setSelected(true);

        } else {
            view.setBackgroundResource(0);
            holder.nameView.setSelected(false);
            holder.numberView.setTextColor(defaultTextColor);
            holder.nameView.setTextColor(defaultTextColor);

        }
        if (activeGroupIndex == groupIndex && position == playingPosition) {
            view.setSelected(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            view.setSelected(false);
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // The listener captures this row's position, so the activity gets the index within the
        // list shown now; clicks do nothing unless the context is that activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof LiveTvActivity) {
                    ((LiveTvActivity) context).playChannel(position);
                }
            }
        });
        return view;
    }

    /**
     * performFiltering runs on the Filter's worker thread, and publishResults applies the result
     * on the UI thread.
     */
    public Filter createFilter() {
        return new Filter() {

            @Override
            public Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<Channel> filteredArrayList = new ArrayList<>();

                // With a null constraint, results.values stays null and publishResults then sets
                // allChannels to null.
                if (constraint != null) {
                    if (sourceChannels != null && sourceChannels.size() > 0) {
                        // Both sides are lowercased before a substring test, so "news" matches
                        // "World News HD".
                        for (Channel channel : sourceChannels)
                            if (channel.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredArrayList.add(channel);
                    }
                    results.values = filteredArrayList;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // The matches become what the list shows while filterState is 0, and the activity
                // receives them before the refresh.
                allChannels = (ArrayList<Channel>) results.values;
                ((LiveTvActivity) context).onChannelsFiltered(allChannels);
                notifyDataSetChanged();
            }
        };
    }

    public List<Channel> getAllChannels() {
        return allChannels;
    }

    @Override
    public Channel getItem(int position) {
        if (position <= allChannels.size() && position >= 0)
            if (filterState != 0)
                return filteredChannels.get(position);
            else
                return allChannels.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Every row reports itself disabled, so clicks are handled only by the listener that getView
     * sets on each row.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Only stores the value, and rows show it the next time getView binds them.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * Uses focusedPosition at call time, so a row that has lost focus animates back to scale 1.
     */
    public final void animateItem(int position, View view) {
        view.animate()
                .scaleX(position == focusedPosition ? focusedScaleX : defaultScale)
                .scaleY(position == focusedPosition ? focusedScaleY : defaultScale)
                .start();
    }

    /**
     * Kept in each row's tag so that a recycled row skips the findViewById lookups.
     */
    public static class ItemHolder {
        public TextView numberView;
        public TextView nameView;
        public ImageView favIcon;
        public ImageView selectedIcon;
    }
}
