/*
 * Shows an equipment efficiency table for one machine over a date range, either overall or split
 * into day and night shifts. onCreate builds the controls with dates from the 1st of this month to
 * today and asks the server for the machine list; setMchListCallback then picks the first machine
 * and starts the data query. Every later change (either date, the machine popup, the mode buttons,
 * the refresh menu) calls GetDataDB, which starts one DBConnection task at a time, guarded by
 * is_db_connecting. DataTableDSP draws the rows, NoDataDSP shows a message, and GetDataDB_Err
 * reports a failed connection.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPPMR020;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.CodeListAdapter;
import com.talmerel.q_3i.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class w_ppmr020_activity extends Activity implements OnClickListener {
	//컨트롤
	private TextView w_ppmr020_title;
	public  EditText w_ppmr020_workdt_from;                          // 작업일자 - 시작
	public  EditText w_ppmr020_workdt_to;                            // 작업일자 - 종료
	/**
	 * Its tag holds the selected machine code and its text the machine name; both are set together
	 * from the machine list.
	 */
	public  Button w_ppmr020_workcd_btn;                             // 선택설비를 대변하는 버튼
	private Button w_ppmr020_go_home_btn;							// HOME으로
	private Button w_ppmr020_total_btn;								// 종합 (usp_ppmr020_s03)
	private Button w_ppmr020_shift_btn;								// 주야별 (usp_ppmr020_s04)
	private TableLayout w_ppmr020_table_layout;
	private TextView w_ppmr020_status_msg_bar;
	private ProgressBar w_ppmr020_progress_bar_circle;

	/**
	 * Set in GetDataDB and cleared in setMchListCallback, DataTableDSP and NoDataDSP; while it is
	 * true, new query requests are ignored.
	 */
	public boolean is_db_connecting = false;					// DB 접속중이면 true

	/**
	 * Stays null until the server list arrives, and both GetDataDB and the machine popup do
	 * nothing before then.
	 */
	private ArrayList<dtoCode> CHOOSE_MCH_LIST = null;

	/**
	 * Changed only through setSearchGbn, which also recolours the buttons; it is sent with the
	 * query and decides whether the table has a 주야 column.
	 */
	private int SEARCH_GBN = 1;									// 1 : 종합, 2 : 주야별
	private int FONT_SIZE_TITLE = 14;
	/**
	 * These defaults are replaced in initControls by pixel sizes for the screen orientation.
	 */
	private int FONT_SIZE_COLUMN = 12;

	/**
	 * Index 0 is blank so that a gbn of 1..6 indexes the array directly.
	 */
	private static final String[] GBN_NM = {"", "부하율", "시간가동율", "성능가동율", "양품율", "설비종합효율", "유효율"};

	/**
	 * Months are held 1-based; FromDate starts at 1, so the range opens on the 1st of the current
	 * month.
	 */
	private int FromYear, FromMonth, FromDate = 1, ToYear, ToMonth, ToDate;

	/**
	 * The row checked in the machine popup; it is kept between popup openings.
	 */
	private int workcd_popup_selected_idx = 0;

	OnDateSetListener dateSetListenerFrom = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
			FromYear = year;
			// DatePicker months are 0-based, so picker month 2 becomes 3 and is shown as "03".
			FromMonth = (month + 1);
			FromDate = dayOfMonth;
			w_ppmr020_workdt_from.setText(FromYear + "." + String.format("%02d", FromMonth) + "." + String.format("%02d", FromDate));
			// Choosing a date re-queries at once.
			GetDataDB();
		}
	};

	OnDateSetListener dateSetListenerTo = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
			ToYear = year;
			ToMonth = (month + 1);
			ToDate = dayOfMonth;
			w_ppmr020_workdt_to.setText(ToYear + "." + String.format("%02d", ToMonth) + "." + String.format("%02d", ToDate));
			GetDataDB();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.w_ppmr020_activity);

		// The screen stays on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initControls();

		// Runs after initControls because it uses the progress bar, and its callback fills the
		// machine button.
		getMchList();
	}

	@Override
	public void setContentView(final int layoutResID) {
		// Inflated with no parent so DefineEx.setTypeface can apply the font to the whole tree
		// before it is attached; the cast needs a ViewGroup root.
		final View view = LayoutInflater.from(this).inflate(layoutResID, null);
		DefineEx.setTypeface((ViewGroup) view, DefineEx.font);
		super.setContentView(view);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_option, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menu_go_home:
			finish();
			break;
		case R.id.menu_refresh:
			GetDataDB();
			break;
		case R.id.menu_info:
			try {
				Toast.makeText(this, "현재 버전은 ver" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "입니다.", Toast.LENGTH_LONG).show();
			} catch (PackageManager.NameNotFoundException e) {
			}
			break;
		default:
			Toast.makeText(this, "본 화면에서는 지원하지 않는 기능입니다.", Toast.LENGTH_SHORT).show();
		}
		// Items handled above are still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void initControls() {
		w_ppmr020_title = (TextView) findViewById(R.id.w_ppmr020_title);

		Calendar c = Calendar.getInstance();
		FromYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the +1.
		FromMonth = c.get(Calendar.MONTH) + 1;
		ToYear = c.get(Calendar.YEAR);
		ToMonth = c.get(Calendar.MONTH) + 1;
		ToDate = c.get(Calendar.DAY_OF_MONTH);

		w_ppmr020_workdt_from = (EditText) findViewById(R.id.w_ppmr020_workdt_from);
		// TYPE_NULL keeps the soft keyboard away, so the date changes only through the picker.
		w_ppmr020_workdt_from.setInputType(InputType.TYPE_NULL);
		w_ppmr020_workdt_from.setText(FromYear + "." + String.format("%02d", FromMonth) + "." + String.format("%02d", FromDate));
		w_ppmr020_workdt_from.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens a picker, so one touch gives one dialog; returning true
				// consumes every event, so the field takes no cursor.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					new DatePickerDialog(w_ppmr020_activity.this, dateSetListenerFrom, FromYear, (FromMonth - 1), FromDate).show();
				return true;
			}
		});

		w_ppmr020_workdt_to = (EditText) findViewById(R.id.w_ppmr020_workdt_to);
		w_ppmr020_workdt_to.setInputType(InputType.TYPE_NULL);
		w_ppmr020_workdt_to.setText(ToYear + "." + String.format("%02d", ToMonth) + "." + String.format("%02d", ToDate));
		w_ppmr020_workdt_to.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					new DatePickerDialog(w_ppmr020_activity.this, dateSetListenerTo, ToYear, (ToMonth - 1), ToDate).show();
				return true;
			}
		});

		w_ppmr020_workcd_btn = (Button) findViewById(R.id.w_ppmr020_workcd_btn);
		w_ppmr020_workcd_btn.setOnClickListener(this);

		w_ppmr020_go_home_btn = (Button) findViewById(R.id.w_ppmr020_go_home_btn);
		w_ppmr020_go_home_btn.setOnClickListener(this);

		w_ppmr020_total_btn = (Button) findViewById(R.id.w_ppmr020_total_btn);
		w_ppmr020_total_btn.setOnClickListener(this);
		w_ppmr020_shift_btn = (Button) findViewById(R.id.w_ppmr020_shift_btn);
		w_ppmr020_shift_btn.setOnClickListener(this);
		// Called after both mode buttons are found, because setSearchGbn colours them.
		setSearchGbn(1);

		w_ppmr020_table_layout = (TableLayout) findViewById(R.id.w_ppmr020_table_layout);

		w_ppmr020_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr020_progress_bar_circle);
		w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

		w_ppmr020_status_msg_bar = (TextView) findViewById(R.id.w_ppmr020_status_msg_bar);

		//화면방향에 따른 글자 크기 설정
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Landscape, including a square screen, uses the 20px-width size for both title and
		// columns; portrait uses 14 for the title and 12 for the columns.
		if(dm.widthPixels >= dm.heightPixels) {
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._20px_width);
		}
		else {
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._12px_width);
		}
		// getDimension returns pixels, so the unit is PX.
		w_ppmr020_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
	}

	// 선택된 보기 버튼을 노란색으로 표시한다.
	private void setSearchGbn(int gbn) {
		SEARCH_GBN = gbn;
		// Any gbn other than 1 highlights the shift button.
		w_ppmr020_total_btn.setTextColor(gbn == 1 ? Color.YELLOW : Color.WHITE);
		w_ppmr020_shift_btn.setTextColor(gbn == 1 ? Color.WHITE : Color.YELLOW);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.w_ppmr020_workcd_btn:
			showWorkcdPopup();
			break;
		case R.id.w_ppmr020_go_home_btn:
			finish();
			break;
		case R.id.w_ppmr020_total_btn:
			setSearchGbn(1);
			GetDataDB();
			break;
		case R.id.w_ppmr020_shift_btn:
			setSearchGbn(2);
			GetDataDB();
			break;
		}
	}

	private void showWorkcdPopup() {
		// The popup cannot open before the machine list has loaded.
		if(CHOOSE_MCH_LIST == null)
			return;

		final Dialog pop = new Dialog(this);
		pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature must come before setContentView, or Android throws.
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setCanceledOnTouchOutside(true);
		pop.setContentView(R.layout.code_list_popup);

		ImageButton code_list_popup_close_btn = (ImageButton) pop.findViewById(R.id.code_list_popup_close_btn);
		code_list_popup_close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}});

		TextView code_list_popup_title = (TextView) pop.findViewById(R.id.code_list_popup_title);
		code_list_popup_title.setText("설비선택");

		final ListView code_list_popup_listView = (ListView) pop.findViewById(R.id.code_list_popup_listView);
		// The adapter receives the current machine code from the button tag, which is always set
		// together with CHOOSE_MCH_LIST.
		final CodeListAdapter m_Adapter = new CodeListAdapter(this, R.layout.code_list_item, CHOOSE_MCH_LIST, w_ppmr020_workcd_btn.getTag().toString());

		code_list_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// A tap only moves the check; the change is applied by the confirm button below.
				// The index is kept even if the popup is closed with X or by touching outside, so
				// the next popup opens on that row.
				workcd_popup_selected_idx = position;
				code_list_popup_listView.clearChoices();
				code_list_popup_listView.setItemChecked(position, true);
				m_Adapter.notifyDataSetChanged();
			}
		});

		code_list_popup_listView.setAdapter(m_Adapter);
		// Reopening scrolls to and checks the last chosen row.
		code_list_popup_listView.setSelection(workcd_popup_selected_idx);
		code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);

		//선택한 설비를 적용하고 데이타를 다시 조회한다.
		Button code_list_popup_nobtn = (Button) pop.findViewById(R.id.code_list_popup_nobtn);
		code_list_popup_nobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm reads the kept index, stores the code in the tag and the name as text,
				// re-queries, then closes the popup.
				dtoCode item = CHOOSE_MCH_LIST.get(workcd_popup_selected_idx);
				w_ppmr020_workcd_btn.setTag(item.getCode());
				w_ppmr020_workcd_btn.setText(item.getCodenm());
				GetDataDB();
				pop.dismiss();
			}
		});

		pop.show();
	}

	// 연결된 서버로부터 설비정보리스트를 가져온다.(콜백함수 : setMchListCallback())
	private void getMchList() {
		w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
		// Query 1 fetches the machine list, answered through setMchListCallback; unlike GetDataDB
		// it does not set is_db_connecting.
		new DBConnection(w_ppmr020_activity.this, 2).execute(1, null, null);
	}

	// getMchList()의 Asynctask 실행이 완료된 후 호출되는 함수
	public void setMchListCallback(ArrayList<dtoCode> mch_list) {
		w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		is_db_connecting = false;

		if(mch_list != null && mch_list.size() > 0) {
			CHOOSE_MCH_LIST = mch_list;
			// The first machine becomes the default, matching workcd_popup_selected_idx, which
			// starts at 0.
			w_ppmr020_workcd_btn.setTag(CHOOSE_MCH_LIST.get(0).getCode());
			w_ppmr020_workcd_btn.setText(CHOOSE_MCH_LIST.get(0).getCodenm());
			GetDataDB();
		}
		else {
			Toast.makeText(this, "설비리스트가 없거나 일시적으로 리스트를 불러올 수 없습니다.\n잠시 후 다시 실행하세요.", Toast.LENGTH_SHORT).show();
			// With no machines the screen closes.
			finish();
		}
	}

	// 1 : usp_ppmr020_s03 (종합), 2 : usp_ppmr020_s04 (주야별)
	public void GetDataDB() {
		// Requests made while a query runs, or before the machine list exists, are dropped, not
		// queued.
		if(!is_db_connecting && CHOOSE_MCH_LIST != null) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
				return;
			}
			// The flag is set before the task starts, so taps made before it returns do nothing.
			is_db_connecting = true;
			w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
			// Query 5 is sent with SEARCH_GBN, so the mode at start time picks the overall or the
			// shift view.
			new DBConnection(w_ppmr020_activity.this, 2).execute(5, SEARCH_GBN, null);
		}
	}

	private TextView newCell(String text, int color) {
		// 3 dp in pixels; at density 2.0 cells get 6 px top and bottom and 12 px left and right.
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		TableRow.LayoutParams tdParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		tdParams.setMargins(margin * 2, margin, margin * 2, margin);

		TextView td = new TextView(this);
		td.setLayoutParams(tdParams);
		td.setText(text);
		td.setGravity(Gravity.CENTER);
		td.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
		td.setTextColor(color);
		td.setSingleLine(true);
		return td;
	}

	// 구분(, 주야), 효율 순서로 한 행씩 표시한다. 합계행(totgbn = 'Z')은 표시하지 않는다.
	public void DataTableDSP(ArrayList<dtoPPMR020> list) {
		try {
			// Removes the previous header as well as the rows.
			w_ppmr020_table_layout.removeAllViews();

			TableRow header = new TableRow(this);
			header.setBackgroundColor(Color.LTGRAY);
			header.addView(newCell("구분", Color.BLACK));
			// The 주야 column appears only when the mode is not 1.
			if(SEARCH_GBN != 1)
				header.addView(newCell("주야", Color.BLACK));
			header.addView(newCell("효율(%)", Color.BLACK));
			w_ppmr020_table_layout.addView(header);

			boolean hasRows = false;

			// A null list gives just the header and the "no items" message.
			for(int i = 0; list != null && i < list.size(); i++) {
				dtoPPMR020 item = list.get(i);

				if("Z".equals(item.getTotgbn()))
					continue;

				TableRow tr = new TableRow(this);
				// A gbn of 1..6 uses the local names; any other value uses the server's gbnnm, and
				// a null name is shown blank.
				String gbnnm = (item.getGbn() >= 1 && item.getGbn() <= 6) ? GBN_NM[item.getGbn()] : item.getGbnnm();
				tr.addView(newCell(gbnnm == null ? "" : gbnnm, Color.YELLOW));

				if(SEARCH_GBN != 1)
					tr.addView(newCell("1".equals(item.getDaynight()) ? "주간" : "2".equals(item.getDaynight()) ? "야간" : "", Color.WHITE));

				float value = item.getRate();
				int color = Color.WHITE;
				// Colour bands: 0 or below white, under 50 red, 50 up to under 100 orange, 100 or
				// more green; 72.5 is shown as "72.5" in orange.
				if(value > 0) {
					if(value < 50)
						color = Color.RED;
					else if(value >= 100)
						color = Color.GREEN;
					else
						color = Color.parseColor("#ff8800");
				}
				tr.addView(newCell(String.format("%.1f", value), color));

				w_ppmr020_table_layout.addView(tr);
				hasRows = true;
			}

			// Also true when every row was a Z row.
			if(hasRows == false) {
				Toast.makeText(this, "조회항목이 없습니다.", Toast.LENGTH_SHORT).show();
				w_ppmr020_status_msg_bar.setText("조회항목이 없습니다.");
			}
			else
				w_ppmr020_status_msg_bar.setText("종합 / 주야별 버튼으로 보기를 바꿀 수 있습니다.");
		}
		catch(Exception e) {
			// An exception leaves whatever part of the table was already built.
			e.printStackTrace();
		}
		finally {
			// In finally, so the flag and spinner are reset even after an exception.
			is_db_connecting = false;
			w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	public void NoDataDSP(String error_str) {
		is_db_connecting = false;
		w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		// Clears the header too, leaving only the message.
		w_ppmr020_table_layout.removeAllViews();
		w_ppmr020_status_msg_bar.setText(error_str);
		Toast.makeText(this, error_str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hides the spinner but leaves is_db_connecting as it is. It shows a toast only when no query
	 * is flagged as running, and the network-off message takes precedence over the
	 * connection-failed one.
	 */
	public void GetDataDB_Err() {
		w_ppmr020_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

		if(!is_db_connecting) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
		}
	}
}
