/*
 * Feeds a list of drawer menu items to a ListView, one row per item, using each item's position as
 * its id. getView reuses or inflates a row and then sets its text, color and icon. Row 0 is drawn
 * as a header whose text comes from the shared user info and app version in DefineEx rather than
 * from its item. Every other row shows its item's icon, or a fallback box image, over a selector
 * background.
 */
package com.talmerel.q_3i.drawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;

import java.util.List;

public class DrawerMenuItemAdapter extends BaseAdapter {

    List<DrawerMenuItem> mItems ;
    Context mContext;

    public DrawerMenuItemAdapter(Context context, List<DrawerMenuItem> items) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v = convertView;

        // The ListView passes back a scrolled-off row for reuse, so a new row is inflated only
        // when none is given. It is inflated with a null parent, so the list's layout params are
        // not applied.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_drawer_menu_item, null);
        }

        ImageView iconView = (ImageView) v.findViewById(R.id.img_drawer_menu_item_icon);
        TextView textView = (TextView) v.findViewById(R.id.tv_drawer_menu_item_text);

        final DrawerMenuItem item = mItems.get(position);

        textView.setText(item.getText());
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);

        // The first row is a header showing the version or a greeting for the user
        if(position == 0) {
            v.setBackgroundColor(Color.rgb(33, 33, 33));
            iconView.setVisibility(View.GONE);
            textView.setTypeface(null, Typeface.ITALIC);
            // getUSER_NAME() must not be null here. An empty name means no user is set, so the
            // version is shown instead.
            if(DefineEx.user_info.getUSER_NAME().isEmpty()) {
                textView.setText("버전정보 ver"+ DefineEx.AppVersion);
            }
            else {
                textView.setText(Html.fromHtml("<font color='#ffff00'><strong>" + DefineEx.user_info.getUSER_NAME() + "</strong></font>님 반갑습니다."));
            }
        } else {
            v.setBackgroundResource(R.drawable.menu_btn_color_selector);
            if(item.getIcon() > 0) {
                iconView.setImageResource(item.getIcon());
            } else {
                iconView.setImageResource(R.drawable.ic_box);
            }
            // A recycled row may have been the header, where the icon was hidden. Visibility and
            // background are therefore reset on every non-header row.
            iconView.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
