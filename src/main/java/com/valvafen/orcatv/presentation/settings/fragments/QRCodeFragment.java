/*
 * Builds the page each time its view is created. The address is not watched, so a network change
 * shows only when the page is created again.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.common.utils.DeviceUtils;

/**
 * The "remote" page: a QR code of this device's network address, for a phone to reach it.
 */
public class QRCodeFragment extends Fragment {

    public static QRCodeFragment newInstance() {
        return new QRCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        ImageView qrCodeImage = (ImageView) view.findViewById(R.id.qr_code_image);
        TextView addressText = (TextView) view.findViewById(R.id.qr_code_address);

        String address = DeviceUtils.getLocalIpAddress();
        // With no address, no QR code is drawn and the image view keeps whatever the layout gives
        // it.
        if (address.isEmpty()) {
            addressText.setText(R.string.settings_remote_no_address);
        } else {
            addressText.setText(address);
            // The QR code encodes the same address string that is shown beside it.
            qrCodeImage.setImageBitmap(DeviceUtils.createQrCode(getActivity(), address));
        }
        return view;
    }
}
