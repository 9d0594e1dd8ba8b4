/*
 * A plain serializable holder that is read and written whole through Paper; its fields carry no
 * checks of their own.
 */
package com.valvafen.orcatv.presentation.settings.config;

import java.io.Serializable;

/**
 * The remote keys chosen in the remote keys settings page, kept in Paper under "remote_keys_config".
 * Each field is an android key code; 0 means unset, and live TV then keeps its default key.
 */
public class RemoteKeysConfig implements Serializable {

    public int selectKey;
    public int searchKey;
    public int settingsKey;
    public int historyKey;
    public int infoKey;

    public RemoteKeysConfig() {
    }
}
