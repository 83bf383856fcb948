/*
 * Lists measurement records for a chosen machine and date range in a table built at run time, and
 * opens a chart popup for the item code of a tapped row. On start it wires the controls and
 * requests the machine list. setMchListCallback stores that list, puts the first machine on the
 * machine button and calls GetDataDB. DataTableDSP, NoDataDSP and GetDataDB_Err are public methods
 * that take the outcome of a table query. Changing either date, confirming a machine, the refresh
 * menu item and an orientation change all run GetDataDB again. Tapping a cell passes its item code
 * to GetChartDataDB, and ChartDataDSP turns that result into four time series for
 * PopupWindowCaller. GetDataDB and GetChartDataDB do nothing while is_db_connecting is true.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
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
import android.view.ViewGroup;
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
 * 실시간 공정이상조회
 * */
public class w_wtmr110_activity extends Activity implements View.OnClickListener{
	/** activity root layut */
	private LinearLayout w_wtmr110_root_layout;
	/** 타이틀 */
	private TextView w_wtmr110_title;
	/** 작업장 버튼 */
	public Button w_wtmr110_workcd_btn;
	/** 일시from */
	public EditText w_wtmr110_workdt_from;
	/** 일시to */
	public EditText w_wtmr110_workdt_to;
	/** HOME 이동 버튼 */
	private Button w_wtmr110_go_home_btn;
	/** 표 컬럼 */
	private TableLayout w_wtmr110_data_table_layout;
	/** 표 컬럼 - 설비 */
	private TextView w_wtmr110_table_column_tr_mchnm;
	/** 표 컬럼-품번 */
	private TextView w_wtmr110_table_column_tr_itemcd;
	/** 표 컬럼-품명 */
	private TextView w_wtmr110_table_column_tr_itemdesc;
	/** 표 컬럼-규격 */
	private TextView w_wtmr110_table_column_tr_spec;
	/** 표 컬럼-최대허용 */
	private TextView w_wtmr110_table_column_tr_max_sl;
	/** 표 컬럼-최소허용 */
	private TextView w_wtmr110_table_column_tr_min_sl;
	/** 표 컬럼-이상*/
	private TextView w_wtmr110_table_column_tr_actvalue;
	/** 표 컬럼-오더번호*/
	private TextView w_wtmr110_table_column_tr_wordno;
	/** 표 컬럼-등록일시 */
	private TextView w_wtmr110_table_column_tr_inputdt;
	/** 표 컬럼-등록자 */
	private TextView w_wtmr110_table_column_tr_usernm;

	/** 표 행 */
	private TableRow[] w_wtmr110_data_table_row;

	/** 수신데이터 읽는 프로그래스 바 */
	private ProgressBar w_wtmr110_progress_bar_circle;
	/** 데이터 읽는 중 상태 플러그 */
	public boolean is_db_connecting = false;

	/** 선택가능한 설비코드 리스트 */
	private ArrayList<dtoCode> CHOOSE_MCH_LIST = null;

	/** 선택된 품번 */
	public String SELECTED_ITEMCD = "";

	/** 현재 설정화면 방향 */
	private int CUR_DSP_ORIENTATION = 0;

	/** 표 타이틀 및 컬럼 텍스트 사이즈  */
	private int FONT_SIZE_TITLE = 12; // 기본값 12
	/**
	 * These defaults last only until initControls runs. For portrait or landscape it replaces all
	 * three with pixel sizes read from dimension resources, and they are applied with
	 * COMPLEX_UNIT_PX.
	 */
	private int FONT_SIZE_DEFAULT = 10; // 기본값 10
	private int FONT_SIZE_DETAIL = 8; // 기본값 8

	/**
	 * Root of the inflated layout, stored by setContentView after the typeface has been applied to
	 * its tree.
	 */
	private ViewGroup group = null;

	/** 뷰 생성 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_wtmr110_activity);
		// Keeps the display on while this window is visible, so the table stays readable without
		// touching the screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Controls and the machine list request run on every start, also for a recreated instance
		// with saved state.
		{
			// 가로, 세로 방향 기본 설정 체크
			DisplayMetrics metrics = new DisplayMetrics();
			// Reads the current display size, which decides the starting orientation before any
			// configuration change arrives.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// 너비와 높이 값을 확인한다
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// A square display counts as landscape. Both branches set CUR_DSP_ORIENTATION before
			// calling initControls, because initControls reads it to pick the font sizes.
			if (width >= height) { // 가로방향
				this.CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
				initControls();
			} else { // 세로방향
				this.CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
				initControls();
			}
			// 선택가능한 설비코드 리스트 요청
			getMchList();
		}
	}

	@Override
	public void setContentView(int layoutResID) {

		Typeface notoSansKr = DefineEx.font;

		// Inflating with a null parent returns the layout's own root, which must be a ViewGroup
		// for the cast below. The typeface is applied to the whole tree before the Activity
		// receives it, so every view found later already carries DefineEx.font.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		this.group = (ViewGroup) view;
		DefineEx.setTypeface(this.group, notoSansKr);
		super.setContentView(view);
	}

	/** 옵션 메뉴 갱신 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	/** 옵션	메뉴 생성 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_option, menu);
		return true;
	}
	/** 옵션 메뉴 선택처리 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Home simply finishes this screen and returns to whatever screen started it.
			case R.id.menu_go_home:
				finish();
				break;
			case R.id.menu_info:
				// The version name is read from this app's own package. A NameNotFoundException is
				// swallowed, so no toast appears in that case.
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					Toast.makeText(this, "현재 버전은 ver"+pi.versionName+"입니다.", Toast.LENGTH_LONG).show();
				} catch (PackageManager.NameNotFoundException e) {
				}
				break;
			case R.id.menu_refresh:
				// Refresh goes through GetDataDB, so it is ignored while is_db_connecting is true.
				GetDataDB();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/** 리줌 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	/** 일시정지 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 종료 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 설정 값 변경시 처리 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new orientation is stored first because initControls reads it for the font sizes.
		// While a query is running the rebuild is skipped, so the old font sizes stay until the
		// next configuration change.
		this.CUR_DSP_ORIENTATION = newConfig.orientation; // 변경된 화면 방향
		if (!this.is_db_connecting) ConfigChange(); // DB연결중이 아닐때만 실행
	}

	/** 화면 방향 전환 시 이벤트 처리 */
	private void ConfigChange() {
		// 변경된 레이아웃에 따른 해당 컨트롤에 대한 초기화 수행
		initControls();

		// 검색 내용 갱신
		GetDataDB();
	}

	/**
	 * Looks up every control again and attaches fresh listeners, so it can run at start and again
	 * after an orientation change. The date values are reset only on the first run and are kept on
	 * later runs.
	 */
	private void initControls() {
		// 루트 레이아웃
		w_wtmr110_root_layout = (LinearLayout)findViewById(R.id.w_wtmr110_root_layout);

		// 타이틀
		w_wtmr110_title = (TextView)findViewById(R.id.w_wtmr110_title);

		/** 일자선언 **/
		Calendar cal = Calendar.getInstance();

		/* 년도 */
		if (this.ToYear == 0) { // 처음에만 오늘로, 화면 회전 시에는 선택한 일자 유지
			// ToYear still being 0 marks the first run. From takes the current year and month
			// while FromDate keeps its initial 1, so the default range runs from the first of the
			// current month to today. Calendar.MONTH is zero-based, hence the +1.
			this.FromYear		= cal.get(Calendar.YEAR);		/* 년도 From */
			this.FromMonth	= cal.get(Calendar.MONTH)+1;/* 월 From */

			this.ToYear			= cal.get(Calendar.YEAR);		/* 년도 To */
			this.ToMonth		= cal.get(Calendar.MONTH)+1;/* 월 To */
			this.ToDate		= cal.get(Calendar.DATE);		/* 날짜 To */
		}

		// 라벨
		w_wtmr110_workdt_from					= (EditText)findViewById(R.id.w_wtmr110_workdt_from);
		// With TYPE_NULL no soft keyboard opens, so the text changes only through the date dialog.
		w_wtmr110_workdt_from.setInputType(InputType.TYPE_NULL);
		// %02d pads month and day to two digits, so month 3 and day 1 display as 03 and 01 after
		// the year and a dot.
		w_wtmr110_workdt_from.setText(this.FromYear+"."+String.format("%02d", this.FromMonth)+"."+String.format("%02d", this.FromDate));
		/** 기준일시 : 커서 클릭 시 달력 수행 **/
		w_wtmr110_workdt_from.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens a dialog. Returning true for every action consumes the
				// whole gesture, so the field does not take focus for typing.
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// DatePickerDialog expects a zero-based month, so the stored 1-to-12 month
						// is reduced by one.
						new DatePickerDialog(w_wtmr110_activity.this, dateSetListenerFrom, FromYear, FromMonth-1, FromDate).show();
						break;
				}
				return true;
			}
		});

		w_wtmr110_workdt_to					= (EditText)findViewById(R.id.w_wtmr110_workdt_to);
		w_wtmr110_workdt_to.setInputType(InputType.TYPE_NULL);
		w_wtmr110_workdt_to.setText(this.ToYear+"."+String.format("%02d", this.ToMonth)+"."+String.format("%02d", this.ToDate));
		/** 기준일시 : 커서 클릭 시 달력 수행 **/
		w_wtmr110_workdt_to.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Same pattern as the From field, but seeded from the To values and
						// reporting to dateSetListenerTo.
						new DatePickerDialog(w_wtmr110_activity.this, dateSetListenerTo, ToYear, ToMonth-1, ToDate).show();
						break;
				}
				return true;
			}
		});

		// 라벨
		w_wtmr110_workcd_btn					= (Button)findViewById(R.id.w_wtmr110_workcd_btn);
		// The machine button shares the activity's onClick, which only opens the popup once the
		// machine list has arrived.
		w_wtmr110_workcd_btn.setOnClickListener(this);

		// HOME을 이동하는 버튼 리스너 설정
		w_wtmr110_go_home_btn	= (Button)findViewById(R.id.w_wtmr110_go_home_btn);
		w_wtmr110_go_home_btn.setOnClickListener(this);

		// 자료 디스플레이 테이블 구역
		w_wtmr110_data_table_layout = (TableLayout)findViewById(R.id.w_wtmr110_data_table_layout);

		// 표 컬럼 처리
		w_wtmr110_table_column_tr_mchnm					= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_mchnm);
		w_wtmr110_table_column_tr_itemcd				= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_itemcd);
		w_wtmr110_table_column_tr_itemdesc	= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_itemdesc);
		w_wtmr110_table_column_tr_inputdt			= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_inputdt);
		w_wtmr110_table_column_tr_spec					= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_spec);
		w_wtmr110_table_column_tr_max_sl					= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_max_sl);
		w_wtmr110_table_column_tr_min_sl					= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_min_sl);
		w_wtmr110_table_column_tr_actvalue				= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_actvalue);
		w_wtmr110_table_column_tr_wordno			= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_wordno);
		w_wtmr110_table_column_tr_usernm			= (TextView)findViewById(R.id.w_wtmr110_table_column_tr_usernm);

		w_wtmr110_progress_bar_circle = (ProgressBar)findViewById(R.id.w_wtmr110_progress_bar_circle);
		// Hidden at first. getMchList shows it right after initControls returns.
		w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);


		// 표 폰트 크기 정의
		if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) { // 세로방향
			// getDimension returns pixels, which are truncated to int here. An orientation value
			// other than portrait or landscape leaves the previous sizes in place.
			FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._10px_width);
			FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._8px_width);
		} else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) { // 가로방향
			// Landscape uses larger sizes; the landscape detail size is the same resource as the
			// portrait title size.
			FONT_SIZE_TITLE = (int)getResources().getDimension(R.dimen._20px_width);
			FONT_SIZE_DEFAULT = (int)getResources().getDimension(R.dimen._18px_width);
			FONT_SIZE_DETAIL = (int)getResources().getDimension(R.dimen._14px_width);
		}
		// 타이틀 폰트 크기 적용
		w_wtmr110_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
	}

	/**
	 * 버튼 클릭처리
	 * */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			/** Home으로 이동 */
			case R.id.w_wtmr110_go_home_btn:
				finish();
				break;

			case R.id.w_wtmr110_workcd_btn:
				// CHOOSE_MCH_LIST and the button tag are both set in setMchListCallback, so this
				// check also ensures the popup finds a tag to read.
				if (CHOOSE_MCH_LIST != null) showWorkcdPopup(); // 설비리스트 수신 후에만
				break;

			default:
				// Every other clicked view is a cell from DataTableDSP, whose tag holds its row's
				// item code.
				String selected_itemcd = (String)view.getTag();
				Log.i("ITEMCD", selected_itemcd);
				/** 선택 품번 차트 조회 */
				GetChartDataDB(selected_itemcd);
				break;
		}
	}

	/**
	 * *******************************************************************************************************
	 * 검색조건 값 관련 선언
	 * *******************************************************************************************************
	 */
	/** 조회일시 From 선택 처리 */
	DatePickerDialog.OnDateSetListener dateSetListenerFrom = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based. The +1 stores the 1-to-12 value that the field
			// text uses and that the next dialog reduces again.
			FromYear		= year;
			FromMonth	= monthOfYear+1;
			FromDate	= dayOfMonth;
			w_wtmr110_workdt_from.setText(FromYear+"."+String.format("%02d", FromMonth)+"."+String.format("%02d", FromDate));
			GetDataDB(); // 조회일시 설정 시 해당 적용 날짜에 대해 자료 update
		}
	};

	/** 조회일시 To 선택 처리 */
	DatePickerDialog.OnDateSetListener dateSetListenerTo = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Mirrors the From listener for the end of the range. Each pick immediately queries
			// with the current From and To pair.
			ToYear		= year;
			ToMonth	= monthOfYear+1;
			ToDate	= dayOfMonth;
			w_wtmr110_workdt_to.setText(ToYear+"."+String.format("%02d", ToMonth)+"."+String.format("%02d", ToDate));
			GetDataDB(); // 조회일시 설정 시 해당 적용 날짜에 대해 자료 update
		}
	};

	/** 작업장 , 팝업 설비코드 리스트 */
	private int workcd_popup_selected_idx = 0; // 처음 기본값 0행
	/**
	 * FromDate starts at 1 and initControls never overwrites it, so the first From date is day 1.
	 */
	private int FromYear=0,FromMonth=0,FromDate = 1;
	/**
	 * ToYear of 0 is the first-run marker that initControls checks before filling in today's date.
	 */
	private int ToYear=0,ToMonth=0,ToDate=0;

	private void showWorkcdPopup() {

		final Dialog pop = new Dialog(this);
		// A full-screen window with a transparent background lets the popup layout draw its own
		// frame, and the title bar is removed.
		pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside dismisses the popup without changing the button or starting a query.
		pop.setCanceledOnTouchOutside(true);

		pop.setContentView(R.layout.code_list_popup);

		// 팝업 닫기 버튼 리스너 등록
		ImageButton code_list_popup_close_btn = (ImageButton)pop.findViewById(R.id.code_list_popup_close_btn);
		code_list_popup_close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		//*** 메인 타이틀 텍스트 변경
		TextView code_list_popup_title = (TextView)pop.findViewById(R.id.code_list_popup_title);
		code_list_popup_title.setText("설비선택");

		final ListView code_list_popup_listView = (ListView)pop.findViewById(R.id.code_list_popup_listView);
		// The adapter gets the machine list and the code currently on the button, so it can
		// compare entries against the active selection.
		final CodeListAdapter m_Adapter = new CodeListAdapter(w_wtmr110_activity.this, R.layout.code_list_item, CHOOSE_MCH_LIST, w_wtmr110_workcd_btn.getTag().toString());

		// 리스트 아이템 클릭 시 체크표시 변경 적용
		code_list_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				Log.i("선택설비 selected_idx",position+"");
				// The index changes on tap, before confirmation. Closing without the confirm
				// button still leaves the tapped row checked when the popup next opens, while the
				// button keeps its old machine.
				workcd_popup_selected_idx = position;
				// 기존 선택내용 클리어 후 새로운 대상 선택
				code_list_popup_listView.clearChoices();
				code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);
				m_Adapter.notifyDataSetChanged();
			}
		});

		code_list_popup_listView.setAdapter(m_Adapter);
		// Scrolls to the remembered row and checks it, so the popup opens on the last chosen or
		// tapped machine.
		code_list_popup_listView.setSelection(workcd_popup_selected_idx); // 기존 선택 대상 위치로 스크롤
		code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);

		// 선택 확인 버튼
		Button code_list_popup_nobtn = (Button)pop.findViewById(R.id.code_list_popup_nobtn);
		code_list_popup_nobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code is stored on the button as "%", while the button text still shows
				// the entry's name. The query then runs and the popup closes.
				w_wtmr110_workcd_btn.setTag(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCode().isEmpty() ? "%" : CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCode());
				w_wtmr110_workcd_btn.setText(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCodenm());
				GetDataDB(); // 설비코드 변경 후 자동 갱신
				pop.dismiss();
			}
		});

		pop.show();
	}
	/**
	 * *******************************************************************************************************
	 * 등록된 설비코드 리스트 수신받아 변수 세팅 - callback
	 * *******************************************************************************************************
	 */
	/** 현 사용자가 사용할 수 있는 설비코드 리스트 수신 요청 */
	private void getMchList() {
		// Uses a local DBConnection rather than the dbConnection field. Unlike GetDataDB, it
		// checks neither the network nor is_db_connecting.
		if (w_wtmr110_progress_bar_circle != null) w_wtmr110_progress_bar_circle.setVisibility(View.VISIBLE);
		DBConnection db = new DBConnection(w_wtmr110_activity.this, 7);
		db.execute(6, null, null);
	}

	/** 현 사용자가 사용할 수 있는 설비코드 리스트 콜백 - DBConnection 처리 후 진행 */
	public void setMchListCallback(ArrayList<dtoCode> m_mchlist) {
		// 프로그래스바 비활성화
		if (w_wtmr110_progress_bar_circle != null) w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);
		this.is_db_connecting = false; // 데이터 수신 종료 상태로 플러그 반전

		// A null or empty list shows a toast and finishes the screen, so the screen does not stay
		// open without at least one machine.
		if (m_mchlist != null && m_mchlist.size() > 0) {
			this.CHOOSE_MCH_LIST = m_mchlist;

			// The first entry becomes the selection, matching workcd_popup_selected_idx of 0. An
			// empty code is stored as "%", as in the popup.
			w_wtmr110_workcd_btn.setTag(m_mchlist.get(0).getCode().isEmpty() ? "%" : m_mchlist.get(0).getCode());
			w_wtmr110_workcd_btn.setText(m_mchlist.get(0).getCodenm());
			// 설비코드 설정 후 리스트 갱신
			GetDataDB();
		} else {
			// 설비코드 데이터를 수신할 수 없는 경우임
			Toast.makeText(w_wtmr110_activity.this, "설비리스트가 없거나 일시적으로 리스트를 불러올 수 없습니다.\n잠시 후 다시 실행하세요.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}


	/** 디비 데이터 검색해오기 */
	public void GetDataDB() {
		// Returns silently while is_db_connecting is true. DataTableDSP, NoDataDSP and
		// ChartDataDSP set the flag back to false.
		if (!this.is_db_connecting) {
			// Without a network only a toast is shown. The progress bar stays hidden and the
			// current table stays on screen.
			if (!Utils.checkNetwork(this)) { // 폰 네트워크 연결 상태 확인하여 경고창 출력 후 더 이상 진행하지 않도록 함
				Toast.makeText(w_wtmr110_activity.this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				// 선택된 설비에 대해 데이터 가져오기
				w_wtmr110_progress_bar_circle.setVisibility(View.VISIBLE);
				// The new task replaces the dbConnection field. The table is cleared right after
				// the task starts, so old rows disappear during the request.
				dbConnection = new DBConnection(this, 7);
				dbConnection.execute(5, null, null);
				// 이전에 표가 그려져 있는 경우 삭제
				if (w_wtmr110_data_table_row != null && w_wtmr110_data_table_row.length > 0) {
					w_wtmr110_data_table_layout.removeAllViews();
				}
			}
		}
	}

	/** 디비 자료 검색해서 뷰에 출력하기 */
	private String[] itemcd;
	/**
	 * Builds the table in two passes over dt. The first pass collects each row's item code. The
	 * second pass creates ten cells per row in header order, whatever order the columns arrive in.
	 * The rows are added to the layout only at the end, and finally clears is_db_connecting and
	 * hides the progress bar, even on failure or a null dt.
	 */
	public void DataTableDSP(DataTable dt) {
		try {
			SimpleDateFormat calendarFormatter = null;
			Date calendarDate = null;
			// Output pattern for the input time column; the seconds in the source text are
			// dropped.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			if (dt != null) {
				// 행/열 생성시 수행할 기본 테이블 레이아웃 설정 값
				TableLayout.LayoutParams layoutTableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen._1px_width));
				TableRow.LayoutParams layoutCellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT);
				// The same pixel margin goes above and below each row and each cell.
				int param_px = (int) getResources().getDimension(R.dimen._5px_height);
				layoutTableParams.topMargin = param_px;
				layoutTableParams.bottomMargin = param_px;
				layoutCellParams.topMargin = param_px;
				layoutCellParams.bottomMargin = param_px;
				// 임의변수 정의
				int rowSize = 0;
				int colSize = 0;

				// 이전에 표가 그려져 있는 경우 삭제 후 신규 작성
				if (w_wtmr110_data_table_row != null && w_wtmr110_data_table_row.length > 0) {
					w_wtmr110_data_table_layout.removeAllViews();
				}
				rowSize = dt.getRowSize();
				colSize = dt.getColumnSize();
				// The row array is sized to the result. With zero rows the later add loop is
				// skipped, so the screen shows only the header.
				w_wtmr110_data_table_row = new TableRow[rowSize]; // 표 초기화
				itemcd = null; // 행별 품번 값 리셋
				itemcd = new String[rowSize];

				// Item codes are gathered first so that every cell in a row can carry the code as
				// its tag, even when the itemcd column is not the first.
				for (int row = 0; row < rowSize; row++) { // 행 생성
					w_wtmr110_data_table_row[row] = new TableRow(this); // 행 초기화
					w_wtmr110_data_table_row[row].setLayoutParams(layoutTableParams); // 신규 생성된 행 기본 레이아웃 적용
					for (int col = 0; col < colSize; col++) {
						// Null values are skipped, so a row without an item code keeps null in
						// itemcd.
						if (dt.getRow(row).get(col) != null) {
							String columnName = dt.getColumnName(col);
							int columnNo = dt.getColumnIndex(columnName);
							switch (columnName) {
								case "itemcd": // 품번
									itemcd[row] = dt.getRow(row).get(columnNo);
									break;
							}
						}
					}
				}

				// 행별 데이터 값 배열 선언
				String[] m_mchnm = new String [rowSize];
				String[] m_itemdesc = new String [rowSize];
				float[] m_spec = new float [rowSize];
				float[] m_max_sl = new float [rowSize];
				float[] m_min_sl = new float [rowSize];
				float[] m_actvalue = new float [rowSize];
				String[] m_wordno = new String [rowSize];
				String[] m_inputdt = new String [rowSize];
				String[] m_usernm = new String [rowSize];

				for (int row = 0; row < rowSize; row++) {
					// 서브 행 객체 정의
					TextView[] w_wtmr110_data_table_row_txt = new TextView[10];
					// 변수 초기화
					for (int i = 0; i < w_wtmr110_data_table_row_txt.length; i++) {
						// Each of the ten cells starts empty with default styling. A column
						// missing from dt leaves its cell blank but still in place, so the columns
						// stay aligned.
						w_wtmr110_data_table_row_txt[i] = new TextView(this);
						w_wtmr110_data_table_row_txt[i].setLayoutParams(layoutCellParams);
						w_wtmr110_data_table_row_txt[i].setText("");
						w_wtmr110_data_table_row_txt[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
						w_wtmr110_data_table_row_txt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						w_wtmr110_data_table_row_txt[i].setTextColor(Color.WHITE);
						w_wtmr110_data_table_row_txt[i].setSingleLine(true);
					}
					// 컬럼 크기와 상관하여 사이즈 설정 --> 테이블 헤더 기준 텍스트뷰 사이즈 세팅(텍스트 뷰별 통일)
					w_wtmr110_data_table_row_txt[0].setWidth(this.w_wtmr110_table_column_tr_mchnm.getWidth());
					w_wtmr110_data_table_row_txt[1].setWidth(this.w_wtmr110_table_column_tr_itemcd.getWidth());
					w_wtmr110_data_table_row_txt[2].setWidth(this.w_wtmr110_table_column_tr_itemdesc.getWidth());
					w_wtmr110_data_table_row_txt[3].setWidth(this.w_wtmr110_table_column_tr_spec.getWidth());
					w_wtmr110_data_table_row_txt[4].setWidth(this.w_wtmr110_table_column_tr_max_sl.getWidth());
					w_wtmr110_data_table_row_txt[5].setWidth(this.w_wtmr110_table_column_tr_min_sl.getWidth());
					w_wtmr110_data_table_row_txt[6].setWidth(this.w_wtmr110_table_column_tr_actvalue.getWidth());
					w_wtmr110_data_table_row_txt[7].setWidth(this.w_wtmr110_table_column_tr_wordno.getWidth());
					w_wtmr110_data_table_row_txt[8].setWidth(this.w_wtmr110_table_column_tr_inputdt.getWidth());
					w_wtmr110_data_table_row_txt[9].setWidth(this.w_wtmr110_table_column_tr_usernm.getWidth());

					for (int col = 0; col < colSize; col++) {
						if (dt.getRow(row).get(col) != null) {
							// Logs every non-null value, tagged with its column index.
							Log.i("column: " + col, dt.getRow(row).get(col));
							String columnName = dt.getColumnName(col);
							int columnNo = dt.getColumnIndex(columnName);
							switch (columnName) {
								case "mchnm": // 설비명
									m_mchnm[row] = dt.getRow(row).get(columnNo);

									w_wtmr110_data_table_row_txt[0].setText(m_mchnm[row]);
									w_wtmr110_data_table_row_txt[0].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[0].setTextColor(Color.parseColor("#ff8800"));
									w_wtmr110_data_table_row_txt[0].setSingleLine(true);
									break;
								case "itemcd": // 품번
									// Shows the value gathered in the first pass rather than
									// reading dt again.
									w_wtmr110_data_table_row_txt[1].setText(itemcd[row]);
									w_wtmr110_data_table_row_txt[1].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
									w_wtmr110_data_table_row_txt[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[1].setTextColor(Color.YELLOW);
									w_wtmr110_data_table_row_txt[1].setPadding(5, 0, 0, 0); // 좌측 여백 5픽셀
									w_wtmr110_data_table_row_txt[1].setSingleLine(false);
									break;
								case "itemdesc": // 품명
									m_itemdesc[row] = dt.getRow(row).get(columnNo);

									w_wtmr110_data_table_row_txt[2].setText(m_itemdesc[row]);
									w_wtmr110_data_table_row_txt[2].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
									w_wtmr110_data_table_row_txt[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[2].setTextColor(Color.parseColor("#ff8800"));
									w_wtmr110_data_table_row_txt[2].setPadding(5, 0, 0, 0); // 좌측 여백 5픽셀
									w_wtmr110_data_table_row_txt[2].setSingleLine(false);
									break;
								case "spec": // 규격
									// A value that is not a number throws here, and the catch
									// below ends the whole build. Rows are added to the layout
									// only after both passes, so the table then stays empty.
									m_spec[row] = Float.parseFloat(dt.getRow(row).get(columnNo));


									// %.1f rounds to one decimal, so 12.34 shows as 12.3. The max,
									// min and act columns use Float.toString instead, so 13 shows
									// as 13.0.
									w_wtmr110_data_table_row_txt[3].setText(String.format("%.1f", m_spec[row]));
									w_wtmr110_data_table_row_txt[3].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
									w_wtmr110_data_table_row_txt[3].setTextColor(Color.YELLOW);
									w_wtmr110_data_table_row_txt[3].setSingleLine(true);
									break;
								case "max_sl": // 최대허용
									m_max_sl[row] = Float.parseFloat(dt.getRow(row).get(columnNo));

									w_wtmr110_data_table_row_txt[4].setText(Float.toString(m_max_sl[row]));
									w_wtmr110_data_table_row_txt[4].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
									w_wtmr110_data_table_row_txt[4].setTextColor(Color.RED);
									w_wtmr110_data_table_row_txt[4].setSingleLine(true);
									break;
								case "min_sl": // 최소허용
									m_min_sl[row] = Float.parseFloat(dt.getRow(row).get(columnNo));

									w_wtmr110_data_table_row_txt[5].setText(Float.toString(m_min_sl[row]));
									w_wtmr110_data_table_row_txt[5].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
									w_wtmr110_data_table_row_txt[5].setTextColor(Color.BLUE);
									w_wtmr110_data_table_row_txt[5].setSingleLine(true);
									break;
								case "actvalue": // 이상
									m_actvalue[row] = Float.parseFloat(dt.getRow(row).get(columnNo));

									w_wtmr110_data_table_row_txt[6].setText(Float.toString(m_actvalue[row]));
									w_wtmr110_data_table_row_txt[6].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
									w_wtmr110_data_table_row_txt[6].setTextColor(Color.GREEN);
									w_wtmr110_data_table_row_txt[6].setSingleLine(true);
									break;
								case "wordno": // 오더번호
									m_wordno[row] = dt.getRow(row).get(columnNo);

									w_wtmr110_data_table_row_txt[7].setText(m_wordno[row]);
									w_wtmr110_data_table_row_txt[7].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[7].setTextColor(Color.YELLOW);
									w_wtmr110_data_table_row_txt[7].setSingleLine(true);
									break;
								case "inputdt": // 등록일시
									// Input is expected as yyyy-MM-dd HH:mm:ss and is shown with
									// dots and without seconds, so a time of 14:05:59 displays as
									// 14:05. A text that does not fit ends the build through the
									// catch, like a bad number.
									calendarFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									calendarDate = calendarFormatter.parse(dt.getRow(row).get(columnNo));
									m_inputdt[row] = sdf.format(calendarDate);

									w_wtmr110_data_table_row_txt[8].setText(m_inputdt[row]);
									w_wtmr110_data_table_row_txt[8].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[8].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[8].setTextColor(Color.WHITE);
									w_wtmr110_data_table_row_txt[8].setSingleLine(true);
									break;
								case "usernm": // 등록자
									m_usernm[row] = dt.getRow(row).get(columnNo);

									w_wtmr110_data_table_row_txt[9].setText(m_usernm[row]);
									w_wtmr110_data_table_row_txt[9].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
									w_wtmr110_data_table_row_txt[9].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
									w_wtmr110_data_table_row_txt[9].setTextColor(Color.parseColor("#ff8800"));
									w_wtmr110_data_table_row_txt[9].setSingleLine(true);
									break;
							}
						}
					}
					// 화면에 표시하고 이벤트 리스너 추가
					for (int i = 0; i < w_wtmr110_data_table_row_txt.length; i++) {
						// Every cell in the row gets the same tag and this activity as its click
						// listener, so tapping anywhere in a row charts that row's item code.
						w_wtmr110_data_table_row_txt[i].setTag(itemcd[row]); // 클릭 시 조회할 품번 설정
						w_wtmr110_data_table_row_txt[i].setOnClickListener(this);
						// 서브행에 셀 추가
						w_wtmr110_data_table_row[row].addView(w_wtmr110_data_table_row_txt[i]);
					}
					w_wtmr110_data_table_row_txt = null;
				}
				// Each row is followed by a light gray TextView whose height comes from the
				// _1px_width dimension and that serves as a separator. removeAllViews in a later
				// query clears these lines too.
				if (w_wtmr110_data_table_row != null && w_wtmr110_data_table_row.length > 0) { // 데이터 행이 존재하는 경우 수행
					// 행 추가 후 자료를 보기 좋기 위해 셀 별 구분 라인 추가
					for (int row = 0; row < w_wtmr110_data_table_row.length; row++) {
						w_wtmr110_data_table_layout.addView(w_wtmr110_data_table_row[row]);
						TextView create_data_table_cell_line = new TextView(this);
						create_data_table_cell_line.setLayoutParams(layoutLineParams);
						create_data_table_cell_line.setBackgroundColor(Color.LTGRAY);
						w_wtmr110_data_table_layout.addView(create_data_table_cell_line);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset here so that a failed build does not block later queries.
			this.is_db_connecting = false; // 데이터 수신 작업 종료 상태로 변경
			w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the query state and shows the given message. The table was already emptied by
	 * GetDataDB when the query started.
	 */
	public void NoDataDSP(String msg) {
		this.is_db_connecting = false;
		w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);
		Toast.makeText(w_wtmr110_activity.this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hides the progress bar but leaves is_db_connecting unchanged. A message appears only when
	 * the flag is already false, and a fresh network check decides between the disconnected text
	 * and the connect-failed text.
	 */
	public void GetDataDB_Err() {
		w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);
		if (!this.is_db_connecting) {
			if (!Utils.checkNetwork(this)) { // 폰 네트워크 연결 상태 확인하여 경고창 출력 후 더 이상 진행하지 않도록 함
				Toast.makeText(w_wtmr110_activity.this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(w_wtmr110_activity.this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/** 그래프 데이터 검색해오기 */
	private void GetChartDataDB(String SELECTED_ITEMCD) {
		// Same guards as GetDataDB. The current table stays on screen while the chart data loads.
		if (!this.is_db_connecting) {
			if (!Utils.checkNetwork(this)) { // 폰 네트워크 연결 상태 확인하여 경고창 출력 후 더 이상 진행하지 않도록 함
				Toast.makeText(w_wtmr110_activity.this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				// The parameter shadows the field, so this assignment keeps the item code for
				// SetChartSeries, which uses it as the popup title.
				this.SELECTED_ITEMCD = SELECTED_ITEMCD;

				// 선택된 품번에 대해 데이터 가져오기
				w_wtmr110_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 7);
				dbConnection.execute(8, null, null);
			}
		}
	}

	/** 디비 자료 검색해서 뷰에 출력하기 */
	public void ChartDataDSP(DataTable dt) {
		// Turns each row into a holder of input time and four values, keeps only rows whose time
		// parses, and hands the list to SetChartSeries. finally clears is_db_connecting whether or
		// not parsing succeeds.
		try {
			float m_value = 0;
			// Hidden up front rather than in finally, so an exception after this point does not
			// leave it showing.
			w_wtmr110_progress_bar_circle.setVisibility(View.INVISIBLE);
			if (dt != null) {
				Log.e("ChartDataDSP",dt.getRowSize()+"");
				// 임의변수 정의
				int rowSize = 0;
				int colSize = 0;

				rowSize = dt.getRowSize();
				colSize = dt.getColumnSize();

				ArrayList<w_wtmr110_chart_class> m_data = new ArrayList<>();

				for (int row = 0; row < rowSize; row++) { // DB에 검색한 데이터 수량 만큼 반복
					w_wtmr110_chart_class m_info = new w_wtmr110_chart_class();

					for (int col = 0; col < colSize; col++) { // 컬럼 수 만큼 반복
						if (dt.getRow(row).get(col) != null) {
							String columnName = dt.getColumnName(col);
							int columnNo = dt.getColumnIndex(columnName);
							switch (columnName) {
								case "inputdt":
									m_info.setInputdt(dt.getRow(row).get(columnNo));
									break;
								case "actvalue":
									// Each value is rounded to one decimal through a format and
									// parse round trip, so 3.456 becomes the text 3.5 and then the
									// float 3.5.
									m_value = Float.parseFloat(dt.getRow(row).get(columnNo));
									m_info.setActvalue( Float.parseFloat(String.format("%.1f", m_value)));
									break;
								case "spec":
									m_value = Float.parseFloat(dt.getRow(row).get(columnNo));
									m_info.setSpec( Float.parseFloat(String.format("%.1f", m_value)));
									break;
								// The chart limits come from max_v and min_v, which are not the
								// max_sl and min_sl columns that the table reads.
								case "max_v":
									m_value = Float.parseFloat(dt.getRow(row).get(columnNo));
									m_info.setMax_v( Float.parseFloat(String.format("%.1f", m_value)));
									break;
								case "min_v":
									m_value = Float.parseFloat(dt.getRow(row).get(columnNo));
									m_info.setMin_v( Float.parseFloat(String.format("%.1f", m_value)));
									break;
							}
						}
					}

					// A row without an input time keeps its empty default and fails to parse, so
					// it is dropped. This keeps the x and y lists in SetChartSeries the same
					// length.
					try { // 일시를 읽을 수 없는 행은 x, y 모두 제외
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m_info.getInputdt());
						m_data.add(m_info); // 5개 데이터를 한 행 배열로 입력
					} catch (ParseException e) {
					}
					m_info = null;
				}
				// Called even for an empty list; SetChartSeries then shows nothing.
				SetChartSeries(m_data);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			this.is_db_connecting = false;
		}
	}

	/**
	 * X-axis time lists and y-value lists for the four chart series, rebuilt on each chart query.
	 */
	private List<Number> seriesC_totm;
	private List<Number> seriesC_value;
	private List<Number> seriesM_totm;
	private List<Number> seriesM_value;
	private List<Number> seriesU_totm;
	private List<Number> seriesU_value;
	private List<Number> seriesB_totm;
	private List<Number> seriesB_value;

	/** 차트 시리즈 생성 및 팝업 뷰 적용 */
	private void SetChartSeries(ArrayList<w_wtmr110_chart_class> m_chart_data) {
		// An empty or null list opens no popup, so a tap on an item with no chart rows gives no
		// feedback.
		if (m_chart_data != null && m_chart_data.size() > 0) {
			// Each x list is built separately but has the same content, because every series
			// shares the rows' input times.
			seriesC_totm	= getArguments(m_chart_data);
			seriesC_value	= getValues("C", m_chart_data);

			seriesM_totm	= getArguments(m_chart_data);
			seriesM_value	= getValues("M", m_chart_data);

			seriesU_totm	= getArguments(m_chart_data);
			seriesU_value	= getValues("U", m_chart_data);

			seriesB_totm	= getArguments(m_chart_data);
			seriesB_value	= getValues("B", m_chart_data);

			String selectedTitle = SELECTED_ITEMCD;
			PopupWindowCaller pwc = new PopupWindowCaller(w_wtmr110_activity.this, w_wtmr110_root_layout);
			// The first argument 7 is passed through to showPopupChart, and the popup anchors on
			// the root layout.
			pwc.showPopupChart(7, selectedTitle, seriesC_totm, seriesC_value, seriesM_totm, seriesM_value, seriesU_totm, seriesU_value, seriesB_totm, seriesB_value);
		}
	}

	/** set x annotation*/
	private List<Number> getArguments(ArrayList<w_wtmr110_chart_class> m_chart_data) {
		// Converts each input time to epoch milliseconds, parsed in the device's default time
		// zone.
		List<Number> argumentList = new ArrayList<>();
		for (int i = 0; i < m_chart_data.size(); i++) {

			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String inputDt = m_chart_data.get(i).getInputdt();

			try {
				argumentList.add(fmt.parse(inputDt).getTime());
			} catch (ParseException e) {
				// Rows reaching this point already passed the same parse in ChartDataDSP. A
				// failure here would drop an x value and make this list shorter than the y lists.
				e.printStackTrace();
			}

		}
		return argumentList;
	}

	/** set y values*/
	private List<Number> getValues(String srsID, ArrayList<w_wtmr110_chart_class> m_chart_data) {
		List<Number> valueList = new ArrayList<>();
		for (int i = 0; i < m_chart_data.size(); i++) {
			// C takes the measured value, M the spec, U max_v and B min_v. Any other id leaves the
			// list empty.
			switch (srsID) {
				case "C":
					valueList.add(m_chart_data.get(i).getActvalue());
					break;
				case "M":
					valueList.add(m_chart_data.get(i).getSpec());
					break;
				case "U":
					valueList.add(m_chart_data.get(i).getMax_v());
					break;
				case "B":
					valueList.add(m_chart_data.get(i).getMin_v());
					break;
			}
		}
		return valueList;
	}

	/**
	 * Holds the most recent task started by GetDataDB or GetChartDataDB; getMchList uses its own
	 * local task.
	 */
	private DBConnection dbConnection;

	/**
	 * Per-row holder for chart data. Each field keeps its default until ChartDataDSP sets it: an
	 * empty time and zero values.
	 */
	private class w_wtmr110_chart_class {
		private String inputdt = "";
		private float actvalue = 0, spec = 0;
		private float max_v = 0, min_v = 0;

		public String getInputdt() {
			return inputdt;
		}

		public void setInputdt(String inputdt) {
			this.inputdt = inputdt;
		}

		public float getActvalue() {
			return actvalue;
		}

		public void setActvalue(float actvalue) {
			this.actvalue = actvalue;
		}

		public float getSpec() {
			return spec;
		}

		public void setSpec(float spec) {
			this.spec = spec;
		}

		public float getMax_v() {
			return max_v;
		}

		public void setMax_v(float max_v) {
			this.max_v = max_v;
		}

		public float getMin_v() {
			return min_v;
		}

		public void setMin_v(float min_v) {
			this.min_v = min_v;
		}
	}
}
