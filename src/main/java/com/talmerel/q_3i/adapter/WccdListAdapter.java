/*
 * Shows code records as rows with their name and a checkbox that mirrors the ListView's checked
 * state for that position. getView inflates a row or reuses one through a ViewHolder, then reads
 * the check state from the parent. It also keeps a weak reference to each row so recycle() can
 * release it later.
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

import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WccdListAdapter extends BaseAdapter{

	/**
	 * Weak references, so tracking rows for recycle() does not keep them in memory.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	private LayoutInflater Inflater;
	private ArrayList<dtoCode> LISTITEM;

	private int layout;

	public WccdListAdapter(Context context, int layout, ArrayList<dtoCode> arSrc){
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 인플레터
		LISTITEM 		= arSrc; // 넘어온 리스트
		this.layout 	= layout; // 리스트 뷰(디자인)
	}
	public void updateAdapter(ArrayList<dtoCode> listdata) {
		// Takes the caller's list reference rather than copying it, then asks the ListView to
		// rebind.
		this.LISTITEM = listdata;
		notifyDataSetChanged();
	}

	public void recycle() {
		try {
			for(WeakReference<View> view : mRecycleList) {
				RecycleUtils.recursiveRecycle(view.get());
			}
		}
		catch(Exception e) {
			Log.e("StoreListAdapter", "recycle() : " + e.getMessage());
		}
	}

	@Override
	public int getCount() {

		if (LISTITEM != null)
			return LISTITEM.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's code; getItemnm returns its display name for the same position.
		return LISTITEM.get(position).getCode();
	}
	public Object getItemnm(int position) {
		return LISTITEM.get(position).getCodenm();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// Child views are looked up once per inflated row and cached in the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = Inflater.inflate(layout, parent, false);
			holder.codenm_txt			= (TextView)	view.findViewById(R.id.wccd_row_wccd);
			holder.code_list_checkbox	= (CheckBox)	view.findViewById(R.id.wccd_row_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ViewGroup    viewGroup = (ViewGroup) view;
		final dtoCode      bean = getCodeList(pos);

		holder.codenm_txt.setText(bean.getCodenm());

		// The parent must be a ListView, because the check state comes from its choice state
		// rather than from the records.
		holder.code_list_checkbox.setChecked(((ListView) parent).isItemChecked(pos));
		// Not focusable or clickable, so taps reach the row and the ListView's own choice state
		// decides the check.
		holder.code_list_checkbox.setFocusable(false);
		holder.code_list_checkbox.setClickable(false);

		// 자원회수를 위해 현재 생성된 뷰들을 리스트에 담는다.
		mRecycleList.add(new WeakReference<View>(viewGroup));

		return view;
	}

	private dtoCode getCodeList(int position) {
		return LISTITEM.get(position);
	}
	class ViewHolder {
		TextView			codenm_txt;
		CheckBox			code_list_checkbox;

	}
}
