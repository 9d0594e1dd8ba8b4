/*
 * Takes the message through fragment arguments, so it is still there if the fragment is recreated.
 * It wires the two buttons to the hosting activity, whose cast to SplashListener fails if the
 * activity does not implement it.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.splash.SplashListener;

/**
 * Shows why the load stopped; from here the user loads again or opens the hub page.
 */
public class MessageFragment extends Fragment {
    /**
     * The argument key: newInstance writes it and onCreateView reads it.
     */
    private static final String MESSAGE = "MESSAGE";

    public static MessageFragment newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ((TextView) view.findViewById(R.id.splash_message_text)).setText(getArguments().getString(MESSAGE));
        Button retryButton = view.findViewById(R.id.splash_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SplashListener) getActivity()).startLoading();
            }
        });
        view.findViewById(R.id.splash_hub_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SplashListener) getActivity()).showHub();
            }
        });
        // Focus starts on the retry button, so loading again is the default choice.
        retryButton.requestFocus();
        return view;
    }
}
