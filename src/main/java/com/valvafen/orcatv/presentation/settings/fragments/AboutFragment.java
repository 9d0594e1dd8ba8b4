/*
 * Builds the page each time its view is created, reading the version line fresh from the package
 * manager.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;

/**
 * The "about" page: the application's name and version.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView versionText = (TextView) view.findViewById(R.id.about_version);
        String version;
        try {
            // Flag 0 asks for no extra package details, because only versionName is needed.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found the format still runs, with an empty version in its
            // place.
            version = "";
        }
        versionText.setText(getString(R.string.settings_version, version));
        return view;
    }
}
