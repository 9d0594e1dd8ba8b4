/*
 * Main menu screen that shows the guide's channel groups in an endless carousel and opens
 * LiveTvActivity for the chosen group. onItemSelected keeps selectedIndex up to date, and clicks
 * send the group at that index. D-pad left and right keys scroll the carousel by one item
 * themselves and move the adapter's highlight.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.esp.technology.orca.plus.R;
import com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.adapter.MainMenuAdapter;
import com.valvafen.orcatv.presentation.main.GroupOpenListener;

import java.util.List;

public class TvMenuActivity extends BaseActivity implements GroupOpenListener {
    List<ChannelGroup> groups;
    /**
     * Adapter position of the group most recently reported by onItemSelected; item clicks and the
     * INDEX_GROUP extra both read it.
     */
    int selectedIndex;
    private MainMenuAdapter menuAdapter;
    private CarouselView carousel;
    private String indexGroupKey = "INDEX_GROUP";

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_menu);

        carousel = (CarouselView) findViewById(R.id.activity_carousel_view);

        FlatMerryGoRoundTransformer transformer = new FlatMerryGoRoundTransformer();
        carousel.setTransformer(transformer);
        // Infinite mode lets scrolling pass from the last group back to the first, and the other
        // way.
        carousel.setInfinite(true);
        carousel.setClickToScroll(false);
        transformer.setViewPerspective(0.01f);
        transformer.setNumPies(8);

        groups = AppChannels.INSTANCE.getGuide().getGroups();

        // With no groups, no adapter or listeners are attached and the screen stays empty.
        if (groups == null) return;

        menuAdapter = new MainMenuAdapter(getApplicationContext(), groups);
        carousel.setAdapter(menuAdapter);
        carousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
            @Override
            public final void onItemClick(RecyclerView.Adapter adapter, View view, int position, int id) {
                // The clicked position is ignored; the group comes from selectedIndex, which is
                // the item the carousel last selected.
                openGroup(groups.get(selectedIndex));
            }
        });
        carousel.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
            @Override
            public final void onItemDeselected(CarouselView parent, int itemPosition, int adapterPosition, RecyclerView.Adapter adapter) {
            }

            @Override
            public final void onItemSelected(CarouselView parent,
                                             int itemPosition,
                                             int adapterPosition,
                                             RecyclerView.Adapter adapter) {
                selectedIndex = adapterPosition;
            }
        });
    }

    @Override
    public final void openGroup(ChannelGroup group) {
        int groupId = group.getId();
        Intent intent = new Intent(this, LiveTvActivity.class);
        // LiveTvActivity gets both the group's id and its index in the guide's group list.
        intent.putExtra("ID_GROUP", groupId);
        intent.putExtra(indexGroupKey, selectedIndex);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right scrolls one item forward and highlights adapter position current + 1, wrapping to
        // 0 once current reaches size - 2; with 10 groups, position 7 highlights 8, while position
        // 8 highlights 0.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            carousel.smoothScrollToPosition(carousel.getCurrentPosition() + 1);
            if (carousel.getCurrentAdapterPosition() < groups.size() - 2) {
                menuAdapter.selectedPosition = carousel.getCurrentAdapterPosition() + 1;
            } else {
                menuAdapter.selectedPosition = 0;
            }
            menuAdapter.notifyDataSetChanged();
            // Returning true consumes the key, so the base activity never sees left or right
            // presses.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            carousel.smoothScrollToPosition(carousel.getCurrentPosition() - 1);
            if (carousel.getCurrentAdapterPosition() > 0) {
                menuAdapter.selectedPosition = carousel.getCurrentAdapterPosition() - 1;
            } else {
                // With 10 groups, left at position 0 highlights 8.
                menuAdapter.selectedPosition = groups.size() - 2;
            }
            menuAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
