package app.player.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import app.data.model.Channel;
import app.data.model.ChannelGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid adapter that shows filteredChannels while a filter mode is set, and channels otherwise.
 */
public class ChannelGridAdapter extends BaseAdapter implements FocusedPositionSource {

    public int groupIndex;
    public int playingGroupIndex;
    public Context context;
    public ArrayList<Channel> channels;
    /**
     * playingPosition is -1 when no channel is playing. It is an index within the playing group.
     */
    public int playingPosition, focusedPosition;
    public int defaultTextColor, focusedTextColor;
    public float focusedScaleX = 1.02f;
    public float focusedScaleY = 1.2f;
    public float defaultScale = 1f;
    public Runnable pendingAnimation;
    public Handler handler = new Handler();
    public ChannelGridAdapter(Context context) {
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
        if (filterMode != MODE_NONE)
            return filteredChannels.size();
        else
            return channels != null ? channels.size() : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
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
        handler.postDelayed(pendingAnimation, 100);
        if (position == focusedPosition) {
            // Raises the focused item above its neighbours so its enlarged scale draws on top.
            ViewCompat.setTranslationZ(view, 10);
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
                ChannelGroup playingGroup = channels.get(position).getParent();
                ChannelGroup nextGroup = ((LiveTvActivity) context).getDisplayedGroup(channels.get(position));
                if (context instanceof LiveTvActivity) {
                    if (channels.get(position).isFavorite() && playingGroup != nextGroup) {
                        ((LiveTvActivity) context).onFavoriteChannelClick(channels.get(position), position, channels.get(position).getPosition());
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
                    ((LiveTvActivity) context).showChannelMenu(itemView, channels.get(position));
                }
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires on release.
                return false;
            }
        });
        return view;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * 0 equals MODE_NONE, so filtering starts off.
     */
    public int filterMode = 0;
    public static final int MODE_NONE = 0;
    public static final int MODE_NAME = 1;
    public static final int MODE_LONG_NAME = 2;
    public static final int MODE_FAVORITE = 3;

    public List<Channel> filteredChannels = new ArrayList<>();

    @Override
    public Channel getItem(int position) {
        if (position <= channels.size() && position >= 0)
            if (filterMode != MODE_NONE)
                return filteredChannels.get(position);
            else
                return channels.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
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

        filteredChannels.clear();
        if (filterMode != MODE_NONE && this.channels != null) {
            filteredChannels.addAll(this.channels);
            // Collections.sort is stable, so items the comparator ranks equal keep their original
            // order.
            Collections.sort(filteredChannels, createComparator());
        }
        notifyDataSetChanged();
    }

    public final Comparator<Channel> createComparator() {
        switch (filterMode) {
            case MODE_NAME:
                return new NameComparator();
            case MODE_FAVORITE:
                return new FavoriteFirstComparator();
            case MODE_LONG_NAME:
                return new ReverseNameComparator();

            default:
                // Only reached for modes without a comparator. setChannels sorts only when a mode
                // is set.
                return null;
        }
    }

    @Override
    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * The focused item scales to 1.02 x 1.2. If it is also the playing item, it stays at 1.
     */
    public final void animateItem(int position, View view) {
        view.animate()
                .scaleX(
                        position == focusedPosition && position != playingPosition ?
                                focusedScaleX :
                                defaultScale
                )
                .scaleY(
                        position == focusedPosition && position != playingPosition ?
                                focusedScaleY :
                                defaultScale
                )
                .start();
    }

    public class NameComparator implements Comparator<Channel> {

        @Override
        public int compare(Channel channel, Channel channel2) {
            // String.compareTo is case-sensitive, so "Z" sorts before "a".
            return channel.getName().compareTo(channel2.getName());
        }
    }

    public class FavoriteFirstComparator implements Comparator<Channel> {

        @Override
        public int compare(Channel channel, Channel channel2) {

            // Favorites sort first: a favorite against a non-favorite gives 0 - 1 = -1. Two
            // favorites give 0 and keep their order.
            return (channel2.isFavorite() ? 1 : 0) - (channel.isFavorite() ? 1 : 0);
        }
    }

    public class ReverseNameComparator implements Comparator<Channel> {
        @Override
        public int compare(Channel channel, Channel channel2) {
            // Same ordering as NameComparator, reversed.
            return channel2.getName().compareTo(channel.getName());
        }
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
