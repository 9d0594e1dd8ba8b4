/*
 * EpgLoader calls one of these per load, from its worker thread.
 */
package com.valvafen.orcatv.core.epg;

/**
 * Called from the loading thread with a channel's now/next, or when there is none.
 */
public interface EpgCallback {
    void onLoaded(EpgInfo info);

    void onFailure();
}
