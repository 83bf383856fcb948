/*
 * Walks a view tree depth-first, clearing every view's background and every ImageView's drawable,
 * and empties each ViewGroup after its children are done.
 */
package com.talmerel.q_3i.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** 뷰 트리의 Drawable 연결을 끊어 메모리를 돌려준다. */
public class RecycleUtils {
    public static void recursiveRecycle(View root) {
        if (root == null) return;
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
            // An AdapterView throws on removeAllViews, so its children are cleared but left
            // attached.
            if (!(root instanceof AdapterView)) group.removeAllViews();
        }
        if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
    }
}
