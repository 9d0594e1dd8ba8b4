/*
 * Adapter for the channel grid of one live TV group. The activity sets the channels, the focused
 * index, the playing position and both group indexes, and getView styles each cell from them.
 * getView also schedules a delayed scale animation for each cell and sends clicks and long presses
 * to LiveTvActivity. When sortMode is set, setChannels keeps a sorted copy, and getCount and
 * getItem read from that copy.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid adapter that shows sortedChannels while a sort mode is set, and channels otherwise.
 */
public class ChannelListAdapter extends BaseAdapter implements SelectionProvider {

    /**
     * The group shown in this grid; the playing mark needs it to match playingGroupIndex.
     */
    public int groupIndex;
    public int playingGroupIndex;
    public Context context;
    public ArrayList<Channel> channels;
    /**
     * playingPosition is -1 when no channel is playing. It is an index within the playing group.
     */
    public int playingPosition, focusedIndex;
    public int defaultTextColor, focusedTextColor;
    /**
     * The focused cell grows 2% in width and 20% in height.
     */
    public float focusedScaleX = 1.02f;
    public float focusedScaleY = 1.2f;
    public float defaultScale = 1f;
    /**
     * Holds only the latest runnable; each getView overwrites it, and runnables already posted
     * still run.
     */
    public Runnable pendingAnimation;
    /**
     * A Handler built with no looper uses the constructing thread's looper, so the adapter must be
     * built on the main thread.
     */
    public Handler handler = new Handler();
    public ChannelListAdapter(Context context) {
        this.context = context;
        this.playingPosition = -1;
        defaultTextColor = ContextCompat.getColor(context, R.color.tv_number_color);
        focusedTextColor = ContextCompat.getColor(context, R.color.focused_tv_number_color);
        defaultTextColor = ContextCompat.getColor(context, R.color.grey);
        ContextCompat.getColor(context, R.color.item_selected);
    }

    @Override
    public int getCount() {
        // Returns 0 when channels has not been set yet.
        if (sortMode != MODE_NONE)
            return sortedChannels.size();
        else
            return channels != null ? channels.size() : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            // Inflated with no parent, so the root's layout params in the item layout are not
            // applied.
            view = View.inflate(context, R.layout.layout_item, null);

            holder = new ItemHolder();
            holder.numberView = view.findViewById(R.id.number);
            holder.nameView = view.findViewById(R.id.itemName);
            holder.timeShiftIcon = view.findViewById(R.id.time_shift);
            holder.favIcon = view.findViewById(R.id.fav);
            holder.selectedIcon = view.findViewById(R.id.bein_selected_channel);

            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Numbers are 1-based: position 0 shows "1".
        holder.numberView.setText(String.valueOf(position + 1));
        Channel item = getItem(position);
        holder.nameView.setText(item.getName());
        holder.favIcon.setVisibility(item.isFavorite() ? View.VISIBLE : View.INVISIBLE);
        holder.timeShiftIcon.setVisibility(item.hasTimeShift() ? View.VISIBLE : View.INVISIBLE);
        final View itemView = view;
        // Scale the item after a short delay
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                animateItem(position, itemView);
            }
        };
        // Waits 100 ms before scaling. Every getView call posts another runnable, so a cell
        // redrawn several times is animated several times.
        handler.postDelayed(pendingAnimation, 100);
        // focusedIndex starts at 0, so the first cell is styled as focused until
        // setFocusedPosition is called.
        if (position == focusedIndex) {
            // Raises the focused item above its neighbours so its enlarged scale draws on top.
            ViewCompat.setTranslationZ(view, 10);
            // Picks setBackground on API 16 and up, and the older setBackgroundDrawable below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                view.setBackground(context.getResources().getDrawable(R.drawable.bein_focused_channel));
            else
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bein_focused_channel));
            holder.numberView.setTextColor(focusedTextColor);
            holder.nameView.setTextColor(focusedTextColor);
            // The marquee scrolls only while the name view is selected, so only the focused item
            // scrolls.
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameView.setSelected(true);

        } else {
            // Resource 0 clears the background that a focused state left on a recycled view.
            view.setBackgroundResource(0);
            holder.nameView.setSelected(false);
            holder.numberView.setTextColor(defaultTextColor);
            holder.nameView.setTextColor(defaultTextColor);

        }
        // playingPosition is a position within a group, so it only marks an item when this grid
        // shows the playing group.
        if (playingGroupIndex == groupIndex && position == playingPosition) {
            view.setSelected(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            view.setSelected(false);
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }

        // A favorite shown outside its own group is handed over together with its position in its
        // parent. Any other channel is played and focused in place.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelGroup playingGroup = getItem(position).getGroup();
                ChannelGroup nextGroup = ((LiveTvActivity) context).getDisplayedGroup(getItem(position));
                if (context instanceof LiveTvActivity) {
                    if (getItem(position).isFavorite() && playingGroup != nextGroup) {
                        ((LiveTvActivity) context).onFavoriteChannelClick(getItem(position), position, getItem(position).getIndex());
                    } else {
                        ((LiveTvActivity) context).playChannel(position);
                        ((LiveTvActivity) context).focusChannel(position);
                    }
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof LiveTvActivity) {
                    ((LiveTvActivity) context).playChannel(position);
                    ((LiveTvActivity) context).focusChannel(position);
                    ((LiveTvActivity) context).showChannelMenu(itemView, getItem(position));
                }
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires on release.
                return false;
            }
        });
        return view;
    }

    /**
     * Only the position changes; the caller sets playingGroupIndex for the mark to show in the
     * right group.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * 0 equals MODE_NONE, so filtering starts off.
     */
    public int sortMode = 0;
    /**
     * Sort modes; MODE_LONG_NAME uses ReverseNameComparator.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_NAME = 1;
    public static final int MODE_LONG_NAME = 2;
    public static final int MODE_FAVORITE = 3;

    /**
     * Rebuilt only in setChannels, so a new sortMode takes effect at the next setChannels call.
     */
    public List<Channel> sortedChannels = new ArrayList<>();

    @Override
    public Channel getItem(int position) {
        if (position <= channels.size() && position >= 0)
            if (sortMode != MODE_NONE)
                return sortedChannels.get(position);
            else
                return channels.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Items report as disabled to the AdapterView. Clicks come only from the listeners set on
        // each view in getView.
        return false;
    }

    /**
     * Copies the input, so later changes to the caller's list do not affect the grid. While a
     * filter mode is set, the sorted copy is rebuilt.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);

        sortedChannels.clear();
        if (sortMode != MODE_NONE && this.channels != null) {
            sortedChannels.addAll(this.channels);
            // Collections.sort is stable, so items the comparator ranks equal keep their original
            // order.
            Collections.sort(sortedChannels, createComparator());
        }
        notifyDataSetChanged();
    }

    /**
     * Each comparator gets this adapter, so it can read the adapter's state while sorting.
     */
    public final Comparator<Channel> createComparator() {
        switch (sortMode) {
            case MODE_NAME:
                return new ChannelNameComparator(this);
            case MODE_FAVORITE:
                return new FavoriteComparator(this);
            case MODE_LONG_NAME:
                return new ReverseNameComparator(this);

            default:
                // Only reached for modes without a comparator. setChannels sorts only when a mode
                // is set.
                return null;
        }
    }

    @Override
    public int getSelectedIndex() {
        return focusedIndex;
    }

    /**
     * Only stores the index; styling changes at the next getView after the grid is refreshed.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedIndex = focusedPosition;
    }

    /**
     * The focused item scales to 1.02 x 1.2. If it is also the playing item, it stays at 1.
     */
    public final void animateItem(int position, View view) {
        // Example: with focusedIndex 3 and playingPosition 5, cell 3 scales to 1.02 by 1.2; with
        // playingPosition 3 it stays at 1. The check does not look at the group indexes.
        view.animate()
                .scaleX(
                        position == focusedIndex && position != playingPosition ?
                                focusedScaleX :
                                defaultScale
                )
                .scaleY(
                        position == focusedIndex && position != playingPosition ?
                                focusedScaleY :
                                defaultScale
                )
                .start();
    }

    /**
     * Stored in the view tag so recycled views skip findViewById.
     */
    public static class ItemHolder {
        public TextView numberView;
        public TextView nameView;
        public ImageView favIcon;
        public ImageView selectedIcon;
        public ImageView timeShiftIcon;
    }
}
