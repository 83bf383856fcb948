/*
 * Shows spare-part outgoing records as list rows with an editable outgoing quantity and a delete
 * icon. getView binds each row through a cached ViewHolder. Finishing an edit with DONE writes the
 * number into the record, and the delete icon removes the record. Both then call refreshList,
 * which refills the list in place and tells the ListView to rebind. The records sit in one static
 * list that every instance shares.
 */
package com.talmerel.q_3i.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerel.core.system.dtoSpout;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.MinMaxFilter;
import com.talmerel.q_3i.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpoutListAdapter extends BaseAdapter{

	/**
	 * Weak references to the rows handed out, so recycle() can reach them without keeping them in
	 * memory.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	private LayoutInflater Inflater;
	/**
	 * Static, so the constructor and updateAdapter replace it for every instance, and the row
	 * listeners edit it directly.
	 */
	public static ArrayList<dtoSpout> LISTSPOUT;
	private int layout;
	private Context context;

	public SpoutListAdapter(Context context, int layout, ArrayList<dtoSpout> listspout){
		Inflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LISTSPOUT 		= listspout;
		this.layout 	= layout; // 리스트 뷰(디자인)
		this.context	= context;
	}
	public void updateAdapter(ArrayList<dtoSpout> listspout) {
		this.LISTSPOUT = listspout;
		notifyDataSetChanged();
	}

	/**
	 * Passes each referent to RecycleUtils, which is null if the row was already collected; the
	 * first exception is logged and ends the loop.
	 */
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
		if (LISTSPOUT == null)
			return 0;
		return LISTSPOUT.size();
	}

	@Override
	public Object getItem(int position) {
		if (LISTSPOUT == null)
			return null;
		// Returns the part code rather than the record, and null only when no list is set.
		return LISTSPOUT.get(position).getSparepartcd();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// New rows look up their child views once and keep them in a ViewHolder tag; reused rows
		// read that tag back.
		if (view == null) {
			holder = new ViewHolder();
			view = Inflater.inflate(layout, parent, false);
			holder.spout_row_sparepartcd				= (TextView)	view.findViewById(R.id.spout_row_sparepartcd);
			holder.spout_row_fromrackname				= (TextView)	view.findViewById(R.id.spout_row_fromrackname);
			holder.spout_row_stockqty					= (TextView)	view.findViewById(R.id.spout_row_stockqty);
			holder.spout_row_outqty						= (EditText)	view.findViewById(R.id.spout_row_outqty);
			holder.spout_row_sparepartname				= (TextView)	view.findViewById(R.id.spout_row_sparepartname);
			holder.spout_row_delete						= (ImageView)	view.findViewById(R.id.spout_row_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ViewGroup    viewGroup = (ViewGroup) view;
		final dtoSpout      bean = getSpoutList(pos);

		holder.spout_row_sparepartcd.setText(bean.getSparepartcd());
		holder.spout_row_fromrackname.setText(bean.getRackname());
		holder.spout_row_stockqty.setText(String.valueOf(bean.getStockqty()));
		holder.spout_row_outqty.setText(String.valueOf(bean.getOutqty()));
		// setFilters replaces any filter left from the row's previous position; the bounds are 0
		// and this record's stock, so a stock of 5 gives 0 and 5.
		holder.spout_row_outqty.setFilters(new InputFilter[]{new MinMaxFilter(0,bean.getStockqty().intValue())});
		holder.spout_row_outqty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ( actionId == EditorInfo.IME_ACTION_DONE ) {
					// Blank or spaces-only text becomes "0" so that Integer.valueOf below does not
					// throw on an empty string.
					if(holder.spout_row_outqty.getText().toString().replace(" ", "").equals("")){
						holder.spout_row_outqty.setText("0");
					}
					LISTSPOUT.get(pos).setOutqty(Integer.valueOf(holder.spout_row_outqty.getText().toString()));
					// refreshList clears LISTSPOUT before addAll, so a shallow clone is passed in;
					// passing LISTSPOUT itself would leave it empty.
					refreshList((ArrayList<dtoSpout>)LISTSPOUT.clone());

					// 키 입력을 끝냈을 경우.
				}
				// Returning false leaves the action unconsumed, so the default DONE handling still
				// runs.
				return false;
			}
		});
		holder.spout_row_sparepartname.setText(bean.getSparepartname());
		holder.spout_row_delete.setTag(pos);
		holder.spout_row_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// pos is the position captured when this row was bound; removing it shifts later
				// records up by one until the refresh rebinds them.
				LISTSPOUT.remove(pos);
				// 변경된 데이터 리스트를 어댑터에 등록한다.
				refreshList((ArrayList<dtoSpout>)LISTSPOUT.clone());
				// Closes the soft keyboard using the clicked icon's window token.
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),  0);
			}
		});
		// 자원회수를 위해 현재 생성된 뷰들을 리스트에 담는다.
		mRecycleList.add(new WeakReference<View>(viewGroup));

		return view;
	}

	private dtoSpout getSpoutList(int position) {
		if (LISTSPOUT == null)
			return null;
		return LISTSPOUT.get(position);
	}

	/**
	 * refreshList
	 * 리스트 데이터 변경시 기존 리스트를 clear 처리를 하고 파라미터로 넘어온 데이터를 추가한 후
	 * notifyDataSetChanged 함수로 refresh 한다.
	 */
	public void refreshList(ArrayList<dtoSpout> listdata) {
		// Refills the same list object instead of replacing it, so anything holding LISTSPOUT sees
		// the new contents.
		LISTSPOUT.clear();
		LISTSPOUT.addAll(listdata);
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView	spout_row_sparepartcd;
		TextView	spout_row_fromrackname;
		TextView	spout_row_stockqty;
		EditText	spout_row_outqty;
		TextView	spout_row_sparepartname;
		ImageView	spout_row_delete;
	}
}
