/*
 * Shows item rows (item code, description, mold code) with a checkbox in a ListView. The caller
 * passes the row layout, which must contain the biitm_row_* views. updateAdapter swaps in a new
 * list reference and redraws. The checkbox shows the ListView's own choice state, so checked rows
 * survive scrolling and view reuse.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talmerel.core.system.dtoBiitm;
import com.talmerel.q_3i.R;

import java.util.ArrayList;

public class BiitmListAdapter extends BaseAdapter{

	private LayoutInflater Inflater;
	private ArrayList<dtoBiitm> LISTITEM;

	private int layout;

	public BiitmListAdapter(Context context, int layout, ArrayList<dtoBiitm> arSrc){
		// The inflater is taken once here, and every row is then inflated from it with the layout
		// passed in.
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 인플레터
		LISTITEM 		= arSrc; // 넘어온 리스트
		this.layout 	= layout; // 리스트 뷰(디자인)
	}
	public void updateAdapter(ArrayList<dtoBiitm> listdata) {
		// The adapter uses the caller's list directly. Later changes made to it outside show up
		// only after notifyDataSetChanged.
		this.LISTITEM = listdata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView still expect a non-null list
		// whenever the count is above zero.
		if (LISTITEM != null)
			return LISTITEM.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return LISTITEM.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// Looks up the row's views only when a view is first inflated, then keeps them in the tag.
		// A recycled view reuses its holder.
		if (view == null) {
			holder = new ViewHolder();
			view = Inflater.inflate(layout, parent, false);
			holder.itemcd_txt			= (TextView)	view.findViewById(R.id.biitm_row_itemcd);
			holder.itemdesc_txt			= (TextView)	view.findViewById(R.id.biitm_row_itemdesc);
			holder.moldcd_txt			= (TextView)	view.findViewById(R.id.biitm_row_moldcd);
			holder.biitm_row_checkbox	= (CheckBox)	view.findViewById(R.id.biitm_row_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final dtoBiitm bean = LISTITEM.get(pos);

		holder.itemcd_txt.setText(bean.getItemcd());
		holder.itemdesc_txt.setText(bean.getItemdesc());
		holder.moldcd_txt.setText(bean.getMoldcd());
		// parent must be a ListView for this cast. The checkbox follows isItemChecked(pos) and not
		// any field of dtoBiitm, so a recycled row never shows another row's check.
		holder.biitm_row_checkbox.setChecked(((ListView) parent).isItemChecked(pos));

		return view;
	}

	class ViewHolder {
		TextView			itemcd_txt;
		TextView			itemdesc_txt;
		TextView			moldcd_txt;
		CheckBox			biitm_row_checkbox;
	}
}
