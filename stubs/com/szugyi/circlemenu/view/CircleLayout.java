/*
 * A stand-in for com.szugyi.circlemenu.view.CircleLayout (the CircleMenu library), written for this
 * project: the library is not served by Maven Central. It only lays its children out evenly on a
 * circle, the first one at the top, going clockwise.
 */
package com.szugyi.circlemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the CircleMenu library's CircleLayout, which turns when dragged and tells listeners of
 * item clicks and selections, this stub handles no touch and has no listeners.
 */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        int childSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            childSize = Math.max(childSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The children's centres sit on a circle that keeps every child inside the layout.
        float radius = (Math.min(width, height) - childSize) / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int cx = (int) (width / 2f + radius * Math.cos(angle));
            int cy = (int) (height / 2f + radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }
}
