/*
 * Fills two text views when the view is created and never refreshes them. A change in the account
 * therefore shows only after the page is built again.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.sync.ConfigLoader;

/**
 * The "account" page: the device the server knows this box by, and whether the server's answer for
 * it gave this device an account (its tokens) or not.
 */
public class AccountFragment extends Fragment {

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ((TextView) view.findViewById(R.id.account_device)).setText(ConfigLoader.deviceId());
        // An empty access token counts as inactive, and any non-empty token counts as active.
        boolean active = !AppChannels.INSTANCE.getAccessToken().isEmpty();
        ((TextView) view.findViewById(R.id.account_status)).setText(active ? R.string.settings_account_active : R.string.settings_account_inactive);
        return view;
    }
}
