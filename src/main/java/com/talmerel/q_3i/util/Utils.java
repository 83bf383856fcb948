/*
 * Static helpers: a network-connected check, a null-or-empty string test, and thousands-separator
 * formatting handed to FormatUtil.getNumberFormat.
 */
package com.talmerel.q_3i.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    /** 네트워크 연결 여부 */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 천 단위 콤마 ("1234567" → "1,234,567") */
    public static String makeStringComma(String str) {
        return FormatUtil.getNumberFormat(str, "0", 0);
    }
}
