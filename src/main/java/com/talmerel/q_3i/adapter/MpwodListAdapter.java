/*
 * Shows work-order rows for the picker, with number, date plus shift, machine and item. The caller
 * passes the layout, which must contain the mpwod_row_* views. updateAdapter swaps in a new list
 * and redraws. Views are kept in a ViewHolder tag so a recycled row does not search again.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerel.core.system.dtoPCMU010;
import com.talmerel.q_3i.R;

import java.util.ArrayList;

/**
 * 작업지시 선택 팝업 목록 어댑터
 */
public class MpwodListAdapter extends BaseAdapter{

	private LayoutInflater Inflater;
	private ArrayList<dtoPCMU010> LISTMPWOD;
	private int layout;

	public MpwodListAdapter(Context context, int layout, ArrayList<dtoPCMU010> listmpwod){
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is used as given. A null list makes getCount return 0 and keeps getView from
		// being called.
		LISTMPWOD 		= listmpwod;
		this.layout 	= layout; // 리스트 뷰(디자인)
	}
	public void updateAdapter(ArrayList<dtoPCMU010> listmpwod) {
		this.LISTMPWOD = listmpwod;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (LISTMPWOD == null)
			return 0;
		return LISTMPWOD.size();
	}

	@Override
	public Object getItem(int position) {
		return LISTMPWOD.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// Only a fresh view is inflated and searched. A recycled view brings its holder along in
		// the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = Inflater.inflate(layout, parent, false);
			holder.mpwod_row_wordno		= (TextView)	view.findViewById(R.id.mpwod_row_wordno);
			holder.mpwod_row_workdt		= (TextView)	view.findViewById(R.id.mpwod_row_workdt);
			holder.mpwod_row_machinenm	= (TextView)	view.findViewById(R.id.mpwod_row_machinenm);
			holder.mpwod_row_itemcd		= (TextView)	view.findViewById(R.id.mpwod_row_itemcd);
			holder.mpwod_row_itemdesc	= (TextView)	view.findViewById(R.id.mpwod_row_itemdesc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final dtoPCMU010 bean = LISTMPWOD.get(pos);

		// Every field is set on each call, so recycled rows never show stale text.
		holder.mpwod_row_wordno.setText(bean.getWordno());
		// 주야구분 1: 주간, 2: 야간
		holder.mpwod_row_workdt.setText(bean.getWorkdt() + ("1".equals(bean.getDaynight()) ? " 주간" : "2".equals(bean.getDaynight()) ? " 야간" : ""));
		holder.mpwod_row_machinenm.setText(bean.getMachinenm());
		holder.mpwod_row_itemcd.setText(bean.getItemcd());
		holder.mpwod_row_itemdesc.setText(bean.getItemdesc());
		return view;
	}

	class ViewHolder {
		TextView	mpwod_row_wordno;
		TextView	mpwod_row_workdt;
		TextView	mpwod_row_machinenm;
		TextView	mpwod_row_itemcd;
		TextView	mpwod_row_itemdesc;
	}
}
