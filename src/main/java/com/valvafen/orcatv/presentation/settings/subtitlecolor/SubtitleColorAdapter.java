/*
 * Lists subtitle colours by name with a swatch, backed by a TreeMap from name to drawable resource
 * id. The names are copied once, in the map's sorted key order, so position n is the nth name. For
 * keys Red, Blue and Green, position 1 is Green and getItem(1) returns Green's drawable id. Rows
 * are recycled through a holder stored as each view's tag.
 */
package com.valvafen.orcatv.presentation.settings.subtitlecolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class SubtitleColorAdapter extends BaseAdapter {
    Context context;
    TreeMap<String, Integer> colors;
    private List<String> colorNames;

    public SubtitleColorAdapter(Context context, TreeMap<String, Integer> colors) {
        this.context = context;
        this.colors = colors;
        colorNames = new ArrayList<String>(colors.keySet());
    }

    @Override
    public final int getCount() {
        return colors.size();
    }

    @Override
    public final Object getItem(int position) {
        return colors.get(colorNames.get(position));
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;

        // A new row is inflated only when there is none to reuse. Its text and shape views are
        // found once and kept in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = ViewGroup.inflate(context, R.layout.subtitles_color_layout, null);

            holder = new ColorViewHolder((byte) 0);
            holder.text = (TextView) convertView.findViewById(R.id.sub_color_text);
            holder.shape = convertView.findViewById(R.id.sub_color_shape);

            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        holder.text.setText(colorNames.get(position));
        holder.shape.setBackground(context.getResources().getDrawable(colors.get(colorNames.get(position))));
        return convertView;
    }
}
