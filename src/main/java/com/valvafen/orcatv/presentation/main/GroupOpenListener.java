/*
 * FavoriteClickListener calls an openGroup of this shape on MainActivity.
 */
package com.valvafen.orcatv.presentation.main;

import com.valvafen.orcatv.data.model.entity.ChannelGroup;

/**
 * A screen that opens a channel group in LiveTvActivity.
 */
public interface GroupOpenListener {
    void openGroup(ChannelGroup group);
}
