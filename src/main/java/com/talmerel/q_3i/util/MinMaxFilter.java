/*
 * Input filter that keeps an edit only when the whole resulting text is empty or an int from min
 * to max inclusive.
 */
package com.talmerel.q_3i.util;

import android.text.InputFilter;
import android.text.Spanned;

/** 입력값을 min..max 범위의 정수로 제한 */
public class MinMaxFilter implements InputFilter {
    private int min, max;

    public MinMaxFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the edit into the current text; with 1..100 and "10", typing "0" gives "100",
        // which is kept, and another "0" gives "1000", which is dropped by returning "".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) return null;
        try {
            int v = Integer.parseInt(result);
            if (v >= min && v <= max) return null;
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
