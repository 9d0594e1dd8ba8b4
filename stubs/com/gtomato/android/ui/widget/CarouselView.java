/*
 * Stand-in for com.gtomato.android.ui.widget.CarouselView (the gtomato Carousel library, not
 * served by the registries), written for this project. A horizontal RecyclerView that loops its
 * adapter (position % item count), keeps the item at the centre as the current one, hands every
 * item its distance from the centre to a ViewTransformer, and reports clicks and selections.
 */
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CarouselView extends RecyclerView {

    /**
     * Places an item; position is its distance from the centre in item widths (negative on the left).
     */
    public interface ViewTransformer {
        void transform(View view, float position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, View view, int position, int adapterPosition);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter<?> adapter);

        void onItemDeselected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter<?> adapter);
    }

    private ViewTransformer transformer;
    private boolean infinite;
    private boolean clickToScroll = true;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int currentPosition;
    private boolean centring;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CentringLayoutManager(context));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setTransformer(ViewTransformer transformer) {
        this.transformer = transformer;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * @param clickToScroll true: a click on an item away from the centre scrolls it there instead
     *                      of reporting the click
     */
    public void setClickToScroll(boolean clickToScroll) {
        this.clickToScroll = clickToScroll;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        final LoopAdapter loop = new LoopAdapter();
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                loop.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                loop.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loop.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                loop.notifyDataSetChanged();
            }
        });
        super.setAdapter(loop);
        int count = adapter.getItemCount();
        // An infinite carousel starts in the middle of its range, on the adapter's first item.
        currentPosition = infinite && count > 0 ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count : 0;
        getLayoutManager().scrollToPosition(currentPosition);
        centring = true;
    }

    /**
     * @return the layout position of the item at the centre (it keeps counting in an infinite carousel)
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @return the adapter position of the item at the centre
     */
    public int getCurrentAdapterPosition() {
        return toAdapterPosition(currentPosition);
    }

    private int toAdapterPosition(int position) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformChildren();
        if (centring && getChildCount() > 0) {
            centring = false;
            post(new Runnable() {
                @Override
                public void run() {
                    View child = getLayoutManager().findViewByPosition(currentPosition);
                    if (child != null) {
                        scrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(CarouselView.this, currentPosition, getCurrentAdapterPosition(), adapter);
                    }
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformChildren();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        // The item nearest the centre becomes the current one.
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(centreOffset(child)) < Math.abs(centreOffset(nearest))) {
                nearest = child;
            }
        }
        int position = nearest == null ? NO_POSITION : getChildLayoutPosition(nearest);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int previous = currentPosition;
        currentPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemDeselected(this, previous, toAdapterPosition(previous), adapter);
            onItemSelectedListener.onItemSelected(this, position, toAdapterPosition(position), adapter);
        }
    }

    private float centreOffset(View child) {
        return (child.getLeft() + child.getRight()) / 2f - getWidth() / 2f;
    }

    private void transformChildren() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0) {
                transformer.transform(child, centreOffset(child) / child.getWidth());
            }
        }
    }

    /**
     * Shows the adapter's items over and over when the carousel is infinite.
     */
    private class LoopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            int count = adapter.getItemCount();
            return infinite && count > 0 ? Integer.MAX_VALUE : count;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(toAdapterPosition(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, toAdapterPosition(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getChildLayoutPosition(view);
                    if (clickToScroll && position != currentPosition) {
                        smoothScrollToPosition(position);
                    } else if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(adapter, view, position, toAdapterPosition(position));
                    }
                }
            });
        }
    }

    /**
     * Lays items out in a row and scrolls the target item to the centre.
     */
    private static class CentringLayoutManager extends LinearLayoutManager {
        CentringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
