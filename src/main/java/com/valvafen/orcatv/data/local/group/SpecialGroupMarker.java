/*
 * A ChannelGroup with a lock flag and an unlock code. The groups from GroupInfoBuilder and the
 * favourites group are always built unlocked with an empty code.
 */
package com.valvafen.orcatv.data.local.group;

import com.valvafen.orcatv.data.model.entity.ChannelGroup;

/**
 * A group of the live guide: a locked group shows its channels only after its code is typed.
 */
public class SpecialGroupMarker extends ChannelGroup {
    public boolean locked;
    public String code;

    public SpecialGroupMarker(int id, String name, String logoUrl, boolean locked, String code) {
        super(id, name, logoUrl);
        this.locked = locked;
        this.code = code;
    }
}
