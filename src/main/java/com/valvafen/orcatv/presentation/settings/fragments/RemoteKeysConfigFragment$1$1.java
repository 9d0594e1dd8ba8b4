package com.valvafen.orcatv.presentation.settings.fragments;

import android.widget.Toast;

import com.esp.technology.orca.plus.R;

/**
 * Shows the short save confirmation toast, using the fragment held by the enclosing listener.
 */
final class RemoteKeysConfigFragment$1$1 implements Runnable {
    final RemoteKeysConfigFragment$1 parent;

    RemoteKeysConfigFragment$1$1(RemoteKeysConfigFragment$1 remoteKeysConfigFragment$1) {
        this.parent = remoteKeysConfigFragment$1;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.fragment.getActivity(), R.string.remote_keys_save, Toast.LENGTH_SHORT).show();
    }
}
