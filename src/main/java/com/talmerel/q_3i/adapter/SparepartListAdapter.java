/*
 * Adapter for a spare-part picker list. It shows one row per dtoSpout, with code, name, spec,
 * location, rack and stock quantity. The list is passed in the constructor and can be swapped
 * later with updateAdapter. getItem yields only the part code, while getSparepartList yields the
 * whole record. getView reuses recycled rows through a ViewHolder kept in each row's tag, so the
 * six TextViews are looked up once per inflated row.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerel.core.system.dtoSpout;
import com.talmerel.q_3i.R;

import java.util.ArrayList;

/**
 * 스페어파트 선택 팝업 목록 어댑터
 */
public class SparepartListAdapter extends BaseAdapter{

	private LayoutInflater Inflater;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show up on the next
	 * redraw; getCount treats null as empty.
	 */
	private ArrayList<dtoSpout> LISTSPAREPART;
	private int layout;

	public SparepartListAdapter(Context context, int layout, ArrayList<dtoSpout> listsparepart){
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LISTSPAREPART 	= listsparepart;
		this.layout 	= layout; // 리스트 뷰(디자인)
	}
	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the ListView asks for its
	 * rows again.
	 */
	public void updateAdapter(ArrayList<dtoSpout> listsparepart) {
		this.LISTSPAREPART = listsparepart;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (LISTSPAREPART == null)
			return 0;
		return LISTSPAREPART.size();
	}

	// 품목코드를 돌려준다. 출고 목록(SpoutListAdapter)의 getItem 과 비교한다.
	@Override
	public Object getItem(int position) {
		return LISTSPAREPART.get(position).getSparepartcd();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when updateAdapter changes the
		// order.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// Only a brand-new row is inflated and has its views looked up; a recycled row gets its
		// holder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the row layout's own layout params
			// apply, while the ListView does the attaching.
			view = Inflater.inflate(layout, parent, false);
			holder.sparepart_row_sparepartcd		= (TextView)	view.findViewById(R.id.sparepart_row_sparepartcd);
			holder.sparepart_row_sparepartname		= (TextView)	view.findViewById(R.id.sparepart_row_sparepartname);
			holder.sparepart_row_spec				= (TextView)	view.findViewById(R.id.sparepart_row_spec);
			holder.sparepart_row_locationname		= (TextView)	view.findViewById(R.id.sparepart_row_locationname);
			holder.sparepart_row_rackname			= (TextView)	view.findViewById(R.id.sparepart_row_rackname);
			holder.sparepart_row_stockqty			= (TextView)	view.findViewById(R.id.sparepart_row_stockqty);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every field is set on each call, because a recycled row may still show another
		// position's values.
		final dtoSpout bean = getSparepartList(pos);

		holder.sparepart_row_sparepartcd.setText(bean.getSparepartcd());
		holder.sparepart_row_sparepartname.setText(bean.getSparepartname());
		holder.sparepart_row_spec.setText(bean.getSpec());
		holder.sparepart_row_locationname.setText(bean.getLocationname());
		holder.sparepart_row_rackname.setText(bean.getRackname());
		// String.valueOf turns the quantity into text; a number handed straight to setText(int)
		// would be read as a resource id.
		holder.sparepart_row_stockqty.setText(String.valueOf(bean.getStockqty()));
		return view;
	}

	/**
	 * Returns the whole record, unlike getItem, which gives only the part code.
	 */
	public dtoSpout getSparepartList(int position) {
		return LISTSPAREPART.get(position);
	}

	class ViewHolder {
		TextView	sparepart_row_sparepartcd;
		TextView	sparepart_row_sparepartname;
		TextView	sparepart_row_spec;
		TextView	sparepart_row_locationname;
		TextView	sparepart_row_rackname;
		TextView	sparepart_row_stockqty;
	}
}
