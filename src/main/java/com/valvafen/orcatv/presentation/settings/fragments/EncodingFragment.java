/*
 * Shows the current stream encoding and player choice as checked radio buttons, reading both from
 * AppChannels when the view is created. In each group only the button that matches the stored
 * value is checked. No listeners are set here, so selecting another button does not change
 * AppChannels in this code.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;

public class EncodingFragment extends Fragment {

    public static EncodingFragment newInstance() {
        return new EncodingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encoding, container, false);

        RadioButton encoding_default = (RadioButton) view.findViewById(R.id.encoding_default);
        RadioButton encoding_hls = (RadioButton) view.findViewById(R.id.encoding_hls);
        RadioButton encoding_mpeg = (RadioButton) view.findViewById(R.id.encoding_mpeg);

        RadioButton player_default = (RadioButton) view.findViewById(R.id.player_default);
        RadioButton player_exo = (RadioButton) view.findViewById(R.id.player_exo);
        RadioButton player_vlc = (RadioButton) view.findViewById(R.id.player_vlc);
        RadioButton player_ijk = (RadioButton) view.findViewById(R.id.player_ijk);
        RadioButton player_easy = (RadioButton) view.findViewById(R.id.player_easy);
        RadioButton player_native = (RadioButton) view.findViewById(R.id.player_native);

        String encodingValue = AppChannels.getEncoding();
        int playerValue = AppChannels.getPlayerType();

        // The string match is exact and case-sensitive, so a stored value other than default, hls
        // or mpeg leaves all three unchecked.
        encoding_default.setChecked(encodingValue.equals("default"));
        encoding_hls.setChecked(encodingValue.equals("hls"));
        encoding_mpeg.setChecked(encodingValue.equals("mpeg"));

        // Player codes run from -1 for the default button up to 4 for the native button. Any other
        // value checks none of the six.
        player_default.setChecked(playerValue == -1);
        player_exo.setChecked(playerValue == 0);
        player_vlc.setChecked(playerValue == 1);
        player_ijk.setChecked(playerValue == 2);
        player_easy.setChecked(playerValue == 3);
        player_native.setChecked(playerValue == 4);

        return view;
    }
}
