/*
 * Feeds a list of dtoCode items to a Spinner. getView and getDropDownView both go through bind,
 * which puts codenm into the framework's spinner layouts. getItem returns the dtoCode itself, so
 * the caller can read the code of the chosen row.
 */
package com.talmerel.core.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Spinner용 어댑터: dtoCode의 코드명을 보여주고 getItem은 dtoCode를 돌려준다. */
public class codenm_adpater extends BaseAdapter {
    private Context context;
    private ArrayList<dtoCode> list;

    public codenm_adpater(Context context, ArrayList<dtoCode> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the Spinner shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed Spinner uses the compact item layout, and the open list uses the dropdown
        // layout through getDropDownView.
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // The framework spinner layouts have a TextView as their root, which is why convertView is
        // cast directly. The text is set on every call because a recycled view still carries the
        // previous row's name.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) convertView).setText(list.get(position).getCodenm());
        return convertView;
    }
}
