/*
 * Stand-in for com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer (the gtomato
 * Carousel library, not served by the registries), written for this project. Puts the items on a
 * merry-go-round of numPies places seen from the front: the further an item turns away from the
 * centre, the smaller and fainter it is drawn; viewPerspective sets how fast it shrinks with depth.
 */
package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.widget.CarouselView;

public class FlatMerryGoRoundTransformer implements CarouselView.ViewTransformer {
    private double viewPerspective = 0.01;
    private int numPies = 8;

    public void setViewPerspective(double viewPerspective) {
        this.viewPerspective = viewPerspective;
    }

    public void setNumPies(int numPies) {
        this.numPies = numPies;
    }

    @Override
    public void transform(View view, float position) {
        double angle = Math.min(Math.PI, Math.abs(position) * 2 * Math.PI / numPies);
        // Radius in item widths, so that neighbours at the front sit one item width apart.
        double radius = numPies / (2 * Math.PI);
        double depth = radius * (1 - Math.cos(angle));
        float scale = (float) (1 / (1 + viewPerspective * 100 * depth));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha((float) (0.4 + 0.6 * (1 + Math.cos(angle)) / 2));
    }
}
