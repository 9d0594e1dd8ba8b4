/*
 * A plain serializable value that Paper stores whole. SubtitleDisplay reads textSize in sp, and
 * the two getters turn spinner positions into display values.
 */
package com.valvafen.orcatv.presentation.settings.subtitlecolor;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The subtitle settings saved by the subtitles settings page under the Paper key "subtitles_config"
 * and read by the movie players. The positions are the indices of the page's spinners.
 */
public class SubtitleConfig implements Serializable {

    /**
     * The colours in the order the page lists them (sorted by name): Black, Blue, Green, Red, White, Yellow.
     */
    public static final int[] COLORS = {Color.BLACK, Color.BLUE, Color.GREEN, Color.RED, Color.WHITE, Color.YELLOW};

    public int textSize;
    public int textSizePosition;
    public int textStyle;
    public int textColorPosition;
    public String positionName;
    public int positionIndex;

    public SubtitleConfig() {
    }

    public SubtitleConfig(int textSize, int textSizePosition, int textStyle, int textColorPosition, String positionName, int positionIndex) {
        this.textSize = textSize;
        this.textSizePosition = textSizePosition;
        this.textStyle = textStyle;
        this.textColorPosition = textColorPosition;
        this.positionName = positionName;
        this.positionIndex = positionIndex;
    }

    /**
     * @return the colour value of the chosen text colour
     */
    public int getTextColor() {
        // textColorPosition must be 0 to 5. For example, 4 gives Color.WHITE, and any value
        // outside that range throws ArrayIndexOutOfBoundsException.
        return COLORS[textColorPosition];
    }

    /**
     * @return true when the subtitles go at the top of the picture (position 1), false for the bottom
     */
    public boolean isTop() {
        // Any index other than 1, including 0, means bottom.
        return positionIndex == 1;
    }
}
