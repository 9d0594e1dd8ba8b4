/*
 * Keeps percent, message and failed in fields that are written only inside runnables on the main
 * looper, so the download thread never touches views or fields directly. showValues draws those
 * fields but does nothing until onCreateView has found the views. A report that comes earlier is
 * kept and drawn once the view is created. A status other than FAILED or SUCCESS is ignored.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.splash.SplashActivity;

/**
 * Shows the download of the update named by the UPDATE_URL argument. SplashActivity.downloadUpdate
 * reports to it from its thread; what it reports is shown on the UI thread. A finished download
 * is installed, a failed one shows why.
 */
public class UpdateFragment extends Fragment {
    /**
     * Bound to the main looper explicitly, because the callbacks come from the download thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private int percent;
    private String message = "";
    private boolean failed;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        ((TextView) view.findViewById(R.id.update_url)).setText(getArguments().getString("UPDATE_URL"));
        progressBar = view.findViewById(R.id.update_progress_bar);
        percentText = view.findViewById(R.id.update_progress_percent);
        messageText = view.findViewById(R.id.update_message);
        showValues();
        return view;
    }

    public void onProgress(final int percent) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                UpdateFragment.this.percent = percent;
                showValues();
            }
        });
    }

    /**
     * @param status  "SUCCESS" or "FAILED"
     * @param message why it failed
     */
    public void onResult(final String status, final String message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("FAILED".equals(status)) {
                    // a failed download reports no SUCCESS after it, and stays failed
                    failed = true;
                    UpdateFragment.this.message = message;
                    showValues();
                } else if ("SUCCESS".equals(status) && !failed && getActivity() != null) {
                    SplashActivity.installUpdate(getActivity());
                }
            }
        });
    }

    private void showValues() {
        // Null until onCreateView has run; until then the fields hold the values for that first
        // draw.
        if (progressBar != null) {
            progressBar.setProgress(percent);
            percentText.setText(percent + " %");
            messageText.setText(message);
        }
    }
}
