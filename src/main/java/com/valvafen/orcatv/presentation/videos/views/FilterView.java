/*
 * Built once from a map of filter key to values, it adds one spinner per filter in the map's
 * iteration order and remembers each under its key. Each spinner's listener tracks its own last
 * position and tells the shared listener only on a real change; the listener gets no data, so the
 * caller reads the current choices through getSelectedFilters, which asks every spinner afresh.
 */
package com.valvafen.orcatv.presentation.videos.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.esp.technology.orca.plus.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filters of a category, one spinner each: the first entry is the filter's key (no choice),
 * the others its values. A change tells the listener, which reloads the list.
 */
public class FilterView extends LinearLayout {

    public interface OnFilterChangeListener {
        void onFilterChanged();
    }

    /**
     * Linked, so the selected filters come back in the order the spinners were added.
     */
    private final Map<String, Spinner> spinners = new LinkedHashMap<>();
    private OnFilterChangeListener listener;

    public FilterView(Context context, Map<String, List<String>> filters) {
        super(context);
        setOrientation(HORIZONTAL);
        for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
            List<String> entries = new ArrayList<>();
            // The key itself fills position 0, which getSelectedFilters treats as no choice.
            entries.add(filter.getKey());
            entries.addAll(filter.getValue());
            Spinner spinner = new Spinner(context);
            spinner.setBackgroundResource(R.drawable.vod_focus_background);
            spinner.setAdapter(new ArrayAdapter<>(context, R.layout.premium_layout_subtitles_spinner, entries));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Starts at 0, matching the key entry a new spinner shows first.
                int lastPosition = 0;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner reports its first position when laid out: only a change reloads
                    if (position != lastPosition) {
                        lastPosition = position;
                        if (listener != null) {
                            listener.onFilterChanged();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin is in pixels, as layout parameters take them.
            params.rightMargin = 12;
            addView(spinner, params);
            spinners.put(filter.getKey(), spinner);
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The chosen value of each filter that has one, keyed by the filter's key.
     */
    public Map<String, String> getSelectedFilters() {
        Map<String, String> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Spinner> entry : spinners.entrySet()) {
            int position = entry.getValue().getSelectedItemPosition();
            // Example: a filter "genre" with the values Action and Drama shows genre, Action,
            // Drama; choosing Drama gives position 2 and the pair genre, Drama, while position 0
            // adds nothing.
            if (position > 0) {
                selected.put(entry.getKey(), (String) entry.getValue().getSelectedItem());
            }
        }
        return selected;
    }
}
