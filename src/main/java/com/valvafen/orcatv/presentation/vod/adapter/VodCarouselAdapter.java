/*
 * Feeds the sections carousel from a caller-owned list: each cell shows the section's image, or
 * the logo when the image address holds no "http", fitted into a square of imageSize pixels.
 * Public fields let the owner change the list, the row layout and the selected position; on
 * devices that are not phones, binding the selected cell also gives it focus, which is how the
 * selection shows.
 */
package com.valvafen.orcatv.presentation.vod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;

import com.esp.technology.orca.plus.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.valvafen.orcatv.common.utils.DeviceUtils;
import com.valvafen.orcatv.data.model.VideoSection;

import java.util.List;

public class VodCarouselAdapter extends RecyclerView.Adapter<VodCarouselAdapter.ChannelViewHolder> {

    public List<VideoSection> sections;
    public int layoutId;
    public int selectedPosition;
    public Context context;
    /**
     * 220 dp converted to pixels once, when the adapter is created.
     */
    public int imageSize = DeviceUtils.dpToPx(220);

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        VideoSection section = sections.get(position);

        // An address without "http" is never loaded; the logo is loaded in its place, so the cell
        // is not left empty.
        if (section.getImageUrl().contains("http")) {

            DrawableRequestBuilder<String> creator = Glide.with(holder.itemView.getContext())
                    .load(section.getImageUrl());
            // The override makes Glide decode to this square size, and fitCenter keeps the image's
            // proportions inside it.
            creator.override(imageSize, imageSize);
            creator.fitCenter();
            creator.placeholder(R.drawable.orca_logo);
            creator.error(R.drawable.orca_logo);
            creator.into(holder.imageView);
        } else {

            DrawableRequestBuilder<Integer> creator = Glide.with(holder.itemView.getContext())
                    .load(R.drawable.orca_logo);
            creator.override(imageSize, imageSize);
            creator.fitCenter();
            creator.placeholder(R.drawable.orca_logo);
            creator.into(holder.imageView);
        }

        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);


        // Phones skip this; elsewhere the selected cell takes focus each time it is bound.
        if (!context.getResources().getBoolean(R.bool.isPhone)) {
            if (selectedPosition == position) {
                holder.itemView.requestFocus();
            }
        }

    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ChannelViewHolder(view);
    }

    public VodCarouselAdapter(Context context, List<VideoSection> sections) {
        this.layoutId = R.layout.vod_carousel_item;
        this.sections = sections;
        this.context = context;
    }

    /**
     * Only stores the position; focus moves when that cell is bound next, so the owner must
     * refresh it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }


    }
}
