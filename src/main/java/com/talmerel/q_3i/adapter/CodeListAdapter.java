/*
 * A list adapter for the code picker. Each row shows a code name, and the row whose code equals
 * the selected code passed in is drawn orange.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.R;

import java.util.ArrayList;

/** 코드 선택 팝업의 목록 어댑터. 현재 선택된 코드의 행은 강조한다. */
public class CodeListAdapter extends BaseAdapter {
    private Context mContext;
    private int mLayout;
    private ArrayList<dtoCode> mList;
    /**
     * Fixed at construction. Null means no row is highlighted.
     */
    private String mSelectedCode;

    public CodeListAdapter(Context context, int layout, ArrayList<dtoCode> list, String selectedCode) {
        mContext = context;
        mLayout = layout;
        mList = list;
        mSelectedCode = selectedCode;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when possible. The text and color below are set every time, so a
        // recycled row does not keep the previous row's state.
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        dtoCode item = mList.get(position);
        TextView codenm = (TextView) convertView.findViewById(R.id.code_list_item_codenm);
        codenm.setText(item.getCodenm());
        // Only a row whose code exactly equals mSelectedCode turns orange (255,136,0), and every
        // other row is set back to black. An item with a null code never matches.
        codenm.setTextColor(mSelectedCode != null && mSelectedCode.equals(item.getCode()) ? Color.rgb(255, 136, 0) : Color.BLACK);
        return convertView;
    }
}
