package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.esp.technology.orca.plus.R;

import d.e.b.s;
import d.e.b.w;
import app.data.model.Channel;
import app.util.DeviceUtils;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    public List<Channel> channels;
    public int layoutId;
    public int selectedPosition;
    public Context context;
    public int imageSize = DeviceUtils.dpToPx(220);

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Channel item = channels.get(position);

        if (item.getImageUrl().contains("http")) {

            w creator = s.a(holder.itemView.getContext())
                    .a(item.getImageUrl());
            creator.a(imageSize, imageSize);
            creator.a();
            creator.a(R.drawable.orca_logo);
            creator.b(R.drawable.orca_logo);
            creator.a(holder.imageView);
        } else {

            w creator = s.a(holder.itemView.getContext())
                    .a(R.drawable.orca_logo);
            creator.a(imageSize, imageSize);
            creator.a();
            creator.a(R.drawable.orca_logo);
            creator.a(holder.imageView);
        }

        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);


        if (!context.getResources().getBoolean(R.bool.isPhone)) {
            if (selectedPosition == position) {
                holder.itemView.requestFocus();
            }
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ChannelViewHolder(view);
    }

    public ChannelAdapter(Context context, List<Channel> channels, int layoutId) {
        this.layoutId = layoutId;
        this.channels = channels;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(org.videolan.R.id.image);
        }


    }
}
