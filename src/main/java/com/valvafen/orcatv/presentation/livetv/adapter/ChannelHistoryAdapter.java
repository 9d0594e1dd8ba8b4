/*
 * Recycler adapter for the channel history list. onCreateViewHolder inflates a row,
 * onBindViewHolder wires its click and focus handlers, and the holder's bind fills the name and
 * logo. Clicks go to the LiveTvActivity that owns the list. Focus changes swap the name's colors
 * and selection and scale the row, using the colors read in the constructor.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import com.bumptech.glide.Glide;
import com.valvafen.orcatv.data.model.entity.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is kept by reference, so changes the caller makes appear after a notify call.
 */
public class ChannelHistoryAdapter extends RecyclerView.Adapter<ChannelHistoryAdapter.ChannelHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the one it is given.
     */
    public List<Channel> channels = new ArrayList<>();

    public int hoverColor;
    public int normalBackground;
    /**
     * A focused item grows 5% in both directions.
     */
    public float focusedScale = 1.05f;
    public float unfocusedScale = 1f;

    public ChannelHistoryAdapter(Context context, List<Channel> channels) {
        this.channels = channels;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Colors are read once at construction.
        normalBackground = context.getResources().getColor(R.color.colorPrimaryDark);
        this.hoverColor = context.getResources().getColor(R.color.colorHover);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row gets the RecyclerView's layout
        // params and the RecyclerView adds it itself.
        View v = inflater.inflate(R.layout.history_channels_layout, parent, false);
        ChannelHolder holder = new ChannelHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        final Channel channel = this.channels.get(position);
        // Focusable so D-pad navigation can land on each row and fire its focus listener.
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);
        // The click plays the channel and then closes the history view. The context must be a
        // LiveTvActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LiveTvActivity) context).onHistoryChannelClick(channel);
                ((LiveTvActivity) context).hideHistory();
            }
        });
        // Set on every bind, replacing the previous listener. It restyles the name and scales the
        // whole item on each focus change.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                holder.nameView.setBackgroundColor(hasFocus ? hoverColor : normalBackground);
                holder.nameView.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
                // Selection lets a marquee-ellipsized name scroll, and only the focused row is
                // selected.
                if (hasFocus)
                    holder.nameView.setSelected(true);
                else
                    holder.nameView.setSelected(false);

                // Animates from the current scale, so quick focus moves blend instead of jumping.
                holder.itemView.animate()
                        .scaleY(hasFocus ? focusedScale : unfocusedScale)
                        .scaleX(hasFocus ? focusedScale : unfocusedScale)
                        .start();
            }
        });
        holder.bind(channel);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public ChannelHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.channelName);
            logoView = itemView.findViewById(R.id.channelImage);
        }

        public void bind(Channel channel) {
            nameView.setText(channel.getName());
            // The null check runs before equals. A missing or empty URL falls back to the bundled
            // logo.
            if (channel.getLogoUrl() != null && !channel.getLogoUrl().equals(""))
                Glide.with(context).load(channel.getLogoUrl()).into(logoView);
            else
                Glide.with(context).load(R.drawable.logo_big).into(logoView);
        }
    }
}
