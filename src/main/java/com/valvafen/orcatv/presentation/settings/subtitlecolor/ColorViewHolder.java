/*
 * A plain holder filled by SubtitleColorAdapter; the byte parameter is ignored.
 */
package com.valvafen.orcatv.presentation.settings.subtitlecolor;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one row of SubtitleColorAdapter: the colour's name and its sample shape.
 */
final class ColorViewHolder {
    TextView text;
    View shape;

    ColorViewHolder(byte unused) {
    }
}
