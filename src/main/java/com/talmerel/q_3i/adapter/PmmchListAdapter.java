/*
 * Shows machine rows with a checkbox in the picker ListView. It reuses the item-row ids: the code
 * goes in the itemcd slot, the name in itemdesc and the spec in moldcd. updateAdapter swaps in a
 * new list and redraws. The checkbox mirrors the ListView's checked state.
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

import com.talmerel.core.system.dtoPmmch;
import com.talmerel.q_3i.R;

import java.util.ArrayList;

/**
 * 설비 선택 팝업 목록 어댑터 (biitm_row 레이아웃: 설비코드, 설비명, 규격)
 */
public class PmmchListAdapter extends BaseAdapter{

	private LayoutInflater Inflater;
	private ArrayList<dtoPmmch> LISTPMMCH;
	private int layout;

	public PmmchListAdapter(Context context, int layout, ArrayList<dtoPmmch> listpmmch){
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, and a null list shows as empty through getCount.
		LISTPMMCH 		= listpmmch;
		this.layout 	= layout; // 리스트 뷰(디자인)
	}
	public void updateAdapter(ArrayList<dtoPmmch> listpmmch) {
		this.LISTPMMCH = listpmmch;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (LISTPMMCH == null)
			return 0;
		return LISTPMMCH.size();
	}

	@Override
	public Object getItem(int position) {
		return LISTPMMCH.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// Inflates and searches the views only for a new row. A recycled row gets its holder from
		// the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = Inflater.inflate(layout, parent, false);
			// These ids belong to the item-row layout, so the layout passed in must contain all
			// four of them even though the row shows machine data.
			holder.mchcd_txt			= (TextView)	view.findViewById(R.id.biitm_row_itemcd);
			holder.mchnm_txt			= (TextView)	view.findViewById(R.id.biitm_row_itemdesc);
			holder.spec_txt				= (TextView)	view.findViewById(R.id.biitm_row_moldcd);
			holder.row_checkbox			= (CheckBox)	view.findViewById(R.id.biitm_row_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final dtoPmmch bean = LISTPMMCH.get(pos);

		holder.mchcd_txt.setText(bean.getMchcd());
		holder.mchnm_txt.setText(bean.getMchnm());
		holder.spec_txt.setText(bean.getSpec());
		// parent must be a ListView. The check state comes from the ListView's choice state for
		// pos, so it follows the row correctly after recycling.
		holder.row_checkbox.setChecked(((ListView) parent).isItemChecked(pos));
		return view;
	}

	class ViewHolder {
		TextView	mchcd_txt;
		TextView	mchnm_txt;
		TextView	spec_txt;
		CheckBox	row_checkbox;
	}
}
