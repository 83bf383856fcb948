/*
 * The fragment keeps a list of chosen spare parts, shows it in a list view and hands it to its
 * host activity on request. Pressing the insert button shows a progress spinner and starts a
 * background stored-procedure query over jTDS. One second later it opens a popup dialog where the
 * user can search parts, pick one row and add it. Every finished query swaps its result into
 * SPAREPART_LIST on the main thread, and each popup action then pushes that list into the popup
 * adapter. The host must implement Callbacks, which onAttach binds and onDetach clears, before
 * getParamDataSecond is called.
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.dtoSpout;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.SparepartListAdapter;
import com.talmerel.q_3i.adapter.SpoutListAdapter;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class w_pmmu170_fragment_second extends Fragment implements View.OnClickListener {
	public boolean is_db_connecting = false;	// DB 연결 중인지 플래그

	private DBConnection dbConnection;

	/**
	 * Backing list of s_Adapter; created in onCreateView, grown only by the popup's Add button and
	 * passed by reference to the host in getParamDataSecond.
	 */
	private ArrayList<dtoSpout> SPOUT_LIST = null; // Result data
	/**
	 * Replaced as a whole, never changed in place, by each completed query on the main thread; it
	 * starts null, so an adapter built before the first query finishes receives null.
	 */
	private ArrayList<dtoSpout> SPAREPART_LIST = null; // Popup Result data
	/**
	 * A negative value means no row is chosen and Add changes nothing; each new search resets it
	 * so an index from an old result list is never applied to a new one.
	 */
	private int sparepart_popup_selected_idx = -1; // sparepart_popup_listView 선택 index
	private SpoutListAdapter s_Adapter = null; // Result Adapter
	private SparepartListAdapter sp_Adapter = null; // Popup Result Adapter

	// Resource
	private Button w_pmmu170_spout_insert_btn;
	private ListView w_pmmu170_spout_listView; // Result View
	private ProgressBar w_pmmu170_progress_bar_circle; // progress bar

	/* Display orientation - 1: portrait, 2: landscape */
	private int CUR_DSP_ORIENTATION = 0;

	// Font size
	private int FONT_SIZE_TITLE = 12;
	private int FONT_SIZE_DEFAULT = 10;
	private int FONT_SIZE_DETAIL = 8;

	/**
	 * Set in onAttach only when the host implements Callbacks; null before that, after a failed
	 * cast and after onDetach.
	 */
	public Callbacks mCallback;

	public interface Callbacks{
		public void onSpoutListCall(ArrayList<dtoSpout> sData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.w_pmmu170_fragment_second, container, false);

		// spout list button
		w_pmmu170_spout_insert_btn = (Button) root.findViewById(R.id.w_pmmu170_spout_insert_btn);
		w_pmmu170_spout_insert_btn.setOnClickListener(this);

		// spout list View
		w_pmmu170_spout_listView = (ListView) root.findViewById(R.id.w_pmmu170_spout_listView);

		w_pmmu170_progress_bar_circle = (ProgressBar) root.findViewById(R.id.w_pmmu170_progress_bar_circle);
		w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

		// CUR_DSP_ORIENTATION is compared with Configuration's portrait (1) and landscape (2)
		// constants; for any other value, including its initial 0, the field defaults 12/10/8 stay
		// in place.
		if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT){
			FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._10px_width);
			FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._8px_width);
		}else if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE){
			FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._20px_width);
			FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._18px_width);
			FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._14px_width);
		}

		// The adapter wraps this same list object, so a later add on SPOUT_LIST followed by
		// notifyDataSetChanged refreshes the view.
		SPOUT_LIST = new ArrayList<dtoSpout>();
		s_Adapter = new SpoutListAdapter( getActivity(), R.layout.spout_row, SPOUT_LIST );
		w_pmmu170_spout_listView.setAdapter(s_Adapter);

		return root;
	}

	@Override
	public void onClick(View v) { // 버튼 클릭 이벤트
		switch (v.getId()) {
			case R.id.w_pmmu170_spout_insert_btn:
				// The spinner stays visible for the whole popup session; only the dialog's cancel,
				// close and add paths hide it again.
				if (w_pmmu170_progress_bar_circle != null)
					w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE); // 프로그레스바 활성화
				SparepartSelectPopup(); // Sparepart 목록 팝업 오픈
				break;
			default:
				break;
		}
	}

	/**
	 * 스파트파트 선택 팝업용 스파트파트 목록 검색 함수 Return : SPAREPART_LIST
	 * 조회가 끝나면 UI 스레드에서 SPAREPART_LIST 를 바꾸고 feedback 을 실행한다.
	 */
	private void getSparepartList(final String searchItemStr, final String searchLocationStr, final Runnable feedback) {
		// The query runs off the main thread because JDBC calls block on the network; every
		// failure is printed and leaves found as an empty list, so the callback still runs with an
		// empty result.
		new Thread(new Runnable() {
			public void run() {
				ResultSet results = null;
				ArrayList<dtoSpout> found = new ArrayList<dtoSpout>(); // 조회 결과 (어댑터의 목록은 건드리지 않음)

				String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

				try { // Establish the connection.
					// Loading the jTDS driver class registers it with DriverManager, which lets
					// the jdbc:jtds URL below resolve.
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					Connection con = null;

					try {
						con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME, DefineEx.USER_NAME,
								Encryption.decode(DefineEx.PASSWORD));

						// Escape single quotes so search text cannot break out of the SQL literal
						String query = "exec usp_pmmr160_s01 '" + searchItemStr.replace("'", "''") + "','','','"
								+ searchLocationStr.replace("'", "''") + "'";
						// With item text A'1 and an empty location the query reads exec
						// usp_pmmr160_s01 'A''1','','','', and the second and third procedure
						// arguments are always empty.
						Log.i("MSSQL", "query : " + query);

						// Create and execute an SQL statement that returns some data.
						results = getResultSet(con, query);

						// Rows are copied into a DataTable while the connection is still open; the
						// finally block then closes the connection, and results is not read after
						// that.
						DataTable datatable = CM.GetDataTable(results); // Jtds ResultSet to DataTable

						if (datatable != null) { // Search result known whether to look at anything
							if (datatable.getRowSize() > 0) { // Get search result items
								found = dtoSpout.getDataParsing(datatable); // DataTable to ArrayList
							}
						}
					} catch (SQLException e) {
						// Handle any errors that might have occurred.
						e.printStackTrace();
					} finally {
						try {
							if (con != null)
								con.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}

				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				// The result goes into a final local so the main-thread runnable can capture it.
				final ArrayList<dtoSpout> result = found;
				new Handler(Looper.getMainLooper()).post(new Runnable() { // 조회 완료 후 UI 스레드에서 목록 갱신
					public void run() {
						// SPAREPART_LIST is written only here, on the main looper, so the popup
						// and its adapter always read it on one thread.
						SPAREPART_LIST = result;
						if (feedback != null)
							feedback.run();
					}
				});
			}
		}).start();
	}

	/**
	 * Sparepart select Popup
	 */
	private void SparepartSelectPopup() {
		sparepart_popup_selected_idx = -1;

		// Prefetch with empty filters and no callback; its result lands in SPAREPART_LIST, and the
		// popup adapter is built from it one second later if the query has finished by then.
		getSparepartList("", "", null);

		Runnable nowRunnable = new Runnable() { // 1초 지연 후 실행 코드
			public void run() {
				if (getActivity() == null) // 1초 안에 화면을 벗어났으면 팝업을 열지 않음
					return;
				sparepart_popup_selected_idx = -1;

				final Dialog dialog = new Dialog(getActivity());

				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(true);

				dialog.setContentView(R.layout.sparepart_popup);
				// Cancel (back key or touch outside) hides the spinner here; the close and add
				// buttons call dismiss, which does not trigger onCancel, so they hide it
				// themselves.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface di) {
						w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE); // 프로그레스바 비활성화
					}
				});

				final EditText sparepart_popup_search_itemcd = (EditText) dialog
						.findViewById(R.id.sparepart_popup_search_itemcd);
				final EditText sparepart_popup_search_location = (EditText) dialog
						.findViewById(R.id.sparepart_popup_search_location);

				/* CLOSE button */
				final ImageButton sparepart_popup_close_btn = (ImageButton) dialog
						.findViewById(R.id.sparepart_popup_close_btn);
				sparepart_popup_close_btn.setOnClickListener(new View.OnClickListener() { // popup close button
					public void onClick(View v) {
						if (w_pmmu170_progress_bar_circle != null)
							w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE); // 프로그레스바 비활성화
						dialog.dismiss();
					}
				});

				final ListView sparepart_popup_listView = (ListView) dialog
						.findViewById(R.id.sparepart_popup_listView);

				// This second query uses whatever the search fields hold at inflation and, unlike
				// the prefetch, refreshes the adapter when it finishes.
				String itemCd = sparepart_popup_search_itemcd.getText().toString(); // 팝업 검색 view data
				String location = sparepart_popup_search_location.getText().toString();

				sparepart_popup_selected_idx = -1;

				// Feedback thread
				Runnable feedbackRunnable = new Runnable() { // 조회 완료 후 실행 코드
					public void run() {
						// sp_Adapter is assigned further down before this runs: the feedback is
						// posted to the main looper, and the enclosing runnable already runs
						// there, so the callback waits until the dialog setup is done.
						sp_Adapter.updateAdapter(SPAREPART_LIST);
						sparepart_popup_listView.smoothScrollToPosition(0); // list 상단
					}
				};
				getSparepartList(itemCd, location, feedbackRunnable); // popup data refresh

				sp_Adapter = new SparepartListAdapter(getActivity(), R.layout.sparepart_row,
						SPAREPART_LIST);
				sparepart_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, final View v, final int position,
							final long id) { // parent 는 AdapterView 의 개념이다. 즉, ListView 가 되겠다.
						Log.i("선택 selected_idx", position + ""); // listView 의 선택한 item 이다.

						// The position indexes the adapter's current data and is kept until a new
						// search or the next popup resets it.
						sparepart_popup_selected_idx = position;

						sparepart_popup_listView.clearChoices();
						sparepart_popup_listView.setItemChecked(position, true);

						sp_Adapter.notifyDataSetChanged();
					}
				});

				sparepart_popup_listView.setAdapter(sp_Adapter); // popup listview
				sparepart_popup_listView.setSelection(sparepart_popup_selected_idx);
				sparepart_popup_listView.setItemChecked(sparepart_popup_selected_idx, true);

				/* SEARCH button */
				Button sparepart_popup_search_btn = (Button) dialog.findViewById(R.id.sparepart_popup_search_btn);
				sparepart_popup_search_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String itemCd = sparepart_popup_search_itemcd.getText().toString(); // 팝업 검색 view data
						String location = sparepart_popup_search_location.getText().toString();
						// The reset happens before the results change, so Add cannot take a row
						// from the previous list.
						sparepart_popup_selected_idx = -1;

						// Feedback thread
						Runnable searchRunnable = new Runnable() { // 조회 완료 후 실행 코드
							public void run() {
								sp_Adapter.updateAdapter(SPAREPART_LIST);
								sparepart_popup_listView.smoothScrollToPosition(0); // list 상단
							}
						};
						getSparepartList(itemCd, location, searchRunnable); // popup data refresh
					}
				});

				/* ADD button */
				Button sparepart_popup_add_btn = (Button) dialog.findViewById(R.id.sparepart_popup_add_btn);
				sparepart_popup_add_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// When either check fails, Add only closes the popup and leaves SPOUT_LIST
						// unchanged.
						if ((SPAREPART_LIST != null) && (sparepart_popup_selected_idx >= 0)) {
							for (int i = 0; i < s_Adapter.getCount(); i++) {
								// Duplicates are found by comparing the string form of each item
								// already in the spout list with that of the selected popup item;
								// a match shows a toast and closes the popup without adding.
								if (s_Adapter.getItem(i).toString()
										.equals(sp_Adapter.getItem(sparepart_popup_selected_idx).toString())) {
									Toast.makeText(getActivity(), "이미 추가된 품목입니다.", Toast.LENGTH_SHORT).show();
									if (w_pmmu170_progress_bar_circle != null)
										w_pmmu170_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE); // 프로그레스바 비활성화
									dialog.dismiss();
									return;
								}
							}

							SPOUT_LIST.add(sp_Adapter.getSparepartList(sparepart_popup_selected_idx));
							s_Adapter.notifyDataSetChanged();
						}

						if (w_pmmu170_progress_bar_circle != null)
							w_pmmu170_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE); // 프로그레스바 비활성화
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		};
		// The Handler binds to the thread running the click handler, the main thread, so the
		// dialog is built and shown there after 1000 ms; handleMessage stays empty because only
		// the posted runnable is used.
		new Handler() { // 1초 지연
			public void handleMessage(Message msg) {
			}
		}.postDelayed(nowRunnable, 1000);
	}

	/**
	 * Returns null when there is no connection or the statement fails, and errors are printed, not
	 * rethrown; the statement stays open and is released when the caller's finally block closes
	 * the connection.
	 */
	private ResultSet getResultSet(Connection con, String query) { // 쿼리 실행 결과 조회
		ResultSet resultSet = null;

		if (con == null)
			return null;

		try {
			Statement statement = con.createStatement();

			resultSet = statement.executeQuery(query);

		} catch (SQLException e) {
			// Handle any errors that might have occurred.
			e.printStackTrace();
		}

		return resultSet;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		try{
			// A host that does not implement Callbacks makes the cast fail; the error is printed
			// and the field is not assigned.
			mCallback = (Callbacks) activity;
		}catch(ClassCastException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		mCallback = null;

		super.onDetach();
	}

	public void getParamDataSecond(){
		// Hands over the live SPOUT_LIST reference, so the host and this fragment share one list,
		// including later additions.
		mCallback.onSpoutListCall(SPOUT_LIST);
	}

}
