/*
 * Device-level helpers that convert dp to pixels with the system display density and find the
 * device's first non-loopback IPv4 address. They also render text as a square QR code bitmap,
 * sized by a dimension resource and colored by a color resource. Each method stands alone and
 * returns a fallback value, an empty string or null, instead of throwing on failure.
 */
package com.valvafen.orcatv.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.esp.technology.orca.plus.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;

public class DeviceUtils {

    public static int dpToPx(int dp) {
        // Uses the system density rather than an app context. At density 2.0, 16 dp becomes 32 px,
        // with fractions truncated.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress=inetAddress.getHostAddress();
                        // An address string without a colon counts as IPv4, so IPv6 addresses are
                        // skipped and the first IPv4 address in interface order wins.
                        boolean isIPv4 = ipAddress.indexOf(':')<0;

                        if (isIPv4)
                            return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            // fall back to an empty address
        }
        // Reached when no interface has a non-loopback IPv4 address or when enumeration threw.
        return "";
    }

    public static Bitmap createQrCode(Context context, String qrCodeText) {
        // The dimension is truncated to whole pixels and used for both sides, so the bitmap is
        // square.
        float dimension = context.getResources().getDimension(R.dimen.qr_code_image_witdht);
        Bitmap qrCode = null;
        try {
            int width = (int) dimension;
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Zero margin drops the quiet zone, so the code fills the whole bitmap.
            hintMap.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(qrCodeText, BarcodeFormat.QR_CODE, width, width, hintMap);
            qrCode = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < width; y++) {
                    // Set matrix cells are painted white and unset cells take qr_code_color, so
                    // the colors run opposite to the matrix bits.
                    if (bitMatrix.get(x, y)) {
                        qrCode.setPixel(x, y, Color.WHITE);
                    } else {
                        qrCode.setPixel(x, y, context.getResources().getColor(R.color.qr_code_color));
                    }
                }
            }

        } catch (Exception exception) {
            // Any encoding or bitmap failure returns null, so callers must check the result before
            // use.
            return null;
        }
        return qrCode;
    }
}
