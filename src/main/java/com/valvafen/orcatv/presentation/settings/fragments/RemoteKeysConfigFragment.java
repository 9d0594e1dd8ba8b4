/*
 * Lets the user bind remote keys to five rows: fav, search, settings, history and info. Focus
 * changes scale and tint the rows. Key handling outside this class calls startEditing, onEditKey,
 * confirmEditing and stopAppending, which walk a row through the choosing overlay: OK opens it, a
 * configurable key is picked, OK stores that key in keysConfig, and back closes the overlay.
 * Choices live only in keysConfig until the save button writes it with Paper and shows a toast.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.settings.config.RemoteKeysConfig;

import io.paperdb.Paper;

/**
 * Five focusable rows, each enlarged and tinted while focused. Other code drives the choosing
 * overlay, the save button and keysConfig through the public members.
 */
public class RemoteKeysConfigFragment extends Fragment implements View.OnFocusChangeListener{

    /**
     * keysConfig is public so other code can read it. confirmEditing maps each row to one of its
     * fields.
     */
    public RemoteKeysConfig keysConfig;
    private LinearLayout favContainer, searchContainer, settingsContainer, historyContainer,infoContainer;
    private TextView favText, searchText, settingsText, historyText,infoText;

    public RelativeLayout choosingContainer;
    public TextView choosingMessage;
    public Button saveButton;
    /**
     * hoverColor is read from resources in onCreateView. A focused row grows to hoverScale, which
     * is 10% larger, and shrinks back to nonHoverScale when focus leaves.
     */
    private int hoverColor;
    private float hoverScale = 1.1f, nonHoverScale = 1.0f;
    /**
     * appending: the choosing overlay waits for a key for editedRow; editing: chosenKey waits for OK.
     */
    private boolean appending, editing;
    /**
     * editedRow is the view id of the row being edited, and chosenKey is the key code waiting for
     * OK. Both keep their old values after stopAppending.
     */
    private int editedRow, chosenKey;

    public static RemoteKeysConfigFragment newInstance() {
        return new RemoteKeysConfigFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remote_keys_config, container, false);


        favContainer = (LinearLayout) v.findViewById(R.id.config_fav_container);
        searchContainer = (LinearLayout) v.findViewById(R.id.config_search_container);
        settingsContainer = (LinearLayout) v.findViewById(R.id.config_settings_container);
        historyContainer = (LinearLayout) v.findViewById(R.id.config_history_container);
        infoContainer= (LinearLayout) v.findViewById(R.id.config_info_container);

        favText = (TextView) v.findViewById(R.id.config_fav_text);
        searchText = (TextView) v.findViewById(R.id.config_search_text);
        settingsText = (TextView) v.findViewById(R.id.config_settings_text);
        historyText = (TextView) v.findViewById(R.id.config_history_text);
        infoText = (TextView) v.findViewById(R.id.config_info_text);

        choosingContainer = (RelativeLayout) v.findViewById(R.id.choosing_btn_container);
        choosingMessage = (TextView) v.findViewById(R.id.choosing_btn_message);

        saveButton = (Button) v.findViewById(R.id.remote_keys_save);
        saveButton.setOnClickListener(new SaveClickListener(this));

        favContainer.setOnFocusChangeListener(this);
        searchContainer.setOnFocusChangeListener(this);
        settingsContainer.setOnFocusChangeListener(this);
        historyContainer.setOnFocusChangeListener(this);
        infoContainer.setOnFocusChangeListener(this);

        hoverColor = getResources().getColor(R.color.colorHover);

        // A new RemoteKeysConfig is made each time the view is built, and this class does not read
        // the saved one back. Any key not chosen in this session is saved with whatever value the
        // constructor set.
        keysConfig = new RemoteKeysConfig();

        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The scale animation runs for any view this listener is attached to. The switch then
        // recolours only the text of the matching row, and resets it to white when focus leaves.
        v.animate().scaleX(hasFocus ? hoverScale : nonHoverScale).scaleY(hasFocus ? hoverScale : nonHoverScale).start();

        switch (v.getId()){
            case R.id.config_fav_container:
                    favText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_search_container:
                    searchText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_settings_container:
                    settingsText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_history_container:
                historyText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_info_container:
                infoText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
        }
    }

    public final boolean isChoosingVisible(){
        return  choosingContainer.getVisibility() == View.VISIBLE;
    }

    public final void showSaveButton(){
        choosingContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when nothing has focus. No row has id 0, so rowText gives null for it.
     */
    public final int getFocusedViewId(){
        View v = getActivity().getCurrentFocus();
        return v != null ? v.getId() : 0;
    }

    public final boolean isEditing() {
        return editing;
    }

    public final boolean isAppending() {
        return appending;
    }

    public final int getFocusedItem() {
        return getFocusedViewId();
    }

    /**
     * OK on a row opens the choosing overlay for it; on any other view (the save button) it clicks it.
     * SettingsActivity calls this for both the key's down and up: like a view, pressed on down,
     * clicked on up.
     */
    public final void startEditing() {
        // For example, with the save button focused, rowText returns null. The key-down call sets
        // the button pressed; the key-up call finds it pressed, clears that state and clicks it,
        // which saves. With nothing focused, both calls do nothing.
        TextView row = rowText(getFocusedItem());
        if (row == null) {
            View focused = getActivity().getCurrentFocus();
            if (focused != null && focused.isPressed()) {
                focused.setPressed(false);
                focused.performClick();
            } else if (focused != null) {
                focused.setPressed(true);
            }
            return;
        }
        // The overlay is marked open and editing is cleared, so isEditing reports false until
        // onEditKey takes a key for this row. The save button is hidden while the overlay shows
        // the row's prompt.
        appending = true;
        editing = false;
        editedRow = getFocusedItem();
        saveButton.setVisibility(View.GONE);
        choosingContainer.setVisibility(View.VISIBLE);
        choosingMessage.setText(getString(R.string.remote_keys_press_key, row.getText()));
    }

    /**
     * A key pressed while the overlay is up is taken for the row, if it is configurable, and waits for OK.
     */
    public final void onEditKey(int keyCode, int focusedItem) {
        // Keys outside isConfigurableKey are ignored, as is a focusedItem that is not one of the
        // five rows. In both cases editing and chosenKey stay as they were.
        if (!isConfigurableKey(keyCode) || rowText(focusedItem) == null) {
            return;
        }
        editedRow = focusedItem;
        // For example, pressing 5 stores KEYCODE_5 here, and keyCodeToString shows it in the
        // prompt as KEYCODE_5.
        chosenKey = keyCode;
        editing = true;
        choosingMessage.setText(getString(R.string.remote_keys_confirm_key, rowText(editedRow).getText(), KeyEvent.keyCodeToString(keyCode)));
    }

    /**
     * OK keeps the chosen key in keysConfig; the overlay stays until back, the save button writes it.
     */
    public final void confirmEditing() {
        // This expects editedRow to be one of the five row ids, as set by startEditing or
        // onEditKey. The fav row maps to selectKey, and each other row maps to the field of the
        // same name.
        switch (editedRow) {
            case R.id.config_fav_container:
                keysConfig.selectKey = chosenKey;
                break;
            case R.id.config_search_container:
                keysConfig.searchKey = chosenKey;
                break;
            case R.id.config_settings_container:
                keysConfig.settingsKey = chosenKey;
                break;
            case R.id.config_history_container:
                keysConfig.historyKey = chosenKey;
                break;
            case R.id.config_info_container:
                keysConfig.infoKey = chosenKey;
                break;
        }
        // editing drops to false but appending stays true, so the overlay remains open and another
        // key can be chosen for the same row.
        editing = false;
        choosingMessage.setText(getString(R.string.remote_keys_key_set, rowText(editedRow).getText(), KeyEvent.keyCodeToString(chosenKey)));
    }

    /**
     * Back closes the overlay; a key chosen but not confirmed is dropped.
     */
    public final void stopAppending() {
        appending = false;
        editing = false;
        showSaveButton();
    }

    /**
     * Maps a row container id to its text view. Any other id gives null, which the editing methods
     * use to tell rows apart from other views.
     */
    private TextView rowText(int rowId) {
        switch (rowId) {
            case R.id.config_fav_container:
                return favText;
            case R.id.config_search_container:
                return searchText;
            case R.id.config_settings_container:
                return settingsText;
            case R.id.config_history_container:
                return historyText;
            case R.id.config_info_container:
                return infoText;
        }
        return null;
    }

    /**
     * Accepts sixteen key codes: the digits 0 to 9, DPAD center, enter and the four DPAD arrows.
     * Any other code, such as a volume key, returns false.
     */
    public static boolean isConfigurableKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_0
                || keyCode == KeyEvent.KEYCODE_1
                || keyCode == KeyEvent.KEYCODE_2
                || keyCode == KeyEvent.KEYCODE_3
                || keyCode == KeyEvent.KEYCODE_4
                || keyCode == KeyEvent.KEYCODE_5
                || keyCode == KeyEvent.KEYCODE_6
                || keyCode == KeyEvent.KEYCODE_7
                || keyCode == KeyEvent.KEYCODE_8
                || keyCode == KeyEvent.KEYCODE_9
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    /**
     * The save button's listener: writes the fragment's keys under "remote_keys_config", where live TV
     * reads them, then shows the confirmation toast.
     */
    private static final class SaveClickListener implements View.OnClickListener {
        /**
         * The listener reaches keysConfig and the activity through this reference to the fragment.
         */
        final RemoteKeysConfigFragment fragment;

        SaveClickListener(RemoteKeysConfigFragment remoteKeysConfigFragment) {
            this.fragment = remoteKeysConfigFragment;
        }

        @Override
        public final void onClick(View v) {
            // Writes the whole keysConfig object under that key, replacing any earlier value.
            // Click handlers run on the UI thread, so runOnUiThread runs the toast straight away.
            Paper.book().write("remote_keys_config", fragment.keysConfig);
            fragment.getActivity().runOnUiThread(new SavedToastRunnable(this));
        }
    }

    private static final class SavedToastRunnable implements Runnable {
        final SaveClickListener parent;

        SavedToastRunnable(SaveClickListener saveClickListener) {
            this.parent = saveClickListener;
        }

        @Override
        public final void run() {
            // The toast's context is taken from the fragment, through the listener, at the moment
            // the toast runs.
            Toast.makeText(this.parent.fragment.getActivity(), R.string.remote_keys_save, Toast.LENGTH_SHORT).show();
        }
    }
}
