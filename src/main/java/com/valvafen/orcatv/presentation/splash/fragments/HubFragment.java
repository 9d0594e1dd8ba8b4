/*
 * Prefills the field from ApiUrls. On save it trims the input and refuses an empty result by
 * showing the error view. Otherwise it stores the address through ApiUrls.setHubUrl and asks the
 * hosting activity, which must implement SplashListener, to load again.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.presentation.splash.SplashListener;

/**
 * Shows the hub address (the server the loader asks first) and lets the user change it; the new
 * address is kept as a setting and the load runs again. An empty address is refused.
 */
public class HubFragment extends Fragment {

    public static HubFragment newInstance() {
        return new HubFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hub, container, false);
        final EditText addressEdit = view.findViewById(R.id.splash_hub_address);
        final View emptyMessage = view.findViewById(R.id.splash_hub_error);
        addressEdit.setText(ApiUrls.getHubUrl());
        view.findViewById(R.id.splash_hub_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, an address made only of spaces counts as empty.
                String address = addressEdit.getText().toString().trim();
                if (address.isEmpty()) {
                    emptyMessage.setVisibility(View.VISIBLE);
                    return;
                }
                // The address is stored before startLoading is called, so it is in place when the
                // next load begins.
                ApiUrls.setHubUrl(address);
                ((SplashListener) getActivity()).startLoading();
            }
        });
        // Focus starts in the address field, so typing goes there at once.
        addressEdit.requestFocus();
        return view;
    }
}
