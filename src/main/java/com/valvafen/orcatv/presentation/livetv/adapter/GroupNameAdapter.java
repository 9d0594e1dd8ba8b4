/*
 * Shows channel group names in a RecyclerView on the live TV screen. onCreateViewHolder inflates a
 * row and GroupHolder finds its name view. onBindViewHolder sets the trimmed group name, styles
 * the row at focusedIndex with the shared background and focused colour, and resets every other
 * row. A click on a row passes the position it was bound with to LiveTvActivity.onGroupClick. The
 * caller moves the highlight with setFocusedPosition and must then notify the adapter itself.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import com.valvafen.orcatv.data.model.entity.ChannelGroup;

import java.util.List;

public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.GroupHolder> {

    /**
     * Only focusedIndex affects how rows are drawn. This value is only stored and returned.
     */
    public int selectedIndex;
    /**
     * The row that gets the focused background; it starts at 0, so the first group is highlighted
     * until something sets it.
     */
    public int focusedIndex;
    public Context context;
    public LayoutInflater inflater;
    /**
     * The list is held by reference. getItemCount reads its current size, so any change to the
     * list needs a notify call before the view reflects it.
     */
    public List<ChannelGroup> groups;
    public int focusedTextColor;
    public int defaultTextColor;
    public Drawable focusedBackground;

    public GroupNameAdapter(Context context, List<ChannelGroup> groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        // A single drawable instance is shared by whichever row is focused.
        focusedBackground = context.getResources().getDrawable(R.drawable.bein_group_name_bg_focused);
        focusedTextColor = ContextCompat.getColor(context, R.color.focused_tv_number_color);
        defaultTextColor = ContextCompat.getColor(context, R.color.dark_purple);
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Does not refresh any rows. The caller must notify the adapter before the new highlight
     * shows.
     */
    public void setFocusedPosition(int position) {
        focusedIndex = position;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, final int position) {
        final ChannelGroup group = groups.get(position);
        // trim drops leading and trailing whitespace from the name, so padded names still line up.
        holder.nameView.setText(group.getName().trim());
        // Set on every bind so each row can take remote-control focus and clicks whatever the
        // layout declares.
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);
        // The listener captures the position at bind time. The context must be a LiveTvActivity,
        // or the cast throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveTvActivity) context).onGroupClick(position);
            }
        });
        if (focusedIndex == position) {
            // setBackground needs API 16. Older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.nameView.setBackground(focusedBackground);
                holder.nameView.setTextColor(focusedTextColor);
            } else {
                holder.nameView.setBackgroundDrawable(focusedBackground);
                holder.nameView.setTextColor(focusedTextColor);
            }
            // The selected state goes on the whole row, while the background and colour go on the
            // name view only.
            holder.itemView.setSelected(true);
        } else {
            // Resource 0 clears the background, so a recycled row loses an earlier highlight, and
            // its selection is cleared too.
            holder.nameView.setBackgroundResource(0);
            holder.nameView.setTextColor(defaultTextColor);
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView attaches rows
        // itself; the parent's layout params still apply.
        View view = inflater.inflate(R.layout.bein_group_name_item, parent, false);
        GroupHolder holder = new GroupHolder(view);
        return holder;
    }

    public class GroupHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public GroupHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds do not search the view tree.
            nameView = itemView.findViewById(R.id.bein_group_name);
        }
    }
}
