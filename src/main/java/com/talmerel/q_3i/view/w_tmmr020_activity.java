/*
 * Shows a refreshing table of equipment temperatures with 6 to 14 temperature columns, chosen by
 * the TEMP_CNT intent extra that selects one of five layouts. onCreate binds the header views and
 * starts DBConnection requests for column titles, the equipment list and the status table. A
 * background thread posts a tick every 100 ms to mHandler, which advances a 300-step bar and calls
 * GetDataDB when it is full, so the table refreshes roughly every 30 seconds. The public methods
 * setTemperTitle, setMchList, DataTableDSP, ChartDataDSP, NoDataDSP and GetDataDB_Err are not
 * called from this class; the first five clear is_db_connecting, the flag that all four fetch
 * methods check before starting a request. Tapping a set or current temperature cell stores that
 * row's equipment and requests chart data, which ChartDataDSP and SetChartSeries split into C, M,
 * U and B series for a popup.
 */
package com.talmerel.q_3i.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.PopupWindowCaller;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoTempByTime;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;
import com.talmerel.q_3i.util.ZoomLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as click listener for the home and refresh buttons and as item listener for the equipment
 * spinner, so onClick and onItemSelected dispatch on the view id. State is kept in fields shared
 * by the UI thread, the timer thread and the result methods. TEMPER_MODE, set once in onCreate,
 * decides which numbered header fields are bound and which cells a row gets.
 */
public class w_tmmr020_activity extends Activity implements OnClickListener, OnItemSelectedListener {

	//온도모니터링 메인메뉴 -->설비상태 모니터링
	private TextView w_tmmr020_title;//설비상태 part
	/**
	 * Looked up again in setMchList each time a list arrives; its adapter holds dtoCode items, and
	 * the code of the picked item becomes SEARCH_OPTION_MCH_CODE_FLAG.
	 */
	private Spinner w_tmmr020_mchcd_spinner;//설비리스트 part, [선택]
	private Button w_tmmr020_go_home_btn;
	/**
	 * Shows the ZoomLayout scale as text; SetStatusMsg writes it only in modes of ten columns or
	 * fewer, the only modes where container is bound.
	 */
	private TextView w_tmmr020_zoom_mode_state_dsp;

	/**
	 * Maximum of the refresh bar in ticks. With one tick per 100 ms sleep in BackgroundJob, a full
	 * bar and the automatic GetDataDB it triggers come about every 30 seconds (300 x 100 ms), plus
	 * any time spent waiting on requests.
	 */
	private static final int PROGRESS_REFRESH_CYCLE = 300;
	/**
	 * Used both as the BackgroundJob argument that enables the loop and as the msg.what that
	 * mHandler reacts to; any other argument makes the thread end at once, and any other message
	 * is ignored.
	 */
	private static final int DF_PROGRESS_START_THREAD_FLAG = 0;
	/**
	 * Loop condition of the timer thread and early exit in mHandler. onDestroy sets it and the
	 * fetch methods clear it again, but clearing it does not restart a thread whose loop has
	 * already ended; only BackgroundJob starts one.
	 */
	private boolean RUNNING_THREAD_STOP = false;
	private TableLayout w_tmmr020_data_table_layout;
	/**
	 * One TableRow per equipment row from the last DataTableDSP; a non-empty array left from an
	 * earlier draw is what makes the next draw clear the table first.
	 */
	private TableRow[] w_tmmr020_data_table_row;
	/**
	 * The horizontal bar counts ticks toward the next refresh; the circle is shown while a request
	 * runs and hidden by each of the six result and error methods.
	 */
	private ProgressBar w_tmmr020_progress_bar, w_tmmr020_progress_bar_circle;
	/**
	 * Guard shared by the four fetch methods, mHandler and onConfigurationChanged: while true, no
	 * new request starts, the bar stops advancing and a configuration change is not acted on. This
	 * class only ever assigns false to it, in the result methods.
	 */
	public boolean is_db_connecting = false;
	private Button w_tmmr020_refresh_btn;
	
	/**
	 * Header cells bound from the layout. DataTableDSP copies their widths to the row cells so
	 * columns line up, and SetChartSeries reads the title cells for the chart heading.
	 */
	private TextView w_tmmr020_column_tr_mchnm;
	private TextView w_tmmr020_table_column_tr_statusnm, w_tmmr020_table_column_tr_itemdesc;
	/**
	 * Fields numbered 01 to 14, one trio per temperature column: title, set value and current
	 * value. 01 to 06 are bound in every mode; 07 and up stay null unless TEMPER_MODE reaches that
	 * number, so any code using them must check the mode first.
	 */
	private TextView w_tmmr020_table_column_tr_temp_title01, w_tmmr020_table_column_tr_temp_set01, w_tmmr020_table_column_tr_temp_cur01;
	private TextView w_tmmr020_table_column_tr_temp_title02, w_tmmr020_table_column_tr_temp_set02, w_tmmr020_table_column_tr_temp_cur02;
	private TextView w_tmmr020_table_column_tr_temp_title03, w_tmmr020_table_column_tr_temp_set03, w_tmmr020_table_column_tr_temp_cur03;
	private TextView w_tmmr020_table_column_tr_temp_title04, w_tmmr020_table_column_tr_temp_set04, w_tmmr020_table_column_tr_temp_cur04;
	private TextView w_tmmr020_table_column_tr_temp_title05, w_tmmr020_table_column_tr_temp_set05, w_tmmr020_table_column_tr_temp_cur05;
	private TextView w_tmmr020_table_column_tr_temp_title06, w_tmmr020_table_column_tr_temp_set06, w_tmmr020_table_column_tr_temp_cur06;
	private TextView w_tmmr020_table_column_tr_temp_title07, w_tmmr020_table_column_tr_temp_set07, w_tmmr020_table_column_tr_temp_cur07;
	private TextView w_tmmr020_table_column_tr_temp_title08, w_tmmr020_table_column_tr_temp_set08, w_tmmr020_table_column_tr_temp_cur08;
	private TextView w_tmmr020_table_column_tr_temp_title09, w_tmmr020_table_column_tr_temp_set09, w_tmmr020_table_column_tr_temp_cur09;
	private TextView w_tmmr020_table_column_tr_temp_title10, w_tmmr020_table_column_tr_temp_set10, w_tmmr020_table_column_tr_temp_cur10;
	private TextView w_tmmr020_table_column_tr_temp_title11, w_tmmr020_table_column_tr_temp_set11, w_tmmr020_table_column_tr_temp_cur11;
	private TextView w_tmmr020_table_column_tr_temp_title12, w_tmmr020_table_column_tr_temp_set12, w_tmmr020_table_column_tr_temp_cur12;
	private TextView w_tmmr020_table_column_tr_temp_title13, w_tmmr020_table_column_tr_temp_set13, w_tmmr020_table_column_tr_temp_cur13;
	private TextView w_tmmr020_table_column_tr_temp_title14, w_tmmr020_table_column_tr_temp_set14, w_tmmr020_table_column_tr_temp_cur14;
	
	/**
	 * A new instance is made for each request, so this always refers to the most recently started
	 * one.
	 */
	private DBConnection dbConnection;
	
	private LinearLayout w_tmmr020_layout;
	/**
	 * ZoomLayout around the table, bound only for modes up to ten; modes 11 to 14 are scrolled by
	 * dragging through vScroll and hScroll instead.
	 */
	private ZoomLayout container;
	private TextView w_tmmr020_status_msg_bar;

	/**
	 * Pixel sizes. initControls replaces these starting numbers with dimension resources before
	 * any text is sized, and DataTableDSP uses the replaced values for every cell.
	 */
	private int FONT_SIZE_TITLE = 12, FONT_SIZE_TEMPER = 10, FONT_SIZE_DEFAULT = 10, FONT_SIZE_DETAIL = 8;
	/**
	 * Supported column counts. The layout choice pairs them (7 with 8, 9 with 10, 11 with 12, 13
	 * with 14), and for the odd member initControls hides the last column group of the shared
	 * layout.
	 */
	private static final int TEMPER_COUNT_14 =14, TEMPER_COUNT_13 = 13, TEMPER_COUNT_12 = 12,
							 TEMPER_COUNT_11 = 11, TEMPER_COUNT_10 = 10, TEMPER_COUNT_9=9, TEMPER_COUNT_8=8,TEMPER_COUNT_7 =7, TEMPER_COUNT_6=6;
	/**
	 * Bound only in modes 11 to 14, in the case 11 branch of initControls that modes 12 to 14
	 * reach by fall-through, and moved by onTouchEvent.
	 */
	private ScrollView vScroll;
	private HorizontalScrollView hScroll;
	
	/**
	 * Default status bar text, read in onCreate before the first tick; SetStatusMsg compares the
	 * current text against it so it only sets the text when it differs.
	 */
	private String normalStatusMsg = "";
	/**
	 * Public fields written here and not read in this class: the date of the last table draw as
	 * year, month and day digits, and the code of the equipment picked in the spinner, or null
	 * when the position is negative.
	 */
	public String SEARCH_OPTION_WORKDT = null, SEARCH_OPTION_MCH_CODE_FLAG = null;
	/**
	 * SELECT_CHART_WORKDT is set with the table date on each draw and handed to the popup;
	 * SELECT_CHART_MCH_CODE is set from the tapped row and not read in this class.
	 */
	public String SELECT_CHART_WORKDT = null, SELECT_CHART_MCH_CODE = null;
	/**
	 * Name of the tapped row's equipment, passed to PopupWindowCaller in SetChartSeries.
	 */
	private String SELECT_CHART_MCH_NAME = null;
	/**
	 * The spinner position survives ConfigChange because initControls never resets it, so
	 * setMchList can select the same equipment again. TEMPER_MODE is only assigned in onCreate
	 * from the intent.
	 */
	private int selected_mchcd_spinner_idx_pos = 0, TEMPER_MODE = TEMPER_COUNT_6;

	/**
	 * Root of the inflated layout, kept after setContentView has applied the typeface to its tree.
	 */
	private ViewGroup group = null;

	/**
	 * Per-row arrays replaced on each draw. The cell click listeners read these fields when
	 * tapped, indexing with the row number they captured, so a tap always uses the arrays of the
	 * latest draw.
	 */
	private String[] workcd;//설비코드
	private String[] mchnm;//설비명

	/**
	 * Last and current touch points for drag scrolling in onTouchEvent, used only in modes 11 to
	 * 14.
	 */
	private float mx, my, curX, curY;
	/**
	 * Time axes of the four chart series as epoch milliseconds, one list per temp_div code.
	 */
	private List<Number> seriesU_totm,
						seriesM_totm,
						seriesC_totm,
						seriesB_totm;
	/**
	 * Temperature values of the four series, paired by index with the time lists above.
	 */
	private List<Number> seriesU_value,
						seriesM_value,
						seriesC_value,
						seriesB_value;
	/**
	 * Rows of the last chart result whose time text parsed; getTotm and getTempValue filter this
	 * list by column, series code and id.
	 */
	private ArrayList<dtoTempByTime> tempByTimeList;
	
	/**
	 * Reads the column count, inflates the matching layout, then binds controls and starts the
	 * first requests. A missing extra gives 6; a value outside 6 to 14 uses the base layout while
	 * TEMPER_MODE keeps that value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			TEMPER_MODE = getIntent().getIntExtra("TEMP_CNT", TEMPER_COUNT_6);

		// Even and odd counts share a layout, e.g. 9 and 10 both use w_tmmr020_activity_10;
		// initControls then hides the tenth column group when the count is 9.
		switch(TEMPER_MODE){
			case TEMPER_COUNT_6:
				setContentView(R.layout.w_tmmr020_activity);
				break;
			case TEMPER_COUNT_7:
			case TEMPER_COUNT_8:
				setContentView(R.layout.w_tmmr020_activity_8);
				break;
			case TEMPER_COUNT_9:
			case TEMPER_COUNT_10:
				setContentView(R.layout.w_tmmr020_activity_10);
				break;
			case TEMPER_COUNT_11:
			case TEMPER_COUNT_12:
				setContentView(R.layout.w_tmmr020_activity_12);
				break;
			case TEMPER_COUNT_13:
			case TEMPER_COUNT_14:
				setContentView(R.layout.w_tmmr020_activity_14);
				break;
			default:
				setContentView(R.layout.w_tmmr020_activity);
				break;
		}
		// Keeps the display on while this window is visible, so the self-refreshing table stays
		// readable without touching the screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		w_tmmr020_layout = (LinearLayout)findViewById(R.id.w_tmmr020_layout);

		// Only modes up to ten look up the ZoomLayout; in larger modes container stays null and
		// SetStatusMsg takes the branch that never reads it.
		if(TEMPER_MODE <= TEMPER_COUNT_10) {
			container = (ZoomLayout) findViewById(R.id.w_tmmr020_screen_layout);
		}

		// Read before initControls so SetStatusMsg already has its comparison text on the first
		// tick.
		normalStatusMsg = getResources().getString(R.string.w_tmmr020_status_bar_msg_normal_str);//기본메시지
		// Control binding, the first fetch and the timer thread run on every start, also when the
		// activity is recreated with saved state.
		{
			// initControls must come first: GetDataDB and mHandler both use the progress bars it
			// binds and would fail on null views otherwise.
			initControls();
			GetDataDB();//DB 연결을 통한 데이터 불러오기
	        // Each call starts another independent thread posting ticks, which would multiply the
	        // tick rate, so it is called only here.
	        BackgroundJob(DF_PROGRESS_START_THREAD_FLAG);
		}
	}

	/**
	 * Every layout passed to this activity is inflated here first so DefineEx.setTypeface can
	 * apply DefineEx.font across the whole view tree before it is attached to the window.
	 */
	@Override
	public void setContentView(int layoutResID) {
		Typeface typeface = DefineEx.font;
		group = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID,
				null);
		DefineEx.setTypeface(group, typeface);
		super.setContentView(group);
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
	 * Home closes the activity, refresh runs the same guarded GetDataDB as the refresh button, and
	 * info shows the installed version name in a toast. A NameNotFoundException is ignored, so the
	 * info item then shows nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			case R.id.menu_go_home:
				finish();
				break;
			case R.id.menu_refresh:
				GetDataDB();
				break;
			case R.id.menu_info:
				try {
					Toast.makeText(this, "현재 버전은 ver" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "입니다.", Toast.LENGTH_LONG).show();
				} catch (PackageManager.NameNotFoundException e) {}
				break;
			default:
				break;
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

	/**
	 * Sets the stop flag after the superclass call. The timer thread sees it after its current 100
	 * ms sleep and leaves its loop, and mHandler returns early on any tick still queued.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RUNNING_THREAD_STOP = true;
	}
	
	/**
	 * Runs for configuration changes the activity handles itself rather than being recreated.
	 * Controls are rebound and data fetched again only when no request is in flight; otherwise the
	 * change is not acted on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if(!is_db_connecting) ConfigChange();//현재 db connection 된 상태가 아니면 다시 설정 
	}
	
	/**
	 * Rebinds against the current views and fetches again; setContentView is not called, so the
	 * layout chosen in onCreate stays and TEMPER_MODE is unchanged.
	 */
	private void ConfigChange(){
		initControls();
		GetDataDB();//변경 후 데이터 다시 불러오기
	}

	/**
	 * Only the two buttons registered in initControls reach this method; the temperature cells use
	 * their own listeners and spinner picks arrive through onItemSelected.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.w_tmmr020_go_home_btn:
				finish();
				break;
			case R.id.w_tmmr020_refresh_btn:
				GetDataDB();
				break;
		}
	}

	/**
	 * Receives touches that no child view consumed and always returns true. In modes 11 to 14 it
	 * drags both scroll views by the finger movement: moving from x=200 to x=180 gives mx - curX =
	 * 20, so the content follows the finger 20 px to the left.
	 */
	@SuppressLint("ClickableViewAccessibility") public boolean onTouchEvent(MotionEvent motionEvent) {

		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(TEMPER_MODE > TEMPER_COUNT_10) {
					mx = motionEvent.getX();
					my = motionEvent.getY();
				}
                break;
			case MotionEvent.ACTION_MOVE:
				if(TEMPER_MODE > TEMPER_COUNT_10) {
					curX = motionEvent.getX();
					curY = motionEvent.getY();
					// Both scroll views receive both deltas; mx and my then move to the current
					// point so the next move scrolls only by the newly covered distance.
					vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
					hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
					mx = curX;
					my = curY;
				}
                break;
			// Applies the last stretch without updating mx and my; the next ACTION_DOWN sets them
			// afresh before any move.
			case MotionEvent.ACTION_UP:
				if(TEMPER_MODE > TEMPER_COUNT_10) {
					curX = motionEvent.getX();
					curY = motionEvent.getY();
					vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
					hScroll.scrollBy((int) (mx - curX), (int) (my - curY));
				}
                break;
		}
		return true;
	}
	
	/**
	 * Binds header views, sizes their text and starts the title and equipment list requests. It
	 * runs from onCreate and again from ConfigChange, so every step here has to tolerate being
	 * repeated: listeners are set again and the same fields are rebound.
	 */
	private void initControls(){

		w_tmmr020_title = (TextView) findViewById(R.id.w_tmmr020_title);//설비상태 title
		w_tmmr020_mchcd_spinner = (Spinner) findViewById(R.id.w_tmmr020_mchcd_spinner);//설비리스트 part, [선택]
		w_tmmr020_go_home_btn = (Button) findViewById(R.id.w_tmmr020_go_home_btn); //main menu로 나가기
		w_tmmr020_go_home_btn.setOnClickListener(this);
		w_tmmr020_zoom_mode_state_dsp = (TextView) findViewById(R.id.w_tmmr020_zoom_mode_state_dsp);
		
		w_tmmr020_data_table_layout = (TableLayout) findViewById(R.id.w_tmmr020_data_table_layout);
		w_tmmr020_column_tr_mchnm = (TextView) findViewById(R.id.w_tmmr020_column_tr_mchnm); //설비코드명
		
		w_tmmr020_table_column_tr_statusnm = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_statusnm);//상태
		w_tmmr020_table_column_tr_itemdesc = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_itemdesc);//품명
		w_tmmr020_table_column_tr_temp_title01 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title01); //1층 col1
		w_tmmr020_table_column_tr_temp_set01 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set01); //1층 설정온도
		w_tmmr020_table_column_tr_temp_cur01 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur01); //1층 현재온도
		w_tmmr020_table_column_tr_temp_title02 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title02);//2층 col2
		w_tmmr020_table_column_tr_temp_set02 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set02);//2층 col2
		w_tmmr020_table_column_tr_temp_cur02 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur02);//2층 col2
		w_tmmr020_table_column_tr_temp_title03 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title03);//3층 col3
		w_tmmr020_table_column_tr_temp_set03 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set03);//3층 col3
		w_tmmr020_table_column_tr_temp_cur03 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur03);//3층
		w_tmmr020_table_column_tr_temp_title04 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title04);//4층
		w_tmmr020_table_column_tr_temp_set04 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set04);//4층
		w_tmmr020_table_column_tr_temp_cur04 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur04);//4층
		w_tmmr020_table_column_tr_temp_title05 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title05);//5층
		w_tmmr020_table_column_tr_temp_set05 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set05);//5층
		w_tmmr020_table_column_tr_temp_cur05 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur05);//5층
		w_tmmr020_table_column_tr_temp_title06 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title06);//6층
		w_tmmr020_table_column_tr_temp_set06 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set06); //6층
		w_tmmr020_table_column_tr_temp_cur06 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur06); //6층

		// 온도 개수에 따라 상위 번호부터 차례로 설정 (fall through)
		switch(TEMPER_MODE) {
			// Fall-through binds from the highest column down to 07: for TEMPER_MODE 12 the bodies
			// of cases 12, 11, 10, 9, 8 and 7 run, binding columns 07 to 12 plus the scroll views.
			// Mode 6 and values outside 7 to 14 bind nothing here.
			case TEMPER_COUNT_14:
				w_tmmr020_table_column_tr_temp_title14 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title14);
				w_tmmr020_table_column_tr_temp_set14 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set14);
				w_tmmr020_table_column_tr_temp_cur14 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur14);
			case TEMPER_COUNT_13:
				w_tmmr020_table_column_tr_temp_title13 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title13);
				w_tmmr020_table_column_tr_temp_set13 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set13);
				w_tmmr020_table_column_tr_temp_cur13 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur13);
				// With 13 columns the _14 layout is in use, so its fourteenth group is hidden;
				// cases 11, 9 and 7 follow the same pattern for their layouts.
				if(TEMPER_MODE == TEMPER_COUNT_13) {
					LinearLayout tmmr020_temp14_layout = (LinearLayout) findViewById(R.id.tmmr020_temp14_layout);
					tmmr020_temp14_layout.setVisibility(View.GONE);
				}
			case TEMPER_COUNT_12:
				w_tmmr020_table_column_tr_temp_title12 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title12);
				w_tmmr020_table_column_tr_temp_set12 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set12);
				w_tmmr020_table_column_tr_temp_cur12 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur12);
			case TEMPER_COUNT_11:
				// Placed in the case 11 branch, which every mode from 11 to 14 reaches, matching
				// the modes in which onTouchEvent scrolls.
				vScroll = (ScrollView) findViewById(R.id.w_tmmr020_vScroll);
				hScroll = (HorizontalScrollView) findViewById(R.id.w_tmmr020_hScroll);
				w_tmmr020_table_column_tr_temp_title11 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title11);
				w_tmmr020_table_column_tr_temp_set11 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set11);
				w_tmmr020_table_column_tr_temp_cur11 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur11);
				if(TEMPER_MODE == TEMPER_COUNT_11) {
					LinearLayout tmmr020_temp12_layout = (LinearLayout) findViewById(R.id.tmmr020_temp12_layout);
					tmmr020_temp12_layout.setVisibility(View.GONE);
				}
			case TEMPER_COUNT_10:
				w_tmmr020_table_column_tr_temp_title10 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title10);
				w_tmmr020_table_column_tr_temp_set10 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set10);
				w_tmmr020_table_column_tr_temp_cur10 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur10);
			case TEMPER_COUNT_9:
				w_tmmr020_table_column_tr_temp_title09 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title09);
				w_tmmr020_table_column_tr_temp_set09 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set09);
				w_tmmr020_table_column_tr_temp_cur09 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur09);
				if(TEMPER_MODE == TEMPER_COUNT_9) {
					LinearLayout tmmr020_temp10_layout = (LinearLayout) findViewById(R.id.tmmr020_temp10_layout);
					tmmr020_temp10_layout.setVisibility(View.GONE);
				}
			case TEMPER_COUNT_8:
				w_tmmr020_table_column_tr_temp_title08 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title08);
				w_tmmr020_table_column_tr_temp_set08 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set08);
				w_tmmr020_table_column_tr_temp_cur08 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur08);
			case TEMPER_COUNT_7:
				w_tmmr020_table_column_tr_temp_title07 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_title07);
				w_tmmr020_table_column_tr_temp_set07 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_set07);
				w_tmmr020_table_column_tr_temp_cur07 = (TextView) findViewById(R.id.w_tmmr020_table_column_tr_temp_cur07);
				if(TEMPER_MODE == TEMPER_COUNT_7){
					LinearLayout tmmr020_temp08_layout = (LinearLayout) findViewById(R.id.tmmr020_temp08_layout);
					tmmr020_temp08_layout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		w_tmmr020_progress_bar = (ProgressBar) findViewById(R.id.w_tmmr020_progress_bar);
		// Equal to PROGRESS_REFRESH_CYCLE, so mHandler calls GetDataDB once the bar has counted
		// 300 ticks.
		w_tmmr020_progress_bar.setMax(PROGRESS_REFRESH_CYCLE);//max는 300값
		w_tmmr020_progress_bar_circle = (ProgressBar) findViewById(R.id.w_tmmr020_progress_bar_circle);
		// Hidden until a fetch starts; the fetch methods show it and the result and error methods
		// hide it.
		w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);
		
		w_tmmr020_refresh_btn = (Button) findViewById(R.id.w_tmmr020_refresh_btn);
		w_tmmr020_refresh_btn.setOnClickListener(this);
		
		w_tmmr020_status_msg_bar = (TextView) findViewById(R.id.w_tmmr020_status_msg_bar);//상태바 메세지 
		w_tmmr020_status_msg_bar.setText(getResources().getString(R.string.w_tmmr020_status_bar_msg_normal_str));
		// A TextView's marquee only scrolls while the view is selected, so long status text can
		// move.
		w_tmmr020_status_msg_bar.setSelected(true);
		
		// getDimension returns pixels, which is why every size below is applied with
		// COMPLEX_UNIT_PX so it is not scaled again.
		FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._18px_width);
		FONT_SIZE_TEMPER = (int) getResources().getDimension(R.dimen._16px_width);
		FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._13px_width);
		FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._10px_width);
		
		// Denser layouts get smaller text: modes 9 to 14 use the _14 and _11 dimensions, 7 and 8
		// the _15 and _12 ones, and mode 6 keeps the _16 and _13 values read above. The title size
		// is the same in every mode.
		switch(TEMPER_MODE) {
			case TEMPER_COUNT_14:
			case TEMPER_COUNT_13:
			case TEMPER_COUNT_12:
			case TEMPER_COUNT_11:
			case TEMPER_COUNT_10:
			case TEMPER_COUNT_9:
				FONT_SIZE_TEMPER = (int) getResources().getDimension(R.dimen._14px_width);
				FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._11px_width);
				FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._10px_width);
				break;
			case TEMPER_COUNT_8:
			case TEMPER_COUNT_7:
				FONT_SIZE_TEMPER = (int) getResources().getDimension(R.dimen._15px_width);
				FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._12px_width);
				FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._10px_width);
				break;
			default:
				break;
		}

			// Headers use the default size; DataTableDSP sets the larger FONT_SIZE_TEMPER only on
			// the row cells that hold temperatures.
			w_tmmr020_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE); //설비 ~
			w_tmmr020_column_tr_mchnm.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //설비코드명
			w_tmmr020_table_column_tr_statusnm.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//운영상태
			w_tmmr020_table_column_tr_itemdesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//품명
			w_tmmr020_table_column_tr_temp_title01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //1: 1 층
			w_tmmr020_table_column_tr_temp_set01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //1: 설정온도
			w_tmmr020_table_column_tr_temp_cur01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//1: 현재온도
			w_tmmr020_table_column_tr_temp_title02.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //2: 2 층
			w_tmmr020_table_column_tr_temp_set02.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //2: 설정온도
			w_tmmr020_table_column_tr_temp_cur02.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//2: 현재온도
			w_tmmr020_table_column_tr_temp_title03.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //3: 3 층
			w_tmmr020_table_column_tr_temp_set03.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //3: 설정온도
			w_tmmr020_table_column_tr_temp_cur03.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//3: 현재온도
			w_tmmr020_table_column_tr_temp_title04.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //4: 4층
			w_tmmr020_table_column_tr_temp_set04.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//4: 설정온도
			w_tmmr020_table_column_tr_temp_cur04.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//4: 현재온도
			w_tmmr020_table_column_tr_temp_title05.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //5: 5 층
			w_tmmr020_table_column_tr_temp_set05.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //5: 설정온도
			w_tmmr020_table_column_tr_temp_cur05.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//5: 현재온도
			w_tmmr020_table_column_tr_temp_title06.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT); //6: 6층
			w_tmmr020_table_column_tr_temp_set06.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//6: 설정온도
			w_tmmr020_table_column_tr_temp_cur06.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);//6: 현재온도
			// Same fall-through as the binding switch, so only fields bound there are sized; e.g.
			// mode 8 sizes columns 08 and 07 and stops at the break.
			switch(TEMPER_MODE){
				case TEMPER_COUNT_14:
					w_tmmr020_table_column_tr_temp_title14.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set14.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur14.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);

				case TEMPER_COUNT_13:
					w_tmmr020_table_column_tr_temp_title13.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set13.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur13.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_12:
					w_tmmr020_table_column_tr_temp_title12.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set12.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur12.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_11:
					w_tmmr020_table_column_tr_temp_title11.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set11.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur11.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_10:
					w_tmmr020_table_column_tr_temp_title10.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set10.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur10.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_9:
					w_tmmr020_table_column_tr_temp_title09.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set09.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur09.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_8:
					w_tmmr020_table_column_tr_temp_title08.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set08.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur08.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
				case TEMPER_COUNT_7:
					w_tmmr020_table_column_tr_temp_title07.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_set07.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					w_tmmr020_table_column_tr_temp_cur07.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
					break;
				default:
					break;
			}

		// Both requests go through the is_db_connecting guard and are started back to back, before
		// onCreate calls GetDataDB.
		getTemerTitle();
		getMchList();//설비리스트 불러오기 to dropdown.
	}

	/**
	 * Same guarded start as GetDataDB with its own first execute argument; setTemperTitle is the
	 * method in this class that writes an array of titles into the header cells.
	 */
	private void getTemerTitle(){
		if(!is_db_connecting){
			if(Utils.checkNetwork(this)){
				// Like every fetch method except GetChartDataDB, it clears the stop flag and
				// restarts the refresh count before executing.
				RUNNING_THREAD_STOP = false;
				w_tmmr020_progress_bar.setProgress(0);
				w_tmmr020_progress_bar_circle.setVisibility(View.VISIBLE);
				// A new DBConnection is given this activity for each request; the first execute
				// argument differs between the fetch methods.
				dbConnection = new DBConnection(this, 6);
				dbConnection.execute(9, null, null);
			} else {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Fills header titles by index: title[0] to title[5] when at least six are given, then columns
	 * from TEMPER_MODE down to 07 by fall-through, each only when the array is long enough. E.g.
	 * mode 9 with eight titles skips column 09, sets 08 from title[7] and 07 from title[6].
	 */
	public void setTemperTitle(String[] title){
		if(w_tmmr020_progress_bar_circle != null) w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);
		// Cleared before the checks, so a null or empty array still frees the guard for the next
		// fetch.
		is_db_connecting = false;

		if(title == null || title.length <=0 ) return;
		// Fewer than six titles leaves the first six headers as they were, though longer columns
		// are still checked below.
		if(title.length >= TEMPER_COUNT_6){
			w_tmmr020_table_column_tr_temp_title01.setText(title[0]);
			w_tmmr020_table_column_tr_temp_title02.setText(title[1]);
			w_tmmr020_table_column_tr_temp_title03.setText(title[2]);
			w_tmmr020_table_column_tr_temp_title04.setText(title[3]);
			w_tmmr020_table_column_tr_temp_title05.setText(title[4]);
			w_tmmr020_table_column_tr_temp_title06.setText(title[5]);
		}
		// Starts at TEMPER_MODE so only header fields that initControls bound are written.
		switch (TEMPER_MODE) {
			case TEMPER_COUNT_14:
				if (title.length >= TEMPER_COUNT_14) {
					w_tmmr020_table_column_tr_temp_title14.setText(title[13]);
				}
			case TEMPER_COUNT_13:
				if (title.length >= TEMPER_COUNT_13) {
					w_tmmr020_table_column_tr_temp_title13.setText(title[12]);
				}
			case TEMPER_COUNT_12:
				if (title.length >= TEMPER_COUNT_12) {
					w_tmmr020_table_column_tr_temp_title12.setText(title[11]);
				}
			case TEMPER_COUNT_11:
				if (title.length >= TEMPER_COUNT_11) {
					w_tmmr020_table_column_tr_temp_title11.setText(title[10]);
				}
			case TEMPER_COUNT_10:
				if (title.length >= TEMPER_COUNT_10) {
					w_tmmr020_table_column_tr_temp_title10.setText(title[9]);
				}
			case TEMPER_COUNT_9:
				if (title.length >= TEMPER_COUNT_9) {
					w_tmmr020_table_column_tr_temp_title09.setText(title[8]);
				}
			case TEMPER_COUNT_8:
				if (title.length >= TEMPER_COUNT_8) {
					w_tmmr020_table_column_tr_temp_title08.setText(title[7]);
				}
			case TEMPER_COUNT_7:
				if (title.length >= TEMPER_COUNT_7) {
					w_tmmr020_table_column_tr_temp_title07.setText(title[6]);
				}
			default:
				break;
		}
	}
	/**
	 * Same guarded start as GetDataDB with its own first execute argument; setMchList is the
	 * method that fills the spinner from a list of dtoCode items.
	 */
	private void getMchList(){
		if(!is_db_connecting){
			if(Utils.checkNetwork(this)){
				RUNNING_THREAD_STOP = false;
				w_tmmr020_progress_bar.setProgress(0);
				w_tmmr020_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 6);
				dbConnection.execute(6, null, null);
			} else {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * A null list leaves the spinner as it was. Otherwise a new adapter replaces the old one and
	 * the machine chosen before is selected again (the first one on start).
	 */
	public void setMchList(ArrayList<dtoCode> curArryList) {//DBConnection으로 부터 ArrayList<dtoCode> resultArryList 파싱데이터를 받아옴.
		// Busy circle and guard are cleared first, so a null list still ends the request cleanly.
		if(w_tmmr020_progress_bar_circle != null) w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);
		is_db_connecting = false;
		
		if(curArryList != null){
			codenm_adpater codeAdapter = new codenm_adpater(this, curArryList);//adapter생성. (code명 & dtoCode데이터)

			w_tmmr020_mchcd_spinner = (Spinner) findViewById(R.id.w_tmmr020_mchcd_spinner);//설비리스트 part, [선택]
			w_tmmr020_mchcd_spinner.setPrompt(getResources().getString(R.string.msg_choose_mchcd));//기본메세지
			if(w_tmmr020_mchcd_spinner != null) w_tmmr020_mchcd_spinner.setAdapter(codeAdapter);//해당 설비코드 대한 adapter 셋팅
			w_tmmr020_mchcd_spinner.setOnItemSelectedListener(this);//dropdown. 해당 코드 리소스
			// Restores the position saved by onItemSelected, 0 on first load. When the spinner
			// reports that selection through onItemSelected, the code is stored and the table
			// fetched again.
			w_tmmr020_mchcd_spinner.setSelection(selected_mchcd_spinner_idx_pos);//화면 회전 시 선택한 설비 유지
		}
	}

	/**
	 * Saves the position first so a later setMchList reselects it, then takes the dtoCode at that
	 * position as the search code and fetches the table. A negative position clears the code and
	 * fetches nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//drop down 선택시 해당 id에 위치한 코드명을 가져옴.
		switch(parent.getId()){
			case R.id.w_tmmr020_mchcd_spinner:
				selected_mchcd_spinner_idx_pos = position;//선택한 아이템 위치
				// A real selection has a position of 0 or more, so the else branch only covers a
				// negative position.
				if(selected_mchcd_spinner_idx_pos >= 0){
					dtoCode mch_code = (dtoCode)parent.getItemAtPosition(position);
					SEARCH_OPTION_MCH_CODE_FLAG = mch_code.getCode();//해당 설비코드명 가져와서 (여하튼 인자 값으로)
					GetDataDB();//시작,refresh,spinner를 통해 새로운 설비 가져올 때 데이터 파싱
				} else {
					SEARCH_OPTION_MCH_CODE_FLAG = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Losing the selection keeps the previous code and the table already shown.
	 */
	@Override public void onNothingSelected(AdapterView<?> parent) {}
	
	
	//bg 작업 thread. 내부톱니바퀴돌기
	public Handler mHandler = new Handler(){
		// Runs on the main thread, since the Handler was created with the activity on that
		// thread's looper, which is why the timer thread posts here instead of touching views.
		// Each tick first counts toward a status update, then, unless stopped or a request is
		// running, advances the bar and fetches when it is full.
		@Override
		public void handleMessage(Message msg){
			if(msg.what == DF_PROGRESS_START_THREAD_FLAG){
				// Counts 1 to 5, then resets on the next tick: SetStatusMsg runs on every sixth
				// tick, about every 600 ms. This comes before the stop and busy checks, so the
				// status text keeps updating while a request runs.
				if(refreshStatusMsgCount >= 5){//5회마다 상태 메시지 갱신 후 리셋
					refreshStatusMsgCount = 0;
					SetStatusMsg();
				} else {//5회 미만이면 증가
					refreshStatusMsgCount++;
				}
				if(RUNNING_THREAD_STOP) return;
				// While a request runs the bar stays where it is, so the 30 second count resumes
				// only after the request ends.
				if(is_db_connecting) return;
				
				w_tmmr020_progress_bar.incrementProgressBy(1);
				// GetDataDB resets the bar to 0 when it starts a request. When the guard or the
				// network check skips it, the bar stays full and each following tick calls
				// GetDataDB again until one starts a request.
				if(w_tmmr020_progress_bar.getProgress() >= w_tmmr020_progress_bar.getMax()) {//최대값 보다 현재 위치값이 크면.
	                GetDataDB();
	            }
    	    }
    	}
    };

    
    //제작된 쓰레드를 이용한 아래와같은 작업을 합니다.
    private void BackgroundJob(final int index){
        // A plain thread that only posts empty messages; it touches no views itself and ends when
        // RUNNING_THREAD_STOP is true at the loop check.
        Thread thread = new Thread(new Runnable() {
			public void run() {
				// Any index other than DF_PROGRESS_START_THREAD_FLAG lets run return at once, so
				// the thread ends without posting.
				if(index == DF_PROGRESS_START_THREAD_FLAG){//index == 0일때만 진입
					while(!RUNNING_THREAD_STOP){
						try{
							// Sleep comes before the post, so the first tick arrives about 100 ms
							// after start. An interruption is caught and printed and the loop goes
							// on.
							Thread.sleep(100);
							mHandler.sendEmptyMessage(index);
						} catch(Exception e){
							e.printStackTrace();
						}
    	    	    }
    	    	}
            }
         });
         thread.start(); 
    }

    //서버접속하여 자료를 가져옵니다.
	public void GetDataDB(){
		// Starts a table fetch unless one is in flight. Callers are onCreate, ConfigChange, the
		// refresh button and menu item, a full refresh bar and a spinner pick; DataTableDSP is the
		// method that draws a table result.
		if(!is_db_connecting){//db 연결 중이 아닐 때.
			if(Utils.checkNetwork(this)){//remote network check
				RUNNING_THREAD_STOP = false;
				// Restarting the count here means an automatic refresh does not follow right after
				// a manual one.
				w_tmmr020_progress_bar.setProgress(0);//초기화 first bar.
				w_tmmr020_progress_bar_circle.setVisibility(View.VISIBLE);
				// Replaces the reference to any earlier request; the guard above is what stops two
				// fetches from running at once.
				dbConnection = new DBConnection(this, 6);
				dbConnection.execute(5, null, null);
			} else {//network offline.
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
		}
	}

	//가져온 data를 화면 layout에 출력합니다.
	public void DataTableDSP(DataTable dtbData){//DBConnection 에서 DataTable로 파싱한 data를 받아옴
		// Rebuilds the whole table from a result: equipment codes and names are collected in a
		// first pass, then each row gets TEMPER_MODE * 2 + 3 cells filled by column name, so the
		// column order of the result does not matter. Rows are attached only at the end, so an
		// exception part way, e.g. a temperature that is not a number, leaves the table without
		// rows; the finally block frees the guard either way.
		try{
			// 검색조건 날짜 정보 설정
			long mNow = System.currentTimeMillis();
			Date mReDate = new Date(mNow);
			// A new formatter on each call; the first gives eight digits for the search date, the
			// second the date text passed to the chart popup.
			SimpleDateFormat mForm = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat mFormChart = new SimpleDateFormat("yyyy년MM월dd일");
			
			// Set on every call, even for a null result, so both dates follow the most recent draw
			// attempt.
			SEARCH_OPTION_WORKDT = mForm.format(mReDate);
			SELECT_CHART_WORKDT = mFormChart.format(mReDate);
			//--------------------- 그리기 시작----------------------------------
			w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);//그리기 들어가면 progressbar 없애기
			// A null result only hides the circle and frees the guard; the previous table stays on
			// screen.
			if(dtbData != null){
				TableLayout.LayoutParams rowLayoutParams = null;
				// Wide layouts (11 to 14 columns) wrap the row width so the table can be wider
				// than the screen and dragged; narrower ones fill the parent width.
				if(TEMPER_MODE > TEMPER_COUNT_10) {
					rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);//container 확대할 수 아닐대.
				} else {
					rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				}
				// Height of the grey divider added after each row.
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1px_width));
				TableRow.LayoutParams columnLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
				int MARGIN_HEIGHT_SIZE = (int) getResources().getDimension(R.dimen._5px_height);
				rowLayoutParams.setMargins(0, MARGIN_HEIGHT_SIZE, 0, MARGIN_HEIGHT_SIZE);
				columnLayoutParams.setMargins(0, MARGIN_HEIGHT_SIZE, 0, MARGIN_HEIGHT_SIZE);
				
				// Clears only when an earlier draw left rows, before any new views are created.
				if(w_tmmr020_data_table_row != null && w_tmmr020_data_table_row.length > 0){
					w_tmmr020_data_table_layout.removeAllViews();//dbConnection로부터 얻은 data를 뿌리기 전,
				}
				// Sizes every per-row array below; zero rows give empty arrays and the table is
				// left empty.
				final int ROW_COUNT = dtbData.getRowSize();//행 개수
				final int COLUMN_COUNT = dtbData.getColumnSize();//열 개수
				w_tmmr020_data_table_row = new TableRow[ROW_COUNT];//설비별 한 줄
				workcd = null;//설비코드
				mchnm = null;//설비명
				workcd = new String[ROW_COUNT];
				mchnm = new String[ROW_COUNT];
				
				// First pass: fills workcd, which is only collected here, and mchnm, which the
				// second pass sets again when drawing the name cell.
				for(int i=0;i<ROW_COUNT;i++){//row개수
					w_tmmr020_data_table_row[i] = new TableRow(this);
					w_tmmr020_data_table_row[i].setLayoutParams(rowLayoutParams);
					
					for(int j=0;j<COLUMN_COUNT;j++){
						// Null values are skipped, leaving that slot of workcd or mchnm null.
						if(dtbData.getRow(i).get(j) != null){//조회할 데이터 얻어옴 존재하면 key ,mchnm
							String column_name = dtbData.getColumnName(j);//column index j에 해당하는 명칭 얻어옴.
							int column_index = dtbData.getColumnIndex(column_name);//column index
							switch(column_name){
								case "workcd":
									workcd[i] =  dtbData.getRow(i).get(column_index);
									break;
								case "displaynm":
									mchnm[i] = dtbData.getRow(i).get(column_index);

									break;
								default:
									break;
							}
						}
					}
				}
				
				//열 array.
				String[] status = new String[ROW_COUNT];
				String[] statusnm = new String[ROW_COUNT];
				String[] itemcd = new String[ROW_COUNT];
				String[] itemdesc = new String[ROW_COUNT];
				
				//temperture data 변수
				float[] temp01_set = new float[ROW_COUNT];
				// Per-row working arrays that only live for this call; the cells keep the
				// displayed text.
				float[] temp01_cur = new float[ROW_COUNT];
				float[] temp01_sl = new float[ROW_COUNT];
				//-------
				float[] temp02_set = new float[ROW_COUNT];
				float[] temp02_cur = new float[ROW_COUNT];
				float[] temp02_sl = new float[ROW_COUNT];
				//-------
				float[] temp03_set = new float[ROW_COUNT];
				float[] temp03_cur = new float[ROW_COUNT];
				float[] temp03_sl = new float[ROW_COUNT];
				//------
				float[] temp04_set = new float[ROW_COUNT];
				float[] temp04_cur = new float[ROW_COUNT];
				float[] temp04_sl = new float[ROW_COUNT];
				//-------
				float[] temp05_set = new float[ROW_COUNT];
				float[] temp05_cur = new float[ROW_COUNT];
				float[] temp05_sl = new float[ROW_COUNT];
				//--------
				float[] temp06_set = new float[ROW_COUNT];
				float[] temp06_cur = new float[ROW_COUNT];
				float[] temp06_sl = new float[ROW_COUNT];
				//--------------------- 추가 ---------------------------
				float[] temp07_set = new float[ROW_COUNT];
				float[] temp07_cur = new float[ROW_COUNT];
				float[] temp07_sl = new float[ROW_COUNT];
				//--------------------- 추가 ---------------------------
				float[] temp08_set = new float[ROW_COUNT];
				float[] temp08_cur = new float[ROW_COUNT];
				float[] temp08_sl = new float[ROW_COUNT];
				//--------------------- 추가 ---------------------------
				float[] temp09_set = new float[ROW_COUNT];
				float[] temp09_cur = new float[ROW_COUNT];
				float[] temp09_sl = new float[ROW_COUNT];
				//--------------------- 추가 ---------------------------
				float[] temp10_set = new float[ROW_COUNT];
				float[] temp10_cur = new float[ROW_COUNT];
				float[] temp10_sl = new float[ROW_COUNT];

				float[] temp11_set = new float[ROW_COUNT];
				float[] temp11_cur = new float[ROW_COUNT];
				float[] temp11_sl = new float[ROW_COUNT];
				//--------------------- 추가 ---------------------------
				float[] temp12_set= new float[ROW_COUNT];
				float[] temp12_cur = new float[ROW_COUNT];
				float[] temp12_sl = new float[ROW_COUNT];

				float[] temp13_set= new float[ROW_COUNT];
				float[] temp13_cur = new float[ROW_COUNT];
				float[] temp13_sl = new float[ROW_COUNT];

				float[] temp14_set= new float[ROW_COUNT];
				float[] temp14_cur = new float[ROW_COUNT];
				float[] temp14_sl = new float[ROW_COUNT];

				//열 배열 결과 값 조회를 위한 변수.
				String[] result01 = new String[ROW_COUNT];
				String[] result02 = new String[ROW_COUNT];
				String[] result03 = new String[ROW_COUNT];
				String[] result04 = new String[ROW_COUNT];
				String[] result05 = new String[ROW_COUNT];
				String[] result06 = new String[ROW_COUNT];
				String[] result07 = new String[ROW_COUNT];
				String[] result08 = new String[ROW_COUNT];
				String[] result09 = new String[ROW_COUNT];
				String[] result10 = new String[ROW_COUNT];
				String[] result11 = new String[ROW_COUNT];
				String[] result12 = new String[ROW_COUNT];
				String[] result13 = new String[ROW_COUNT];
				String[] result14 = new String[ROW_COUNT];

				
				// Second pass, one row at a time: build the row's cells with defaults, fill them
				// from the row's values, then add them to its TableRow in index order.
				for(int i=0;i<ROW_COUNT;i++){//row idex
					
					// Cell layout: 0 name, 1 status, 2 item, then column k uses 2k+1 for its set
					// value and 2k+2 for its current value. E.g. mode 6 gives 15 cells (0 to 14),
					// mode 14 gives 31, and column 7 uses cells 15 and 16.
					TextView[] dataTableTextView = new TextView[TEMPER_MODE *2 +3];// 설비명, 상태, 품명 + 온도별 설정/현재값
					// Defaults for every cell, so a value missing from the result shows as an
					// empty, centred, white single-line cell.
					for(int j=0;j<dataTableTextView.length;j++){
						dataTableTextView[j] = new TextView(this);
						dataTableTextView[j].setLayoutParams(columnLayoutParams);
						dataTableTextView[j].setText("");
						dataTableTextView[j].setGravity(Gravity.CENTER);
						dataTableTextView[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						dataTableTextView[j].setTextColor(Color.WHITE);
						dataTableTextView[j].setSingleLine(true);
					}
					
					// Cell widths copy the header cell widths so each column lines up with its
					// heading.
					dataTableTextView[0].setWidth(w_tmmr020_column_tr_mchnm.getWidth());//설비코드명. pixel
					dataTableTextView[1].setWidth(w_tmmr020_table_column_tr_statusnm.getWidth());//STATUS명. pixel
					dataTableTextView[2].setWidth(w_tmmr020_table_column_tr_itemdesc.getWidth());//품명
					dataTableTextView[3].setWidth(w_tmmr020_table_column_tr_temp_set01.getWidth());// 1층 설정온도
					dataTableTextView[4].setWidth(w_tmmr020_table_column_tr_temp_cur01.getWidth());// 1층 현재온도
					dataTableTextView[5].setWidth(w_tmmr020_table_column_tr_temp_set02.getWidth());// 2층 설정온도
					dataTableTextView[6].setWidth(w_tmmr020_table_column_tr_temp_cur02.getWidth());//2층
					dataTableTextView[7].setWidth(w_tmmr020_table_column_tr_temp_set03.getWidth());//3층
					dataTableTextView[8].setWidth(w_tmmr020_table_column_tr_temp_cur03.getWidth());
					dataTableTextView[9].setWidth(w_tmmr020_table_column_tr_temp_set04.getWidth());
					dataTableTextView[10].setWidth(w_tmmr020_table_column_tr_temp_cur04.getWidth());
					dataTableTextView[11].setWidth(w_tmmr020_table_column_tr_temp_set05.getWidth());
					dataTableTextView[12].setWidth(w_tmmr020_table_column_tr_temp_cur05.getWidth());
					dataTableTextView[13].setWidth(w_tmmr020_table_column_tr_temp_set06.getWidth());
					dataTableTextView[14].setWidth(w_tmmr020_table_column_tr_temp_cur06.getWidth());
					// Fall-through from TEMPER_MODE sizes only the cells that exist; in mode 6 the
					// array ends at index 14 and no case here runs.
					switch(TEMPER_MODE) {
						case TEMPER_COUNT_14:
							dataTableTextView[29].setWidth(w_tmmr020_table_column_tr_temp_set14.getWidth());
							dataTableTextView[30].setWidth(w_tmmr020_table_column_tr_temp_cur14.getWidth());
						case TEMPER_COUNT_13:
							dataTableTextView[27].setWidth(w_tmmr020_table_column_tr_temp_set13.getWidth());
							dataTableTextView[28].setWidth(w_tmmr020_table_column_tr_temp_cur13.getWidth());
						case TEMPER_COUNT_12:
							dataTableTextView[25].setWidth(w_tmmr020_table_column_tr_temp_set12.getWidth());
							dataTableTextView[26].setWidth(w_tmmr020_table_column_tr_temp_cur12.getWidth());
						case TEMPER_COUNT_11:
							dataTableTextView[23].setWidth(w_tmmr020_table_column_tr_temp_set11.getWidth());
							dataTableTextView[24].setWidth(w_tmmr020_table_column_tr_temp_cur11.getWidth());
						case TEMPER_COUNT_10:
							dataTableTextView[21].setWidth(w_tmmr020_table_column_tr_temp_set10.getWidth());
							dataTableTextView[22].setWidth(w_tmmr020_table_column_tr_temp_cur10.getWidth());
						case TEMPER_COUNT_9:
							dataTableTextView[19].setWidth(w_tmmr020_table_column_tr_temp_set09.getWidth());
							dataTableTextView[20].setWidth(w_tmmr020_table_column_tr_temp_cur09.getWidth());
						case TEMPER_COUNT_8:
							dataTableTextView[17].setWidth(w_tmmr020_table_column_tr_temp_set08.getWidth());
							dataTableTextView[18].setWidth(w_tmmr020_table_column_tr_temp_cur08.getWidth());
						case TEMPER_COUNT_7:
							dataTableTextView[15].setWidth(w_tmmr020_table_column_tr_temp_set07.getWidth());
							dataTableTextView[16].setWidth(w_tmmr020_table_column_tr_temp_cur07.getWidth());
							break;
						default:
							break;
					}

					
					// column index값을 이용하여 key값이 일치하는 자료들을 textview에 표시 하기
					for(int j=0;j<COLUMN_COUNT;j++){
						// Null values are skipped, so that cell keeps its empty default; if a
						// result code is missing, the current value cell keeps its white default
						// colour.
						if(dtbData.getRow(i).get(j) != null){//i list 얻어옴 // 설비 코드명 (기준)
							Log.i("column: " + j, dtbData.getRow(i).get(j));
							// 테이블의 열길이에 관계없이 key값으로 자료를 표시하기
							String column_name = dtbData.getColumnName(j);// j index에 해당하는 열이름
							int column_index = dtbData.getColumnIndex(column_name);//column index
							// Dispatch on the column name; names not listed fall to default and
							// are ignored.
							switch(column_name){
									
								case "displaynm":
									mchnm[i] = dtbData.getRow(i).get(column_index);
									dataTableTextView[0].setText(mchnm[i]);
									dataTableTextView[0].setGravity(Gravity.CENTER);
									dataTableTextView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[0].setTextColor(Color.parseColor("#ff8800"));
									dataTableTextView[0].setSingleLine(true);
									break;
									
								case "status":
									status[i] = dtbData.getRow(i).get(column_index);
									dataTableTextView[1].setTextColor(Color.BLACK);
									// Status codes 1 to 5 choose the background: 1 green, 2 and 4
									// red with white text, 3 yellow, 5 blue with white text.
									// Another integer leaves no background and black text; a
									// non-integer throws and ends the draw.
									switch(Integer.parseInt(status[i])){//설비 운영 상태 표시.
										case 1:
											dataTableTextView[1].setBackgroundColor(Color.GREEN);
											break;
										case 2:
											dataTableTextView[1].setBackgroundColor(Color.RED);
											dataTableTextView[1].setTextColor(Color.WHITE);
											break;
										case 3:
											dataTableTextView[1].setBackgroundColor(Color.YELLOW);
											break;
										case 4:
											dataTableTextView[1].setBackgroundColor(Color.RED);
											dataTableTextView[1].setTextColor(Color.WHITE);
											break;
										case 5:
											dataTableTextView[1].setBackgroundColor(Color.BLUE);
											dataTableTextView[1].setTextColor(Color.WHITE);
											break;
									}
									break;
									
								// The status text is allowed to wrap, unlike most cells; its
								// colour comes from the status case, in whichever order the two
								// columns arrive.
								case "statusnm":
									statusnm[i] = dtbData.getRow(i).get(column_index);
									dataTableTextView[1].setText(statusnm[i]);
									dataTableTextView[1].setGravity(Gravity.CENTER);
									dataTableTextView[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
									dataTableTextView[1].setSingleLine(false);
									break;
									
								case "itemcd":
									itemcd[i] = dtbData.getRow(i).get(column_index);
									break;
									
								// Item description is left-aligned in the smaller detail size with
								// 5 px left padding and may wrap.
								case "itemdesc":
									itemdesc[i] = dtbData.getRow(i).get(column_index);
									dataTableTextView[2].setText(itemdesc[i]);
									dataTableTextView[2].setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
									dataTableTextView[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									dataTableTextView[2].setTextColor(Color.YELLOW);
									dataTableTextView[2].setPadding(5, 0, 0, 0);
									dataTableTextView[2].setSingleLine(false);
									break;
									
								// The set value is shown through Float.toString, so 180 in the
								// result appears as 180.0. Tapping asks for the chart of column 1
								// of this row; the row index is copied into a final local because
								// the listener runs long after the loop has moved on.
								case "temp_set01":
									temp01_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[3].setText(Float.toString(temp01_set[i]));
									dataTableTextView[3].setGravity(Gravity.CENTER);
									dataTableTextView[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[3].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[3].setSingleLine(true);
									final int idx_set01 = i;
									dataTableTextView[3].setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														SELECT_CHART_MCH_CODE = workcd[idx_set01];
														SELECT_CHART_MCH_NAME = mchnm[idx_set01];
														GetChartDataDB(1);
													}
												});
									break;
									
								// The current value cell gets no colour here; its colour comes
								// from the matching result column, so the two can arrive in either
								// order.
								case "temp_cur01":
									temp01_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[4].setText(Float.toString(temp01_cur[i]));
									dataTableTextView[4].setGravity(Gravity.CENTER);
									dataTableTextView[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[4].setSingleLine(true);

									final int idx_cur01 = i;
									dataTableTextView[4].setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													SELECT_CHART_MCH_CODE = workcd[idx_cur01];
													SELECT_CHART_MCH_NAME = mchnm[idx_cur01];
													GetChartDataDB(1);
												}
											});
									break;

								case "temp_sl01":
									temp01_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;
									
								// Colours the current value cell (cell 4): M green, U red and
								// bold, B blue and bold, anything else green. Because it only
								// changes colour and typeface, it works before or after temp_cur01
								// in the result.
								case "result01":
									result01[i] = dtbData.getRow(i).get(column_index);

									switch(result01[i]){
										case "M":
											dataTableTextView[4].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[4].setTextColor(Color.RED);
											dataTableTextView[4].setTypeface(dataTableTextView[4].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[4].setTextColor(Color.BLUE);
											dataTableTextView[4].setTypeface(dataTableTextView[4].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[4].setTextColor(Color.GREEN);
											break;
									}

									break;

								// Columns 2 to 6 repeat the pattern of column 1 with cells 2k+1
								// and 2k+2 and chart column k; e.g. column 2 uses cells 5 and 6
								// and requests chart 2.
								case "temp_set02":
									temp02_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[5].setText(Float.toString(temp02_set[i]));
									dataTableTextView[5].setGravity(Gravity.CENTER);
									dataTableTextView[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[5].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[5].setSingleLine(true);
									final int idx_set02 = i;
									dataTableTextView[5].setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													SELECT_CHART_MCH_CODE = workcd[idx_set02];
													SELECT_CHART_MCH_NAME = mchnm[idx_set02];
													GetChartDataDB(2);
												}
											});
									break;
									
								case "temp_cur02":
									temp02_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[6].setText(Float.toString(temp02_cur[i]));
									dataTableTextView[6].setGravity(Gravity.CENTER);
									dataTableTextView[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[6].setSingleLine(true);
									
									final int idx_cur02 = i;
									dataTableTextView[6].setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													SELECT_CHART_MCH_CODE = workcd[idx_cur02];
													SELECT_CHART_MCH_NAME = mchnm[idx_cur02];
													GetChartDataDB(2);
												}
											});
									break;

								case "temp_sl02":
									temp02_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result02":
									result02[i] = dtbData.getRow(i).get(column_index);

									switch(result02[i]){

										case "M":
											dataTableTextView[6].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[6].setTextColor(Color.RED);
											dataTableTextView[6].setTypeface(dataTableTextView[6].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[6].setTextColor(Color.BLUE);
											dataTableTextView[6].setTypeface(dataTableTextView[6].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[6].setTextColor(Color.GREEN);
											break;
									}

									break;

								case "temp_set03":
									temp03_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[7].setText(Float.toString(temp03_set[i]));
									dataTableTextView[7].setGravity(Gravity.CENTER);
									dataTableTextView[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[7].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[7].setSingleLine(true);
									final int idx_set03 = i;
									dataTableTextView[7].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_set03];
											SELECT_CHART_MCH_NAME = mchnm[idx_set03];
											GetChartDataDB(3);
										}
									});
									break;

								case "temp_cur03":
									temp03_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[8].setText(Float.toString(temp03_cur[i]));
									dataTableTextView[8].setGravity(Gravity.CENTER);
									dataTableTextView[8].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[8].setSingleLine(true);

									final int idx_cur03 = i;
									dataTableTextView[8].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_cur03];
											SELECT_CHART_MCH_NAME = mchnm[idx_cur03];
											GetChartDataDB(3);
										}
									});
									break;

								case "temp_sl03":
									temp03_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result03":

									result03[i] = dtbData.getRow(i).get(column_index);

									switch(result03[i]){

										case "M":
											dataTableTextView[8].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[8].setTextColor(Color.RED);
											dataTableTextView[8].setTypeface(dataTableTextView[8].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[8].setTextColor(Color.BLUE);
											dataTableTextView[8].setTypeface(dataTableTextView[8].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[8].setTextColor(Color.GREEN);
											break;
									}

									break;

								case "temp_set04":
									temp04_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[9].setText(Float.toString(temp04_set[i]));
									dataTableTextView[9].setGravity(Gravity.CENTER);
									dataTableTextView[9].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[9].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[9].setSingleLine(true);
									final int idx_set04 = i;
									dataTableTextView[9].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_set04];
											SELECT_CHART_MCH_NAME = mchnm[idx_set04];
											GetChartDataDB(4);
										}
									});
									break;

								case "temp_cur04":
									temp04_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[10].setText(Float.toString(temp04_cur[i]));
									dataTableTextView[10].setGravity(Gravity.CENTER);
									dataTableTextView[10].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[10].setSingleLine(true);

									final int idx_cur04 = i;
									dataTableTextView[10].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_cur04];
											SELECT_CHART_MCH_NAME = mchnm[idx_cur04];
											GetChartDataDB(4);
										}
									});
									break;

								case "temp_sl04":
									temp04_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result04":

									result04[i] = dtbData.getRow(i).get(column_index);

									switch(result04[i]){

										case "M":
											dataTableTextView[10].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[10].setTextColor(Color.RED);
											dataTableTextView[10].setTypeface(dataTableTextView[10].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[10].setTextColor(Color.BLUE);
											dataTableTextView[10].setTypeface(dataTableTextView[10].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[10].setTextColor(Color.GREEN);
											break;
									}
									break;

								case "temp_set05":
									temp05_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[11].setText(Float.toString(temp05_set[i]));
									dataTableTextView[11].setGravity(Gravity.CENTER);
									dataTableTextView[11].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[11].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[11].setSingleLine(true);
									final int idx_set05 = i;
									dataTableTextView[11].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_set05];
											SELECT_CHART_MCH_NAME = mchnm[idx_set05];
											GetChartDataDB(5);
										}
									});
									break;

								case "temp_cur05":
									temp05_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[12].setText(Float.toString(temp05_cur[i]));
									dataTableTextView[12].setGravity(Gravity.CENTER);
									dataTableTextView[12].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[12].setSingleLine(true);

									final int idx_cur05 = i;
									dataTableTextView[12].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_cur05];
											SELECT_CHART_MCH_NAME = mchnm[idx_cur05];
											GetChartDataDB(5);
										}
									});
									break;

								case "temp_sl05":
									temp05_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result05":
									result05[i] = dtbData.getRow(i).get(column_index);

									switch(result05[i]){

										case "M":
											dataTableTextView[12].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[12].setTextColor(Color.RED);
											dataTableTextView[12].setTypeface(dataTableTextView[12].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[12].setTextColor(Color.BLUE);
											dataTableTextView[12].setTypeface(dataTableTextView[12].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[12].setTextColor(Color.GREEN);
											break;
									}

									break;

								case "temp_set06":
									temp06_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									dataTableTextView[13].setText(Float.toString(temp06_set[i]));
									dataTableTextView[13].setGravity(Gravity.CENTER);
									dataTableTextView[13].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[13].setTextColor(Color.parseColor("#ffffff"));
									dataTableTextView[13].setSingleLine(true);
									final int idx_set06 = i;
									dataTableTextView[13].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_set06];
											SELECT_CHART_MCH_NAME = mchnm[idx_set06];
											GetChartDataDB(6);
										}
									});
									break;

								case "temp_cur06":
									temp06_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									dataTableTextView[14].setText(Float.toString(temp06_cur[i]));
									dataTableTextView[14].setGravity(Gravity.CENTER);
									dataTableTextView[14].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
									dataTableTextView[14].setSingleLine(true);

									final int idx_cur06 = i;
									dataTableTextView[14].setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SELECT_CHART_MCH_CODE = workcd[idx_cur06];
											SELECT_CHART_MCH_NAME = mchnm[idx_cur06];
											GetChartDataDB(6);
										}
									});
									break;

								case "temp_sl06":
									temp06_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result06":
									result06[i] = dtbData.getRow(i).get(column_index);

									switch(result06[i]){

										case "M":
											dataTableTextView[14].setTextColor(Color.GREEN);
											break;
										case "U":
											dataTableTextView[14].setTextColor(Color.RED);
											dataTableTextView[14].setTypeface(dataTableTextView[14].getTypeface(), Typeface.BOLD);
											break;
										case "B":
											dataTableTextView[14].setTextColor(Color.BLUE);
											dataTableTextView[14].setTypeface(dataTableTextView[14].getTypeface(), Typeface.BOLD);
											break;
										default:
											dataTableTextView[14].setTextColor(Color.GREEN);
											break;
									}
									break;

								case "temp_set07":
									temp07_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									// From column 7 on, cells are filled only when the mode has
									// that column; in mode 6 the array has no cell 15, so writing
									// it would throw. The value is still parsed first, so a
									// non-number throws even when it would not be shown.
									if(TEMPER_MODE > TEMPER_COUNT_6) {
										dataTableTextView[15].setText(Float.toString(temp07_set[i]));
										dataTableTextView[15].setGravity(Gravity.CENTER);
										dataTableTextView[15].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[15].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[15].setSingleLine(true);
										final int idx_set07 = i;
										dataTableTextView[15].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set07];
												SELECT_CHART_MCH_NAME = mchnm[idx_set07];
												GetChartDataDB(7);
											}
										});
									}
									break;

								case "temp_cur07":
									temp07_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_6) {
										dataTableTextView[16].setText(Float.toString(temp07_cur[i]));
										dataTableTextView[16].setGravity(Gravity.CENTER);
										dataTableTextView[16].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[16].setSingleLine(true);

										final int idx_cur07 = i;
										dataTableTextView[16].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur07];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur07];
												GetChartDataDB(7);
											}
										});
									}
									break;

								case "temp_sl07":
									temp07_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result07":
									result07[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_6) {

										switch (result07[i]) {

											case "M":
												dataTableTextView[16].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[16].setTextColor(Color.RED);
												dataTableTextView[16].setTypeface(dataTableTextView[16].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[16].setTextColor(Color.BLUE);
												dataTableTextView[16].setTypeface(dataTableTextView[16].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[16].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set08":
									temp08_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									// Same guard pattern: column k is drawn only when TEMPER_MODE
									// is at least k, here 8 or more for cells 17 and 18.
									if(TEMPER_MODE > TEMPER_COUNT_7) {
										dataTableTextView[17].setText(Float.toString(temp08_set[i]));
										dataTableTextView[17].setGravity(Gravity.CENTER);
										dataTableTextView[17].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[17].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[17].setSingleLine(true);
										final int idx_set08 = i;
										dataTableTextView[17].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set08];
												SELECT_CHART_MCH_NAME = mchnm[idx_set08];
												GetChartDataDB(8);
											}
										});
									}
									break;

								case "temp_cur08":
									temp08_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_7) {
										dataTableTextView[18].setText(Float.toString(temp08_cur[i]));
										dataTableTextView[18].setGravity(Gravity.CENTER);
										dataTableTextView[18].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[18].setSingleLine(true);

										final int idx_cur08 = i;
										dataTableTextView[18].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur08];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur08];
												GetChartDataDB(8);
											}
										});
									}
									break;

								case "temp_sl08":
									temp08_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result08":
									result08[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_7) {

										switch (result08[i]) {

											case "M":
												dataTableTextView[18].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[18].setTextColor(Color.RED);
												dataTableTextView[18].setTypeface(dataTableTextView[18].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[18].setTextColor(Color.BLUE);
												dataTableTextView[18].setTypeface(dataTableTextView[18].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[18].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set09":
									temp09_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									if(TEMPER_MODE > TEMPER_COUNT_8) {
										dataTableTextView[19].setText(Float.toString(temp09_set[i]));
										dataTableTextView[19].setGravity(Gravity.CENTER);
										dataTableTextView[19].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[19].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[19].setSingleLine(true);
										final int idx_set09 = i;
										dataTableTextView[19].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set09];
												SELECT_CHART_MCH_NAME = mchnm[idx_set09];
												GetChartDataDB(9);
											}
										});
									}
									break;

								case "temp_cur09":
									temp09_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_8) {
										dataTableTextView[20].setText(Float.toString(temp09_cur[i]));
										dataTableTextView[20].setGravity(Gravity.CENTER);
										dataTableTextView[20].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[20].setSingleLine(true);

										final int idx_cur09 = i;
										dataTableTextView[20].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur09];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur09];
												GetChartDataDB(9);
											}
										});
									}
									break;

								case "temp_sl09":
									temp09_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result09":
									result09[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_8) {

										switch (result09[i]) {

											case "M":
												dataTableTextView[20].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[20].setTextColor(Color.RED);
												dataTableTextView[20].setTypeface(dataTableTextView[20].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[20].setTextColor(Color.BLUE);
												dataTableTextView[20].setTypeface(dataTableTextView[20].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[20].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set10":
									temp10_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									if(TEMPER_MODE > TEMPER_COUNT_9) {
										dataTableTextView[21].setText(Float.toString(temp10_set[i]));
										dataTableTextView[21].setGravity(Gravity.CENTER);
										dataTableTextView[21].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[21].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[21].setSingleLine(true);
										final int idx_set10 = i;
										dataTableTextView[21].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set10];
												SELECT_CHART_MCH_NAME = mchnm[idx_set10];
												GetChartDataDB(10);
											}
										});
									}
									break;

								case "temp_cur10":
									temp10_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_9) {
										dataTableTextView[22].setText(Float.toString(temp10_cur[i]));
										dataTableTextView[22].setGravity(Gravity.CENTER);
										dataTableTextView[22].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[22].setSingleLine(true);

										final int idx_cur10 = i;
										dataTableTextView[22].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur10];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur10];
												GetChartDataDB(10);
											}
										});
									}
									break;

								case "temp_sl10":
									temp10_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result10":
									result10[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_9) {

										switch (result10[i]) {

											case "M":
												dataTableTextView[22].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[22].setTextColor(Color.RED);
												dataTableTextView[22].setTypeface(dataTableTextView[22].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[22].setTextColor(Color.BLUE);
												dataTableTextView[22].setTypeface(dataTableTextView[22].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[22].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set11":
									temp11_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									// Columns 11 to 14 only exist in the scrolling layouts, so
									// their cells are filled only in modes 11 and up.
									if(TEMPER_MODE > TEMPER_COUNT_10) {
										dataTableTextView[23].setText(Float.toString(temp11_set[i]));
										dataTableTextView[23].setGravity(Gravity.CENTER);
										dataTableTextView[23].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[23].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[23].setSingleLine(true);
										final int idx_set11 = i;
										dataTableTextView[23].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set11];
												SELECT_CHART_MCH_NAME = mchnm[idx_set11];
												GetChartDataDB(11);
											}
										});
									}
									break;

								case "temp_cur11":
									temp11_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_10) {
										dataTableTextView[24].setText(Float.toString(temp11_cur[i]));
										dataTableTextView[24].setGravity(Gravity.CENTER);
										dataTableTextView[24].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[24].setSingleLine(true);

										final int idx_cur11 = i;
										dataTableTextView[24].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur11];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur11];
												GetChartDataDB(11);
											}
										});
									}
									break;

								case "temp_sl11":
									temp11_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result11":
									result11[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_10) {

										switch (result11[i]) {

											case "M":
												dataTableTextView[24].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[24].setTextColor(Color.RED);
												dataTableTextView[24].setTypeface(dataTableTextView[24].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[24].setTextColor(Color.BLUE);
												dataTableTextView[24].setTypeface(dataTableTextView[24].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[24].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set12":
									temp12_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									if(TEMPER_MODE > TEMPER_COUNT_11) {
										dataTableTextView[25].setText(Float.toString(temp12_set[i]));
										dataTableTextView[25].setGravity(Gravity.CENTER);
										dataTableTextView[25].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[25].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[25].setSingleLine(true);
										final int idx_set12 = i;
										dataTableTextView[25].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set12];
												SELECT_CHART_MCH_NAME = mchnm[idx_set12];
												GetChartDataDB(12);
											}
										});
									}
									break;

								case "temp_cur12":
									temp12_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_11) {
										dataTableTextView[26].setText(Float.toString(temp12_cur[i]));
										dataTableTextView[26].setGravity(Gravity.CENTER);
										dataTableTextView[26].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[26].setSingleLine(true);

										final int idx_cur12 = i;
										dataTableTextView[26].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur12];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur12];
												GetChartDataDB(12);
											}
										});
									}
									break;

								case "temp_sl12":
									temp12_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result12":
									result12[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_11) {

										switch (result12[i]) {

											case "M":
												dataTableTextView[26].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[26].setTextColor(Color.RED);
												dataTableTextView[26].setTypeface(dataTableTextView[26].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[26].setTextColor(Color.BLUE);
												dataTableTextView[26].setTypeface(dataTableTextView[26].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[26].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set13":
									temp13_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									if(TEMPER_MODE > TEMPER_COUNT_12) {
										dataTableTextView[27].setText(Float.toString(temp13_set[i]));
										dataTableTextView[27].setGravity(Gravity.CENTER);
										dataTableTextView[27].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[27].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[27].setSingleLine(true);
										final int idx_set13 = i;
										dataTableTextView[27].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set13];
												SELECT_CHART_MCH_NAME = mchnm[idx_set13];
												GetChartDataDB(13);
											}
										});
									}
									break;

								case "temp_cur13":
									temp13_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_12) {
										dataTableTextView[28].setText(Float.toString(temp13_cur[i]));
										dataTableTextView[28].setGravity(Gravity.CENTER);
										dataTableTextView[28].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[28].setSingleLine(true);

										final int idx_cur13 = i;
										dataTableTextView[28].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur13];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur13];
												GetChartDataDB(13);
											}
										});
									}
									break;

								case "temp_sl13":
									temp13_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result13":
									result13[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_12) {

										switch (result13[i]) {

											case "M":
												dataTableTextView[28].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[28].setTextColor(Color.RED);
												dataTableTextView[28].setTypeface(dataTableTextView[28].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[28].setTextColor(Color.BLUE);
												dataTableTextView[28].setTypeface(dataTableTextView[28].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[28].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								case "temp_set14":
									temp14_set[i] = Float.parseFloat(dtbData.getRow(i).get(column_index));//설정온도
									if(TEMPER_MODE > TEMPER_COUNT_13) {
										dataTableTextView[29].setText(Float.toString(temp14_set[i]));
										dataTableTextView[29].setGravity(Gravity.CENTER);
										dataTableTextView[29].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[29].setTextColor(Color.parseColor("#ffffff"));
										dataTableTextView[29].setSingleLine(true);
										final int idx_set14 = i;
										dataTableTextView[29].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_set14];
												SELECT_CHART_MCH_NAME = mchnm[idx_set14];
												GetChartDataDB(14);
											}
										});
									}
									break;

								case "temp_cur14":
									temp14_cur[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));//현재온도
									if(TEMPER_MODE > TEMPER_COUNT_13) {
										dataTableTextView[30].setText(Float.toString(temp14_cur[i]));
										dataTableTextView[30].setGravity(Gravity.CENTER);
										dataTableTextView[30].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
										dataTableTextView[30].setSingleLine(true);

										final int idx_cur14 = i;
										dataTableTextView[30].setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_CHART_MCH_CODE = workcd[idx_cur14];
												SELECT_CHART_MCH_NAME = mchnm[idx_cur14];
												GetChartDataDB(14);
											}
										});
									}
									break;

								case "temp_sl14":
									temp14_sl[i] =  Float.parseFloat(dtbData.getRow(i).get(column_index));

									break;

								case "result14":
									result14[i] = dtbData.getRow(i).get(column_index);
									if(TEMPER_MODE > TEMPER_COUNT_13) {

										switch (result14[i]) {

											case "M":
												dataTableTextView[30].setTextColor(Color.GREEN);
												break;
											case "U":
												dataTableTextView[30].setTextColor(Color.RED);
												dataTableTextView[30].setTypeface(dataTableTextView[30].getTypeface(), Typeface.BOLD);
												break;
											case "B":
												dataTableTextView[30].setTextColor(Color.BLUE);
												dataTableTextView[30].setTypeface(dataTableTextView[30].getTypeface(), Typeface.BOLD);
												break;
											default:
												dataTableTextView[30].setTextColor(Color.GREEN);
												break;
										}
									}
									break;

								default:
									break;
							}
						}
					}
					// Cells are added in index order, so name, status and item come first,
					// followed by set and current value for each column in turn.
					for(int j=0;j<dataTableTextView.length;j++){
						w_tmmr020_data_table_row[i].addView(dataTableTextView[j]);
					}
				}//end of row.for 문
				
				// Each row is followed by a grey divider line, so the table layout holds two
				// children per equipment row.
				for(int i=0;i<w_tmmr020_data_table_row.length;i++){
					w_tmmr020_data_table_layout.addView(w_tmmr020_data_table_row[i]);

					//행 사이 구분선 추가.
					TextView line_bar = new TextView(this);
					line_bar.setLayoutParams(lineLayoutParams);
					line_bar.setBackgroundColor(Color.LTGRAY);//회색
					w_tmmr020_data_table_layout.addView(line_bar);
				}
			}
		} catch(Exception e){
			// A parse or index error is only printed; no message is shown to the user.
			e.printStackTrace();
		} finally {
			// Frees the guard even after an exception, so the timer and buttons can fetch again.
			is_db_connecting = false;
		}
	}

	//데이터 없음 알림
	public void NoDataDSP(String msg){
		// Frees the guard and hides the circle but leaves the previous table on screen, then shows
		// the given text.
		is_db_connecting = false;
		w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Hides the circle and tells the user whether the network is down or the database request
	 * failed. It does not clear is_db_connecting itself, and the toast only shows when the flag is
	 * already false.
	 */
	public void GetDataDB_Err(){
		w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);
		if(!is_db_connecting){//db connection 된 상태가 아니면 
			if(!Utils.checkNetwork(this)){
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Tick counter for mHandler, running 0 to 5.
	 */
	private int refreshStatusMsgCount = 0;
	/**
	 * In modes up to ten it shows the ZoomLayout scale with two decimals, e.g. a SCALE() of 1.5 as
	 * x1.50, and switches the status text to the zoom message above 1.0 and back to the normal
	 * text at or below it. Text is set only when it differs, so the scrolling text is not reset on
	 * every call.
	 */
	private void SetStatusMsg(){
		// Modes 11 to 14 have no container, so they only ever show the normal text.
		if(TEMPER_MODE > TEMPER_COUNT_10) {
			w_tmmr020_status_msg_bar.setText(normalStatusMsg);
		} else {
			w_tmmr020_zoom_mode_state_dsp.setText("x" + String.format("%.2f", container.SCALE()));
			if (container.SCALE() > 1.0F) {
				if (!w_tmmr020_status_msg_bar.getText().toString().equals(getResources().getString(R.string.w_tmmr020_status_bar_msg_zoom_mode_str))) {
					w_tmmr020_status_msg_bar.setText(getResources().getString(R.string.w_tmmr020_status_bar_msg_zoom_mode_str));
					w_tmmr020_status_msg_bar.setSelected(true);
				}
			} else {
				if (!w_tmmr020_status_msg_bar.getText().toString().equals(normalStatusMsg)) {
					w_tmmr020_status_msg_bar.setText(normalStatusMsg);
				}
			}
		}
	}

	/**
	 * column is the 1-based temperature column of the tapped cell. Unlike GetDataDB, this does not
	 * reset the progress bar or the stop flag.
	 */
	private void GetChartDataDB(int column){
		// Same guard and network check as GetDataDB; ChartDataDSP is the method that turns a chart
		// result into the popup.
		if(!is_db_connecting){//db 연결 중이 아닐 때.
			if(Utils.checkNetwork(this)){//remote network check
				w_tmmr020_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 6);
				// The column number goes as the second execute argument, the same 1 to 14 number
				// the tapped cell's listener passed in.
				dbConnection.execute(8, column, null);
			} else {//network offline.
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Builds the chart rows from the result and opens the popup. A row whose time does not parse is
	 * left out; a number that does not parse skips the popup,
	 * and is_db_connecting is still cleared in the finally block.
	 */
	public void ChartDataDSP(DataTable chartData){
		// Each result row becomes one dtoTempByTime filled by column name, so column order does
		// not matter. tempByTimeList is replaced at the start, so an earlier chart's rows never
		// mix with this one.
		try{
			w_tmmr020_progress_bar_circle.setVisibility(View.INVISIBLE);//그리기 들어가면 progressbar 없애기
			if(chartData != null){
				Log.e("ChartDataDSP", Integer.toString(chartData.getRowSize()));
				final int ROW_COUNT = chartData.getRowSize();//인덱스 개수
				final int COLUMN_COUNT = chartData.getColumnSize();//row: 컬럼개수

				// Default 1 when no row carries temp_type; otherwise the last row that has it
				// decides the column charted and titled.
				int temp_type=1;
				tempByTimeList = new ArrayList<dtoTempByTime>();
				for (int i = 0; i < ROW_COUNT; i++) {
					dtoTempByTime temp = new dtoTempByTime();

					for (int j = 0; j < COLUMN_COUNT; j++) {
						if (chartData.getRow(i).get(j) != null) {//조회할 데이터 얻어옴
							 String column_name = chartData.getColumnName(j);//column index j에 해당하는 명칭 얻어옴.
							int column_index = chartData.getColumnIndex(column_name);//column index
							switch (column_name) {
								case "temp_type":
									temp.setTemp_type(chartData.getRow(i).get(column_index));
									// A non-integer here throws to the outer catch, so no popup
									// opens for this result.
									temp_type = Integer.parseInt(chartData.getRow(i).get(column_index));
									break;
								case "temp_div":
									temp.setTemp_div(chartData.getRow(i).get(column_index));
									break;
								case "seqno":
									temp.setSeqno(Integer.parseInt(chartData.getRow(i).get(column_index)));
									break;
								case "totm":
									temp.setTotm(chartData.getRow(i).get(column_index));
									break;
								case "id":
									temp.setId(Integer.parseInt(chartData.getRow(i).get(column_index)));
									break;
								case "temp_value":
									temp.setTemp_value(Float.parseFloat(chartData.getRow(i).get(column_index)));
									break;
								default:
									break;
							}
						}
					}
					try { // 시각을 읽을 수 없는 행은 시각과 값 모두 제외
						// Only rows whose totm matches year-month-day
						// hour:minute:second.millisecond are kept, which is why getTotm and
						// getTempValue, applying the same filters to this list, return lists of
						// equal length.
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(temp.getTotm());
						tempByTimeList.add(temp);
					} catch (ParseException e) {
					}
				}

				// Runs even when no row survived, in which case every series is an empty list.
				SetChartSeries(temp_type);
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			is_db_connecting = false;
		}
	}
	/**
	 * Splits the chart rows into four series by temp_div code C, M, U and B, each as a time list
	 * and a value list of equal length, then opens the popup with the header title of the charted
	 * column.
	 */
	private void SetChartSeries(int temp_type){

		// Each series is filtered on its own pass over tempByTimeList, so the order inside a
		// series is the order of the result rows.
		seriesC_totm = getTotm("C", temp_type);
		seriesC_value = getTempValue("C", temp_type);
		seriesM_totm = getTotm("M", temp_type);
		seriesM_value = getTempValue("M", temp_type);
		seriesU_totm = getTotm("U", temp_type);
		seriesU_value = getTempValue("U", temp_type);
		seriesB_totm = getTotm("B", temp_type);
		seriesB_value = getTempValue("B", temp_type);


		String mTitle = "";
		// A temp_type outside 1 to 14 leaves the title empty.
		switch (temp_type) {
			case 1:
				mTitle = w_tmmr020_table_column_tr_temp_title01.getText().toString();
				break;
			case 2:
				mTitle = w_tmmr020_table_column_tr_temp_title02.getText().toString();
				break;
			case 3:
				mTitle = w_tmmr020_table_column_tr_temp_title03.getText().toString();
				break;
			case 4:
				mTitle = w_tmmr020_table_column_tr_temp_title04.getText().toString();
				break;
			case 5:
				mTitle = w_tmmr020_table_column_tr_temp_title05.getText().toString();
				break;
			case 6:
				mTitle = w_tmmr020_table_column_tr_temp_title06.getText().toString();
				break;
			case 7:
				mTitle = w_tmmr020_table_column_tr_temp_title07.getText().toString();
				break;
			case 8:
				mTitle = w_tmmr020_table_column_tr_temp_title08.getText().toString();
				break;
			case 9:
				mTitle = w_tmmr020_table_column_tr_temp_title09.getText().toString();
				break;
			case 10:
				mTitle = w_tmmr020_table_column_tr_temp_title10.getText().toString();
				break;
			case 11:
				mTitle = w_tmmr020_table_column_tr_temp_title11.getText().toString();
				break;
			case 12:
				mTitle = w_tmmr020_table_column_tr_temp_title12.getText().toString();
				break;
			case 13:
				mTitle = w_tmmr020_table_column_tr_temp_title13.getText().toString();
				break;
			case 14:
				mTitle = w_tmmr020_table_column_tr_temp_title14.getText().toString();
				break;
		}

		// The popup is given this activity, w_tmmr020_layout, the tapped row's equipment name, the
		// title, the date of the last table draw and the eight lists in C, M, U, B order.
		new PopupWindowCaller(w_tmmr020_activity.this, w_tmmr020_layout, SELECT_CHART_MCH_NAME)
				.showPopupChart(6, mTitle, SELECT_CHART_WORKDT, seriesC_totm, seriesC_value, seriesM_totm, seriesM_value, seriesU_totm, seriesU_value, seriesB_totm, seriesB_value
				);
	}

	/**
	 * Collects temp_value from rows whose temp_type text equals the number, whose temp_div equals
	 * div and whose id is positive, in list order. temp_type is compared as text, so a stored 03
	 * would not match 3.
	 */
	private List<Number> getTempValue(String div, int temp_type){
		List<Number> data = new ArrayList<Number>();
		Log.e("tmmr020_getTempValue", "temp_type : " + temp_type);
		for(int i=0; i<tempByTimeList.size(); i++){

			if(tempByTimeList.get(i).getTemp_type().equals(Integer.toString(temp_type))){
				if(tempByTimeList.get(i).getTemp_div().equals(div)){
					// Rows with id 0 or below are left out here and in getTotm alike, keeping
					// values and times paired by index.
					if(tempByTimeList.get(i).getId() > 0){
						data.add(tempByTimeList.get(i).getTemp_value());
					}
				}
			}
		}
		return data;
	}
	/**
	 * Same filter as getTempValue, returning each row's time as epoch milliseconds so the two
	 * lists pair up by index.
	 */
	private List<Number> getTotm(String div, int temp_type){
		List<Number> data = new ArrayList<Number>();
		Log.e("tmmr020_getTotm", "temp_type : " + temp_type);
		for(int i=0; i<tempByTimeList.size(); i++){


			if(tempByTimeList.get(i).getTemp_type().equals(Integer.toString(temp_type))) {
				if(tempByTimeList.get(i).getTemp_div().equals(div)) {
					if(tempByTimeList.get(i).getId() > 0){
						String date = tempByTimeList.get(i).getTotm();
						// Parsed in the device's default time zone, so the epoch values depend on
						// that setting.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						try {
							Date d = formatter.parse(date);
							// Date.getTime gives a long, which fits the List of Number shared with
							// the value lists.
							data.add(d.getTime());
						} catch (ParseException e) {
						}
					}
				}
			}


		}
		return data;
	}

}
