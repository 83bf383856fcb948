/*
 * Shows six rate metrics for one machine over a chosen date range, with one row per metric and one
 * column per day, and opens a chart popup when a metric row or cell is tapped. On start,
 * initControls sets the default range and wires the widgets, and getMchList asks the server for
 * the machine list. setMchListCallback then picks the first machine and calls GetDataDB.
 * DataTableDSP turns the returned table into two parallel TableLayouts: a fixed column of metric
 * labels, and the per-day value cells. A tap passes the row's metric number to GetChartDataDB, and
 * ChartDataDSP turns that result into x/y lists for PopupWindowCaller. The is_db_connecting flag
 * is checked before each query starts, and each result handler clears it.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.PopupWindowCaller;
import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.CodeListAdapter;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One click listener serves the two buttons, which are matched by id, and every table row and
 * cell, which fall to the default branch and carry an Integer metric tag from 1 to 6.
 */
public class w_ppmr120_activity extends Activity implements OnClickListener {
	//컨트롤
	private TextView w_ppmr120_title;
	/**
	 * Its text is always written as yyyy.MM.dd, both by initControls and by dateSetListenerFrom,
	 * and DataTableDSP parses it back with that same pattern to build the day columns.
	 */
	public  EditText w_ppmr120_workdt_from;                          // 작업일자 - 시작
	/**
	 * Written in the same yyyy.MM.dd form as the start field, and parsed back the same way by
	 * DataTableDSP to find the last day column.
	 */
	public  EditText w_ppmr120_workdt_to;                            // 작업일자 - 종료
	/**
	 * The button text is the selected machine's name and its tag is the machine code. DataTableDSP
	 * compares each row's workcd to that tag, and showWorkcdPopup passes it to the list adapter.
	 */
	public  Button w_ppmr120_workcd_btn;                             // 선택설비를 대변하는 버튼
	private Button w_ppmr120_go_home_btn;							// HOME으로
	/**
	 * Each fixed label row is built in step with the value row of the same number in the column
	 * table, so both tables keep the same row order and the same separators.
	 */
	private TableLayout w_ppmr120_fixed_column_table_layout;         // 고정 컬럼을 담을 테이블 레이아웃
	private TableRow w_ppmr120_fixed_column_tr_header;               // 고정 테이블의 헤더부분 TR
	private TableRow w_ppmr120_fixed_column_tr01;                    // 부하율
	private TableRow w_ppmr120_fixed_column_tr02;                    // 시간가동율
	private TableRow w_ppmr120_fixed_column_tr03;                    // 성능가동율
	private TableRow w_ppmr120_fixed_column_tr04;                    // 양품율
	private TableRow w_ppmr120_fixed_column_tr05;                    // 설비종합효율
	private TableRow w_ppmr120_fixed_column_tr06;                    // 유효율
	/**
	 * Holds the header of day labels and the six value rows. DataTableDSP adds its rows only when
	 * at least one data row was placed.
	 */
	private TableLayout w_ppmr120_column_table_layout;         		// 컬럼들을 담을 테이블 레이아웃
	private TableRow w_ppmr120_column_tr_header;               		// 테이블의 헤더부분 TR
	private TableRow w_ppmr120_column_tr01;                    		// 부하율
	private TableRow w_ppmr120_column_tr02;                    		// 시간가동율
	private TableRow w_ppmr120_column_tr03;                    		// 성능가동율
	private TableRow w_ppmr120_column_tr04;                    		// 양품율
	private TableRow w_ppmr120_column_tr05;                    		// 설비종합효율
	private TableRow w_ppmr120_column_tr06;                    		// 유효율
	private LinearLayout w_ppmr120_root_layout;
	private TextView w_ppmr120_status_msg_bar;
	private ProgressBar w_ppmr120_progress_bar_circle;

	/**
	 * Replaced with a new instance on every data or chart query. getMchList uses a local instance
	 * instead and does not touch this field.
	 */
	private DBConnection dbConnection;							// DB연결에 사용되는 클래스
	
	//레이아웃 밀도
	private float density;										// 화면 밀도(density)계산

	/**
	 * Cleared in the finally blocks of ChartDataDSP and DataTableDSP, and also in NoDataDSP and
	 * setMchListCallback. While it is true, GetDataDB and GetChartDataDB return without starting a
	 * query, and onConfigurationChanged ignores the change.
	 */
	public boolean is_db_connecting = false;					// DB 접속중이면 true
	
	/**
	 * Stays null until setMchListCallback receives a non-empty list. showWorkcdPopup returns early
	 * while it is null, because the button tag it reads is also set only at that point.
	 */
	private ArrayList<dtoCode> CHOOSE_MCH_LIST = null;
	
	/**
	 * Set from the screen metrics in onCreate and from newConfig in onConfigurationChanged.
	 * initControls reads it to choose font sizes.
	 */
	private int CUR_DSP_ORIENTATION = 0;						// 현재 단말의 Orientation값을 담아둔다.	

	/**
	 * These sizes are in pixels and are applied with COMPLEX_UNIT_PX. The initial values stay in
	 * effect only if the orientation matches neither case in initControls.
	 */
	private int FONT_SIZE_TITLE = 14;
	private int FONT_SIZE_COLUMN = 12;
	/**
	 * Keeps the inflated root view after setContentView has applied the shared typeface to it.
	 */
	private ViewGroup group = null;
	

	/**
	 * DatePicker months run from 0, so month + 1 is stored. For example, month index 2 with day 5
	 * is written as "YYYY.03.05". The data is then reloaded at once, unless a query is already
	 * running.
	 */
	OnDateSetListener dateSetListenerFrom = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
			FromYear = year;
			FromMonth = (month + 1);
			FromDate = dayOfMonth;
			
			// Pads month and day to two digits so that DataTableDSP can parse the text back with
			// the yyyy.MM.dd pattern.
			w_ppmr120_workdt_from.setText(FromYear + "." + String.format("%02d", FromMonth) + "." + String.format("%02d", FromDate));
			
			GetDataDB();
		}
		
	};
	
	/**
	 * The end-date twin of dateSetListenerFrom. It stores a 1-based month, rewrites the field text
	 * and reloads the data.
	 */
	OnDateSetListener dateSetListenerTo = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
			ToYear = year;
			ToMonth = (month + 1);
			ToDate = dayOfMonth;
			
			w_ppmr120_workdt_to.setText(ToYear + "." + String.format("%02d", ToMonth) + "." + String.format("%02d", ToDate));
			
			GetDataDB();
		}
		
	};

	/**
	 * The six From and To fields hold 1-based months. The touch listeners subtract 1 again before
	 * they pass a month to DatePickerDialog.
	 */
	private int FromYear;
	private int FromMonth;
	/**
	 * initControls resets it to 1 along with year and month, so the range starts on the 1st of the
	 * current month on first load and after a rotation.
	 */
	private int FromDate = 1;
	private int ToYear;
	private int ToMonth;
	private int ToDate;
	
	/**
	 * Position in CHOOSE_MCH_LIST of the highlighted machine. It changes on every item tap, even
	 * when the popup is then closed without confirming, so the next popup opens on that row.
	 */
	private int workcd_popup_selected_idx = 0;

	int lastRowId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.w_ppmr120_activity);
		
		// Keeps the display awake for as long as this screen's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Controls and the machine list load on every start, a restore from saved state included.
		{
			//화면 사이즈를 가져와서 현재 화면 방향을 정한다.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	
			// A square screen, where width equals height, counts as landscape. Both branches call
			// initControls, and only the stored orientation differs between them, which selects
			// the font sizes.
			if(displaymetrics.widthPixels >= displaymetrics.heightPixels) {
				//가로가 세로보다 크거나 같으면 가로방향으로 구성한다.
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
				
				initControls();
			}
			// 세로방향으로 구성한다.
			else {
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
				
				initControls();
			}
	
			// Runs after initControls so that the progress bar it shows has already been looked
			// up.
			getMchList();
		}
	}
	
    /**
     * Inflates the layout by hand so that DefineEx.setTypeface can set the font on the whole view
     * tree before the tree is attached to the window.
     */
    @Override
    public void setContentView(final int layoutResID) {
        final Typeface font = DefineEx.font;
        final View view;
        view = LayoutInflater.from(this).inflate(layoutResID, null);
        group = (ViewGroup) view;
        DefineEx.setTypeface(group, font);
        super.setContentView(view);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }	
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_option, menu);
		return true;
	}
	
	/**
	 * Refresh goes through GetDataDB, so a refresh tapped during a running query is ignored. Home
	 * closes the screen. The super result is returned after each case.
	 */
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
				// Shows the installed versionName. If the package lookup fails, the exception is
				// swallowed and no message appears.
				Toast.makeText(this, "현재 버전은 ver" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "입니다.", Toast.LENGTH_LONG).show();
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			break;
		// Any other menu item id only shows a "not supported on this screen" toast.
		default:
			Toast.makeText(this, "본 화면에서는 지원하지 않는 기능입니다.", Toast.LENGTH_SHORT).show();
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * When a query is in flight, the new orientation is not recorded. Font sizes then keep their
	 * old values until a later change arrives while the screen is idle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 커넥션 연결중에는 ConfigChange를 처리하지 않는다.
		if(!is_db_connecting) {
			CUR_DSP_ORIENTATION = newConfig.orientation;
			
			this.ConfigChange();
		}
	}
	
	/**
	 * initControls also resets the date range to the 1st of the month through today, so a rotation
	 * discards dates the user picked before the data is reloaded.
	 */
	private void ConfigChange() {
		initControls();
		
		this.GetDataDB();
	}
	
	/**
	 * Called from onCreate and again on each configuration change. Each call looks the views up
	 * again, re-registers every listener, resets the range dates and recomputes the font sizes
	 * from CUR_DSP_ORIENTATION.
	 */
	private void initControls() {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// DataTableDSP later multiplies this density by 3 to get its cell margins in pixels.
		density = metrics.density;
		
		w_ppmr120_root_layout = (LinearLayout) findViewById(R.id.w_ppmr120_root_layout);
		w_ppmr120_title = (TextView) findViewById(R.id.w_ppmr120_title);

		// The range starts on the 1st and ends today. For example, on the 17th the start field
		// shows day 01 and the end field shows day 17 of the same month and year.
		Calendar c = Calendar.getInstance();
		FromYear = c.get(Calendar.YEAR);
		FromMonth = c.get(Calendar.MONTH) + 1;
		FromDate = 1;
		ToYear = c.get(Calendar.YEAR);
		ToMonth = c.get(Calendar.MONTH) + 1;
		ToDate = c.get(Calendar.DAY_OF_MONTH);
		
		w_ppmr120_workdt_from = (EditText) findViewById(R.id.w_ppmr120_workdt_from);
		// TYPE_NULL keeps the soft keyboard away, so the date can only be changed through the
		// picker that the touch listener opens.
		w_ppmr120_workdt_from.setInputType(InputType.TYPE_NULL);
		w_ppmr120_workdt_from.setText(FromYear + "." + String.format("%02d", FromMonth) + "." + String.format("%02d", FromDate));
		w_ppmr120_workdt_from.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only ACTION_DOWN opens a picker, so one touch gives one dialog. Returning true
				// consumes every event, so the field never takes typed input.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					new DatePickerDialog(w_ppmr120_activity.this, dateSetListenerFrom, FromYear, (FromMonth - 1), FromDate).show();
				}
				
				return true;
			}
		});
		
		w_ppmr120_workdt_to = (EditText) findViewById(R.id.w_ppmr120_workdt_to);
		w_ppmr120_workdt_to.setInputType(InputType.TYPE_NULL);
		w_ppmr120_workdt_to.setText(ToYear + "." + String.format("%02d", ToMonth) + "." + String.format("%02d", ToDate));
		w_ppmr120_workdt_to.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Passes the stored 1-based month back as a 0-based value, so the picker opens
					// on the date now shown in the field.
					new DatePickerDialog(w_ppmr120_activity.this, dateSetListenerTo, ToYear, (ToMonth - 1), ToDate).show();
				}
				
				return true;
			}
		});
		
		w_ppmr120_workcd_btn = (Button) findViewById(R.id.w_ppmr120_workcd_btn);
		w_ppmr120_workcd_btn.setOnClickListener(this);
		
		w_ppmr120_go_home_btn = (Button) findViewById(R.id.w_ppmr120_go_home_btn);
		w_ppmr120_go_home_btn.setOnClickListener(this);
		
		w_ppmr120_fixed_column_table_layout = (TableLayout) findViewById(R.id.w_ppmr120_fixed_column_table_layout);
		w_ppmr120_column_table_layout = (TableLayout) findViewById(R.id.w_ppmr120_column_table_layout);
		
		w_ppmr120_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr120_progress_bar_circle);
		w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		w_ppmr120_status_msg_bar = (TextView) findViewById(R.id.w_ppmr120_status_msg_bar);
		
		//화면방향에 따른 글자 크기 설정
		switch(CUR_DSP_ORIENTATION) {
		case Configuration.ORIENTATION_PORTRAIT:  //Portrait모드
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._12px_width);
			break;
			
		case Configuration.ORIENTATION_LANDSCAPE:  //Landscape모드
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._20px_width);
			break;
		}
		
		w_ppmr120_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
	}

	@Override
	public void onClick(View v) {
		
		// The popup only appears once the machine list has loaded. Home simply finishes the
		// activity.
		switch(v.getId()) {
		case R.id.w_ppmr120_workcd_btn:
			showWorkcdPopup();
			break;
			
		case R.id.w_ppmr120_go_home_btn:
			finish();
			break;
			
		default:
			
			// Only table rows and cells reach this branch, each tagged 1 to 6 by DataTableDSP. Any
			// other clickable view without an Integer tag would fail this cast.
			int gbn = (Integer) v.getTag();
			
			Log.i("CLICK", gbn);
			
			GetChartDataDB(gbn);
			
			break;
		}
	}
	
	/**
	 * Uses the same guards as GetDataDB: it does nothing while a query runs, and when the network
	 * check fails it shows a toast and returns. The metric number goes out as query 8, and
	 * ChartDataDSP reads rows of gbn, gbnnm, workdt and rate.
	 */
	private void GetChartDataDB(int gbn) {

		if(!is_db_connecting) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
				return;
			}
			else {
				w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
    			
				// The constructor argument 3 and the query codes 1, 5 and 8 are passed through to
				// DBConnection exactly as the other queries in this class pass them.
				dbConnection = new DBConnection(w_ppmr120_activity.this, 3);
				dbConnection.execute(8, gbn, null); //차트 데이타 조회
			}
		}
	}
	
	/**
	 * Hides the progress bar, maps each row to a chart item by column name, and hands the list to
	 * SetChartSeries. Null cells are skipped, so those fields keep their defaults. Parse failures
	 * are printed, and the finally block always clears the connection flag.
	 */
	public void ChartDataDSP(DataTable ds) {
		
	    try {
			//프로그래스바 사용 완료
			w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

			if(ds != null) {
				Log.e("ChartDataDSP", "" + ds.getRowSize());
				
				int row_size = ds.getRowSize();
				int col_size = ds.getColumnSize();
				
				int col_data_idx;   //데이타값을 지정하는 위치(리스트에서의 순서에 의존한다.)
				
				ArrayList<w_ppmr120_chart_class> chart_data_list = new ArrayList<w_ppmr120_chart_class>();
				
				for(int row = 0; row < row_size; row++) {
					
					w_ppmr120_chart_class chart_item = new w_ppmr120_chart_class();
					
					for(int col = 0; col < col_size; col++) {
						
						if(ds.getRow(row).get(col) == null)
							continue;
						
						String column_name = ds.getColumnName(col);
						// Looks the index up again by name. For a column name that appears once,
						// this gives back the same index as col.
						col_data_idx = ds.getColumnIndex(column_name);
						
						switch (column_name) {
						case "gbn":
							chart_item.setGbn(Integer.parseInt(ds.getRow(row).get(col_data_idx)));
							break;
							
						case "gbnnm":
							chart_item.setGbnnm(ds.getRow(row).get(col_data_idx));
							break;
							
						case "workdt":
							chart_item.setWorkdt(ds.getRow(row).get(col_data_idx));
							break;
							
						case "rate":
							float rate_tmp = Float.parseFloat(ds.getRow(row).get(col_data_idx));
							
							// Rounds the rate to one decimal through a string. For example, 87.46
							// becomes "87.5" and then 87.5f.
							String rate_str = String.format("%.1f", rate_tmp);
							
							float rate = Float.parseFloat(rate_str);
							
							chart_item.setRate(rate);
							break;
							
						}
					}
					
					chart_data_list.add(chart_item);
				}
				
				//Series에 데이타 적용
				SetChartSeries(chart_data_list);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			is_db_connecting = false;
		}		
	}

	/**
	 * An empty or null list opens no popup. The title comes from the first item's gbn and uses the
	 * same six labels as the table rows, and any gbn outside 1 to 6 gives an empty title.
	 */
	private void SetChartSeries(ArrayList<w_ppmr120_chart_class> chart_list) {
		if(chart_list == null || chart_list.size() <= 0)
			return;
		
		List<Number> chart_arguments = getArguments(chart_list);
		List<Number> chart_values = getValues(chart_list);

		String chart_title = "";
		
		switch(chart_list.get(0).getGbn()) {
		case 1: chart_title = "부하율"; break;
		case 2: chart_title = "시간가동율"; break;
		case 3: chart_title = "성능가동율"; break;
		case 4: chart_title = "양품율"; break;
		case 5: chart_title = "설비종합효율"; break;
		case 6: chart_title = "유효율"; break;
		default: chart_title = "";
		}		
		
		// The popup is anchored to the root layout and uses the machine name from the button as
		// its subtitle. The same metric label is passed as both of its title arguments.
		new PopupWindowCaller(w_ppmr120_activity.this, w_ppmr120_root_layout, w_ppmr120_workcd_btn.getText().toString()).showPopupChart(3, chart_title, chart_title, chart_arguments, chart_values);
		
	}
	
	/**
	 * Returns the rounded rates in the same order as the chart rows, for the y axis.
	 */
	private List<Number> getValues(ArrayList<w_ppmr120_chart_class> chart_list) {
		List<Number> data = new ArrayList<Number>();
		  
		for(int i = 0; i < chart_list.size(); i++) {
			data.add(chart_list.get(i).getRate());
		}
		
		return data;   
	}


	 /**
	  * Converts each workdt in yyyy-MM-dd form to epoch milliseconds for the x axis, parsing in
	  * the default time zone, so each value is local midnight of that day. A row whose date fails
	  * to parse gets no x entry, and its stack trace is printed.
	  */
	 private List<Number> getArguments(ArrayList<w_ppmr120_chart_class> chart_list) {  // X axis value   
	  List<Number> data = new ArrayList<Number>();
	  long millisec;
	  
	  for(int i = 0; i < chart_list.size(); i++) {
		  String workdt = chart_list.get(i).getWorkdt();
		  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  try {
			  millisec = format.parse(workdt).getTime();
			  data.add(millisec);
		  } catch (ParseException e) {
			e.printStackTrace();
		  }
	  }
	   
	  return data;   
	 }	
	
	/**
	 * Does nothing until the machine list has arrived, because the button tag read here is set only
	 * then. requestWindowFeature must come before setContentView on a Dialog.
	 */
	private void showWorkcdPopup() {
		
		if(CHOOSE_MCH_LIST == null)
			return;
		
		final Dialog pop = new Dialog(this);

        // Full-screen flags and a transparent background let the popup layout draw its own frame.
        // The title bar is removed before setContentView, as Dialog requires.
        pop.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        
        //Adapter에 리스트를 세팅한다.
        final CodeListAdapter m_Adapter = new CodeListAdapter(this, R.layout.code_list_item, CHOOSE_MCH_LIST, w_ppmr120_workcd_btn.getTag().toString());
        
        code_list_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				
				Log.i("선택설비 selected_idx", "" + position);
				// Only records and highlights the tapped row. The button and the data change only
				// when the confirm button below is pressed.
				workcd_popup_selected_idx = position;
				
				code_list_popup_listView.clearChoices();
				code_list_popup_listView.setItemChecked(position, true);
				
				m_Adapter.notifyDataSetChanged();
			}
		});
        
        //Adapter를 적용한다.
        code_list_popup_listView.setAdapter(m_Adapter);
        
        //저장되어 있던 값으로 Item을 화면에 Display하도록 한다.
        code_list_popup_listView.setSelection(workcd_popup_selected_idx);
        // Restores the last highlighted row each time the popup opens, so the list does not reset
        // to the first machine.
        code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);
        
        //선택한 설비를 적용하고 데이타를 다시 조회한다.
        Button code_list_popup_nobtn = (Button) pop.findViewById(R.id.code_list_popup_nobtn);
        code_list_popup_nobtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the highlighted machine by writing its code to the button tag and its
				// name to the button text. It then reloads the table and closes the popup.
				dtoCode item = CHOOSE_MCH_LIST.get(workcd_popup_selected_idx);				 
				
				w_ppmr120_workcd_btn.setTag(item.getCode());
				w_ppmr120_workcd_btn.setText(item.getCodenm());
				
				GetDataDB();
				
				pop.dismiss();
			}
		});
        
        pop.show();
	}
	
	// 연결된 서버로부터 설비정보리스트를 가져온다.(콜백함수 : setMchListCallback())
	private void getMchList() {
		if(w_ppmr120_progress_bar_circle != null)
			w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
		
        DBConnection dbConnection = new DBConnection(w_ppmr120_activity.this, 3);
        dbConnection.execute(1, null, null);	    				
	}	
	
	// getMchList()의 Asynctask 실행이 완료된 후 호출되는 함수
	public void setMchListCallback(ArrayList<dtoCode> mch_list) {
		// 프로그래스바 사용이 끝났음을 사용자에게 알린다.
		if(w_ppmr120_progress_bar_circle != null)
			w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

		//DB작업이 끝났음을 표시한다.
		is_db_connecting = false;

		if(mch_list != null && mch_list.size() > 0) {
			CHOOSE_MCH_LIST = mch_list;
			
			// The first machine becomes the default, which matches workcd_popup_selected_idx
			// starting at 0.
			w_ppmr120_workcd_btn.setTag(CHOOSE_MCH_LIST.get(0).getCode());
			w_ppmr120_workcd_btn.setText(CHOOSE_MCH_LIST.get(0).getCodenm());
			
			//데이타 리스트를 가져오라고 명령
			GetDataDB();			
		}
		else {
			Toast.makeText(this, "설비리스트가 없거나 일시적으로 리스트를 불러올 수 없습니다.\n잠시 후 다시 실행하세요.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}	
	
	/**
	 * Starts query 5 with no arguments passed here. It does nothing while another query is in
	 * flight. When the network check fails, it shows a toast instead and leaves the progress bar
	 * hidden.
	 */
	public void GetDataDB() {
		if(!is_db_connecting) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
				return;
			}
			else {
				w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
				
	        	dbConnection = new DBConnection(w_ppmr120_activity.this, 3);
	        	dbConnection.execute(5, null, null);
			}
		}
	}
	
	/**
	 * Rebuilds both tables from scratch on every call. The fixed table gets an empty header cell
	 * and six label rows. The column table gets one header label per day in the range and, per
	 * accepted data row, one cell per day column. The finally block always clears the flag and
	 * hides the progress bar.
	 */
	public void DataTableDSP(DataTable ds) {
		
	    try {
			if(ds != null) {
				//Layout설정에 필요한 값들을 정의
				TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TableLayout.LayoutParams tableLabelParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen._1px_width));
			
				TableRow.LayoutParams tdParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
											
				// The margin is 3dp in pixels. For example, at density 2.0 it is 6px, so cells get
				// 6px above and below and 12px on the left and right.
				int margin = (int) (3 * density);
				
				tableRowParams.topMargin = margin;
				tableRowParams.bottomMargin = margin;
				
				tdParams.leftMargin = margin*2;
				tdParams.rightMargin = margin*2;
				tdParams.topMargin = margin;
				tdParams.bottomMargin = margin;
				
				// Clears what the previous load drew, so repeated loads do not stack rows.
				w_ppmr120_fixed_column_table_layout.removeAllViews();
				w_ppmr120_column_table_layout.removeAllViews();
				
				w_ppmr120_fixed_column_tr_header = new TableRow(this);
				w_ppmr120_fixed_column_tr_header.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr_header.setBackgroundColor(Color.LTGRAY);
				
				w_ppmr120_fixed_column_tr01 = new TableRow(this);
				w_ppmr120_fixed_column_tr01.setLayoutParams(tableRowParams);
				// Rows and cells carry the metric number 1 to 6 as their tag, and onClick passes
				// that number to GetChartDataDB.
				w_ppmr120_fixed_column_tr01.setTag(1);
				w_ppmr120_fixed_column_tr01.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr02 = new TableRow(this);
				w_ppmr120_fixed_column_tr02.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr02.setTag(2);
				w_ppmr120_fixed_column_tr02.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr03 = new TableRow(this);
				w_ppmr120_fixed_column_tr03.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr03.setTag(3);
				w_ppmr120_fixed_column_tr03.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr04 = new TableRow(this);
				w_ppmr120_fixed_column_tr04.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr04.setTag(4);
				w_ppmr120_fixed_column_tr04.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr05 = new TableRow(this);
				w_ppmr120_fixed_column_tr05.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr05.setTag(5);
				w_ppmr120_fixed_column_tr05.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr06 = new TableRow(this);
				w_ppmr120_fixed_column_tr06.setLayoutParams(tableRowParams);
				w_ppmr120_fixed_column_tr06.setTag(6);
				w_ppmr120_fixed_column_tr06.setOnClickListener(this);
				
				w_ppmr120_column_tr_header = new TableRow(this);
				w_ppmr120_column_tr_header.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr_header.setBackgroundColor(Color.LTGRAY);				
				
				w_ppmr120_column_tr01 = new TableRow(this);
				w_ppmr120_column_tr01.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr01.setTag(1);
				w_ppmr120_column_tr01.setOnClickListener(this);
								
				w_ppmr120_column_tr02 = new TableRow(this);
				w_ppmr120_column_tr02.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr02.setTag(2);
				w_ppmr120_column_tr02.setOnClickListener(this);
								
				w_ppmr120_column_tr03 = new TableRow(this);
				w_ppmr120_column_tr03.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr03.setTag(3);
				w_ppmr120_column_tr03.setOnClickListener(this);
				
				w_ppmr120_column_tr04 = new TableRow(this);
				w_ppmr120_column_tr04.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr04.setTag(4);
				w_ppmr120_column_tr04.setOnClickListener(this);
				
				w_ppmr120_column_tr05 = new TableRow(this);
				w_ppmr120_column_tr05.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr05.setTag(5);
				w_ppmr120_column_tr05.setOnClickListener(this);
				
				w_ppmr120_column_tr06 = new TableRow(this);
				w_ppmr120_column_tr06.setLayoutParams(tableRowParams);
				w_ppmr120_column_tr06.setTag(6);
				w_ppmr120_column_tr06.setOnClickListener(this);
				
				// Rows whose workcd differs from this code are dropped below, so only the selected
				// machine's rows are shown.
				String workcd = w_ppmr120_workcd_btn.getTag().toString();
				
				int row_size = ds.getRowSize();
				int col_size = ds.getColumnSize();
			
				
				Log.i("row_size", row_size);
				Log.i("col_size", col_size);
				
				///////////////////////////////////
				//고정영역 컬럼 구성 : 시작
				///////////////////////////////////				
				
				TextView header_label = new TextView(this);
				header_label.setLayoutParams(tdParams);
				header_label.setText("");
				header_label.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				header_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				header_label.setTextColor(Color.BLACK);
				header_label.setSingleLine(true);
				header_label.setMinWidth(10);
				
				w_ppmr120_fixed_column_tr_header.addView(header_label);
				
				
				//부하율 컬럼
				TextView tr01_td01 = new TextView(this);
				tr01_td01.setLayoutParams(tdParams);
				tr01_td01.setText("부하율");
				tr01_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr01_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr01_td01.setTextColor(Color.YELLOW);
				tr01_td01.setSingleLine(true);
				tr01_td01.setMinWidth(10);
				tr01_td01.setTag(1);
				tr01_td01.setOnClickListener(this);
								
				w_ppmr120_fixed_column_tr01.addView(tr01_td01);
				
				//시간가동율 컬럼
				TextView tr02_td01 = new TextView(this);
				tr02_td01.setLayoutParams(tdParams);
				tr02_td01.setText("시간가동율");
				tr02_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr02_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr02_td01.setTextColor(Color.YELLOW);
				tr02_td01.setSingleLine(true);
				tr02_td01.setMinWidth(10);
				tr02_td01.setTag(2);
				tr02_td01.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr02.addView(tr02_td01);
								
				//성능가동율 컬럼
				TextView tr03_td01 = new TextView(this);
				tr03_td01.setLayoutParams(tdParams);
				tr03_td01.setText("성능가동율");
				tr03_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr03_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr03_td01.setTextColor(Color.YELLOW);
				tr03_td01.setSingleLine(true);
				tr03_td01.setMinWidth(10);
				tr03_td01.setTag(3);
				tr03_td01.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr03.addView(tr03_td01);
				
				//양품율 컬럼
				TextView tr04_td01 = new TextView(this);
				tr04_td01.setLayoutParams(tdParams);
				tr04_td01.setText("양품율");
				tr04_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr04_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr04_td01.setTextColor(Color.YELLOW);
				tr04_td01.setSingleLine(true);
				tr04_td01.setMinWidth(10);
				tr04_td01.setTag(4);
				tr04_td01.setOnClickListener(this);
								
				w_ppmr120_fixed_column_tr04.addView(tr04_td01);
				
				//설비종합효율 컬럼
				TextView tr05_td01 = new TextView(this);
				tr05_td01.setLayoutParams(tdParams);
				tr05_td01.setText("설비종합효율");
				tr05_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr05_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr05_td01.setTextColor(Color.YELLOW);
				tr05_td01.setSingleLine(true);
				tr05_td01.setMinWidth(10);
				tr05_td01.setTag(5);
				tr05_td01.setOnClickListener(this);
								
				w_ppmr120_fixed_column_tr05.addView(tr05_td01);
				
				//유효율 컬럼
				TextView tr06_td01 = new TextView(this);
				tr06_td01.setLayoutParams(tdParams);
				tr06_td01.setText("유효율");
				tr06_td01.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tr06_td01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				tr06_td01.setTextColor(Color.YELLOW);
				tr06_td01.setSingleLine(true);
				tr06_td01.setMinWidth(10);
				tr06_td01.setTag(6);
				tr06_td01.setOnClickListener(this);
				
				w_ppmr120_fixed_column_tr06.addView(tr06_td01);
				
				///////////////////////////////////
				//고정영역 컬럼 구성 : 끝
				///////////////////////////////////
				
				/////////////////////////////////////////
				//*1.조회 가능한 날짜별 컬럼 추가 : 시작
				/////////////////////////////////////////
				
				String[] columns;
				
				String[] columns_downtm;
				String[] columns_putrun;
				String[] columns_sduni;
				String[] columns_runtm;
				String[] columns_goodcnt;
				String[] columns_ct;
				
				// The table is read as six fixed columns (totgbn, gbn, gbnnm, daynight, workcd,
				// worknm) followed by one column per day. For example, 37 columns give 31 day
				// slots.
				columns = new String[col_size-6];
				columns_downtm = new String[col_size-6];
				columns_putrun = new String[col_size-6];
				columns_sduni = new String[col_size-6];
				columns_runtm = new String[col_size-6];
				columns_goodcnt = new String[col_size-6];
				columns_ct = new String[col_size-6];
				
				// Fills every slot with an empty string, so slots past the end of the date range
				// become blank header labels and match no column name.
				for (int i = 0; i < columns.length; i++) {
					columns[i] = new String();
					columns_downtm[i] = new String();
					columns_putrun[i] = new String();
					columns_sduni[i] = new String();
					columns_runtm[i] = new String();
					columns_goodcnt[i] = new String();
					columns_ct[i] = new String();
				}
				
				// Parses the two field texts back with the same yyyy.MM.dd pattern used to write
				// them.
				String from = w_ppmr120_workdt_from.getText().toString();
				String to = w_ppmr120_workdt_to.getText().toString();
				String dateFormatPattern = "yyyy.MM.dd";
				SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern);
				Date fromDate = null;
				Date toDate = null;
				try {
					fromDate = format.parse(from);
					toDate = format.parse(to);
				}
				catch(android.net.ParseException e) {
					e.printStackTrace();
				}
				
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				
				c1.setTime(fromDate);
				c2.setTime(toDate);
				
				int i = 0;
				 // Walks one day at a time, from the start date to the end date inclusive, writing
				 // each day as a yyyy-MM-dd label. For example, a range from day 01 to day 03
				 // fills three slots. A start after the end fills none.
				 while (!c1.after(c2)) {
					 //조회기간의 날짜를 yyyy-MM-dd 형식으로 columns에 넣어준다.
					 columns[i] = c1.get(Calendar.YEAR) + "-" + String.format("%02d", c1.get(Calendar.MONTH)+1) + "-" + String.format("%02d", c1.get(Calendar.DAY_OF_MONTH));
					 c1.add(Calendar.DATE, 1);
					 i++;
				 }
				 
				 // Adds one header cell for every slot, blank slots included, so header position i
				 // matches value cell i.
				 for(i = 0; i < columns.length; i++) {
					 TextView column_label = new TextView(this);
				
					 column_label.setLayoutParams(tdParams);
					 column_label.setText(columns[i]);
					 column_label.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					 column_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
					 column_label.setTextColor(Color.BLACK);
					 column_label.setSingleLine(true);
					 column_label.setMinWidth(10);
					 
					 w_ppmr120_column_tr_header.addView(column_label);					 
				 }
				
				/////////////////////////////////////////
				//*1.조회 가능한 날짜별 컬럼 추가 : 끝
				/////////////////////////////////////////
				
				//****************************************************
				//*2.데이타 값에 따른 컬럼별 데이타 삽입 : 시작
				//****************************************************
				boolean hasRows = false;
				
				// Set to false when a row is rejected part way through its columns, then set back
				// to true before the next row.
				boolean has_data = true;
				
				for(int row = 0; row < row_size; row++) {
					TextView[] tds = new TextView[columns.length];
					
					for(i = 0; i < tds.length; i++) {
						tds[i] = new TextView(this);
					
						tds[i].setLayoutParams(tdParams);
						tds[i].setText("");
						tds[i].setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						tds[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
						tds[i].setTextColor(Color.WHITE);
						tds[i].setSingleLine(true);
						tds[i].setMinWidth(10);
					}
					
					// gbn 값이 없는 행은 표시하지 않는다.
					int gbn = -1;
					
					// Columns are read in dataset order. A rejecting column breaks out early, so
					// the gbn may already be set when the row is dropped.
					for(int col = 0; col < col_size; col++) {

						if(ds.getRow(row).get(col) == null)
							continue;
						
						Log.i("column: " + col, ds.getRow(row).get(col));
						
						String column_name = ds.getColumnName(col);
						Log.i("columnName", column_name);
						
						// Rows whose totgbn value is "Z" are left out of the table.
						if(column_name.equals("totgbn") && ds.getRow(row).get(col).equals("Z")) {
							has_data = false;
							break;
						}												
						
						if(column_name.equals("workcd") && !ds.getRow(row).get(col).equals(workcd)) {
							has_data = false;
							break;
						}
						// gbn picks which of the six rows receives this row's cells. A row that
						// has no gbn value keeps -1 and is skipped.
						if(column_name.equals("gbn")) {
							gbn = Integer.parseInt(ds.getRow(row).get(col));
						}														
						else if(column_name.equals("totgbn") || column_name.equals("gbn") || column_name.equals("gbnnm") || column_name.equals("daynight") || column_name.equals("workcd") || column_name.equals("worknm")) {
							
						}
						// 2.2 잘라온 리스트에서 i를 돌리면서 columns의 값과 비교하여 있으면 tds에 값을 채운다.
						else {
							// A date column fills the cell whose header label has exactly the same
							// yyyy-MM-dd name. Columns that match no label are ignored.
							for(i = 0; i < columns.length; i++) { 
								if(columns[i].equals(column_name)) {
	
									float value = Float.parseFloat(ds.getRow(row).get(col));									
									tds[i].setText(String.format("%.1f", value));
									tds[i].setWidth(w_ppmr120_column_tr_header.getChildAt(i).getWidth());

									// Values above 0 and below 50 are shown red, 100 and above
									// green, and the rest orange. For example, 49.9 is red, 75 is
									// orange and 100 is green. A value of 0 or less keeps the
									// white default.
									if(value > 0) {
										if(value < 50)
											tds[i].setTextColor(Color.RED);
										else if(value >= 100)
											tds[i].setTextColor(Color.GREEN);
										else
											tds[i].setTextColor(Color.parseColor("#ff8800"));
									}										
									
									break;
								} 
							}
						}
					}
					// The rejected row adds nothing, and the flag is reset for the next row.
					if(!has_data) {
						has_data = true;
						continue;
					}
					
					if(gbn == -1)
						continue;
					
					// Each case attaches this row's cells to the value row with the same number,
					// and tags every cell for the chart. A gbn outside 1 to 6 adds no cells but
					// still sets hasRows.
					switch(gbn) {
					case 1: // 부하율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr01.addView(tds[i]);
						}
						break;
						
					case 2: // 시간가동율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr02.addView(tds[i]);
						}
						break;
						
					case 3: // 성능가동율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr03.addView(tds[i]);
						}
						break;
						
					case 4: // 양품율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr04.addView(tds[i]);
						}
						break;
						
					case 5: //설비종합효율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr05.addView(tds[i]);
						}
						break;
						
					case 6: //유효율
						for(i = 0; i < tds.length; i++) {
							tds[i].setTag(gbn);
							tds[i].setOnClickListener(this);
							w_ppmr120_column_tr06.addView(tds[i]);
						}
						break;
					}
					
					hasRows = true;
				}
				//****************************************************
				//*2.데이타 값에 따른 컬럼별 데이타 삽입 : 끝
				//****************************************************
				
		
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr_header);
				
				// Each label row is followed by a one-pixel light gray separator, and the column
				// table repeats the same pattern so that both tables line up row for row.
				TextView fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
								
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr01);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr02);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr03);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr04);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr05);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				w_ppmr120_fixed_column_table_layout.addView(w_ppmr120_fixed_column_tr06);

				fixed_table_delimiter = new TextView(this);
				fixed_table_delimiter.setLayoutParams(tableLabelParams);
				fixed_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_fixed_column_table_layout.addView(fixed_table_delimiter);
				
				// When no row was placed, the fixed labels stay but the column table is left
				// empty. The early return still runs the finally block.
				if(hasRows == false) {
					Toast.makeText(this, "조회항목이 없습니다.", Toast.LENGTH_SHORT).show();
					
					w_ppmr120_status_msg_bar.setText("조회항목이 없습니다.");
					return;
				}
				else
					w_ppmr120_status_msg_bar.setText("항목을 선택하시면 차트 팝업창을 볼 수 있습니다.");
						
				// Added in the same order as the fixed table: header, separator, then each metric
				// row followed by a separator.
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr_header);
				
				TextView column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr01);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr02);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr03);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr04);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr05);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
				
				w_ppmr120_column_table_layout.addView(w_ppmr120_column_tr06);

				column_table_delimiter = new TextView(this);
				column_table_delimiter.setLayoutParams(tableLabelParams);
				column_table_delimiter.setBackgroundColor(Color.LTGRAY);
				w_ppmr120_column_table_layout.addView(column_table_delimiter);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			is_db_connecting = false;
			w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		}		
	}
		
	/**
	 * Clears the flag, hides the progress bar and shows the given message. The tables keep
	 * whatever the previous load drew.
	 */
	public void NoDataDSP(String error_str) {
		is_db_connecting = false;
		
		// 프로그래스바 사용이 끝났음을 사용자에게 알린다.
		w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		Toast.makeText(this, error_str, Toast.LENGTH_LONG).show();
		return;
	}
	
	/**
	 * Does not clear is_db_connecting itself. A message appears only when the flag is already
	 * false, and a dropped network is reported in preference to a failed DB connection.
	 */
	public void GetDataDB_Err() {
		//프로그래스바 사용 완료
		w_ppmr120_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

		if(!is_db_connecting) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
				return;
			}				
			Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * One row of the chart query. Fields left unset because their cell was null keep the defaults
	 * 0, "" and 0.0f.
	 */
	private class w_ppmr120_chart_class {
		private int gbn = 0;
		private String gbnnm = "";
		private String workdt = "";
		private float rate = 0.0f;
		
		public String getWorkdt() {
			return workdt;
		}
		
		public void setWorkdt(String workdt) {
			this.workdt = workdt;
		}

		public float getRate() {
			return rate;
		}

		public void setRate(float rate) {
			this.rate = rate;
		}

		public int getGbn() {
			return gbn;
		}

		public void setGbn(int gbn) {
			this.gbn = gbn;
		}

		public String getGbnnm() {
			return gbnnm;
		}

		public void setGbnnm(String gbnnm) {
			this.gbnnm = gbnnm;
		}
	}
}
