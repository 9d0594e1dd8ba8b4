/*
 * Holds one channel row's number, name, selection and favorite views.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChannelViewHolder {
  TextView numberText;
  ImageView selectedIcon;
  TextView nameText;
  ImageView favIcon;
}
