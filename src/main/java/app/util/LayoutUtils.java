/*
 * Sizes a view and pins it to a corner by turning percentages of the screen's pixel dimensions
 * into FrameLayout params. placeView builds the size from the width and height helpers and picks
 * gravity from a corner name. It sets the margins from the width helper and assigns the params to
 * the view. All three helpers read the display metrics of the given context, so results depend on
 * the current screen size and orientation.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class LayoutUtils {

    public static void placeView(Context context, View view, String position, int height, int width, int margin) {
        // Width scales at 1.3% of screen width per unit, while height is 1% of screen height per
        // unit. On a 1920x1080 screen, width 20 gives 499 px and height 10 gives 108 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPercentLarge(context, width), heightPercent(context, height));

        Log.d("POSITION", position);
        // Margins are always measured against screen width, even top and bottom ones, so margin 2
        // on a 1920-wide screen gives 38 px. Any other position string leaves the default gravity
        // and no margins, but the size is still applied.
        switch (position) {
            case "bottomLeft":
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.bottomMargin = widthPercent(context, margin);
                layoutParams.leftMargin = widthPercent(context, margin);
                break;
            case "topLeft":
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.topMargin = widthPercent(context, margin);
                layoutParams.leftMargin = widthPercent(context, margin);
                break;
            case "bottomRight":
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.bottomMargin = widthPercent(context, margin);
                layoutParams.rightMargin = widthPercent(context, margin);
                break;
            case "topRight":
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.topMargin = widthPercent(context, margin);
                layoutParams.rightMargin = widthPercent(context, margin);
                break;
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * The int cast truncates the double result, so fractions of a pixel are dropped.
     */
    public static int widthPercent(Context context, int dimen) {
        double screenWidth = ((float) context.getResources().getDisplayMetrics().widthPixels);
        return (int) (screenWidth * (dimen * 0.01));
    }


    public static int widthPercentLarge(Context context, int dimen) {
        double screenWidth = ((float) context.getResources().getDisplayMetrics().widthPixels);
        return (int) (screenWidth * (dimen * 0.013));
    }


    public static int heightPercent(Context context, int dimen) {
        double screenHeight = ((float) context.getResources().getDisplayMetrics().heightPixels);

        return (int) (screenHeight * (dimen * 0.01));
    }
}
