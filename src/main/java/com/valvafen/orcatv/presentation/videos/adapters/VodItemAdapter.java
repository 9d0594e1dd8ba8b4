/*
 * Binds a caller-owned list of VodItem to grid cells: onCreateViewHolder inflates a cell and looks
 * its views up once, onBindViewHolder fills them for a position and wires the click, and the
 * listener receives the bound item rather than a position.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.model.VodItem;

import java.util.List;

/**
 * The items of a TabFragment's grid: poster and name; a click is handed to the listener.
 */
public class VodItemAdapter extends RecyclerView.Adapter<VodItemAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(VodItem item);
    }

    private final List<VodItem> items;
    private final OnItemClickListener listener;

    public VodItemAdapter(List<VodItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final VodItem item = items.get(position);
        holder.title.setText(item.name);
        // The logo shows while the poster loads and stays if loading fails, so a reused cell does
        // not keep showing the previous item's poster.
        Glide.with(holder.itemView.getContext()).load(item.imageUrl)
                .placeholder(R.drawable.orca_logo).error(R.drawable.orca_logo).into(holder.image);
        // A new listener is set on every bind, capturing this position's item; otherwise a
        // recycled cell would open the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read live, so after changing it the owner must call one of the notify
        // methods.
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.vod_item_image);
            title = itemView.findViewById(R.id.vod_item_title);
        }
    }
}
