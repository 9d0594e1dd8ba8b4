package app.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.esp.technology.orca.plus.R;

import d.e.b.s;
import d.e.b.w;
import app.data.model.ChannelGroup;
import app.util.DeviceUtils;

import java.util.List;

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoHolder> {
    /**
     * 220 dp, converted to pixels once per adapter. It is used for both width and height.
     */
    public int logoSize = DeviceUtils.dpToPx(220);
    public int layoutId;
    public List<ChannelGroup> channels;

    public LogoAdapter(final Context context, List<ChannelGroup> channels, int layoutId) {
        this.channels = channels;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(final LogoHolder holder, final int position) {
        final ChannelGroup group = channels.get(position);
        String logoUrl = group.getLogoUrl();
        holder.itemView.requestFocus();
        // Both http and https URLs load remotely with the bundled logo as fallback. Any other
        // value, including an empty string, loads the bundled logo directly.
        if (logoUrl.contains("http")) {
            w request = s.a(holder.itemView.getContext()).a(group.getLogoUrl());
            request.a(logoSize, logoSize);
            request.a();
            request.a(R.drawable.orca_logo);
            request.b(R.drawable.orca_logo);
            request.a(holder.logoView);
        } else {
            w request = s.a(holder.itemView.getContext()).a(R.drawable.orca_logo);
            request.a(logoSize, logoSize);
            request.a();
            request.a(R.drawable.orca_logo);
            request.a(holder.logoView);
        }
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);
    }

    @Override
    public int getItemCount() {
        return channels.size() - 1;
    }

    @Override
    public LogoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new LogoHolder(view);
    }

    /**
     * No-op; this adapter keeps no selection state.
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
