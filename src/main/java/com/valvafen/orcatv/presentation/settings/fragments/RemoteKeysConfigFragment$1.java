package com.valvafen.orcatv.presentation.settings.fragments;

import android.view.View;

import io.paperdb.Paper;

/**
 * The save button's listener: writes the fragment's keys under "remote_keys_config", where live TV
 * reads them, then shows the confirmation toast.
 */
final class RemoteKeysConfigFragment$1 implements View.OnClickListener {
    final RemoteKeysConfigFragment fragment;

    RemoteKeysConfigFragment$1(RemoteKeysConfigFragment remoteKeysConfigFragment) {
        this.fragment = remoteKeysConfigFragment;
    }

    @Override
    public final void onClick(View v) {
        Paper.book().write("remote_keys_config", fragment.keyAdapter);
        fragment.getActivity().runOnUiThread(new RemoteKeysConfigFragment$1$1(this));
    }
}
