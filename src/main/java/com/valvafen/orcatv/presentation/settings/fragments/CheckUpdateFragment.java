/*
 * Checks for an app update when the check button is pressed, and switches the screen between a
 * check state and an update-or-cancel state. The check button shows a loading overlay and starts a
 * background thread that fetches the update URL, turns the JSON reply into an UpdateInfo and
 * passes it to an UpdateCallback. The callback hides the overlay on the UI thread and shows the
 * result. The last result is kept in latestUpdate, which the update button hands to
 * SettingsActivity, and the cancel button restores the check state.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.domain.update.UpdateCallback;
import com.valvafen.orcatv.domain.update.UpdateInfo;
import com.valvafen.orcatv.domain.update.UpdateRequest;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateFragment extends Fragment implements View.OnClickListener {

    /**
     * These view references are bound in onCreateView. latestUpdate holds the last result
     * delivered while the fragment was visible, and the update button reads it.
     */
    Button checkButton, cancelButton, updateButton;
    TextView messageText;
    UpdateInfo latestUpdate;
    RelativeLayout loadingLayout;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public CheckUpdateFragment() {

    }

    public static CheckUpdateFragment newInstance() {
        return new CheckUpdateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_check_update, container, false);

        checkButton = (Button) view.findViewById(R.id.btn_check);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        updateButton = (Button) view.findViewById(R.id.btn_update);
        messageText = (TextView) view.findViewById(R.id.update_message);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.update_loading);

        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        checkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                loadingLayout.setVisibility(View.VISIBLE);
                // The request runs off the UI thread. The loading overlay is shown first and is
                // hidden in onResult and onError, on the activity taken here while attached.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch and parsing below report through checkUpdate.callback, so
                        // every outcome reaches onResult or onError.
                        UpdateRequest checkUpdate = new UpdateRequest(new UpdateCallback() {
                            @Override
                            public void onResult(final UpdateInfo info) {
                                // The response can arrive after the fragment is hidden or
                                // detached. Checking isVisible first keeps its views from being
                                // used when the fragment is gone.
                                if (isVisible()) {
                                    // latestUpdate is set here on the worker thread, before the UI
                                    // work is posted, so it is already in place when the update
                                    // button becomes visible.
                                    latestUpdate = new UpdateInfo(info.isUpdated, info.message, info.url);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.GONE);
                                            // When isUpdated is true, only the message changes and
                                            // the check button stays. When it is false, the check
                                            // button is swapped for update and cancel. Both paths
                                            // show the message in upper case, so a missing msg
                                            // leaves the text blank.
                                            if (info.isUpdated) {
                                                messageText.setText(info.message.toUpperCase());
                                            } else {
                                                checkButton.setVisibility(View.GONE);
                                                updateButton.setVisibility(View.VISIBLE);
                                                cancelButton.setVisibility(View.VISIBLE);
                                                messageText.setText(info.message.toUpperCase());
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(final String message) {
                                // This uses the same visibility check as onResult. When the
                                // fragment is not visible, the overlay is left as it is and no
                                // toast is shown.
                                if (isVisible()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.GONE);
                                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });
                        String updateUrl = ApiUrls.getUpdateUrl();
                        String response = new HttpRequester().fetch(updateUrl, UpdateRequest.buildParams());
                        // Three failures end in onError with a fixed text: a null response ("No
                        // Data"), an empty body ("JSON is empty"), or JSON that cannot be parsed
                        // ("Can not parse data").
                        if (response == null) {
                            checkUpdate.callback.onError("No Data");
                            return;
                        }
                        if (response.length() == 0) {
                            checkUpdate.callback.onError("JSON is empty");
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing key falls back to false, an empty message or null instead
                            // of failing.
                            // Malformed JSON, or a value of the wrong type, throws JSONException
                            // and ends in onError.
                            boolean isUpdated = object.has("isUpdated") ? object.getBoolean("isUpdated") : false;
                            String msg = object.has("msg") ? object.getString("msg") : "";
                            String newVersionUrl = object.has("url_new_version") ? object.getString("url_new_version") : null;
                            checkUpdate.callback.onResult(new UpdateInfo(isUpdated, msg, newVersionUrl));
                        } catch (JSONException e) {
                            checkUpdate.callback.onError("Can not parse data");
                        }
                    }
                }).start();
                break;

            case R.id.btn_cancel:
                // Cancel undoes the result state: it hides update and cancel, shows check again
                // and restores the default prompt text. latestUpdate keeps its last value.
                cancelButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.check_for_updates));
                break;

            // In this code the update button is only made visible by onResult, after latestUpdate
            // is set. Its url is null when the reply had no url_new_version key. The cast assumes
            // the fragment is hosted by SettingsActivity.
            case R.id.btn_update:
                ((SettingsActivity)getActivity()).showUpdateFragment(latestUpdate.url);
                break;
        }
    }

}
