/*
 * A Spinner adapter for fixed phrases that keeps only the non-null entries of the given array.
 */
package com.talmerel.core.system;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** 자주 사용하는 조치사항 Spinner 어댑터 (비어 있는 칸은 건너뛴다) */
public class beststr_adpater extends ArrayAdapter<String> {

    public beststr_adpater(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
        // add needs a growable list, hence the empty ArrayList above. Only null entries are
        // dropped, and an empty string still becomes a row.
        for (String s : items) if (s != null) add(s);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
