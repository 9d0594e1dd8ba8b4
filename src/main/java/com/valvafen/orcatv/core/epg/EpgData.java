package com.valvafen.orcatv.core.epg;

/**
 * A pending EPG load, posted on a handler and removed from it when another channel is picked.
 */
public interface EpgData extends Runnable {
}
