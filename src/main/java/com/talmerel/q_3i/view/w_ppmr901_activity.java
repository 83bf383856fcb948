/*
 * Shows a production status board that refreshes itself. It has a header row and one table row per
 * record from a status query. Cells are coloured and made to blink by status and alarm fields, and
 * tapping a cell opens a popup with bad-quantity, efficiency or temperature detail. Start-up is a
 * chain: onCreate asks for header definitions (query 11), SetProductHeaderInfo stores them and
 * calls InitActivity, and InitActivity builds the column row, requests data (query 5) and starts a
 * timer thread. Results are handled by public methods such as SetProductHeaderInfo, setSearchList,
 * DataTableDSP and the SetPopup methods; most clear is_db_connecting, the flag each query start
 * checks first. The timer thread posts to mHandler every 100 ms, which advances a progress bar,
 * re-queries when the bar fills and refreshes the status bar text.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.PopupWindowCaller;
import com.talmerel.core.system.ProductHeaderInfo;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;
import com.talmerel.q_3i.util.ZoomLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is the click listener for its two buttons and the item listener for the search
 * spinner, so onClick and onItemSelected both dispatch on view ids. Columns are placed by the
 * header list's codes when the list has entries, and otherwise by a fixed 11-column layout taken
 * from resources.
 */
@SuppressWarnings("deprecation")
public class w_ppmr901_activity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * All three detail popups pass this view to showAtLocation, so they are centred over the whole
	 * screen.
	 */
	private FrameLayout w_ppmr901_activity_root;//팝업 부모 Layer

	/**
	 * Zoomable wrapper; its SCALE() value feeds the zoom readout and decides whether the status
	 * bar shows the zoom notice or the last stored message.
	 */
	private ZoomLayout container;
	private TextView w_ppmr901_title, w_ppmr901_date_dsp, w_ppmr901_ampm_dsp, w_ppmr901_zoom_mode_state_dsp;
	private Button w_ppmr901_go_home_btn, w_ppmr901_refresh_btn;
	private Spinner w_ppmr901_sesrch_spinner;
	private TableRow w_ppmr901_column_tr;
	private TableLayout w_ppmr901_data_table_layout;
	/**
	 * The bar counts timer ticks toward the next automatic refresh; the circle is a busy indicator
	 * that query starters show and result handlers hide.
	 */
	private ProgressBar w_ppmr901_progress_bar, w_ppmr901_progress_bar_circle;
	private TextView w_ppmr901_status_msg_bar;

	/**
	 * Serves both as the BackgroundJob selector and as the Message.what the timer thread posts, so
	 * the case in handleMessage must keep matching it.
	 */
	private static final int DF_PROGRESS_START_THREAD_FLAG = 0;
	/**
	 * Ticks per refresh cycle: at one tick per 100 ms sleep, 300 ticks give roughly 30 seconds
	 * between automatic status queries, plus the time spent handling each tick.
	 */
	private static final int PROGRESS_REFRESH_CYCLE = 300;
	/**
	 * Loop guard read by the timer thread; onDestroy sets it true so the loop exits, and every
	 * query starter except getSearchList sets it back to false.
	 */
	private boolean RUNNING_THREAD_STOP = false;

	/**
	 * Busy guard: query starters, onConfigurationChanged and the progress tick all skip their work
	 * while it is true, and most result handlers clear it in a finally block or directly.
	 */
	public boolean is_db_connecting = false;

	/**
	 * Starts undefined; InitActivity sets it from the display's width and height,
	 * onConfigurationChanged sets it from the new configuration, and initControls chooses font
	 * sizes from it.
	 */
	private int CUR_DSP_ORIENTATION = Configuration.ORIENTATION_UNDEFINED;
	/**
	 * Pixel sizes applied with COMPLEX_UNIT_PX; these literals only stay in effect when the
	 * orientation is neither portrait nor landscape, otherwise initControls replaces them from
	 * dimension resources.
	 */
	private int FONT_SIZE_TITLE = 12, FONT_SIZE_COLUMN = 10, FONT_SIZE_DEFAULT = 10, FONT_SIZE_DETAIL = 8;

	/**
	 * Row context for the detail queries: a cell's click listener copies the tapped row's values
	 * here just before calling a showPopup method, and each popup title reads SELECT_MCHNM.
	 */
	public String SELECT_WORDNO = null, SELECT_WORKCD = null, SELECT_MCHNM = null;

	/**
	 * Holds the dispip intent extra, read only for site P18K1; setSearchList uses it to preselect
	 * the spinner entry whose code matches.
	 */
	private String pushDispip = null;

	/**
	 * The last spinner position and the code of the chosen entry; the public code field is set
	 * before each GetDataDB call that a spinner selection triggers.
	 */
	private int selected_search_spinner_idx_pos = 0;
	public String SEARCH_OPTION_SEARCH_CODE_FLAG = null;

	/**
	 * Root view inflated by the setContentView override, held after the shared typeface has been
	 * applied to it.
	 */
	private ViewGroup group = null;
	/**
	 * Column definitions from the header query; while this is null or empty, both initControls and
	 * DataTableDSP fall back to the fixed 11-column layout.
	 */
	private ArrayList<ProductHeaderInfo> _headerInfoList;
	/**
	 * Values per row from the latest status result, indexed like the table rows; cell click
	 * listeners read them by the captured row index when tapped.
	 */
	private String[] wordno, workcd, mchnm;

	private DBConnection dbConnection;

	/**
	 * Rows from the last render; DataTableDSP takes a non-empty array as the sign that the table
	 * still holds old rows to remove.
	 */
	private TableRow [] w_ppmr901_data_table_row;
	/**
	 * Display density, refreshed by initControls and used to turn the 2-unit margins and header
	 * font sizes into pixels, e.g. density 2.0 gives 4 px margins.
	 */
	private float density;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This goes through the override below, so the shared typeface is already applied when the
		// findViewById calls run.
		setContentView(R.layout.w_ppmr901_activity);
		// Keeps the display awake while this board is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		w_ppmr901_activity_root = (FrameLayout)findViewById(R.id.w_ppmr901_activity_root);
		container = (ZoomLayout)findViewById(R.id.w_ppmr901_screen_layout);

		// Every start, a restore from saved state included, queries the headers; the rest of the
		// screen is built from that query's handler.
		{
			// Only site P18K1 reads the pushed extra; for every other site pushDispip stays null.
			if (DefineEx.user_info.getSITE_CODE().equals("P18K1")) {
				Intent pintent = getIntent();
				pushDispip = pintent.getStringExtra("dispip");
			}

			// The circle is looked up here because GetProductHeaderInfo shows it before
			// initControls has run for the first time.
			w_ppmr901_progress_bar_circle = (ProgressBar)findViewById(R.id.w_ppmr901_progress_bar_circle);
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);
			GetProductHeaderInfo();
		}
	}

	/**
	 * Second stage of start-up, called from SetProductHeaderInfo's finally block. A width equal to
	 * the height counts as landscape, e.g. 1920x1080 and 1080x1080 both pick the landscape font
	 * sizes. Both branches build the same controls and differ only in the orientation value they
	 * leave for initControls. It then requests the status data, and each call starts another timer
	 * thread.
	 */
	private void InitActivity() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if(width >= height) {
			CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
			initControls();
		}
		else {
			CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
			initControls();
		}

		GetDataDB();
		BackgroundJob(DF_PROGRESS_START_THREAD_FLAG);
	}

	/**
	 * Asks for the header definitions with query 11. When offline, only a toast is shown and
	 * nothing on this path leads on to InitActivity, so the table and timer are not set up.
	 */
	private void GetProductHeaderInfo() {
		if(!is_db_connecting) {
			if(!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				RUNNING_THREAD_STOP = false;
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 11: 헤더 정보 조회
				dbConnection.execute(11, null, null);
			}
		}
	}

	/**
	 * Turns each result row into a ProductHeaderInfo by matching column names, so the order of
	 * columns does not matter and unknown columns are ignored. Null cells are skipped, leaving
	 * that field at its default. A non-numeric rowcnt, width, prior or fontsize throws; the catch
	 * keeps the headers already added and drops the row that failed. The finally block always runs
	 * InitActivity, so a null table still yields a screen, built from whatever header list is
	 * already held (none on the first call).
	 */
	public void SetProductHeaderInfo(DataTable dt) {
		try
		{
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);

			if(dt != null)
			{
				int rowSize = dt.getRowSize();
				int colSize = dt.getColumnSize();

				// The list is replaced only when a table arrives, so a null result keeps the
				// previous definitions.
				_headerInfoList = new ArrayList<>();

				for (int i = 0; i<rowSize; i++ )
				{
					ProductHeaderInfo _header = new ProductHeaderInfo();
					for (int j = 0; j<colSize; j++ )
					{
						if(dt.getRow(i).get(j) != null)
						{
							Log.i("column: "+j, dt.getRow(i).get(j));

							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);
							switch (column_name)
							{
								case "code":
									_header.setCode(dt.getRow(i).get(column_idx));
									break;
								case "codenm":
									_header.setCodenm(dt.getRow(i).get(column_idx));
									break;
								case "rowcnt":
									// Integer.parseInt rejects decimals, e.g. "12.0" throws here,
									// while the width column uses parseFloat and accepts such
									// values.
									_header.setRowcnt(Integer.parseInt(dt.getRow(i).get(column_idx)));
									break;
								case  "width":
									// This number becomes the column's layout weight in
									// initControls, not a pixel width.
									_header.setWidth(Float.parseFloat(dt.getRow(i).get(column_idx)));
									break;
								case "dspyn":
									_header.setDspyn(dt.getRow(i).get(column_idx));
									break;
								case "prior":
									_header.setPrior(Integer.parseInt(dt.getRow(i).get(column_idx)));
									break;
								case "fontsize":
									_header.setFontsize(Integer.parseInt(dt.getRow(i).get(column_idx)));
									break;
								case "remark":
									_header.setRemark(dt.getRow(i).get(column_idx));
									break;
							}
						}
					}
					// The header is added even when all of its cells were null, so the list holds
					// one entry per row read.
					_headerInfoList.add(_header);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		finally {
			// Cleared before InitActivity runs, because the GetDataDB call inside it would skip
			// its query while the flag is still set.
			is_db_connecting = false;
			InitActivity();
		}
	}

	/**
	 * Inflates the layout itself so DefineEx.setTypeface can walk the view tree and apply the
	 * shared font before the tree is attached. Because setContentView(View) ignores the view's own
	 * layout parameters, the root is sized to match the parent in both directions.
	 */
	@Override
	public void setContentView(int layoutResID) {

		Typeface font = DefineEx.font;

		group = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
		DefineEx.setTypeface(group, font);
		super.setContentView(group);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_option, menu);

		return true;
	}

	/**
	 * Refresh runs the status query at once, without waiting for the timer. Info shows a version
	 * toast and then the formula popup; if the package lookup throws, the toast is skipped but the
	 * popup still opens. Home closes the activity. In every case the superclass result is
	 * returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				GetDataDB();
				break;
			case R.id.menu_info:
				try {
					String version_msg = null;
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					version_msg = "현재 버전은 ver" + info.versionName+"입니다.";
					Toast.makeText(this, version_msg, Toast.LENGTH_LONG).show();
				} catch (PackageManager.NameNotFoundException e) { }
				new PopupWindowCaller(this, (LinearLayout) findViewById(R.id.w_ppmr901_main_layout)).showPopupProdFormula();
				break;
			case R.id.menu_go_home:
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Setting the stop flag lets the timer thread leave its loop after its current sleep;
		// ticks already posted may still reach mHandler, which then finds the flag set.
		super.onDestroy();
		RUNNING_THREAD_STOP = true;
	}

	/**
	 * This callback only runs when the activity handles configuration changes itself; otherwise
	 * the system recreates the activity and onCreate starts over. While a query is marked running,
	 * the change is ignored and the layout keeps the old orientation's font sizes until another
	 * rebuild.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(!is_db_connecting)
		{
			CUR_DSP_ORIENTATION = newConfig.orientation;
			ConfigChange();
		}
	}

	/**
	 * Rebuilds the header row and queries again; no new timer thread is started here, so the
	 * existing one keeps ticking.
	 */
	private void ConfigChange() {
		initControls();
		GetDataDB();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.w_ppmr901_go_home_btn:
				finish();
				break;
			case R.id.w_ppmr901_refresh_btn:
				GetDataDB();
				break;
			default:
				break;
		}
	}

	/**
	 * Finds every view again and reapplies the sizes, so it can run again after a rotation. Each
	 * header cell gets zero width and a weight, so the cells share the row in proportion, e.g.
	 * weights 1, 2 and 1 give 25%, 50% and 25%. DataTableDSP copies these cells' measured widths
	 * into its row cells, so the number of header cells must be at least the number of data cells.
	 */
	private void initControls() {

		density = getResources().getDisplayMetrics().density;

		w_ppmr901_title = (TextView) findViewById(R.id.w_ppmr901_title);
		w_ppmr901_date_dsp = (TextView) findViewById(R.id.w_ppmr901_date_dsp);
		w_ppmr901_ampm_dsp = (TextView) findViewById(R.id.w_ppmr901_ampm_dsp);
		w_ppmr901_go_home_btn = (Button) findViewById(R.id.w_ppmr901_go_home_btn);
		w_ppmr901_go_home_btn.setOnClickListener(this);

		w_ppmr901_zoom_mode_state_dsp = (TextView) findViewById(R.id.w_ppmr901_zoom_mode_state_dsp);

		w_ppmr901_sesrch_spinner = (Spinner) findViewById(R.id.w_ppmr901_sesrch_spinner);

		w_ppmr901_column_tr = (TableRow) findViewById(R.id.w_ppmr901_column_tr);
		// Emptied first so that a rebuild after rotation does not append a second set of header
		// cells; data rows are left for DataTableDSP to replace.
		w_ppmr901_column_tr.removeAllViews();
		w_ppmr901_data_table_layout = (TableLayout) findViewById(R.id.w_ppmr901_data_table_layout);

		w_ppmr901_progress_bar = (ProgressBar) findViewById(R.id.w_ppmr901_progress_bar);
		w_ppmr901_progress_bar.setMax(PROGRESS_REFRESH_CYCLE);
		// Hidden here; getSearchList at the end of this method and GetDataDB after it show the
		// circle again when they start their queries.
		w_ppmr901_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr901_progress_bar_circle);
		w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);
		w_ppmr901_refresh_btn = (Button) findViewById(R.id.w_ppmr901_refresh_btn);
		w_ppmr901_refresh_btn.setOnClickListener(this);

		w_ppmr901_status_msg_bar = (TextView) findViewById(R.id.w_ppmr901_status_msg_bar);

		// Any other orientation value keeps the sizes from the previous call, or the field
		// literals on the first call.
		if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._12px_width);
			FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
			FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._8px_width);
		} else if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._18px_width);
			FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._15px_width);
			FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._13px_width);
			FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._10px_width);
		}

		// COMPLEX_UNIT_PX applies the values as raw pixels, matching getDimension, which has
		// already converted the resources to pixels.
		w_ppmr901_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
		w_ppmr901_date_dsp.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
		w_ppmr901_ampm_dsp.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);

		// Header mode: one cell per definition, in list order, labelled with codenm and weighted
		// by width.
		if(_headerInfoList != null && _headerInfoList.size() > 0) {
			int headerCnt = _headerInfoList.size();
			TableRow.LayoutParams colLp;
			TextView [] columns = new TextView[headerCnt];

			for(int i = 0;i<headerCnt; i++)
			{
				colLp = new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, _headerInfoList.get(i).getWidth()
				);

				colLp.leftMargin = (int)(2*density); colLp.rightMargin = (int)(2*density);

				columns[i] = new TextView(this);
				columns[i].setLayoutParams(colLp);
				columns[i].setText(_headerInfoList.get(i).getCodenm());
				columns[i].setGravity(Gravity.CENTER);
				columns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				columns[i].setTextColor(Color.BLACK);
				columns[i].setSingleLine(true);
				w_ppmr901_column_tr.addView(columns[i]);
			}
		}
		else {
			TableRow.LayoutParams colLp;
			// Fallback mode: 11 cells whose weights and labels come from two resource arrays, each
			// of which must hold at least 11 entries or the index throws.
			TextView [] columns = new TextView[11];

			for(int i = 0;i<11; i++)
			{
				colLp = new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, getResources().getIntArray(R.array.w_ppmr901_column_width_arr)[i]
				);

				colLp.leftMargin = (int)(2*density); colLp.rightMargin = (int)(2*density);

				columns[i] = new TextView(this);
				columns[i].setLayoutParams(colLp);
				columns[i].setText(getResources().getStringArray(R.array.w_ppmr901_column_arrays)[i].toString());
				columns[i].setGravity(Gravity.CENTER);
				columns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
				columns[i].setTextColor(Color.BLACK);
				columns[i].setSingleLine(true);
				w_ppmr901_column_tr.addView(columns[i]);
			}
		}
		// Only sites P18K1 and P18K3 request a search list; for other sites the spinner gets no
		// adapter here and SEARCH_OPTION_SEARCH_CODE_FLAG stays null.
		if(DefineEx.user_info.getSITE_CODE().equals("P18K1") || DefineEx.user_info.getSITE_CODE().equals("P18K3")) {
			getSearchList();
		}
	}

	/**
	 * Requests the search entries with query 27; unlike the other query starters, it shows no
	 * toast when offline and leaves RUNNING_THREAD_STOP as it is.
	 */
	private void getSearchList() {

		if(!is_db_connecting)
		{
			if(Utils.checkNetwork(this)) {
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 27: 검색 목록 조회
				dbConnection.execute(27, null, null);
			}
		}
	}

	/**
	 * Fills the spinner and picks a starting entry. Site P18K3 takes the first entry; otherwise a
	 * pushed dispip selects the entry whose code matches it, and without one the second entry is
	 * chosen. The listener is attached before setSelection, so the initial choice is also reported
	 * to onItemSelected, which stores the entry's code and runs the status query.
	 */
	public void setSearchList(ArrayList<dtoCode> arrayList) {
		if(w_ppmr901_progress_bar_circle!=null){w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);}
		is_db_connecting = false;

		if(arrayList != null)
		{
			codenm_adpater adater = new codenm_adpater(this, arrayList);
			w_ppmr901_sesrch_spinner = (Spinner)findViewById(R.id.w_ppmr901_sesrch_spinner);
			if(w_ppmr901_sesrch_spinner!=null){w_ppmr901_sesrch_spinner.setAdapter(adater);}
			w_ppmr901_sesrch_spinner.setOnItemSelectedListener(this);
			if(DefineEx.user_info.getSITE_CODE().equals("P18K3"))
			{
				w_ppmr901_sesrch_spinner.setSelection(0);
			}
			else if(pushDispip != null)
			{
				// There is no break, so if several entries share the code the last one wins; with
				// no match, the spinner keeps its default position.
				for(int i=0; i < arrayList.size(); i++)
				{
					if(arrayList.get(i).getCode().toString().equals(pushDispip)) {
						w_ppmr901_sesrch_spinner.setSelection(i);
					}
				}
			}
			else
			{
				w_ppmr901_sesrch_spinner.setSelection(1);
			}
		}

	}

	@Override public void onNothingSelected(AdapterView<?> parent) { }

	/**
	 * Only the search spinner is handled. Each selection, the initial one from setSearchList
	 * included, stores the entry's code and queries at once instead of waiting for the timer.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		switch(parent.getId())
		{
			case R.id.w_ppmr901_sesrch_spinner:
				selected_search_spinner_idx_pos = position;

				if(selected_search_spinner_idx_pos >= 0) {
					SEARCH_OPTION_SEARCH_CODE_FLAG = ((dtoCode)parent.getItemAtPosition(position)).getCode();
					GetDataDB();
				} else {
					SEARCH_OPTION_SEARCH_CODE_FLAG = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each call starts a new thread. With the progress flag, the thread posts one empty message
	 * every 100 ms until RUNNING_THREAD_STOP turns true; any other idx lets the thread end at
	 * once. The thread touches no views itself, so all UI work happens in mHandler on the main
	 * thread.
	 */
	private void BackgroundJob(final int idx) {
		Thread timerThread = new Thread(new Runnable()
		{
			public void run()
			{
				switch(idx)
				{
					case DF_PROGRESS_START_THREAD_FLAG:
						while(!RUNNING_THREAD_STOP)
						{
							try
							{
								// An interrupt ends up in the catch, is printed, and the loop
								// carries on with the next sleep.
								Thread.sleep(100);
								mHandler.sendEmptyMessage(idx);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
				}
			}
		});

		timerThread.start();
	}

	/**
	 * Starts the status query (code 5) unless one is marked running. It zeroes the progress bar,
	 * so the 300-tick countdown starts over after any manual or spinner refresh. When offline,
	 * only a toast appears and the bar keeps its count.
	 */
	public void GetDataDB()
	{
		if(!is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				RUNNING_THREAD_STOP = false;
				w_ppmr901_progress_bar.setProgress(0);
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 5: 현황 데이터 조회
				dbConnection.execute(5, null, null);
			}
		}
	}

	/**
	 * Rebuilds every data row from the status result. A first pass stores each row's wordno,
	 * workcd and displaynm for the click listeners. A second pass creates the cells and sends each
	 * result column, by name, to the cell whose header code matches, or to a fixed index in
	 * fallback mode. Flags gathered while reading a row then set its final colours and blinking.
	 * An exception while building leaves the table empty, because old rows are removed first and
	 * new rows are only added at the end.
	 */
	public void DataTableDSP(DataTable dt)
	{
		try
		{
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);

			// Collects the names of machines whose row has mgrAlarm set; each name is followed by
			// a separator that the end of the method trims.
			String blink_alarm_mc_name = "";

			if(dt != null)
			{
				TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
				);

				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen._1px_width)
				);

				TableRow.LayoutParams colLp = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
				);

				// A single LayoutParams instance of each kind is shared by every row and cell of
				// this render.
				rowLp.topMargin = (int)(2*density); rowLp.bottomMargin = (int)(2*density);
				colLp.leftMargin = (int)(2*density); colLp.rightMargin = (int)(2*density);
				colLp.topMargin  = (int)(2*density); colLp.bottomMargin =  (int)(2*density);

				// Old rows are removed only when an earlier render left a non-empty row array; on
				// the first render nothing is removed.
				if(w_ppmr901_data_table_row != null && w_ppmr901_data_table_row.length > 0)
				{
					w_ppmr901_data_table_layout.removeAllViews();
				}

				int rowSize = dt.getRowSize();
				int colSize = dt.getColumnSize();

				w_ppmr901_data_table_row = new TableRow[rowSize];

				wordno = null; workcd = null; mchnm = null;
				// These are replaced on each render with arrays sized to the new row count;
				// listeners made in earlier renders read whatever these fields hold at the moment
				// of the tap.
				wordno = new String[rowSize]; workcd = new String[rowSize]; mchnm = new String[rowSize];

				for (int i = 0; i<rowSize; i++ )
				{
					w_ppmr901_data_table_row[i] = new TableRow(this);
					w_ppmr901_data_table_row[i].setLayoutParams(rowLp);

					for (int j = 0; j<colSize; j++ )
					{
						if(dt.getRow(i).get(j) != null)
						{
							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);

							switch (column_name)
							{
								case "wordno":
									wordno[i] = dt.getRow(i).get(column_idx);
									break;
								case "workcd":
									workcd[i] = dt.getRow(i).get(column_idx);
									break;
								case "displaynm":
									mchnm[i] = dt.getRow(i).get(column_idx);
									break;
							}
						}
					}
				}

				// Fixed fallback cells: 0 displaynm, 1 statusnm, 2 itemdesc, 3 goalqty, 4 workqty,
				// 5 goodqty, 6 badrate, 7 efficienty, 8 nextitemdesc, 9 nextplanqty, 10 nexttime.
				// Other columns are shown only in header mode.
				int viewSize = 11;
				if(_headerInfoList != null && _headerInfoList.size() > 0) {
					viewSize = _headerInfoList.size();
				}

				for (int i = 0; i < rowSize; i++)
				{
					// Every cell starts empty, white and single-line, so a result column whose
					// header code is absent leaves its cell blank.
					TextView [] columns = new TextView[viewSize];
					for(int k = 0;k<columns.length; k++)
					{
						columns[k] = new TextView(this);
						columns[k].setLayoutParams(colLp);
						columns[k].setText("");
						columns[k].setGravity(Gravity.CENTER);
						columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						columns[k].setTextColor(Color.WHITE);
						columns[k].setSingleLine(true);
						// Copies the header cell's measured width, which is 0 until the header row
						// has been laid out.
						columns[k].setWidth(w_ppmr901_column_tr.getChildAt(k).getWidth());
					}

					// State for each row: valid_* indices record where a column landed (-1 when
					// absent), alarm flags become 1 when their column contains ALARM, and fBadQty
					// with fBadRate lets the badqty and badrate cases complete each other's
					// combined cell.
					int valid_nextItem = -1, nextItem_style = 0, valid_nexttime = -1;
					int valid_NPQAlarm = 0, valid_changeAlarm = 0, valid_badAlarm = 0, valid_efficientyAlarm = 0, valid_stopAlarm = 0, valid_mgrAlarm = 0, valid_moldpmAlarm = 0;
					int valid_badqty = -1, valid_efficiency = -1, valid_displaynm = -1, valid_status = -1, valid_moldpmrate = -1;
					boolean valid_workdt = false, valid_daynight = false;
					float fBadQty = 0, fBadRate = 0;

					for (int j = 0; j<colSize; j++ )
					{
						if(dt.getRow(i).get(j) != null)
						{
							Log.i("column: "+j, dt.getRow(i).get(j));
							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);

							switch (column_name)
							{
								case "workdt":
									if(!valid_workdt) {
										// Splits the value into dotted groups, e.g. "12345678"
										// becomes "1234.56.78". The guard is per row, so every row
										// rewrites the shared date label and the last row's value
										// stays. A value shorter than six characters throws and
										// ends the render.
										String temp = String.format("%s.%s.%s", dt.getRow(i).get(column_idx).substring(0,4),
												dt.getRow(i).get(column_idx).substring(4,6),
												dt.getRow(i).get(column_idx).substring(6));
										w_ppmr901_date_dsp.setText(temp);
										valid_workdt = true;
									}
									break;
								case "daynight":
									if(!valid_daynight) {
										// "1" selects the first label; any other value, empty
										// included, selects the second.
										if(dt.getRow(i).get(column_idx).equals("1"))
											w_ppmr901_ampm_dsp.setText("주간");
										else
											w_ppmr901_ampm_dsp.setText("야간");
										valid_daynight = true;
									}
									break;

								case "pjtcd":
									String pjtcd_str = dt.getRow(i).get(column_idx);
									// Header mode only. Each header-mode case sizes text as
									// fontsize*density/2 pixels, e.g. fontsize 20 at density 2.0
									// gives 20 px.
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("031")) {
												columns[k].setText(pjtcd_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(false);
												break;
											}
										}
									}
									break;
								case "proctime":
									String proctime_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("033")) {
												columns[k].setText(proctime_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(false);
												break;
											}
										}
									}
									break;
								case "goalqty":
									String goalqty_str = dt.getRow(i).get(column_idx);
									// parseFloat followed by an int cast truncates toward zero,
									// e.g. "1234.9" is passed to Utils.makeStringComma as "1234";
									// a non-numeric value throws and ends the render.
									float f_goalqty = Float.parseFloat(goalqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("040")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)f_goalqty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									else {
										// Fallback cell 3 uses the default size from initControls
										// instead of a header font size.
										columns[3].setText(Utils.makeStringComma(Integer.toString((int)f_goalqty).replace(",","")));
										columns[3].setGravity(Gravity.CENTER);
										columns[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[3].setTextColor(Color.parseColor("#ff8800"));
										columns[3].setSingleLine(true);
									}
									break;
								case "workqty":
									String workqty_str = dt.getRow(i).get(column_idx);
									float f_workqty = Float.parseFloat(workqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("050")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)f_workqty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ffff00"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									else {
										columns[4].setText(Utils.makeStringComma(Integer.toString((int)f_workqty).replace(",","")));
										columns[4].setGravity(Gravity.CENTER);
										columns[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[4].setTextColor(Color.parseColor("#ffff00"));
										columns[4].setSingleLine(true);
									}
									break;
								case "goodqty":
									String goodqty_str = dt.getRow(i).get(column_idx);
									float f_goodqty = Float.parseFloat(goodqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("060")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)f_goodqty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#00ff00"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									else {
										columns[5].setText(Utils.makeStringComma(Integer.toString((int)f_goodqty).replace(",","")));
										columns[5].setGravity(Gravity.CENTER);
										columns[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[5].setTextColor(Color.parseColor("#00ff00"));
										columns[5].setSingleLine(true);
									}
									break;
								// The header loop has no break, so both the 071 cell (count only)
								// and the 070 cell (count with rate) are filled, and valid_badqty
								// ends on whichever comes later. The 070 text uses fBadRate as
								// read so far, which is 0.0 unless badrate came earlier in the
								// row.
								case "badqty":
									String badqty_str = dt.getRow(i).get(column_idx);
									fBadQty = Float.parseFloat(badqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("071")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)fBadQty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff0000"));
												columns[k].setSingleLine(true);
												valid_badqty = k;
											}
											else if(_headerInfoList.get(k).getCode().equals("070")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)fBadQty).replace(",","")) + " (" + String.format("%.1f", fBadRate)+")");
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff0000"));
												columns[k].setSingleLine(true);
												valid_badqty = k;
											}
										}
										// This listener is attached in header mode only; in
										// fallback mode the badrate case attaches one to cell 6.
										if(valid_badqty >= 0) {
											final int idx = i;

											columns[valid_badqty].setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SELECT_WORDNO = wordno[idx];
													SELECT_MCHNM = mchnm[idx];
													showPopupBadDetail();
												}
											});
										}
									}
									break;
								// With the badqty case, the 070 cell ends with the same text in
								// either column order. If badqty comes first, it writes the count
								// with rate 0.0 and this case rewrites it with the real rate. If
								// badrate comes first, this case writes count 0 with the rate, and
								// badqty then rewrites it. A zero rate leaves whatever badqty
								// wrote.
								case "badrate":
									String badrate_str = dt.getRow(i).get(column_idx);
									fBadRate = Float.parseFloat(badrate_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("070")) {
												if(fBadRate != 0) {
													columns[k].setText(Utils.makeStringComma(Integer.toString((int)fBadQty).replace(",","")) + " (" + String.format("%.1f", fBadRate)+")");
												}
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff0000"));
												columns[k].setSingleLine(true);
												valid_badqty = k;
												break;
											}
										}
									}
									else {
										if(fBadRate != 0) {
											columns[6].setText(String.format("%.1f", fBadRate));
										}
										columns[6].setGravity(Gravity.CENTER);
										columns[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[6].setTextColor(Color.parseColor("#ff0000"));
										columns[6].setSingleLine(true);
										valid_badqty = 6;
									}

									// Setting a listener replaces any listener the badqty case put
									// on the same cell, so one tap opens one popup.
									if(valid_badqty >= 0) {
										final int idx = i;

										columns[valid_badqty].setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_WORDNO = wordno[idx];
												SELECT_MCHNM = mchnm[idx];
												showPopupBadDetail();
											}
										});
									}
									break;
								// A zero value leaves the cell blank; otherwise one decimal is
								// shown, e.g. 87.25 shows as 87.3 because the format rounds half
								// up. String.format uses the default locale, so the decimal mark
								// may be a comma.
								case "efficienty":
									String efficienty_str = dt.getRow(i).get(column_idx);
									float f_efficienty = Float.parseFloat(efficienty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("080")) {
												if(f_efficienty != 0) {
													columns[k].setText(String.format("%.1f", f_efficienty));
												}
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(true);
												valid_efficiency = k;
												break;
											}
										}
									}
									else {
										if(f_efficienty != 0) {
											columns[7].setText(String.format("%.1f", f_efficienty));
										}
										columns[7].setGravity(Gravity.CENTER);
										columns[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[7].setTextColor(Color.parseColor("#ff8800"));
										columns[7].setSingleLine(true);
										valid_efficiency = 7;
									}

									if(valid_efficiency >= 0) {
										final int idx = i;

										// The tapped row's wordno and name are copied before the
										// efficiency detail query starts.
										columns[valid_efficiency].setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SELECT_WORDNO = wordno[idx];
												SELECT_MCHNM = mchnm[idx];
												showPopupEfficient();
											}
										});
									}
									break;
								// Header mode only, under code 081; a zero rate leaves the cell
								// blank.
								case "progressrate":
									String progressrate_str = dt.getRow(i).get(column_idx);
									float f_progressrate = Float.parseFloat(progressrate_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("081")) {
												if(f_progressrate != 0) {
													columns[k].setText(String.format("%.1f", f_progressrate));
												}
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// Header mode only, under code 082; a zero rate leaves the cell
								// blank.
								case "achievementrate":
									String achievementrate_str = dt.getRow(i).get(column_idx);
									float f_achievementrate = Float.parseFloat(achievementrate_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("082")) {
												if(f_achievementrate != 0) {
													columns[k].setText(String.format("%.1f", f_achievementrate));
												}
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// The colour set here is provisional: after the row has been read,
								// nextitemcolor decides the final colour of the cell recorded in
								// valid_nextItem.
								case "nextitemdesc":
									String nextitemdesc_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("090")) {
												columns[k].setText(nextitemdesc_str);
												columns[k].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.YELLOW);
												columns[k].setSingleLine(false);
												valid_nextItem = k;
												break;
											}
										}
									}
									else {
										columns[8].setText(nextitemdesc_str);
										columns[8].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
										columns[8].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
										columns[8].setTextColor(Color.YELLOW);
										columns[8].setSingleLine(false);
										valid_nextItem = 8;
									}

									break;
								// Same truncation as goalqty; fallback cell 9.
								case "nextplanqty":
									String nextplanqty_str = dt.getRow(i).get(column_idx);
									float f_nextplanqty = Float.parseFloat(nextplanqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("100")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)f_nextplanqty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									else {
										columns[9].setText(Utils.makeStringComma(Integer.toString((int)f_nextplanqty).replace(",","")));
										columns[9].setGravity(Gravity.CENTER);
										columns[9].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[9].setTextColor(Color.parseColor("#ff8800"));
										columns[9].setSingleLine(true);
									}
									break;
								// Header mode only; the text is shown as received, in the default
								// white.
								case "cycletime":
									String cycletime_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("120")) {
												columns[k].setText(cycletime_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// valid_nexttime lets the NPQAlarm check after the row recolour
								// this cell; because that check runs last, it overrides any colour
								// the status case gave the cell.
								case "nexttime":
									String nexttime_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("110")) {
												columns[k].setText(nexttime_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												valid_nexttime = k;
												break;
											}
										}
									}
									else {
										columns[10].setText(nexttime_str);
										columns[10].setGravity(Gravity.CENTER);
										columns[10].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[10].setSingleLine(true);
										valid_nexttime = 10;
									}
									break;
								// Header mode only, under code 130; text as received.
								case "cavity":
									String cavity_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("130")) {
												columns[k].setText(cavity_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// Header mode only, under code 140; truncated like the other
								// quantities.
								case "planqty":
									String planqty_str = dt.getRow(i).get(column_idx);
									float f_planqty = Float.parseFloat(planqty_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("140")) {
												columns[k].setText(Utils.makeStringComma(Integer.toString((int)f_planqty).replace(",","")));
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// Header mode only, under code 150; left-aligned and allowed to
								// wrap.
								case "itemcd":
									String itemcd_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("150")) {
												columns[k].setText(itemcd_str);
												columns[k].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(false);
												break;
											}
										}
									}
									break;
								// Header mode only, under code 160; text as received.
								case "matcd":
									String matcd_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("160")) {
												columns[k].setText(matcd_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// valid_moldpmrate marks the cell that blinks when moldpmAlarm is
								// set; a zero rate leaves it blank.
								case "moldpmrate":
									String moldpmrate_str = dt.getRow(i).get(column_idx);
									float f_moldpmrate = Float.parseFloat(moldpmrate_str);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("170")) {
												if(f_moldpmrate != 0) {
													columns[k].setText(String.format("%.1f", f_moldpmrate));
												}
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(false);
												valid_moldpmrate = k;
												break;
											}
										}
									}
									break;
								// Shows a dot coloured by state: "1" green, "2" red, anything else
								// gray. The size is divided by 1.5 instead of 2, so the dot is
								// drawn larger, e.g. fontsize 20 at density 2.0 gives about 26.7
								// px. A tap copies the row's workcd and name and opens the
								// temperature popup.
								case "tmstate":     //온도
									String tmstate_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("210")) {
												columns[k].setText("●");
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/1.5f);
												columns[k].setSingleLine(true);
												if(tmstate_str.equals("1")) {
													columns[k].setTextColor(Color.GREEN);
												} else if(tmstate_str.equals("2")) {
													columns[k].setTextColor(Color.RED);
												} else {
													columns[k].setTextColor(Color.GRAY);
												}

												final int idx = i;

												columns[k].setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														SELECT_WORKCD = workcd[idx];
														SELECT_MCHNM = mchnm[idx];
														showPopupTemperDetail();
													}
												});

												break;
											}
										}
									}
									break;
								// The customer, grade, prodgbn, kind and color cases (header codes
								// 901 to 905) copy their text unchanged, in header mode only.
								case "customer":
									String customer_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("901")) {
												columns[k].setText(customer_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								case "grade":
									String grade_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("902")) {
												columns[k].setText(grade_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								case "prodgbn":
									String prodgbn_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("903")) {
												columns[k].setText(prodgbn_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								case "kind":
									String kind_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("904")) {
												columns[k].setText(kind_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								case "color":
									String color_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("905")) {
												columns[k].setText(color_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												break;
											}
										}
									}
									break;
								// Header mode only, under code 220; allowed to wrap.
								case "moldcd":
									String moldcd_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("220")) {
												columns[k].setText(moldcd_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(false);
												break;
											}
										}
									}
									break;

								// valid_displaynm marks the cell that blinks when stopAlarm is
								// set.
								case "displaynm":
									String display_name = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0)
									{
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("010")) {
												columns[k].setText(display_name);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.parseColor("#ff8800"));
												columns[k].setSingleLine(false);
												valid_displaynm = k;
												break;
											}
										}
									}
									else {
										columns[0].setText(display_name);
										columns[0].setGravity(Gravity.CENTER);
										columns[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[0].setTextColor(Color.parseColor("#ff8800"));
										columns[0].setSingleLine(false);
										valid_displaynm = 0;
									}
									break;
								// valid_status marks the cell whose text mgrAlarm replaces and
								// which then blinks.
								case "statusnm":
									String statusnm_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("020")) {
												columns[k].setText(statusnm_str);
												columns[k].setGravity(Gravity.CENTER);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setSingleLine(true);
												valid_status = k;
												break;
											}
										}
									}
									else {
										columns[1].setText(statusnm_str);
										columns[1].setGravity(Gravity.CENTER);
										columns[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
										columns[1].setSingleLine(true);
										valid_status = 1;
									}
									break;
								case "status":
									// 상태 코드에 따라 상태/다음시간 컬럼 색상 지정
									String status_str = dt.getRow(i).get(column_idx);
									// Header mode searches for both codes without breaking, and a
									// missing code leaves its index at -1 for the guards below.
									// Codes: 1 gives a green status cell and white next-time text;
									// 2 and 4 give red with white text; 3 gives yellow behind
									// black text; 5 gives blue with white text; any other value
									// keeps black text on the default background. A non-numeric
									// value throws and ends the render.
									int status_col, nexttime_col;
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										status_col = -1;
										nexttime_col = -1;
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("020")) {
												columns[k].setTextColor(Color.BLACK);
												status_col = k;
											}
											else if(_headerInfoList.get(k).getCode().equals("110")) {
												columns[k].setTextColor(Color.BLACK);
												nexttime_col = k;
											}
										}
									}
									else {
										columns[1].setTextColor(Color.BLACK);
										columns[10].setTextColor(Color.BLACK);
										nexttime_col = 10;
										status_col = 1;
									}
									switch (Integer.parseInt(status_str)) {
										case 1:
											if(status_col >= 0 && columns.length > status_col) {
												columns[status_col].setBackgroundColor(Color.GREEN);
											}
											if(nexttime_col >= 0 && columns.length > nexttime_col) {
												columns[nexttime_col].setTextColor(Color.WHITE);
											}
											break;
										case 2:
										case 4:
											if(status_col >= 0 && columns.length > status_col) {
												columns[status_col].setBackgroundColor(Color.RED);
												columns[status_col].setTextColor(Color.WHITE);
											}
											if(nexttime_col >= 0 && columns.length > nexttime_col) {
												columns[nexttime_col].setBackgroundColor(Color.RED);
												columns[nexttime_col].setTextColor(Color.WHITE);
											}
											break;
										case 3:
											if(status_col >= 0 && columns.length > status_col) {
												columns[status_col].setBackgroundColor(Color.YELLOW);
											}
											if(nexttime_col >= 0 && columns.length > nexttime_col) {
												columns[nexttime_col].setBackgroundColor(Color.YELLOW);
											}
											break;
										case 5:
											if(status_col >= 0 && columns.length > status_col) {
												columns[status_col].setBackgroundColor(Color.BLUE);
												columns[status_col].setTextColor(Color.WHITE);
											}
											if(nexttime_col >= 0 && columns.length > nexttime_col) {
												columns[nexttime_col].setBackgroundColor(Color.BLUE);
												columns[nexttime_col].setTextColor(Color.WHITE);
											}
											break;
										default:
											break;
									}
									break;
								// Fallback cell 2 uses the detail font size and wraps.
								case "itemdesc":
									String itemdsc_str = dt.getRow(i).get(column_idx);
									if(_headerInfoList != null && _headerInfoList.size() > 0) {
										for(int k = 0; k < viewSize; k++) {
											if(_headerInfoList.get(k).getCode().equals("030")) {
												columns[k].setText(itemdsc_str);
												columns[k].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
												columns[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, (_headerInfoList.get(k).getFontsize()*density)/2);
												columns[k].setTextColor(Color.YELLOW);
												columns[k].setSingleLine(false);
												break;
											}
										}
									}
									else {
										columns[2].setText(itemdsc_str);
										columns[2].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
										columns[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
										columns[2].setTextColor(Color.YELLOW);
										columns[2].setSingleLine(false);
									}
									break;
								// Alarm columns only set flags here; contains matches ALARM
								// anywhere in the value, not only as the whole value.
								case "NPQAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_NPQAlarm = 1;
									}
									break;
								// Selects the final next-item colour after the row is read: 1 a
								// light blue, 2 red, any other number yellow; a non-numeric value
								// throws.
								case "nextitemcolor":
									String nexritemcolor_str = dt.getRow(i).get(column_idx);
									nextItem_style = Integer.parseInt(nexritemcolor_str);
									break;
								// PORAlarm is matched but changes nothing on the row.
								case "PORAlarm":
									break;
								case "changeAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_changeAlarm = 1;
									}
									break;
								case "badAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_badAlarm = 1;
									}
									break;
								case "efficientyAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_efficientyAlarm = 1;
									}
									break;
								case "stopAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_stopAlarm = 1;
									}
									break;
								// Appends the row's name and a separator, e.g. alarms on rows
								// named A and B build "A, B, ", which is trimmed to "A, B" before
								// it is shown.
								case "mgrAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										blink_alarm_mc_name += mchnm[i];
										if(!blink_alarm_mc_name.isEmpty() && !blink_alarm_mc_name.equals("")) {
											blink_alarm_mc_name += ", ";
										}
										valid_mgrAlarm = 1;
									}
									break;
								case "moldpmAlarm":
									if(dt.getRow(i).get(column_idx).contains("ALARM"))
									{
										valid_moldpmAlarm = 1;
									}
									break;
							}
						}
					}

					// Applied after all columns are read, so the colour does not depend on whether
					// nextitemcolor came before or after nextitemdesc.
					if(valid_nextItem >= 0 && columns.length > valid_nextItem) {
						switch (nextItem_style) {
							case 1:
								columns[valid_nextItem].setTextColor(Color.rgb(30,144,255));
								break;
							case 2:
								columns[valid_nextItem].setTextColor(Color.RED);
								break;
							default:
								columns[valid_nextItem].setTextColor(Color.YELLOW);
								break;
						}
					}

					// NPQAlarm paints the next-time cell red with white text, overriding the
					// status colouring.
					if(valid_nexttime >= 0 && columns.length > valid_nexttime && valid_NPQAlarm != 0) { //다음품번 예상시간 관련
						columns[valid_nexttime].setTextColor(Color.WHITE);
						columns[valid_nexttime].setBackgroundColor(Color.RED);
					}


					// One animation instance per row, shared by all alarmed cells of that row so
					// they blink in step; its listener restarts it on end and on repeat, so it
					// keeps playing instead of running once.
					if((valid_changeAlarm | valid_badAlarm | valid_efficientyAlarm | valid_stopAlarm | valid_mgrAlarm | valid_moldpmAlarm) != 0) {
						final Animation blink_anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

						blink_anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								blink_anim.reset();
								blink_anim.start();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								blink_anim.reset();
								blink_anim.start();
							}
						});

						if(valid_badAlarm != 0 && (valid_badqty >= 0 && columns.length > valid_badqty)) {
							columns[valid_badqty].startAnimation(blink_anim);
						}
						if(valid_efficientyAlarm != 0 && (valid_efficiency >= 0 && columns.length > valid_efficiency)) {
							columns[valid_efficiency].startAnimation(blink_anim);
						}
						if(valid_stopAlarm != 0 && (valid_displaynm >= 0 && columns.length > valid_displaynm)) {
							columns[valid_displaynm].startAnimation(blink_anim);
						}
						if(valid_changeAlarm != 0 && (valid_nextItem >= 0 && columns.length > valid_nextItem)) {
							columns[valid_nextItem].startAnimation(blink_anim);
						}
						// mgrAlarm replaces the status text with a fixed label before that cell
						// blinks.
						if(valid_mgrAlarm != 0 && (valid_status >= 0 && columns.length > valid_status)) {
							columns[valid_status].setText("호출중");
							columns[valid_status].startAnimation(blink_anim);
						}

						if(valid_moldpmAlarm != 0 && (valid_moldpmrate >= 0 && columns.length > valid_moldpmrate)) {
							columns[valid_moldpmrate].startAnimation(blink_anim);
						}
					}

					// Cells are attached only after all styling, so each row holds viewSize cells
					// in column order.
					for(int j = 0; j < columns.length; j++) {
						w_ppmr901_data_table_row[i].addView(columns[j]);
					}
				}

				// A light-gray divider of one dimension unit's height follows each row.
				for(int i = 0; i< w_ppmr901_data_table_row.length; i++)
				{
					w_ppmr901_data_table_layout.addView(w_ppmr901_data_table_row[i]);

					TextView split_line = new TextView(this);
					split_line.setLayoutParams(lineLp);
					split_line.setBackgroundColor(Color.LTGRAY);
					w_ppmr901_data_table_layout.addView(split_line);
				}

				// With no alarm names, the normal message is used; otherwise the trailing ", " is
				// cut. SetStatusMsg(String) only stores the text, and the bar shows it on a later
				// refresh tick.
				if(blink_alarm_mc_name.isEmpty() || blink_alarm_mc_name.length() <= 1) {
					SetStatusMsg(getResources().getString(R.string.w_ppmr900_status_bar_msg_normal_str));
				} else {
					blink_alarm_mc_name = blink_alarm_mc_name.substring(0, blink_alarm_mc_name.length() -2);
					SetStatusMsg(blink_alarm_mc_name + "에서 관리자를 호출하였습니다.");
				}
			}
			else
			{
				// A null table stores the no-work message but leaves the previous rows on screen.
				SetStatusMsg("현재 진행중인 작업이 없습니다.");
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		finally {
			is_db_connecting = false;
		}
	}

	/**
	 * Handles an empty query result: clears the busy flag, hides the circle, shows the given text
	 * as a toast and stores the no-work message; existing rows stay.
	 */
	public void NoDataDSP(String connect_result)
	{
		is_db_connecting = false;
		w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);
		Toast.makeText(this, connect_result, Toast.LENGTH_LONG).show();
		SetStatusMsg("현재 진행중인 작업이 없습니다.");
	}

	/**
	 * Reports a failed query with the network toast when offline and the connect-failed toast when
	 * online. It does not clear is_db_connecting, and while that flag is set no toast is shown at
	 * all.
	 */
	public void GetDataDB_Err()
	{
		w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);
		if(!is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so the no-argument
	 * constructor binds the handler to that thread's looper and handleMessage runs there. The
	 * progress bar only advances while no query is marked running, so the 300-tick countdown
	 * pauses during queries.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case DF_PROGRESS_START_THREAD_FLAG:
					// The counter goes 0 to 5 and then resets, so the status bar is refreshed on
					// every sixth tick, about every 600 ms.
					if(refreshStatusMsgFlag >= 5) {
						refreshStatusMsgFlag = 0;
						SetStatusMsg();
					} else {
						refreshStatusMsgFlag++;
					}

					// Ticks that arrive after onDestroy find the stop flag set and neither advance
					// the bar nor query.
					if(!RUNNING_THREAD_STOP && !is_db_connecting)
					{
						w_ppmr901_progress_bar.incrementProgressBy(1);
						// The progress goes back to 0, which starts the next 300-tick cycle, also
						// when GetDataDB only shows the no-network toast.
						if(w_ppmr901_progress_bar.getProgress() >= w_ppmr901_progress_bar.getMax())
						{
							w_ppmr901_progress_bar.setProgress(0);
							GetDataDB();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The last message given to SetStatusMsg(String), or the bar text saved when the zoom notice
	 * replaced it; empty until the first message.
	 */
	private String lastStatusMsg = "";
	/**
	 * Tick counter for status refreshes; mHandler resets it to 0 each time it calls
	 * SetStatusMsg().
	 */
	private int refreshStatusMsgFlag = 0;

	/**
	 * Shows the zoom factor with two decimals, e.g. scale 1.5 gives "x1.50". When zoomed in, it
	 * saves the bar's current text and shows the zoom notice once; at scale 1 or below, it
	 * restores the saved message if the bar differs. Trace: message M stored, scale 1, bar shows
	 * M; zoom to 1.5, M is saved and the notice shown; back to 1, the bar shows M again.
	 */
	private void SetStatusMsg() {

		w_ppmr901_zoom_mode_state_dsp.setText("x"+ String.format("%.2f", container.SCALE()));

		if(container.SCALE() > 1) {
			// Nothing is done before the first message exists or while the notice is already on
			// the bar, so later ticks keep the saved text.
			if(lastStatusMsg.equals("") || w_ppmr901_status_msg_bar.getText().toString().equals(getResources().getString(R.string.w_ppmr900_status_bar_msg_zoom_mode_str))) { return; }
			lastStatusMsg = w_ppmr901_status_msg_bar.getText().toString();

			w_ppmr901_status_msg_bar.setText(getResources().getString(R.string.w_ppmr900_status_bar_msg_zoom_mode_str));
			w_ppmr901_status_msg_bar.setSelected(true);
		} else {
			if(lastStatusMsg.equals("") || lastStatusMsg.equals(w_ppmr901_status_msg_bar.getText().toString())) { return; }
			w_ppmr901_status_msg_bar.setText(lastStatusMsg);
		}
	}

	/**
	 * Stores the message without changing the bar; setSelected(true) lets a marquee-ellipsized bar
	 * scroll. The text appears at the next status refresh, within about 600 ms.
	 */
	private void SetStatusMsg(String msg) {
		lastStatusMsg = msg;
		w_ppmr901_status_msg_bar.setSelected(true);
	}

	/**
	 * Starts the temperature detail query (21) for the row whose workcd and name the tapped cell
	 * copied into the SELECT fields; SetPopupTemperDetail builds the popup.
	 */
	private void showPopupTemperDetail() {
		if(!is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				RUNNING_THREAD_STOP = false;
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 21: 온도 상세 조회
				dbConnection.execute(21, null, null);
			}
		}
	}

	/**
	 * Builds a full-screen popup with one row per result row and five cells: temp_nm, temp_cur,
	 * temp_set, temp_sl and inputdt. Weights 3, 2, 2, 2 and 4 divide the row into thirteenths,
	 * e.g. temp_nm gets 3/13. A cell whose column is absent or null gets neither text nor these
	 * layout params. Any exception is logged and no popup appears; an empty result shows a toast
	 * instead.
	 */
	public void SetPopupTemperDetail(DataTable dt) {

		int rowSize = 0, colSize = 0, textSize = 0;
		PopupWindow pwindo;
		TableLayout.LayoutParams rowLp;
		TableRow.LayoutParams colLp_namenm, colLp_cur, colLp_set, colLp_sl, colLp_inputdt;
		LinearLayout.LayoutParams lineLp;
		TableRow [] tableRow_temper_detail;

		try {
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);

			if (dt != null && dt.getRowSize() > 0) {
				View temper_detail_popup_view = View.inflate(this, R.layout.temper_detail_popup, null);
				// The fourth argument makes the popup focusable, so it takes input until it is
				// dismissed; pwindo is assigned only once, which lets the close listener capture
				// it.
				pwindo = new PopupWindow(temper_detail_popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				((TextView) temper_detail_popup_view.findViewById(R.id.temper_detail_popup_title)).setText(SELECT_MCHNM + " 온도 현황");
				((ImageButton) temper_detail_popup_view.findViewById(R.id.temper_detail_popup_close_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pwindo.dismiss();
					}
				});

				TableLayout temper_detail_table = (TableLayout) temper_detail_popup_view.findViewById(R.id.temper_detail_popup_data_table_layout);
				textSize = (int) this.getResources().getDimension(R.dimen._20px_width);

				rowLp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1px_height));
				colLp_namenm = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
				colLp_cur = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
				colLp_set = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
				colLp_sl = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
				colLp_inputdt = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 4);

				rowLp.topMargin = (int) (2 * density);
				rowLp.bottomMargin = (int) (2 * density);

				colLp_namenm.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_cur.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_set.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_sl.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_inputdt.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));

				rowSize = dt.getRowSize();
				colSize = dt.getColumnSize();
				tableRow_temper_detail = new TableRow[rowSize];

				// All rows are created before any cell is filled, so the second loop can index
				// them directly.
				for (int i = 0; i < rowSize; i++) {
					tableRow_temper_detail[i] = new TableRow(temper_detail_popup_view.getContext());
					tableRow_temper_detail[i].setLayoutParams(rowLp);
				}

				for (int i = 0; i < rowSize; i++) {
					TextView[] columns = new TextView[5];

					for (int k = 0; k < columns.length; k++) {
						columns[k] = new TextView(temper_detail_popup_view.getContext());
					}

					for (int j = 0; j < colSize; j++) {
						if (dt.getRow(i).get(j) != null) {
							Log.i("column: " + j, dt.getRow(i).get(j));

							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);

							switch (column_name) {
								case "temp_nm":
									String temp_nm_str = dt.getRow(i).get(column_idx);
									columns[0].setText(temp_nm_str);
									columns[0].setGravity(Gravity.CENTER);
									columns[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[0].setTextColor(Color.YELLOW);
									columns[0].setSingleLine(true);
									columns[0].setLayoutParams(colLp_namenm);
									break;
								case "temp_cur":
									String temp_cur_str = dt.getRow(i).get(column_idx);
									columns[1].setText(temp_cur_str);
									columns[1].setGravity(Gravity.CENTER);
									columns[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[1].setTextColor(Color.GREEN);
									columns[1].setSingleLine(true);
									columns[1].setLayoutParams(colLp_cur);
									break;
								case "temp_set":
									String temp_set_str = dt.getRow(i).get(column_idx);
									columns[2].setText(temp_set_str);
									columns[2].setGravity(Gravity.CENTER);
									columns[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[2].setTextColor(Color.WHITE);
									columns[2].setSingleLine(true);
									columns[2].setLayoutParams(colLp_set);
									break;
								case "temp_sl":
									String temp_sl_str = dt.getRow(i).get(column_idx);
									columns[3].setText(temp_sl_str);
									columns[3].setGravity(Gravity.CENTER);
									columns[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[3].setTextColor(Color.WHITE);
									columns[3].setSingleLine(true);
									columns[3].setLayoutParams(colLp_sl);
									break;
								case "inputdt":
									// Parses the stored timestamp and prints it again with dots
									// and without milliseconds; both formats use the default time
									// zone, so the fields shown match the stored ones. An empty
									// value leaves the cell blank, and any other non-matching text
									// throws and cancels the popup.
									String s_inputDate = dt.getRow(i).get(column_idx);
									if (s_inputDate.isEmpty()) { break; }
									SimpleDateFormat sdf_6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									Date ParseD1 = sdf_6.parse(s_inputDate); //str값을 yyyy-MM-dd HH:mm:ss.SSS 형식으로 읽어 Date형으로 반환
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
									String NewD1 = formatter.format(ParseD1);  //Date형을 yyyy.MM.dd HH:mm:ss 형식의 String으로 변환
									columns[4].setText(NewD1);
									columns[4].setGravity(Gravity.CENTER);
									columns[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[4].setTextColor(Color.parseColor("#ff8800"));
									columns[4].setSingleLine(true);
									columns[4].setLayoutParams(colLp_inputdt);
									break;
								// Recolours the temp_cur cell: "U" red bold, "B" blue bold,
								// anything else green. If temp_cur comes after result in the row,
								// it resets the colour to green, so column order decides the
								// outcome.
								case "result":
									String result_temper_detail = dt.getRow(i).get(column_idx);
									if (result_temper_detail.equals("U")) {
										columns[1].setTextColor(Color.RED);
										columns[1].setTypeface(columns[1].getTypeface(), Typeface.BOLD);
									} else if (result_temper_detail.equals("B")) {
										columns[1].setTextColor(Color.BLUE);
										columns[1].setTypeface(columns[1].getTypeface(), Typeface.BOLD);
									} else { //"N"
										columns[1].setTextColor(Color.GREEN);
									}
									break;
							}
						}
					}

					for (int k = 0; k < columns.length; k++) {
						tableRow_temper_detail[i].addView(columns[k]);
					}
				}

				for (int i = 0; i < tableRow_temper_detail.length; i++) {
					temper_detail_table.addView(tableRow_temper_detail[i]);

					TextView split_line_names = new TextView(temper_detail_popup_view.getContext());
					split_line_names.setLayoutParams(lineLp);
					split_line_names.setBackgroundColor(Color.LTGRAY);
					temper_detail_table.addView(split_line_names);
				}
				// Shown only after every row is added, centred over the activity root.
				pwindo.showAtLocation(w_ppmr901_activity_root, Gravity.CENTER, 0, 0);
			} else {
				Toast.makeText(this, "온도 상세 정보가 없습니다.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("err", e.getMessage());
		} finally {
			is_db_connecting = false;
		}
	}

	/**
	 * Starts the bad-quantity detail query (22) for the row whose wordno and name the tapped cell
	 * copied into the SELECT fields.
	 */
	private void showPopupBadDetail() {
		if(!is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				RUNNING_THREAD_STOP = false;
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 22: 불량 상세 조회
				dbConnection.execute(22, null, null);
			}
		}
	}

	/**
	 * Builds a full-screen popup with two cells per row, badnm and badqty, weighted 3 and 2, so
	 * the name takes 60% of the width. Exceptions are logged and no popup appears; an empty result
	 * shows a toast instead.
	 */
	public void SetPopupBadDetail(DataTable dt) {

		int rowSize = 0, colSize = 0, textSize = 0;
		PopupWindow pwindo;
		TableLayout.LayoutParams rowLp;
		TableRow.LayoutParams colLp_namenm, colLp_cur;
		LinearLayout.LayoutParams lineLp;
		TableRow [] tableRow_bad_detail;

		try {
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);

			if (dt != null && dt.getRowSize() > 0) {
				View bad_detail_popup_view = View.inflate(this, R.layout.bad_detail_popup, null);
				pwindo = new PopupWindow(bad_detail_popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				((TextView) bad_detail_popup_view.findViewById(R.id.bad_detail_popup_title)).setText(SELECT_MCHNM + " 불량 현황");
				((ImageButton) bad_detail_popup_view.findViewById(R.id.bad_detail_popup_close_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pwindo.dismiss();
					}
				});

				TableLayout bad_detail_table = (TableLayout) bad_detail_popup_view.findViewById(R.id.bad_detail_popup_data_table_layout);
				textSize = (int) this.getResources().getDimension(R.dimen._20px_width);

				rowLp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1px_height));
				colLp_namenm = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
				colLp_cur = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);

				rowLp.topMargin = (int) (2 * density);
				rowLp.bottomMargin = (int) (2 * density);

				colLp_namenm.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_cur.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));

				rowSize = dt.getRowSize();
				colSize = dt.getColumnSize();
				tableRow_bad_detail = new TableRow[rowSize];

				for (int i = 0; i < rowSize; i++) {
					tableRow_bad_detail[i] = new TableRow(bad_detail_popup_view.getContext());
					tableRow_bad_detail[i].setLayoutParams(rowLp);
				}

				for (int i = 0; i < rowSize; i++) {
					TextView[] columns = new TextView[2];

					for (int k = 0; k < columns.length; k++) {
						columns[k] = new TextView(bad_detail_popup_view.getContext());
					}

					boolean valid_gbn = false;
					for (int j = 0; j < colSize; j++) {
						if (dt.getRow(i).get(j) != null) {
							Log.i("column: " + j, dt.getRow(i).get(j));

							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);

							switch (column_name) {
								case "gbn":
									String gbn_str = dt.getRow(i).get(column_idx);
									// gbn "1" marks the row to be drawn in orange bold italic
									// after its cells are filled, whatever colours badnm and
									// badqty set.
									valid_gbn = gbn_str.equals("1") ? true:false;
									break;
								case "badnm":
									String badnm_str = dt.getRow(i).get(column_idx);
									columns[0].setText(badnm_str);
									columns[0].setGravity(Gravity.CENTER);
									columns[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[0].setTextColor(Color.YELLOW);
									columns[0].setSingleLine(true);
									columns[0].setLayoutParams(colLp_namenm);
									break;
								case "badqty":
									String badqty_str = dt.getRow(i).get(column_idx);
									columns[1].setText(badqty_str);
									columns[1].setGravity(Gravity.CENTER);
									columns[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[1].setTextColor(Color.RED);
									columns[1].setSingleLine(true);
									columns[1].setLayoutParams(colLp_cur);
									break;

							}
						}
					}

					if(valid_gbn) {
						columns[0].setTextColor(Color.parseColor("#ff8800"));
						columns[0].setTypeface(columns[0].getTypeface(), Typeface.BOLD_ITALIC);
						columns[1].setTextColor(Color.parseColor("#ff8800"));
						columns[1].setTypeface(columns[1].getTypeface(), Typeface.BOLD_ITALIC);
					}

					for (int k = 0; k < columns.length; k++) {
						tableRow_bad_detail[i].addView(columns[k]);
					}
				}

				// 첫 번째 행은 마지막에 추가
				for (int i = 1; i < tableRow_bad_detail.length; i++) {
					bad_detail_table.addView(tableRow_bad_detail[i]);

					TextView split_line_names = new TextView(bad_detail_popup_view.getContext());
					split_line_names.setLayoutParams(lineLp);
					split_line_names.setBackgroundColor(Color.LTGRAY);
					bad_detail_table.addView(split_line_names);
				}

				// For rows 0, 1 and 2, the table shows 1, 2, 0; the length check always passes,
				// because an empty result returns before this point.
				if(tableRow_bad_detail.length > 0) {
					bad_detail_table.addView(tableRow_bad_detail[0]);

					TextView split_line_names = new TextView(bad_detail_popup_view.getContext());
					split_line_names.setLayoutParams(lineLp);
					split_line_names.setBackgroundColor(Color.LTGRAY);
					bad_detail_table.addView(split_line_names);
				}

				pwindo.showAtLocation(w_ppmr901_activity_root, Gravity.CENTER, 0, 0);
			} else {
				Toast.makeText(this, "불량 상세 정보가 없습니다.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("err", e.getMessage());
		}
		finally {
			is_db_connecting = false;
		}
	}

	/**
	 * Starts the efficiency detail query (23) for the row whose wordno and name the tapped cell
	 * copied into the SELECT fields.
	 */
	private void showPopupEfficient() {
		if(!is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				RUNNING_THREAD_STOP = false;
				w_ppmr901_progress_bar_circle.setVisibility(View.VISIBLE);
				dbConnection = new DBConnection(this, 1);
				// 23: 유실 상세 조회
				dbConnection.execute(23, null, null);
			}
		}
	}

	/**
	 * Builds a full-screen popup with four cells per row: lossnm, losstime, sttm and totm,
	 * weighted 3, 2, 3 and 3, so lossnm gets 3/11. Both time columns are reformatted like the
	 * temperature popup's inputdt and drawn in italic orange; an empty time leaves its cell blank,
	 * and an unparseable one cancels the popup.
	 */
	public void SetPopupEfficientyDetail(DataTable dt) {

		int rowSize = 0, colSize = 0, textSize = 0;
		PopupWindow pwindo;
		TableLayout.LayoutParams rowLp;
		TableRow.LayoutParams colLp_namenm, colLp_cur, colLp_cur2;
		LinearLayout.LayoutParams lineLp;
		TableRow [] tableRow_eff_detail;

		try {
			w_ppmr901_progress_bar_circle.setVisibility(View.INVISIBLE);

			if (dt != null && dt.getRowSize() > 0) {
				View eff_detail_popup_view = View.inflate(this, R.layout.efficienty_detail_popup, null);
				pwindo = new PopupWindow(eff_detail_popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				((TextView) eff_detail_popup_view.findViewById(R.id.eff_detail_popup_title)).setText(SELECT_MCHNM + " 유실등록 현황");
				((ImageButton) eff_detail_popup_view.findViewById(R.id.eff_detail_popup_close_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pwindo.dismiss();
					}
				});

				TableLayout eff_detail_table = (TableLayout) eff_detail_popup_view.findViewById(R.id.eff_detail_popup_data_table_layout);
				textSize = (int) this.getResources().getDimension(R.dimen._20px_width);

				rowLp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1px_height));
				colLp_namenm = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
				colLp_cur = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
				colLp_cur2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);

				rowLp.topMargin = (int) (2 * density);
				rowLp.bottomMargin = (int) (2 * density);

				colLp_namenm.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_cur.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
				colLp_cur2.setMargins((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));

				rowSize = dt.getRowSize();
				colSize = dt.getColumnSize();
				tableRow_eff_detail = new TableRow[rowSize];

				for (int i = 0; i < rowSize; i++) {
					tableRow_eff_detail[i] = new TableRow(eff_detail_popup_view.getContext());
					tableRow_eff_detail[i].setLayoutParams(rowLp);
				}

				for (int i = 0; i < rowSize; i++) {
					TextView[] columns = new TextView[4];

					for (int k = 0; k < columns.length; k++) {
						columns[k] = new TextView(eff_detail_popup_view.getContext());
					}

					for (int j = 0; j < colSize; j++) {
						if (dt.getRow(i).get(j) != null) {
							Log.i("column: " + j, dt.getRow(i).get(j));

							String column_name = dt.getColumnName(j);
							int column_idx = dt.getColumnIndex(column_name);

							switch (column_name) {
								case "lossnm":
									String lossnm_str = dt.getRow(i).get(column_idx);
									columns[0].setText(lossnm_str);
									columns[0].setGravity(Gravity.CENTER);
									columns[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[0].setTextColor(Color.YELLOW);
									columns[0].setSingleLine(true);
									columns[0].setLayoutParams(colLp_namenm);
									break;
								case "losstime":
									String losstime_str = dt.getRow(i).get(column_idx);
									columns[1].setText(losstime_str);
									columns[1].setGravity(Gravity.CENTER);
									columns[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[1].setTextColor(Color.RED);
									columns[1].setSingleLine(true);
									columns[1].setLayoutParams(colLp_cur);
									break;
								case "sttm":
									String s_intm = dt.getRow(i).get(column_idx);
									if (s_intm.isEmpty()) { break; }
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									Date ParseD1 = sdf.parse(s_intm); //str값을 yyyy-MM-dd HH:mm:ss.SSS 형식으로 읽어 Date형으로 반환
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
									String NewD1 = formatter.format(ParseD1);  //Date형을 yyyy.MM.dd HH:mm:ss 형식의 String으로 변환
									columns[2].setText(NewD1);
									columns[2].setGravity(Gravity.CENTER);
									columns[2].setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
									columns[2].setTypeface(columns[2].getTypeface(), Typeface.ITALIC);
									columns[2].setTextColor(Color.parseColor("#ff8800"));
									columns[2].setSingleLine(true);
									columns[2].setLayoutParams(colLp_cur2);
									break;
								case "totm":
									String s_outtm = dt.getRow(i).get(column_idx);
									if (s_outtm.isEmpty()) { break;}
									SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									Date ParseD2 = sdf_2.parse(s_outtm); //str값을 yyyy-MM-dd HH:mm:ss.SSS 형식으로 읽어 Date형으로 반환
									SimpleDateFormat formatter_2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
									String NewD2 = formatter_2.format(ParseD2);  //Date형을 yyyy.MM.dd HH:mm:ss 형식의 String으로 변환
									columns[3].setText(NewD2);
									columns[3].setGravity(Gravity.CENTER);
									columns[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
									columns[3].setTypeface(columns[3].getTypeface(), Typeface.ITALIC);
									columns[3].setTextColor(Color.parseColor("#ff8800"));
									columns[3].setSingleLine(true);
									columns[3].setLayoutParams(colLp_cur2);
									break;
							}
						}
					}

					for (int k = 0; k < columns.length; k++) {
						tableRow_eff_detail[i].addView(columns[k]);
					}
				}

				// Every row, including the first, is added in result order with a light-gray
				// divider after it.
				for (int i = 0; i < tableRow_eff_detail.length; i++) {
					eff_detail_table.addView(tableRow_eff_detail[i]);

					TextView split_line_names = new TextView(eff_detail_popup_view.getContext());
					split_line_names.setLayoutParams(lineLp);
					split_line_names.setBackgroundColor(Color.LTGRAY);
					eff_detail_table.addView(split_line_names);
				}
				pwindo.showAtLocation(w_ppmr901_activity_root, Gravity.CENTER, 0, 0);
			} else {
				Toast.makeText(this, "유실 상세 정보가 없습니다.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("err", e.getMessage());
		}
		finally {
			is_db_connecting = false;
		}
	}
}
