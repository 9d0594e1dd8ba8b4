/*
 * A Channel plus a public, mutable flag saying whether its now/next schedule can be asked for;
 * everything else comes from Channel.
 */
package com.valvafen.orcatv.data.local.channel;

import com.valvafen.orcatv.data.model.entity.Channel;

/**
 * A channel of the live guide; hasEpg tells whether the server has a schedule (now/next) for it.
 */
public class LiveChannel extends Channel {
    public boolean hasEpg;

    public LiveChannel(int id, String name, String url, String logoUrl, int playerType, boolean hasEpg) {
        super(id, name, url, logoUrl, playerType);
        this.hasEpg = hasEpg;
    }
}
