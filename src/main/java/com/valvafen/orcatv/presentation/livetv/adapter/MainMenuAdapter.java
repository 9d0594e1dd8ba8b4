/*
 * Shows channel group logos in a RecyclerView carousel. onBindViewHolder loads each group's logo
 * through Glide at a fixed square size with the bundled logo as fallback. It marks the row at
 * selectedPosition as selected and gives it focus. selectedPosition is changed from outside, and
 * rows must be rebound before the highlight and focus follow it.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.common.utils.DeviceUtils;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;

import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.LogoHolder> {
    /**
     * 220 dp, converted to pixels once per adapter. It is used for both width and height.
     */
    public int logoSize = DeviceUtils.dpToPx(220);
    /**
     * Stored once, so onCreateViewHolder inflates the same layout for every view type.
     */
    public int layoutId;
    public List<ChannelGroup> groups;
    /**
     * Position of the highlighted logo, set by TvMenuActivity as the carousel moves.
     */
    public int selectedPosition;

    /**
     * The context is not stored; Glide takes its context from each row's view instead.
     */
    public MainMenuAdapter(final Context context, List<ChannelGroup> groups) {
        this.groups = groups;
        this.layoutId = R.layout.item_main_menu;
    }

    @Override
    public void onBindViewHolder(final LogoHolder holder, final int position) {
        final ChannelGroup group = groups.get(position);
        String logoUrl = group.getLogoUrl();
        // Only the highlighted logo takes focus, so binding other rows does not move it.
        if (position == selectedPosition) {
            holder.itemView.requestFocus();
        }
        // Both http and https URLs load remotely with the bundled logo as fallback. Any other
        // value, including an empty string, loads the bundled logo directly.
        if (logoUrl.contains("http")) {
            DrawableRequestBuilder<String> request = Glide.with(holder.itemView.getContext()).load(group.getLogoUrl());
            // Decodes the image at logoSize by logoSize, and fitCenter scales it to fit inside
            // that square without cropping.
            request.override(logoSize, logoSize);
            request.fitCenter();
            // The placeholder shows while the image loads and the error image replaces a failed
            // download, so an unreachable URL still shows the bundled logo.
            request.placeholder(R.drawable.orca_logo);
            request.error(R.drawable.orca_logo);
            request.into(holder.logoView);
        } else {
            DrawableRequestBuilder<Integer> request = Glide.with(holder.itemView.getContext()).load(R.drawable.orca_logo);
            request.override(logoSize, logoSize);
            request.fitCenter();
            request.placeholder(R.drawable.orca_logo);
            request.into(holder.logoView);
        }
        // Set on every bind so the carousel rows can be moved through and clicked with remote
        // keys.
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);
        // Set on every bind, so a recycled row also drops a highlight left from an earlier
        // position.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return groups.size() - 1;
    }

    @Override
    public LogoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new LogoHolder(view);
    }

    /**
     * No-op; the highlight follows selectedPosition.
     */
    public void onItemSelected(int position) {
    }

    public class LogoHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;

        public LogoHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.image);
        }
    }
}
