/*
 * Shows the production work orders for one work date, shift and machine from an MS SQL Server
 * database, and lets a user add, start, finish, cancel or delete them. Loading runs as a chain:
 * onCreate builds the controls and asks a DBConnection task for the current shift,
 * setCurShiftCallback then asks for the machine list, and setMchListCallback picks the first
 * machine and calls GetDataDB. DataTableDSP then draws the returned rows as a table whose cells
 * open a detail popup. Changes need a logged-in user with authority, so clicks pass through a
 * login popup and mHandler messages that check authority before opening a form or a confirmation
 * dialog. Writes run on plain threads over JDBC and post a result code to mHandler, which shows a
 * toast and reloads; the user id and a cached authority flag are shared through the "Q-3i POP"
 * preferences, and is_db_connecting gates reloads.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.PopupWindowCaller;
import com.talmerel.core.system.dtoBiitm;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPCMU010;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.BiitmListAdapter;
import com.talmerel.q_3i.adapter.CodeListAdapter;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener. onClick routes the header buttons by view id and treats
 * every other clicked view as a table cell whose tag is the row's dtoPCMU010.
 */
public class w_pcmu010_activity extends Activity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler. Codes 0 to 9 step through login, the authority check and
	 * the dialogs that follow, and worker threads post 11 to 20 to report the outcome of a write.
	 */
	private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
	private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
	private static final int HANDLER_FLAG_CHK_AUTH_ADD_MPWOD = 2;
	private static final int HANDLER_FLAG_ADD_MPWOD = 3;
	private static final int HANDLER_FLAG_NOT_AUTH_ADD_MPWOD = 4;
	private static final int HANDLER_FLAG_SHOW_POPUP_MPWOD= 5;
	private static final int HANDLER_FLAG_START_MPWOD= 6;
	private static final int HANDLER_FLAG_DO_START_MPWOD= 7;
	private static final int HANDLER_FLAG_FINISH_MPWOD= 8;
	private static final int HANDLER_FLAG_DO_FINISH_MPWOD= 9;
	/**
	 * Action flags carried from the button click through the login popup and the authority check,
	 * as Message.obj or inside UserIdAndWorkFlag. They tell the chain whether to open the
	 * new-order form (ADDWORK), the start dialog (STARTWORK) or the finish dialog (FINISHWORK).
	 * They reuse the numbers of the handler codes but are never used as message codes.
	 */
	private static final int ADDWORK= 1;
	private static final int STARTWORK= 2;
	private static final int FINISHWORK= 3;
	private static final int CANCELWORK= 4;
	
	
	/**
	 * Result codes posted by InsertMpwod, StartMpwod, FinishMpwod, CancelMpwod and DeleteMpwod.
	 * mHandler answers each one, success or failure, with a toast followed by GetDataDB so the
	 * table matches the server again.
	 */
	private static final int HANDLER_FLAG_IU_SUCCESS_MPWOD = 11;
	private static final int HANDLER_FLAG_IU_FAILED_MPWOD = 12;
	private static final int HANDLER_FLAG_START_SUCCESS_MPWOD = 13;
	private static final int HANDLER_FLAG_START_FAILED_MPWOD = 14;
	private static final int HANDLER_FLAG_FINISH_SUCCESS_MPWOD = 15;
	private static final int HANDLER_FLAG_FINISH_FAILED_MPWOD = 16;
	private static final int HANDLER_FLAG_CANCEL_SUCCESS_MPWOD = 17;
	private static final int HANDLER_FLAG_CANCEL_FAILED_MPWOD = 18;
	private static final int HANDLER_FLAG_DELETE_SUCCESS_MPWOD = 19;
	private static final int HANDLER_FLAG_DELETE_FAILED_MPWOD = 20;
		
	private LinearLayout w_pcmu010_root_layout;
	private TextView w_pcmu010_title;
	/**
	 * Holds the work date as "yyyy.MM.dd". Writes remove the dots to send "yyyyMMdd", and
	 * initControls resets the text to today.
	 */
	public EditText w_pcmu010_workdt;
	/**
	 * The tag carries the shift code sent to the database, "1" for day and "2" for night, while
	 * the text carries the label shown. Both must be changed together.
	 */
	public Button w_pcmu010_daynight_btn;
	/**
	 * The tag holds the selected machine code, or "%" when the chosen list entry has an empty
	 * code, and the text holds the machine name. StartMpwod, FinishMpwod and the new-order form
	 * read the tag.
	 */
	public Button w_pcmu010_workcd_btn;
	private Button w_pcmu010_go_home_btn;
	private Button w_pcmu010_addwork_btn;
	private Button w_pcmu010_startwork_btn;
	private Button w_pcmu010_finishwork_btn;
	
	private TableLayout w_pcmu010_data_table_layout;
	/**
	 * Holds one TableRow per order from the last DataTableDSP call. When it is non-empty,
	 * GetDataDB and DataTableDSP know the table has rows to remove first.
	 */
	private TableRow[] w_pcmu010_data_table_row;
	private TextView w_pcmu010_status_msg_bar;
	private TextView w_pcmu010_table_column_tr_status;
	private TextView w_pcmu010_table_column_tr_workseq;
	private TextView w_pcmu010_table_column_tr_itemcd;
	private TextView w_pcmu010_table_column_tr_itemdesc;
	private TextView w_pcmu010_table_column_tr_planqty;
	private TextView w_pcmu010_table_column_tr_moldcd;
	private TextView w_pcmu010_table_column_tr_moldseq;
	private TextView w_pcmu010_table_column_tr_cavity;
	private TextView w_pcmu010_table_column_tr_cycletime;
	private TextView w_pcmu010_table_column_tr_wordno;
	private TextView w_pcmu010_table_column_tr_usernm;
	
	private ProgressBar w_pcmu010_progress_bar_circle;
	
	/**
	 * The date chosen on screen, with CurMonth 1-based (January is 1). The picker is opened with
	 * CurMonth-1 because DatePickerDialog counts months from 0.
	 */
	private int CurYear, CurMonth, CurDate;
	
	private DBConnection dbConnection;
	/**
	 * The result handlers clear this flag. While it is true, GetDataDB does nothing,
	 * onConfigurationChanged skips rebuilding and GetDataDB_Err stays silent.
	 */
	public boolean is_db_connecting=false;
	/**
	 * Machine list shown by showWorkcdPopup. Only setMchListCallback sets it, and only with a
	 * non-empty list; the popup and its confirm button index into it by workcd_popup_selected_idx.
	 */
	private ArrayList<dtoCode> CHOOSE_MCH_LIST=null;
	/**
	 * Item list for the item picker. getBiitmList replaces it on the UI thread after each query,
	 * and after a failed query it becomes an empty list rather than null.
	 */
	private ArrayList<dtoBiitm> BIITM_LIST=null;
	
	/**
	 * Filled by SetChartSeries. Each *_totm list holds the point times in epoch milliseconds, and
	 * the matching *_value list holds the actual, spec, maximum or minimum values in the same
	 * order; they go to the chart popup unchanged.
	 */
	private List<Number> seriesC_totm;
	private List<Number> seriesC_value;
	private List<Number> seriesM_totm;
	private List<Number> seriesM_value;
	private List<Number> seriesU_totm;
	private List<Number> seriesU_value;
	private List<Number> seriesB_totm;
	private List<Number> seriesB_value;
	/**
	 * Passed as the item code argument to the chart popup by SetChartSeries.
	 */
	public String SELECTED_ITEMCD = "";
	/**
	 * Form code of the listed orders. DataTableDSP overwrites it with the formcd of each row that
	 * has a work order number, so the last such row wins. A value of "3" makes StartMpwod and
	 * FinishMpwod call the pcmu021 procedures. A new order copies this value, which then selects
	 * the pcmu011 insert procedure.
	 */
	private String CUR_FORMCD_GBN="1";
	/**
	 * Row chosen in the item picker, where -1 means none. It is reset whenever the picker opens, a
	 * tab is pressed or a search runs, so the OK button only copies a row picked from the list now
	 * shown.
	 */
	private int biitm_popup_selected_idx =-1;
	/**
	 * Row chosen in the machine popup. It starts at 0, which is the entry setMchListCallback
	 * applies, and it is kept between openings so the popup reopens on the last choice.
	 */
	private int workcd_popup_selected_idx = 0;
	/**
	 * Item picker tab: 1 queries within a date window covering the last 90 days, and 2 queries
	 * without dates.
	 */
	private int biitm_popup_selected_tab = 1;
	/**
	 * Adapter of the item picker opened most recently. The tab and search callbacks refresh it
	 * with the new BIITM_LIST.
	 */
	private BiitmListAdapter m_Adapter = null;
	/**
	 * Highest workseq among the listed orders. GetDataDB resets it to 0, DataTableDSP raises it
	 * row by row, and the new-order form proposes the next number after it.
	 */
	private int MaxWorkseqFromMpwodList=0;
	
	/**
	 * Decided once in onCreate from the display's pixel size, with a square display counted as
	 * landscape. A rerun of initControls after a configuration change reuses this value, so the
	 * font sizes follow the orientation found at creation.
	 */
	private int CUR_DSP_ORIENTATION=0;
	/**
	 * Pixel font sizes. initControls replaces these defaults with dimension resources for the
	 * orientation, and DataTableDSP uses DEFAULT for the main cells and DETAIL for the smaller
	 * ones.
	 */
	private int FONT_SIZE_TITLE=12;
	private int FONT_SIZE_DEFAULT=10;
	private int FONT_SIZE_DETAIL=8;
	/**
	 * Root view of the activity layout, kept by setContentView after the font is applied.
	 */
	private android.view.ViewGroup group=null;
	
	/**
	 * Stores the picked date and shows it in the date field before reloading. monthOfYear is
	 * 0-based, so a pick with monthOfYear 2 and day 5 sets CurMonth to 3 and gives text ending
	 * ".03.05", padded by %02d.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = 
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                	CurYear = year;
    				CurMonth=(monthOfYear+1);
    				CurDate=dayOfMonth;
    				w_pcmu010_workdt.setText(String.valueOf(CurYear)+"."+ String.format("%02d", CurMonth) + "." + String.format("%02d", CurDate));
                    
                    //데이터 재조회
                    GetDataDB();
                }
            };
	/**
	 * Keeps the screen on while this screen is shown. Both orientation branches run initControls
	 * and differ only in the value stored, which initControls reads to pick font sizes.
	 * getCurShift then starts the load chain that ends in the first GetDataDB.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.w_pcmu010_activity);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		{
			DisplayMetrics dm = new DisplayMetrics();
		    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    
			if(dm.widthPixels >= dm.heightPixels)
			{
				CUR_DSP_ORIENTATION=Configuration.ORIENTATION_LANDSCAPE;
				this.initControls();
				
			}
			else
			{
				CUR_DSP_ORIENTATION=Configuration.ORIENTATION_PORTRAIT;
				this.initControls();
			}
			getCurShift();
		}
		
	}
	
	/**
	 * Inflates the layout itself so DefineEx.setTypeface can apply DefineEx.font to the whole view
	 * tree before it is attached; the call in onCreate lands here. Dialogs and the login popup
	 * inflate through their own methods, so this font step does not reach them.
	 */
	@Override 
	public void setContentView(int layoutResID) { 
	            Typeface font =  DefineEx.font; 
	            View view = LayoutInflater.from(this).inflate(layoutResID, null); 
	            
	            group = (ViewGroup) view; 
	            
	            DefineEx.setTypeface(group, font); 
	            
	            super.setContentView(view); 
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inflates the options menu from R.menu.menu_option; onOptionsItemSelected handles its info,
	 * refresh and home items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_option, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			// Shows the installed versionName in a toast. If the package lookup fails, nothing is
			// shown.
			case R.id.menu_info:
				 PackageInfo info;
				try {
					info = getPackageManager().getPackageInfo(getPackageName(), 0);
					Toast.makeText(this, "현재 버전은 ver"+info.versionName+"입니다.", Toast.LENGTH_LONG).show();
				} catch (PackageManager.NameNotFoundException e) {
				}
				
			break;

			// Reloads with the current date, shift and machine. The reload is skipped while
			// is_db_connecting is set.
			case R.id.menu_refresh:
				GetDataDB();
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
	 * Android calls this only for changes the activity declares it handles; for any other change
	 * it recreates the activity and onCreate runs. The rebuild is skipped while a request is
	 * marked in progress, so a change during loading keeps the old controls.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		if(!this.is_db_connecting) this.ConfigChange();
	}
	
	/**
	 * Rebinding the views resets the date field to today and the shift to day. The reload after a
	 * configuration change therefore uses today's day shift, together with the machine kept on the
	 * button's tag.
	 */
	private void ConfigChange()
	{
		this.initControls();
		GetDataDB();
	}
	
	/**
	 * Finds every view, attaches the listeners and sets the starting values: today's date, the day
	 * shift, a hidden progress bar, the status legend and orientation-based font sizes. It reads
	 * CUR_DSP_ORIENTATION, so onCreate must set that first.
	 */
	private void initControls()
	{
		w_pcmu010_root_layout = (LinearLayout) this.findViewById(R.id.w_pcmu010_root_layout);
		w_pcmu010_title = (TextView)this.findViewById(R.id.w_pcmu010_title);
		
		// Calendar.MONTH is 0-based, so the +1 is needed to keep CurMonth 1-based.
		Calendar cal = Calendar.getInstance();
		CurYear = cal.get(Calendar.YEAR);
		CurMonth = cal.get(Calendar.MONTH)+1;
		CurDate = cal.get(Calendar.DATE);
		
		// 일자
		w_pcmu010_workdt = (EditText)this.findViewById(R.id.w_pcmu010_workdt);
		// TYPE_NULL keeps the soft keyboard away, so the date can only be changed through the
		// picker.
		w_pcmu010_workdt.setInputType(InputType.TYPE_NULL);
		w_pcmu010_workdt.setText(String.valueOf(CurYear)+"."+ String.format("%02d", CurMonth) + "." + String.format("%02d", CurDate));
		// Returning true consumes every touch, so the field never takes focus or shows a cursor.
		// The picker opens on ACTION_DOWN only, once per touch.
		w_pcmu010_workdt.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent me) {
		        if (me.getAction() == MotionEvent.ACTION_DOWN) {
		            new DatePickerDialog(w_pcmu010_activity.this, dateSetListener, CurYear, CurMonth-1, CurDate).show();
		        }
		        return true;
		    }
		});
		
		// 주/야 구분
		w_pcmu010_daynight_btn = (Button)this.findViewById(R.id.w_pcmu010_daynight_btn);
		// Starts on the day shift with tag "1". setCurShiftCallback may switch it to the shift
		// returned by the server.
		w_pcmu010_daynight_btn.setText("주간");
		w_pcmu010_daynight_btn.setTag("1");
		w_pcmu010_daynight_btn.setOnClickListener(this);
		
		// 생산설비
		w_pcmu010_workcd_btn = (Button)this.findViewById(R.id.w_pcmu010_workcd_btn);
		w_pcmu010_workcd_btn.setOnClickListener(this);

		// 홈으로
		w_pcmu010_go_home_btn = (Button)this.findViewById(R.id.w_pcmu010_go_home_btn);
		w_pcmu010_go_home_btn.setOnClickListener(this);

		w_pcmu010_addwork_btn = (Button)this.findViewById(R.id.w_pcmu010_addwork_btn);
		w_pcmu010_addwork_btn.setOnClickListener(this);
		
		w_pcmu010_startwork_btn = (Button)this.findViewById(R.id.w_pcmu010_startwork_btn);
		w_pcmu010_startwork_btn.setOnClickListener(this);
		
		w_pcmu010_finishwork_btn = (Button)this.findViewById(R.id.w_pcmu010_finishwork_btn);
		w_pcmu010_finishwork_btn.setOnClickListener(this);
		
		w_pcmu010_data_table_layout = (TableLayout) this.findViewById(R.id.w_pcmu010_data_table_layout);
		w_pcmu010_table_column_tr_status = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_status);
		w_pcmu010_table_column_tr_workseq = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_workseq);
		w_pcmu010_table_column_tr_itemcd = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_itemcd);
		w_pcmu010_table_column_tr_itemdesc = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_itemdesc);
		w_pcmu010_table_column_tr_planqty = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_planqty);
		w_pcmu010_table_column_tr_moldcd = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_moldcd);
		w_pcmu010_table_column_tr_moldseq = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_moldseq);
		w_pcmu010_table_column_tr_cavity = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_cavity);
		w_pcmu010_table_column_tr_cycletime = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_cycletime);
		w_pcmu010_table_column_tr_wordno = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_wordno);
		w_pcmu010_table_column_tr_usernm = (TextView)this.findViewById(R.id.w_pcmu010_table_column_tr_usernm);
		
		
		
		w_pcmu010_progress_bar_circle = (ProgressBar)this.findViewById(R.id.w_pcmu010_progress_bar_circle);
		w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		// 상태체크 스트링
		w_pcmu010_status_msg_bar = (TextView)this.findViewById(R.id.w_pcmu010_status_msg_bar);
		// Legend for the status dots: green for in progress, red for finished and gray for
		// waiting. These are the same colors DataTableDSP gives to status "1", status "C" and any
		// other status.
		w_pcmu010_status_msg_bar.setText(
				Html.fromHtml(
					"※ <font color='#00ff00'> ●:작업진행중</font>  " +
					"<font color='#ff0000'>  ●:작업완료</font>  " +
					"<font color='#aaaaaa'>  ●:작업대기</font>&nbsp; &nbsp; &nbsp; &nbsp;" +
					this.getResources().getString(R.string.w_pcmu010_status_msg_str))
				);
		// A TextView that ellipsizes as a marquee only scrolls while it is selected, so this line
		// turns scrolling on for the legend.
		w_pcmu010_status_msg_bar.setSelected(true);
		
		// Only the title size is applied here. The default and detail sizes take effect when
		// DataTableDSP builds the cells.
		if(this.CUR_DSP_ORIENTATION==Configuration.ORIENTATION_PORTRAIT)
		{
			this.FONT_SIZE_TITLE = (int) this.getResources().getDimension(R.dimen._14px_width);
			this.FONT_SIZE_DEFAULT = (int) this.getResources().getDimension(R.dimen._10px_width);
			this.FONT_SIZE_DETAIL = (int) this.getResources().getDimension(R.dimen._8px_width);
		}
		else if(this.CUR_DSP_ORIENTATION==Configuration.ORIENTATION_LANDSCAPE)
		{
			this.FONT_SIZE_TITLE = (int) this.getResources().getDimension(R.dimen._20px_width);
			this.FONT_SIZE_DEFAULT = (int) this.getResources().getDimension(R.dimen._18px_width);
			this.FONT_SIZE_DETAIL = (int) this.getResources().getDimension(R.dimen._14px_width);
		}
		
		w_pcmu010_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
	}

	/**
	 * The add, start and finish buttons share one flow. With a cached authority and a stored user
	 * id, a HANDLER_FLAG_CHK_AUTH_ADD_MPWOD message carrying the action flag is posted. Otherwise
	 * the login popup opens with that flag and joins the same flow on success.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.w_pcmu010_workcd_btn:
				this.showWorkcdPopup();
			break;
			case R.id.w_pcmu010_daynight_btn:
				// Toggles the tag between "1" and "2" with the matching label. Any other tag is
				// left as it is, and the table reloads either way.
				String dn = v.getTag().toString();
				switch(dn)
				{
					case "1":
						w_pcmu010_daynight_btn.setText("야간");
						w_pcmu010_daynight_btn.setTag("2");
					break;
					case "2":
						w_pcmu010_daynight_btn.setText("주간");
						w_pcmu010_daynight_btn.setTag("1");
					break;
				}
				
				this.GetDataDB();
			break;
			
			case R.id.w_pcmu010_go_home_btn:
				this.finish();
			break;
			
			case R.id.w_pcmu010_addwork_btn:
				{
					
					// The cached authority only skips the login popup. The message still leads to
					// the authority check, which queries the server for every account except the
					// maintenance account when MAINT_LOGIN is on.
					if(this.HasAuthAddMpwod())
					{
						Message msg = new Message();
						msg.what=HANDLER_FLAG_CHK_AUTH_ADD_MPWOD;
						msg.obj=ADDWORK;
						mHandler.sendMessage(msg);
					}
					else
					{
						// 로그인
						this.showPopupQ3iLogin(ADDWORK);
					}
				}
			break;
			case R.id.w_pcmu010_startwork_btn:
				{
					if(this.HasAuthAddMpwod())
					{
						Message msg = new Message();
						msg.what=HANDLER_FLAG_CHK_AUTH_ADD_MPWOD;
						msg.obj=STARTWORK;
						mHandler.sendMessage(msg);
					}
					else
					{
						// 로그인
						this.showPopupQ3iLogin(STARTWORK);
					}
				}
			break;
			
			case R.id.w_pcmu010_finishwork_btn:
				{
					if(this.HasAuthAddMpwod())
					{
						Message msg = new Message();
						msg.what=HANDLER_FLAG_CHK_AUTH_ADD_MPWOD;
						msg.obj=FINISHWORK;
						mHandler.sendMessage(msg);
					}
					else
					{
						// 로그인
						this.showPopupQ3iLogin(FINISHWORK);
					}
				}
			break;
			
			// Clicks not matched above come from table cells, which DataTableDSP tags with their
			// row's dtoPCMU010. Any other view sent here must carry such a tag, or the cast fails.
			default:
				{
					
					 dtoPCMU010 dto = (dtoPCMU010)v.getTag();
					 Log.i("dtoPCMU010's wordno", dto.getWordno());
					 this.showPopupMpwod(dto);
				}
			break;
		}
	}
	
	/**
	 * Builds one dialog for two uses. With a null dto it is a new-order form: the date, shift and
	 * machine come from the main screen, the work sequence, cavity and plan quantity are editable,
	 * and the item is chosen from a picker. With a dto it shows that order read-only, and the
	 * order's status decides whether cancel or delete is offered.
	 */
	private void showPopupMpwod(final dtoPCMU010 dto)
	{
		boolean isAddNewMpwod = (dto==null);
		
		final Dialog pop = new Dialog(this);
    	pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setCanceledOnTouchOutside(true);
		pop.setContentView(R.layout.w_pcmu010_detail_template);
		
		ImageButton w_pcmu010_detail_popup_close_btn = (ImageButton)pop.findViewById(R.id.w_pcmu010_detail_popup_close_btn);
		w_pcmu010_detail_popup_close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		TextView w_pcmu010_detail_popup_title = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_title);
		w_pcmu010_detail_popup_title.setText(isAddNewMpwod?"작업지시 신규등록":"작업지시 상세정보");
		
		final TextView w_pcmu010_detail_popup_grid_workdt = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_workdt);
		// The stored date is "yyyyMMdd", and the substrings insert dots, so "12345678" shows as
		// "1234.56.78". substring(6) takes the rest of the string, and a value shorter than six
		// characters throws.
		w_pcmu010_detail_popup_grid_workdt.setText(isAddNewMpwod ? w_pcmu010_workdt.getText().toString() : dto.getWorkdt().substring(0,4)+"."+dto.getWorkdt().substring(4,6)+"."+dto.getWorkdt().substring(6));
		
		final TextView w_pcmu010_detail_popup_grid_daynight = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_daynight);
		// The ternaries nest as add ? button text : (code "1" ? day : night), so any code other
		// than "1" shows the night label. The tag keeps the raw code that the insert sends.
		w_pcmu010_detail_popup_grid_daynight.setText(isAddNewMpwod ? w_pcmu010_daynight_btn.getText() : dto.getDaynight().equals("1")?"주간":"야간" );
		w_pcmu010_detail_popup_grid_daynight.setTag(isAddNewMpwod ? w_pcmu010_daynight_btn.getTag().toString() : dto.getDaynight() );
		
		final TextView w_pcmu010_detail_popup_grid_workcd = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_workcd);
		// A new order takes its machine code from the main button's tag, which is "%" when the
		// selected list entry had an empty code.
		w_pcmu010_detail_popup_grid_workcd.setText(isAddNewMpwod ? w_pcmu010_workcd_btn.getTag().toString() : dto.getWorkcd() );
		
		TextView w_pcmu010_detail_popup_grid_machinenm = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_machinenm);
		w_pcmu010_detail_popup_grid_machinenm.setText(isAddNewMpwod ? w_pcmu010_workcd_btn.getText() : dto.getMachinenm() );
		
		TextView w_pcmu010_detail_popup_grid_wordno = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_wordno);
		w_pcmu010_detail_popup_grid_wordno.setText(isAddNewMpwod ? "" : dto.getWordno() );
		
		final EditText w_pcmu010_detail_popup_grid_workseq = (EditText)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_workseq);
		if(isAddNewMpwod)
		{
			// A new order proposes one more than the highest listed sequence, so listed sequences
			// 1, 2 and 5 give 6. The user may change it before saving.
			w_pcmu010_detail_popup_grid_workseq.setText( Integer.toString(this.MaxWorkseqFromMpwodList+1) );
			w_pcmu010_detail_popup_grid_workseq.setBackgroundResource(R.drawable.image_round);
			w_pcmu010_detail_popup_grid_workseq.setTextColor(Color.BLACK);
			w_pcmu010_detail_popup_grid_workseq.setEnabled(true);
			w_pcmu010_detail_popup_grid_workseq.setFocusable(true);
		}
		else
		{
			w_pcmu010_detail_popup_grid_workseq.setText( Integer.toString(dto.getWorkseq()) );
			w_pcmu010_detail_popup_grid_workseq.setBackgroundColor(Color.TRANSPARENT);
			w_pcmu010_detail_popup_grid_workseq.setTextColor(Color.WHITE);
			w_pcmu010_detail_popup_grid_workseq.setEnabled(false);
			w_pcmu010_detail_popup_grid_workseq.setFocusable(false);
		}
		
		TextView w_pcmu010_detail_popup_grid_status = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_status);
		w_pcmu010_detail_popup_grid_status.setText( isAddNewMpwod ? "신규입력" : dto.getStatusnm());
		
		final TextView w_pcmu010_detail_popup_grid_color = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_color);
		w_pcmu010_detail_popup_grid_color.setText( isAddNewMpwod ? "" : dto.getColor());
		
		final TextView w_pcmu010_detail_popup_grid_cycletime = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_cycletime);
		// %.0f rounds half up, so a cycle time of 12.5 shows as "13".
		w_pcmu010_detail_popup_grid_cycletime.setText( isAddNewMpwod ? "" : String.format("%.0f", dto.getCycletime()));
		
		final TextView w_pcmu010_detail_popup_grid_itemdesc = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_itemdesc);
		w_pcmu010_detail_popup_grid_itemdesc.setText( isAddNewMpwod ? "" : dto.getItemdesc() + "◈" + dto.getSpec());
		
		final TextView w_pcmu010_detail_popup_grid_moldcd = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_moldcd);
		w_pcmu010_detail_popup_grid_moldcd.setText( isAddNewMpwod ? "" : dto.getMoldcd());
		
		final TextView w_pcmu010_detail_popup_grid_moldseq = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_moldseq);
		w_pcmu010_detail_popup_grid_moldseq.setText( isAddNewMpwod ? "" : Integer.toString(dto.getMoldseq()));
		
		final EditText w_pcmu010_detail_popup_grid_cavity = (EditText)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_cavity);
		if(isAddNewMpwod)
		{
			w_pcmu010_detail_popup_grid_cavity.setText("");
			w_pcmu010_detail_popup_grid_cavity.setBackgroundResource(R.drawable.image_round);
			w_pcmu010_detail_popup_grid_cavity.setTextColor(Color.BLACK);
			w_pcmu010_detail_popup_grid_cavity.setEnabled(true);
			w_pcmu010_detail_popup_grid_cavity.setFocusable(true);
		}
		else
		{
			w_pcmu010_detail_popup_grid_cavity.setText(String.format("%.0f", dto.getCavity()));
			w_pcmu010_detail_popup_grid_cavity.setBackgroundColor(Color.TRANSPARENT);
			w_pcmu010_detail_popup_grid_cavity.setTextColor(Color.WHITE);
			w_pcmu010_detail_popup_grid_cavity.setEnabled(false);
			w_pcmu010_detail_popup_grid_cavity.setFocusable(false);
		}
		
		final TextView w_pcmu010_detail_popup_grid_moldkind = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_moldkind);
		w_pcmu010_detail_popup_grid_moldkind.setText( isAddNewMpwod ? "" : dto.getMoldkindnm());
		
		final EditText w_pcmu010_detail_popup_grid_planqty = (EditText)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_planqty);
		if(isAddNewMpwod)
		{
			w_pcmu010_detail_popup_grid_planqty.setText("");
			w_pcmu010_detail_popup_grid_planqty.setBackgroundResource(R.drawable.image_round);
			w_pcmu010_detail_popup_grid_planqty.setTextColor(Color.BLACK);
			w_pcmu010_detail_popup_grid_planqty.setEnabled(true);
			w_pcmu010_detail_popup_grid_planqty.setFocusable(true);
		}
		else
		{
			// The cast to int drops the fraction, so a plan quantity of 1234.9 is shown from 1234.
			// The save check strips commas before parsing, so a comma-formatted value still
			// passes.
			w_pcmu010_detail_popup_grid_planqty.setText(Utils.makeStringComma(Integer.toString((int)dto.getPlanqty()).replace(",", "")));
			w_pcmu010_detail_popup_grid_planqty.setBackgroundColor(Color.TRANSPARENT);
			w_pcmu010_detail_popup_grid_planqty.setTextColor(Color.WHITE);
			w_pcmu010_detail_popup_grid_planqty.setEnabled(false);
			w_pcmu010_detail_popup_grid_planqty.setFocusable(false);
		}
		
		final TextView w_pcmu010_detail_popup_grid_goodqty = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_goodqty);
		w_pcmu010_detail_popup_grid_goodqty.setText( isAddNewMpwod ? "" : Utils.makeStringComma(Integer.toString((int)dto.getGoodqty()).replace(",", "")));
		
		TextView w_pcmu010_detail_popup_grid_badqty = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_badqty);
		w_pcmu010_detail_popup_grid_badqty.setText( isAddNewMpwod ? "" :  Utils.makeStringComma(Integer.toString((int)dto.getBadqty()).replace(",", "")));
		
		final TextView w_pcmu010_detail_popup_grid_entrynm = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_entrynm);
		// A new order is entered under the logged-in user id kept in preferences, which is empty
		// if nobody has logged in.
		String POP_USER_ID = this.getSharedPreferences(this).getString("POP_USER_ID", "");
		w_pcmu010_detail_popup_grid_entrynm.setText( isAddNewMpwod ?  POP_USER_ID : dto.getEntrynm() );
		
		// Server times arrive as "yyyy-MM-dd HH:mm:ss" and only the time of day is shown, so "...
		// 08:30:15" becomes "08:30". A value that does not parse leaves the field as the layout
		// defines it.
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		TextView w_pcmu010_detail_popup_grid_psttm = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_psttm);
		if( isAddNewMpwod || dto.getPsttm() == null )
		{
			w_pcmu010_detail_popup_grid_psttm.setText("");
		}
		else
		{
			Date dt=null;
			try {
				dt = sdf2.parse(dto.getPsttm());
				w_pcmu010_detail_popup_grid_psttm.setText(sdf1.format(dt));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		TextView w_pcmu010_detail_popup_grid_ptotm = (TextView)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_ptotm);
		if( isAddNewMpwod || dto.getPtotm() == null )
		{
			w_pcmu010_detail_popup_grid_ptotm.setText("");
		}
		else
		{
			Date dt=null;
			try {
				dt = sdf2.parse(dto.getPtotm());
				w_pcmu010_detail_popup_grid_ptotm.setText(sdf1.format(dt));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		final EditText w_pcmu010_detail_popup_grid_itemcd = (EditText)pop.findViewById(R.id.w_pcmu010_detail_popup_grid_itemcd);
		// TYPE_NULL keeps the keyboard away, so a new order gets its item only through the picker
		// opened on touch.
		w_pcmu010_detail_popup_grid_itemcd.setInputType(InputType.TYPE_NULL);
		if(isAddNewMpwod)
		{
			w_pcmu010_detail_popup_grid_itemcd.setText("(품목선택)");
			w_pcmu010_detail_popup_grid_itemcd.setBackgroundResource(R.drawable.image_round);
			w_pcmu010_detail_popup_grid_itemcd.setTextColor(Color.BLACK);
			w_pcmu010_detail_popup_grid_itemcd.setEnabled(true);
			w_pcmu010_detail_popup_grid_itemcd.setFocusable(true);
			w_pcmu010_detail_popup_grid_itemcd.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent me) 
			    {
			        if (me.getAction() == MotionEvent.ACTION_DOWN) 
			        {
			        	// Each touch starts a fresh picker on tab 1 with nothing selected.
			        	biitm_popup_selected_idx = -1;
			        	biitm_popup_selected_tab = 1;
		    			
		    			// The picker is built inside this runnable, which getBiitmList runs on the
		    			// UI thread after the first query. The list is therefore already loaded
		    			// when the dialog shows. The runnable is skipped if the activity is
		    			// finishing by then.
		    			Runnable runnable = new Runnable() {
			        	    @Override
			        	    public void run() 
			        	    {
			        	    	biitm_popup_selected_idx = -1;
			        	    	final Dialog biitm_popup = new Dialog(w_pcmu010_activity.this);
			        	    	biitm_popup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			        	    	biitm_popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			        	    	biitm_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        	    	biitm_popup.setCanceledOnTouchOutside(true);
			        			biitm_popup.setContentView(R.layout.biitm_popup);
			        			
			        			final EditText biitm_popup_search_itemcd = (EditText)biitm_popup.findViewById(R.id.biitm_popup_search_itemcd);
			        			
			        			ImageButton biitm_popup_close_btn = (ImageButton)biitm_popup.findViewById(R.id.biitm_popup_close_btn);
			        			biitm_popup_close_btn.setOnClickListener(new View.OnClickListener() {
			        				public void onClick(View v) {
			        					biitm_popup.dismiss();
			        				}
			        			});
			        			
			        			// The tabs show their state through setSelected. Tab 1 starts
			        			// selected to match biitm_popup_selected_tab.
			        			final Button biitm_popup_tab_01 = (Button)biitm_popup.findViewById(R.id.biitm_popup_tab_01);
			        			final Button biitm_popup_tab_02 = (Button)biitm_popup.findViewById(R.id.biitm_popup_tab_02);
			        			biitm_popup_tab_01.setSelected(true);
			        			biitm_popup_tab_02.setSelected(false);
			        			
			        			
			        			final ListView biitm_popup_listView = (ListView)biitm_popup.findViewById(R.id.biitm_popup_listView);
			        	    	
			        			// Switching tabs resets the selection, records the tab and queries
			        			// again with the current search text. The list is refreshed and
			        			// scrolled to the top only after the query returns.
			        			biitm_popup_tab_01.setOnClickListener(new View.OnClickListener() {
			        				public void onClick(View v) {
			        					
			        					biitm_popup_tab_01.setSelected(true);
			        		        	biitm_popup_tab_02.setSelected(false);
			        		        	
			        		        	String itemcd = biitm_popup_search_itemcd.getText().toString();
			        					biitm_popup_selected_idx = -1;
			        					biitm_popup_selected_tab = 1;
			        					

			        					Runnable runnable_01 = new Runnable() {
				        		    	    @Override
				        		    	    public void run() {
				        		    	    	m_Adapter.updateAdapter(BIITM_LIST);

				        		    	    	biitm_popup_listView.smoothScrollToPosition(0);
				        		    	    }
				        		    	};
				        		    	getBiitmList(itemcd, biitm_popup_selected_tab, runnable_01);	// 조회가 끝나면 목록 갱신
			        				}
			        			});
			        			
			        			biitm_popup_tab_02.setOnClickListener(new View.OnClickListener() {
			        				public void onClick(View v) {
			        					
			        					biitm_popup_tab_01.setSelected(false);
			        		        	biitm_popup_tab_02.setSelected(true);
			        		        	
			        		        	String itemcd = biitm_popup_search_itemcd.getText().toString();
			        					biitm_popup_selected_idx = -1;
			        					biitm_popup_selected_tab = 2;
			        					

			        					Runnable runnable_02 = new Runnable() {
				        		    	    @Override
				        		    	    public void run() {
				        		    	    	m_Adapter.updateAdapter(BIITM_LIST);

				        		    	    	biitm_popup_listView.smoothScrollToPosition(0);
				        		    	    }
				        		    	};
				        		    	getBiitmList(itemcd, biitm_popup_selected_tab, runnable_02);	// 조회가 끝나면 목록 갱신
			        				}
			        			});
			        					    
			        			// The adapter starts with the list loaded by the first query.
			        			// Later queries replace its data through updateAdapter.
			        			m_Adapter = new BiitmListAdapter(w_pcmu010_activity.this, 
			        					R.layout.biitm_row, BIITM_LIST);
			        			
			        			// A tapped row becomes the selection that the OK button copies
			        			// from. Clearing the old choice and redrawing keeps only one row
			        			// marked.
			        			biitm_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        	    	    @Override
			        	    	    public void onItemClick(AdapterView<?> parent, View view, int selected_idx, long id) {
			        	    	    	Log.i("선택 selected_idx", ""+selected_idx);
			        	    	    	
			        	    	    	biitm_popup_selected_idx = selected_idx;
			        	    	    	biitm_popup_listView.clearChoices();
			        	    	    	biitm_popup_listView.setItemChecked(selected_idx, true);
			        	    	    	m_Adapter.notifyDataSetChanged();
			        	    	    	
			        	    	    }
			        	    	});
			        			
			        			//Make it a list view
			        			biitm_popup_listView.setAdapter(m_Adapter);
			        			// biitm_popup_selected_idx is -1 here because run() reset it
			        			// before building the dialog.
			        			biitm_popup_listView.setSelection(biitm_popup_selected_idx);
			        			biitm_popup_listView.setItemChecked(biitm_popup_selected_idx, true);
			        			
			        			// Search keeps the current tab but resets the selection, because
			        			// row indexes refer to the old list.
			        			Button biitm_popup_search_btn = (Button)biitm_popup.findViewById(R.id.biitm_popup_search_btn);
			        			biitm_popup_search_btn.setOnClickListener(new View.OnClickListener() {
			        				public void onClick(View v) {
			        					
			        					String itemcd = biitm_popup_search_itemcd.getText().toString();
			        					biitm_popup_selected_idx = -1;
			        					
			        					Runnable runnable = new Runnable() {
				        		    	    @Override
				        		    	    public void run() {
				        		    	    	m_Adapter.updateAdapter(BIITM_LIST);

				        		    	    	biitm_popup_listView.smoothScrollToPosition(0);
				        		    	    }
				        		    	};
				        		    	getBiitmList(itemcd, biitm_popup_selected_tab, runnable);	// 조회가 끝나면 목록 갱신
			        					
			        				}
			        			});

			        			// Without a list or a selection, OK just closes. Otherwise it
			        			// copies the picked item's code, color, cycle time, description,
			        			// mold code, mold sequence, cavity and mold kind into the form.
			        			// The mold kind label goes to the text and its code goes to the
			        			// tag.
			        			Button biitm_popup_ok_btn = (Button)biitm_popup.findViewById(R.id.biitm_popup_ok_btn);
			        			biitm_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
			        				public void onClick(View v) {
			        					
			        					if(BIITM_LIST==null || biitm_popup_selected_idx < 0)
			        					{
			        						biitm_popup.dismiss();
			        					}
			        					else
			        					{
			        						w_pcmu010_detail_popup_grid_itemcd.setText(BIITM_LIST.get(biitm_popup_selected_idx).getItemcd());
				        					w_pcmu010_detail_popup_grid_color.setText(BIITM_LIST.get(biitm_popup_selected_idx).getColor());
				        					w_pcmu010_detail_popup_grid_cycletime.setText(String.format("%.0f", BIITM_LIST.get(biitm_popup_selected_idx).getCycletime()));			        					
				        					w_pcmu010_detail_popup_grid_itemdesc.setText(BIITM_LIST.get(biitm_popup_selected_idx).getItemdesc());
				        					w_pcmu010_detail_popup_grid_moldcd.setText(BIITM_LIST.get(biitm_popup_selected_idx).getMoldcd());
				        					w_pcmu010_detail_popup_grid_moldseq.setText(Integer.toString(BIITM_LIST.get(biitm_popup_selected_idx).getMoldseq()));
				        					w_pcmu010_detail_popup_grid_cavity.setText(String.format("%.0f", BIITM_LIST.get(biitm_popup_selected_idx).getCavity()));
				        					w_pcmu010_detail_popup_grid_moldkind.setText(BIITM_LIST.get(biitm_popup_selected_idx).getMoldkindnm());
				        					w_pcmu010_detail_popup_grid_moldkind.setTag(BIITM_LIST.get(biitm_popup_selected_idx).getMoldkind());
				        					biitm_popup.dismiss();
			        					}
			        				}
			        			});
			        			
			        			biitm_popup.show();
			        	    }
			        	    
			        	    // 품목 조회가 끝나면 작동
			        	};
			        	
			        	// Runs the first query with empty search text on tab 1; the runnable above
			        	// opens the picker when it finishes.
			        	getBiitmList("", biitm_popup_selected_tab, runnable);	// 조회가 끝나면 팝업 표시
			        
			        }
			        return true;
			    }
			});
		}
		else
		{
			// An existing order's item cannot be changed, so the field is disabled and shows the
			// stored code.
			w_pcmu010_detail_popup_grid_itemcd.setText(dto.getItemcd());
			w_pcmu010_detail_popup_grid_itemcd.setBackgroundColor(Color.TRANSPARENT);
			w_pcmu010_detail_popup_grid_itemcd.setTextColor(Color.WHITE);
			w_pcmu010_detail_popup_grid_itemcd.setEnabled(false);
			w_pcmu010_detail_popup_grid_itemcd.setFocusable(false);
		}

		
		
		// Checks the required fields before asking for confirmation. Work sequence, item, cavity
		// and plan quantity must be present with spaces removed, and each number must be at least
		// 1. A value that Integer.parseInt rejects, such as "2.5" or "abc", throws into the catch
		// below, which shows the error text and stops.
		final Button w_pcmu010_detail_add_btn = (Button)pop.findViewById(R.id.w_pcmu010_detail_add_btn);
		w_pcmu010_detail_add_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try 
				{
					// 필수입력값 확인
					if(w_pcmu010_detail_popup_grid_workseq.getText().toString().replace(" ", "").isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "작업순번을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					else if(Integer.parseInt( w_pcmu010_detail_popup_grid_workseq.getText().toString().replace(" ", "") ) <= 0)
					{
						Toast.makeText(w_pcmu010_activity.this, "작업순번은 최소 1부터 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// The placeholder text counts as no item chosen, so the item must come from
					// the picker.
					if(w_pcmu010_detail_popup_grid_itemcd.getText().toString().replace(" ", "").isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "품목코드를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					else if(w_pcmu010_detail_popup_grid_itemcd.getText().toString().equals("(품목선택)"))
					{
						Toast.makeText(w_pcmu010_activity.this, "품목코드를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					
					if(w_pcmu010_detail_popup_grid_cavity.getText().toString().replace(" ", "").isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "CAVITY를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					else if(Integer.parseInt( w_pcmu010_detail_popup_grid_cavity.getText().toString().replace(" ", "") ) <= 0)
					{
						Toast.makeText(w_pcmu010_activity.this, "CAVITY는 최소 1부터 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Commas are removed before parsing, so "1,200" is read as 1200.
					if(w_pcmu010_detail_popup_grid_planqty.getText().toString().replace(" ", "").isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "지시수량을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					else if(Integer.parseInt(w_pcmu010_detail_popup_grid_planqty.getText().toString().replace(" ", "").replace(",", "")) <= 0)
					{
						Toast.makeText(w_pcmu010_activity.this, "지시수량은 최소 1부터 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				catch(Exception e)
				{
					// Any parse failure in the checks above ends here with the exception message,
					// and the confirmation dialog is not shown.
					Toast.makeText(w_pcmu010_activity.this, "필수입력항목 체크 로직 에러\n"+e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				
				// Nothing is written until the user confirms in this dialog.
				final Dialog yesno_pop = new Dialog(w_pcmu010_activity.this);
	        	yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
	            yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
				yesno_pop.setCanceledOnTouchOutside(true);
				yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

				ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
				common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
				common_msg_popup_yesno_title.setText("작업지시등록");
				
				TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
				common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 작업지시가 등록됩니다.");
				
				TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
				common_msg_popup_yesno_sub_msg.setText("정말로 등록하시겠습니까?");
				
				//nobtn
				Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
				common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				//yesbtn
				Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
				common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Builds the new order from the form. Removing the dots leaves the date as
						// "yyyyMMdd", and the shift code comes from the tag. An empty mold
						// sequence becomes 1, and an empty cavity, cycle time or plan quantity
						// becomes 1.0. The form code comes from CUR_FORMCD_GBN and picks the
						// insert procedure.
						dtoPCMU010 dto = new dtoPCMU010();
						dto.setWorkcd(w_pcmu010_detail_popup_grid_workcd.getText().toString());
						dto.setFormcd(CUR_FORMCD_GBN);
						dto.setWorkdt(w_pcmu010_detail_popup_grid_workdt.getText().toString().replace(".", ""));
						dto.setDaynight(w_pcmu010_detail_popup_grid_daynight.getTag().toString());
						dto.setWorkseq(Integer.parseInt(w_pcmu010_detail_popup_grid_workseq.getText().toString().replace(" ", "")));
						dto.setItemcd(w_pcmu010_detail_popup_grid_itemcd.getText().toString());
						dto.setMoldcd(w_pcmu010_detail_popup_grid_moldcd.getText().toString());
						dto.setMoldseq(w_pcmu010_detail_popup_grid_moldseq.getText().toString().isEmpty() ? 1 : Integer.parseInt(w_pcmu010_detail_popup_grid_moldseq.getText().toString()));
						dto.setCavity(w_pcmu010_detail_popup_grid_cavity.getText().toString().replace(" ", "").isEmpty() ? (float)1.0 : Float.parseFloat(w_pcmu010_detail_popup_grid_cavity.getText().toString().replace(" ", "")));
						dto.setCycletime(w_pcmu010_detail_popup_grid_cycletime.getText().toString().isEmpty() ? (float)1.0 : Float.parseFloat(w_pcmu010_detail_popup_grid_cycletime.getText().toString()));
						dto.setPlanqty(w_pcmu010_detail_popup_grid_planqty.getText().toString().replace(" ", "").isEmpty() ? (float)1.0 : Float.parseFloat(w_pcmu010_detail_popup_grid_planqty.getText().toString().replace(" ", "").replace(",","")));
						dto.setEntrynm(w_pcmu010_detail_popup_grid_entrynm.getText().toString());
						
						// The insert runs on a background thread and both dialogs close at once.
						// The result arrives later as a handler toast followed by a reload.
						Submit("I",dto);
											
						yesno_pop.dismiss();
						pop.dismiss();
					}
				});
				
				
				yesno_pop.show();
			}
		});
		
		// Cancel needs an existing order with a work order number. The new-order form hides this
		// button anyway.
		final Button w_pcmu010_detail_cancel_btn = (Button)pop.findViewById(R.id.w_pcmu010_detail_cancel_btn);
		w_pcmu010_detail_cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(dto == null || dto.getWordno().isEmpty())
				{
					Toast.makeText(w_pcmu010_activity.this, "작업지시가 정상적으로 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
					return;
				}
					
				
				final Dialog yesno_pop = new Dialog(w_pcmu010_activity.this);
	        	yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
	            yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
				yesno_pop.setCanceledOnTouchOutside(true);
				yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

				ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
				common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
				common_msg_popup_yesno_title.setText("작업취소");
				
				TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
				common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 해당작업 진행이 취소됩니다.");
				
				TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
				common_msg_popup_yesno_sub_msg.setText("작업지시번호:"+dto.getWordno()+" 정말로 취소하시겠습니까?");
				
				//nobtn
				Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
				common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				//yesbtn
				Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
				common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// When a logged-in user is stored, that id replaces the entry name, and
						// CancelMpwod sends that name. The dto is the same object tagged on the
						// table cells, so the new name stays on it until the next reload replaces
						// the rows.
						if(dto!=null && !dto.getWordno().isEmpty())
						{
							String POP_USER_ID = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this).getString("POP_USER_ID", "");
							if(!POP_USER_ID.isEmpty())
							{
								dto.setEntrynm(POP_USER_ID);
							}
							
							Submit("C", dto);
						}
						else
						{
							Toast.makeText(w_pcmu010_activity.this, "작업지시가 정상적으로 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
						}
					
						yesno_pop.dismiss();
						pop.dismiss();
					}
				});
				
				
				yesno_pop.show();
			}
		});
		
		final Button w_pcmu010_detail_delete_btn = (Button)pop.findViewById(R.id.w_pcmu010_detail_delete_btn);
		w_pcmu010_detail_delete_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Delete also needs an existing work order number, and DeleteMpwod sends only that
				// number.
				if(dto == null || dto.getWordno().isEmpty())
				{
					Toast.makeText(w_pcmu010_activity.this, "작업지시가 정상적으로 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
					return;
				}
				
				final Dialog yesno_pop = new Dialog(w_pcmu010_activity.this);
	        	yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
	            yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
				yesno_pop.setCanceledOnTouchOutside(true);
				yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

				ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
				common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
				common_msg_popup_yesno_title.setText("지시삭제");
				
				TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
				common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 해당작업이 삭제됩니다.");
				
				TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
				common_msg_popup_yesno_sub_msg.setText("작업지시번호:"+dto.getWordno()+" 정말로 삭제하시겠습니까?");
				
				//nobtn
				Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
				common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});
				
				//yesbtn
				Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
				common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						if(dto!=null && !dto.getWordno().isEmpty())
						{
							String POP_USER_ID = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this).getString("POP_USER_ID", "");
							if(!POP_USER_ID.isEmpty())
							{
								dto.setEntrynm(POP_USER_ID);
							}
							
							Submit("D", dto);
						}
						else
						{
							Toast.makeText(w_pcmu010_activity.this, "작업지시가 정상적으로 선택되지 않았습니다.", Toast.LENGTH_LONG).show();
						}
					
						yesno_pop.dismiss();
						pop.dismiss();
					}
				});
				
				
				yesno_pop.show();
			}
		});
		
		Button w_pcmu010_detail_close_btn = (Button)pop.findViewById(R.id.w_pcmu010_detail_close_btn);
		w_pcmu010_detail_close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		// New orders offer only save. Existing orders with an empty status offer delete, and
		// status "1" or "C" in either case offers cancel. Any other status leaves the buttons as
		// the layout sets them.
		if(isAddNewMpwod)
		{
			// 신규
			w_pcmu010_detail_add_btn.setVisibility(View.VISIBLE);
			w_pcmu010_detail_cancel_btn.setVisibility(View.GONE);
			w_pcmu010_detail_delete_btn.setVisibility(View.GONE);
		}
		else
		{
			if(dto.getStatus().isEmpty())
			{
				// 대기중 작업지시
				w_pcmu010_detail_add_btn.setVisibility(View.GONE);
				w_pcmu010_detail_cancel_btn.setVisibility(View.GONE);
				w_pcmu010_detail_delete_btn.setVisibility(View.VISIBLE);
				
			}
			else if(dto.getStatus().equals("1"))
			{
				// 진행중 작업지시
				w_pcmu010_detail_add_btn.setVisibility(View.GONE);
				w_pcmu010_detail_cancel_btn.setVisibility(View.VISIBLE);
				w_pcmu010_detail_delete_btn.setVisibility(View.GONE);
			}
			else if(dto.getStatus().toUpperCase().equals("C"))
			{
				w_pcmu010_detail_add_btn.setVisibility(View.GONE);
				w_pcmu010_detail_cancel_btn.setVisibility(View.VISIBLE);
				w_pcmu010_detail_delete_btn.setVisibility(View.GONE);
			}
		}
		
		pop.show();
		
		
	}
	
	/**
	 * Routes a confirmed form action: "I" inserts, "C" cancels and "D" deletes by work order
	 * number. A null dto or any other mode does nothing.
	 */
	private void Submit(final String Mode, dtoPCMU010 dto)
	{
		if(dto==null)
			return;
		
		final dtoPCMU010 final_dto = dto;
		
		switch(Mode)
		{
			case "I": // 신규
				
				this.InsertMpwod(final_dto);
			break;
			
			case "C": // 작업지시 취소
				
				this.CancelMpwod(final_dto);
			break;
			
			case "D": // 작업지시 삭제
				this.DeleteMpwod(final_dto.getWordno());
			break;
		}
		
	}
	
	//조회가 끝나면 UI 스레드에서 목록을 바꾸고 done 실행
	private void getBiitmList(final String searchItemStr, final int tabgbn, final Runnable done)
	{
		// The query and the list swap happen on other threads, so a caller must read BIITM_LIST
		// inside done, not right after this method returns.
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		new Thread(new Runnable(){
			@Override
			public void run() {
				
				ArrayList<dtoBiitm> list = new ArrayList<dtoBiitm>();
				
				Connection conn=null;
				String query="";
				DataTable rs=null;  
				try 
				{
					// Loading the jTDS driver class registers it, so DriverManager can serve the
					// jdbc:jtds URL.
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					try 
					{
						// The database name is appended to the server part of the URL, and the
						// password is decoded from DefineEx on each connection.
						conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
						
						// Tab 1 limits items to a window from 90 days ago up to today, both as
						// "yyyyMMdd". Calendar.add rolls over the month and year, and %02d pads
						// the parts, so month 3 becomes "03".
						if(tabgbn==1)
						{
							Calendar cal = Calendar.getInstance();
					    	Calendar cal2 = Calendar.getInstance();
							int CurYear = cal.get(Calendar.YEAR);
							int CurMonth = cal.get(Calendar.MONTH)+1;
							int CurDate = cal.get(Calendar.DATE);
							
					    	cal2.add(Calendar.DATE, -90); // 최근 3개월 이내조회
							int CurYear2 = cal2.get(Calendar.YEAR);
							int CurMonth2 = cal2.get(Calendar.MONTH)+1;
							int CurDate2 = cal2.get(Calendar.DATE);

							String from_workdt = String.format("%04d", CurYear2) + String.format("%02d", CurMonth2)  + String.format("%02d", CurDate2);  
							String to_workdt = String.format("%04d", CurYear) + String.format("%02d", CurMonth)  + String.format("%02d", CurDate);  
							
							// The search text fills the only placeholder and is bound by
							// getResultSet. The dates are built here from Calendar numbers.
							query="exec uspm_biitm01t_s_popup '1', '" +from_workdt+"', '"+to_workdt+"', ?";  
						}
						else
						{
							query="exec uspm_biitm01t_s_popup '2', '', '', ?";
						}
						Log.i("MSSQL", "query : "+ query);
						
						// getResultSet yields null when the query fails. The empty list is
						// replaced only when the result is not null and has rows.
						rs = CM.GetDataTable(getResultSet(conn,query,searchItemStr));
						
						if(rs!=null && rs.getRowSize()>0)
						{
							list = dtoBiitm.getDataParsing(rs);
						}
						
						conn.close();
					} 
					catch (SQLException se) 
					{
						se.printStackTrace();
					}
				} 
				catch (InstantiationException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				} 
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
				}
				
				// On any failure the list stays empty, so BIITM_LIST becomes an empty list and the
				// picker still opens with no rows.
				final ArrayList<dtoBiitm> result = list;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is assigned on the UI thread, where the adapter and the OK
						// button also read it, so they always see a complete list. done is skipped
						// once the activity is finishing.
						BIITM_LIST = result;
						if(!isFinishing()) done.run();
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Checks on a worker thread whether the user holds authority '02' for program w_pcmu010 in
	 * sypgm03t. Any matching row posts the message for the requested action, and no row posts
	 * HANDLER_FLAG_NOT_AUTH_ADD_MPWOD. On connection or SQL errors only a stack trace is printed
	 * and no message is posted, so the user sees nothing.
	 */
	private void ChkAuthAddMpwod(final int FLAG, String UserID)
	{
		final String userid = UserID;
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		new Thread(new Runnable(){
			@Override
			public void run() {
				Connection conn=null;
				String query="";
				DataTable rs=null;  
				try 
				{
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					try 
					{
						conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
						Log.i("MSSQL", "Success Connecting server");
						
						query = "select * from sypgm03t where userid = ? and pgmid = 'w_pcmu010' and authority = '02' ";
						rs = CM.GetDataTable(getResultSet(conn,query,userid));
						
						if(rs!=null && rs.getRowSize()>0)
						{
							switch(FLAG)
							{
								case ADDWORK:
								mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_MPWOD);
								break;
								
								case STARTWORK:
								mHandler.sendEmptyMessage(HANDLER_FLAG_START_MPWOD);
								break;
								
								case FINISHWORK:
								mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_MPWOD);
								break;

								
								default:
								break;
							}
							
						}
						else
						{
							mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_ADD_MPWOD);
						}
						
						conn.close();
					} 
					catch (SQLException se) 
					{
						se.printStackTrace();
					}
				} 
				catch (InstantiationException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				} 
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * This Handler is created on the main thread while the activity is built, so it runs every
	 * message there. Worker threads post to it so that toasts, dialogs and reloads happen on the
	 * UI thread. Several cases post a further message to the same handler, which is how one click
	 * moves from login to the authority check to a dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// A successful login stores the user id in preferences, then continues with the
				// authority check for the action carried in the message.
				case HANDLER_FLAG_LOGIN_SUCCESS:
					{
						final UserIdAndWorkFlag uidAndWorkFlag = (UserIdAndWorkFlag)msg.obj;
						final String p_UserID = uidAndWorkFlag.getUserid();
						
						SharedPreferences T_SharedPreferences = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this);
						SharedPreferences.Editor T_SharedPreferencesEditor = T_SharedPreferences.edit();
						T_SharedPreferencesEditor.putString("POP_USER_ID", p_UserID);
						T_SharedPreferencesEditor.commit();
						
						// Posting instead of calling directly sends a login through the same
						// authority case that a button click with cached authority uses.
						Message T_Message = new Message();
						T_Message.what = HANDLER_FLAG_CHK_AUTH_ADD_MPWOD;
						T_Message.obj = uidAndWorkFlag.getWorkflag();
						mHandler.sendMessage(T_Message);
					}
					
				break;
				
				case HANDLER_FLAG_FAILED_LOGIN:
					Toast.makeText(w_pcmu010_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();
				break;
				
				case HANDLER_FLAG_CHK_AUTH_ADD_MPWOD:
					{
						// obj was set from an int action flag and autoboxed to Integer, so this
						// cast unboxes it.
						final int n_workflag = (int)msg.obj;
						String userid = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this).getString("POP_USER_ID", "");
						
						// With MAINT_LOGIN on, the maintenance account skips the server authority
						// query and goes straight to the action. Every other user is checked by
						// ChkAuthAddMpwod.
						if(DefineEx.MAINT_LOGIN && userid.toLowerCase().equals("sysadmin"))
						{
							switch(n_workflag)
							{
								case ADDWORK:
									mHandler.sendEmptyMessage(HANDLER_FLAG_ADD_MPWOD);
								break;
								
								case STARTWORK:
									mHandler.sendEmptyMessage(HANDLER_FLAG_START_MPWOD);
								break;
								
								case FINISHWORK:
									mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_MPWOD);
								break;
							}
								
						}
						else
						{
							ChkAuthAddMpwod(n_workflag, userid);
						}
						
					}
				break;
				
				// Caching the authority lets later clicks skip the login popup while a user id is
				// stored. The new-order form then opens with a null dto.
				case HANDLER_FLAG_ADD_MPWOD:
					{
						SharedPreferences T_SharedPreferences = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this);
						SharedPreferences.Editor T_SharedPreferencesEditor = T_SharedPreferences.edit();
						T_SharedPreferencesEditor.putBoolean("HAS_AUTH_ADD_MPWOD", true);
						T_SharedPreferencesEditor.commit();
					}
					
					mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_MPWOD);
				break;
				
				// Caches the authority as for adding, then shows the start confirmation.
				case HANDLER_FLAG_START_MPWOD:
				{
					SharedPreferences T_SharedPreferences = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this);
					SharedPreferences.Editor T_SharedPreferencesEditor = T_SharedPreferences.edit();
					T_SharedPreferencesEditor.putBoolean("HAS_AUTH_ADD_MPWOD", true);
					T_SharedPreferencesEditor.commit();
				}
				
				mHandler.sendEmptyMessage(HANDLER_FLAG_DO_START_MPWOD);
				break;
				
				// Confirming starts work for the date, shift and machine on the main screen, under
				// the stored user id. StartMpwod reads those views before it leaves the UI thread.
				case HANDLER_FLAG_DO_START_MPWOD:
				{
					final Dialog yesno_pop = new Dialog(w_pcmu010_activity.this);
		        	yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        	yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
		            yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
					yesno_pop.setCanceledOnTouchOutside(true);
					yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

					ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
					common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							yesno_pop.dismiss();
						}
					});
					
					TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
					common_msg_popup_yesno_title.setText("작업시작");
					
					TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
					common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 다음작업이 시작됩니다.");
					
					TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
					common_msg_popup_yesno_sub_msg.setText("정말로 시작하시겠습니까?");
					
					//nobtn
					Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
					common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							yesno_pop.dismiss();
						}
					});
					
					//yesbtn
					Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
					common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							String POP_USER_ID = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this).getString("POP_USER_ID", "");
							StartMpwod(POP_USER_ID);
								
											
							yesno_pop.dismiss();
						}
					});
					
					
					yesno_pop.show();
					
				}
				break;
				
				// Caches the authority as for adding, then shows the finish confirmation.
				case HANDLER_FLAG_FINISH_MPWOD:
				{
					SharedPreferences T_SharedPreferences = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this);
					SharedPreferences.Editor T_SharedPreferencesEditor = T_SharedPreferences.edit();
					T_SharedPreferencesEditor.putBoolean("HAS_AUTH_ADD_MPWOD", true);
					T_SharedPreferencesEditor.commit();
				}
				
				mHandler.sendEmptyMessage(HANDLER_FLAG_DO_FINISH_MPWOD);
				break;
				
				// Confirming finishes work for the date, shift and machine on the main screen,
				// under the stored user id.
				case HANDLER_FLAG_DO_FINISH_MPWOD:
				{
					final Dialog yesno_pop = new Dialog(w_pcmu010_activity.this);
		        	yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        	yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));            
		            yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
					yesno_pop.setCanceledOnTouchOutside(true);
					yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

					ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
					common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							yesno_pop.dismiss();
						}
					});
					
					TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
					common_msg_popup_yesno_title.setText("작업완료");
					
					TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
					common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 진행중인 작업이 완료됩니다.");
					
					TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
					common_msg_popup_yesno_sub_msg.setText("정말로 완료하시겠습니까?");
					
					//nobtn
					Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
					common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							yesno_pop.dismiss();
						}
					});
					
					//yesbtn
					Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
					common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							String POP_USER_ID = w_pcmu010_activity.this.getSharedPreferences(w_pcmu010_activity.this).getString("POP_USER_ID", "");
							FinishMpwod(POP_USER_ID);
													
							yesno_pop.dismiss();
						}
					});
					
					
					yesno_pop.show();
					
				}
				break;
				
				case HANDLER_FLAG_NOT_AUTH_ADD_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업지시등록 권한이 없습니다.\n관리자에게 문의하세요.", Toast.LENGTH_LONG).show();
				break;
				
				case HANDLER_FLAG_SHOW_POPUP_MPWOD:
					showPopupMpwod(null);
				break;
				
				// Every write outcome, failures included, ends in GetDataDB so the table is
				// reloaded from the server.
				case HANDLER_FLAG_IU_SUCCESS_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업지시가 등록되었습니다.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_IU_FAILED_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업지시등록에 실패하였습니다.\n잠시 후 다시 등록해주세요.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_START_SUCCESS_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업이 시작되었습니다.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_START_FAILED_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업시작처리에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_FINISH_SUCCESS_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업이 완료되었습니다.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_FINISH_FAILED_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업완료처리에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_CANCEL_SUCCESS_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업이 정상 취소되었습니다.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
					
				case HANDLER_FLAG_CANCEL_FAILED_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "작업취소처리에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;	
				
				case HANDLER_FLAG_DELETE_SUCCESS_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "삭제되었습니다.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;
				
				case HANDLER_FLAG_DELETE_FAILED_MPWOD:
					Toast.makeText(w_pcmu010_activity.this, "삭제를 실패하였습니다.\n잠시 후 다시 삭제해주세요.", Toast.LENGTH_LONG).show();
					GetDataDB();
				break;	
									
			}
		}
	};
	
	/**
	 * Asks for a user id and password in a full-size focusable PopupWindow, so its text fields
	 * receive keyboard input. The id field is prefilled with the last stored user id. WorkFlag
	 * travels with the login, so the action the user clicked continues after a successful login.
	 */
	private void showPopupQ3iLogin(final int WorkFlag)
	{
		
		String POP_USER_ID = this.getSharedPreferences(this).getString("POP_USER_ID", "");
		
		View view = View.inflate(this, R.layout.q3i_pop_login_popup, null);
		final PopupWindow pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		
		ImageButton q3i_pop_login_popup_close_btn = (ImageButton)view.findViewById(R.id.q3i_pop_login_popup_close_btn);
		q3i_pop_login_popup_close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		
		final EditText q3i_pop_login_popup_id_editText = (EditText)view.findViewById(R.id.q3i_pop_login_popup_id_editText);
		q3i_pop_login_popup_id_editText.setText(POP_USER_ID);
		final EditText q3i_pop_login_popup_pw_editText = (EditText)view.findViewById(R.id.q3i_pop_login_popup_pw_editText);
		
		Button q3i_pop_login_popup_ok_btn = (Button)view.findViewById(R.id.q3i_pop_login_popup_ok_btn);
		q3i_pop_login_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try 
				{
					String userid = q3i_pop_login_popup_id_editText.getText().toString().trim();
					String userpw = q3i_pop_login_popup_pw_editText.getText().toString().trim();
					
					if(userid.isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					if(userpw.isEmpty())
					{
						Toast.makeText(w_pcmu010_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// With MAINT_LOGIN on, the maintenance account is checked locally, not by the
					// server, against a value that depends on the current month. A mismatch posts
					// the failed-login message.
					if(DefineEx.MAINT_LOGIN && userid.toLowerCase().equals("sysadmin"))
					{
						Calendar cal = Calendar.getInstance();
						String cur_month=String.format("%02d", cal.get(Calendar.MONTH)+1);
						
						if(!userpw.equals("PASSWORD_PLACEHOLDER"+cur_month+"1"))
						{
							mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
							return;
						}
						
						// Success goes through the same HANDLER_FLAG_LOGIN_SUCCESS message as a
						// server login, posted after 500 ms just like the server path.
						UserIdAndWorkFlag uidAndWorkFlag = new UserIdAndWorkFlag();
						uidAndWorkFlag.setUserid(userid);
						uidAndWorkFlag.setWorkflag(WorkFlag);
						

						Message T_Message = new Message();
						T_Message.what = HANDLER_FLAG_LOGIN_SUCCESS;
						T_Message.obj =  uidAndWorkFlag;
						mHandler.sendMessageDelayed(T_Message, (long)500);
					}
					else
					{
						
						// Other users are checked by usp_user_login with the password encrypted by
						// AES256Cipher, so the procedure receives the encrypted form.
						AES256Cipher a256 = AES256Cipher.getInstance();
					    final String userpw_aes256 = a256.AES_Encode(userpw);
						
						ChkUserLogin(WorkFlag, userid, userpw_aes256);
					}
					
					// The popup closes before the server answers. The result comes back later
					// through mHandler as either a success or a wrong-password toast.
					pw.dismiss();
				}
				catch(Exception e)
				{
					Toast.makeText(w_pcmu010_activity.this, "ERROR\n"+e.getMessage(), Toast.LENGTH_LONG).show();	
					pw.dismiss();
				}
			}
			
			// Runs the login procedure on a worker thread, and any returned row counts as success.
			// Connection or SQL errors print a trace and post nothing, so the user sees no answer.
			private void ChkUserLogin(final int WorkFlag, final String userid, final String userpw)
			{
				// MSSQL 커넥션 URL
				final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						Connection conn=null;
						String query="";
						DataTable rs=null;  
						try 
						{
							Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
							try 
							{
								conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
								Log.i("MSSQL", "Success Connecting server");
								
								query="exec usp_user_login ?, ? ";  
								
								rs = CM.GetDataTable(getResultSet(conn,query,userid,userpw));
								
								if(rs!=null && rs.getRowSize()>0)
								{
									UserIdAndWorkFlag uidAndWorkFlag = new UserIdAndWorkFlag();
									uidAndWorkFlag.setUserid(userid);
									uidAndWorkFlag.setWorkflag(WorkFlag);
									

									Message T_Message = new Message();
									T_Message.what = HANDLER_FLAG_LOGIN_SUCCESS;
									T_Message.obj =  uidAndWorkFlag;
									mHandler.sendMessageDelayed(T_Message, (long)500);
			
								}
								else
								{
									mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
								}
								
								conn.close();
							} 
							catch (SQLException se) 
							{
								se.printStackTrace();
							}
						} 
						catch (InstantiationException e) 
						{
							e.printStackTrace();
						} 
						catch (IllegalAccessException e) 
						{
							e.printStackTrace();
						} 
						catch (ClassNotFoundException e) 
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
			
		});
		
		pw.showAtLocation(w_pcmu010_root_layout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Carries the logged-in id and the pending action flag inside one HANDLER_FLAG_LOGIN_SUCCESS
	 * message.
	 */
	private class UserIdAndWorkFlag
	{
		private String userid;
		private int workflag;
		
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public int getWorkflag() {
			return workflag;
		}
		public void setWorkflag(int workflag) {
			this.workflag = workflag;
		}
	}
	
	/**
	 * Requires both the cached authority flag and a stored user id, so a stored flag without an id
	 * still shows the login popup.
	 */
	private boolean HasAuthAddMpwod()
	{
		SharedPreferences T_SharedPreferences = this.getSharedPreferences(this);
		boolean HasAuth = T_SharedPreferences.getBoolean("HAS_AUTH_ADD_MPWOD", false);
		String userid = T_SharedPreferences.getString("POP_USER_ID", "");
		
		return HasAuth && !userid.isEmpty();
	}
	
	/**
	 * Ignores its argument and always opens the private "Q-3i POP" preferences. Every read and
	 * write of POP_USER_ID and HAS_AUTH_ADD_MPWOD in this class goes through it, so they share one
	 * file.
	 */
	private SharedPreferences getSharedPreferences(Context context) 
	{    
		return getSharedPreferences("Q-3i POP", Context.MODE_PRIVATE);
	}
	
	/**
	 * Lets the user pick a machine from CHOOSE_MCH_LIST. Tapping a row only records and marks it;
	 * the bottom button applies the choice to the main button and reloads.
	 */
	private void showWorkcdPopup() {
		final Dialog pop = new Dialog(this);
    	pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.setCanceledOnTouchOutside(true);
		pop.setContentView(R.layout.code_list_popup);
		
		ImageButton code_list_popup_close_btn = (ImageButton)pop.findViewById(R.id.code_list_popup_close_btn);
		code_list_popup_close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		TextView code_list_popup_title = (TextView)pop.findViewById(R.id.code_list_popup_title);
		code_list_popup_title.setText("설비선택");
		
		final ListView code_list_popup_listView = (ListView)pop.findViewById(R.id.code_list_popup_listView);
		final CodeListAdapter codeAdapter = new CodeListAdapter(this, R.layout.code_list_item, CHOOSE_MCH_LIST, null);
		code_list_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int selected_idx, long id) {
				Log.i("선택설비 selected_idx", ""+selected_idx);
				
				workcd_popup_selected_idx = selected_idx;
				code_list_popup_listView.clearChoices();
				code_list_popup_listView.setItemChecked(selected_idx, true);
				codeAdapter.notifyDataSetChanged();
			}
		});
		code_list_popup_listView.setAdapter(codeAdapter);
		// Reopens with the last chosen machine marked.
		code_list_popup_listView.setSelection(workcd_popup_selected_idx);
		code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);
		
		//nobtn
		Button code_list_popup_nobtn = (Button)pop.findViewById(R.id.code_list_popup_nobtn);
		code_list_popup_nobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// An entry with an empty code is stored on the tag as "%", and the order queries
				// and writes then receive that value.
				w_pcmu010_workcd_btn.setTag(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCode().isEmpty()?"%":CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCode());
				w_pcmu010_workcd_btn.setText(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCodenm());
				
				GetDataDB();
				
				pop.dismiss();
			}
		});
		
		pop.show();
	}
	
	/**
	 * Shows the progress circle and asks a DBConnection task, with code 2 and two null arguments,
	 * for the current work date and shift. The chain continues in setCurShiftCallback.
	 */
	private void getCurShift()
	{
		Integer[] defaultInt = {null, null, null};
		
		if(w_pcmu010_progress_bar_circle!=null) w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
		
		new DBConnection(this, 8).execute(2, defaultInt[1], defaultInt[2]);
	}
	
	/**
	 * Applies a shift result and then always loads the machine list. A non-empty list must hold at
	 * least two entries: a date string whose characters 0-4, 5-7 and 8-10 are the year, month and
	 * day, so "YYYY-MM-DD" becomes "YYYY.MM.DD", and a shift code.
	 */
	public void setCurShiftCallback(String[] shift_list)
	{
		if(w_pcmu010_progress_bar_circle!=null) w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		this.is_db_connecting=false;
		
		if(shift_list!=null && shift_list.length>0)
		{
			// 받아온 일자/주야 구분으로 화면 설정
			try
			{
				// A date string too short for these substrings is ignored, and the field keeps the
				// date it already shows.
				String workdt = String.format("%s.%s.%s", shift_list[0].substring(0,4), shift_list[0].substring(5,7), shift_list[0].substring(8,10) );
				w_pcmu010_workdt.setText(workdt);
			}
			catch(Exception e){}
			
			
			// Only "1" and "2" are known shift codes. Any other value leaves the button unchanged.
			if(shift_list[1].equals("1")) 
			{
				w_pcmu010_daynight_btn.setText("주간");
				w_pcmu010_daynight_btn.setTag(shift_list[1]);
			}
			else if(shift_list[1].equals("2"))
			{
				w_pcmu010_daynight_btn.setText("야간");
				w_pcmu010_daynight_btn.setTag(shift_list[1]);
			}
			
			this.getMchList();
		}
		else
		{
			this.getMchList();
		}
		
	}
	
	/**
	 * Follows the same pattern as getCurShift but with code 1; the result goes to
	 * setMchListCallback.
	 */
	private void getMchList()
	{
		Integer[] defaultInt = {null, null, null};
		
		if(w_pcmu010_progress_bar_circle!=null) w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
		
		new DBConnection(this, 8).execute(1, defaultInt[1], defaultInt[2]);
	}
	
	/**
	 * Selects the first machine of a non-empty list and loads its orders. With no machines the
	 * screen cannot work, so it shows a toast and closes.
	 */
	public void setMchListCallback(ArrayList<dtoCode> mch_list)
	{
		if(w_pcmu010_progress_bar_circle!=null) w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		this.is_db_connecting=false;
		
		if(mch_list!=null && mch_list.size()>0)
		{
			CHOOSE_MCH_LIST=mch_list;
			w_pcmu010_workcd_btn.setTag(CHOOSE_MCH_LIST.get(0).getCode().isEmpty()?"%":CHOOSE_MCH_LIST.get(0).getCode());
			w_pcmu010_workcd_btn.setText(CHOOSE_MCH_LIST.get(0).getCodenm());
			
			GetDataDB();
		}
		else
		{
			Toast.makeText(this, "라인/설비 리스트가 없거나 일시적으로 리스트를 불러올 수 없습니다.\n잠시 후 다시 실행하세요.", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
	}
	
	/**
	 * Inserts a work order on a worker thread within one transaction. Form code "3" calls the
	 * pcmu011 procedure and any other value calls the pcmu010 one. The first two arguments are
	 * fixed, 'i' and an empty string. Eleven bound strings follow in this order: machine, date,
	 * shift, sequence, item, mold, mold sequence, cavity, cycle time, plan quantity and entry
	 * name.
	 */
	private void InsertMpwod(final dtoPCMU010 pcmu_parameter)
	{
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		
		final dtoPCMU010 pcmu = pcmu_parameter;
		
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				
				try 
				{
					Log.i("MSSQL", "Attempting to connect server");
					
					try 
					{
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try 
						{
							Connection conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");
							
							String query="";
							if(pcmu.getFormcd().equals("3"))
							{
								query="exec uspm_pcmu011_iu01 ";
							}
							else
							{
								query="exec uspm_pcmu010_iu01 ";
							}
							
					    	query+="'i', " +
					    			"'', " +
					    			"?, " +
					    			"?, " +
									"?, " +
									"?, " +
									"?, " +
									"?, " +
									"?, " +
									"?, " +
									"?, " +
									"?, " +
									"? ";
					    	
							Log.i("MSSQL", "query : "+ query);	
							
							// With auto-commit off, nothing is kept unless commit runs. A failed
							// execute rolls back before the failure is reported.
							conn.setAutoCommit(false);
							PreparedStatement statement = conn.prepareStatement(query);
							statement.setString(1, pcmu.getWorkcd());
							statement.setString(2, pcmu.getWorkdt());
							statement.setString(3, pcmu.getDaynight());
							statement.setString(4, String.valueOf(pcmu.getWorkseq()));
							statement.setString(5, pcmu.getItemcd());
							statement.setString(6, pcmu.getMoldcd());
							statement.setString(7, String.valueOf(pcmu.getMoldseq()));
							// Floats are sent as whole numbers rounded half up, so a cavity of 2.0
							// is sent as "2".
							statement.setString(8, String.format("%.0f", pcmu.getCavity()));
							statement.setString(9, String.format("%.0f", pcmu.getCycletime()));
							statement.setString(10, String.format("%.0f", pcmu.getPlanqty()));
							statement.setString(11, pcmu.getEntrynm());
							try{
								
								statement.executeUpdate();
								
								conn.commit();
								mHandler.sendEmptyMessage(HANDLER_FLAG_IU_SUCCESS_MPWOD);
							}
							catch(SQLException se) 
							{
								se.printStackTrace();
								conn.rollback();
								mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
							}
							finally
							{
								if(statement!=null) statement.close();
								if(conn!=null) conn.close();
							}
						} 
						catch (SQLException se) 
						{
							se.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
						}
					} 
					catch (InstantiationException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
					} 
					catch (ClassNotFoundException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_IU_FAILED_MPWOD);
				}
			}
		}).start();
	}
	
	/**
	 * Starts the next waiting order for the screen's date, shift and machine. The values are read
	 * from the views here, on the UI thread, before the worker thread starts, because views must
	 * not be touched from another thread.
	 */
	private void StartMpwod(String pUserID)
	{
		final String p_workdt = w_pcmu010_workdt.getText().toString().replace(".", "");
		final String p_daynight = w_pcmu010_daynight_btn.getTag().toString();
		final String p_workcd = w_pcmu010_workcd_btn.getTag().toString();
		final String p_UserID = pUserID;
		
		
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Log.i("MSSQL", "Attempting to connect server");
					
					try 
					{
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try 
						{
							Connection conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");
							
							String query="";
							// Form code "3" uses the pcmu021 procedure and any other value uses
							// the pcmu020 one. The four bound values are date, shift, machine and
							// user.
							if(CUR_FORMCD_GBN.equals("3"))
							{
								query = "exec usp_pcmu021_iu01 " +
										"?, " +
										"?, " +
										"?, " +
										"? ";
							}
							else
							{
								query = "exec usp_pcmu020_iu01 " +
										"?, " +
										"?, " +
										"?, " +
										"? ";
							}
							
							Log.i("MSSQL", "query : "+ query);	
							
							conn.setAutoCommit(false);
							PreparedStatement statement = conn.prepareStatement(query);
							statement.setString(1, p_workdt);
							statement.setString(2, p_daynight);
							statement.setString(3, p_workcd);
							statement.setString(4, p_UserID);
							try{
								
								int result=statement.executeUpdate();
								Log.i("MSSQL", "Success Updating mpwod01t rows : "+result);
								conn.commit();
								
								mHandler.sendEmptyMessage(HANDLER_FLAG_START_SUCCESS_MPWOD);
							}
							catch(SQLException se) 
							{
								se.printStackTrace();
								conn.rollback();
								mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
							}
							finally
							{
								if(statement!=null) statement.close();
								if(conn!=null) conn.close();
							}
						} 
						catch (SQLException se) 
						{
							se.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
						}
					} 
					catch (InstantiationException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
					} 
					catch (ClassNotFoundException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
					}
					
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_START_FAILED_MPWOD);
				} 
				
			}
			
		}).start();
	}
	
	/**
	 * Finishes the running order for the screen's date, shift and machine. It is built like
	 * StartMpwod but calls the iu02 procedures.
	 */
	private void FinishMpwod(String pUserID)
	{
		final String p_workdt = w_pcmu010_workdt.getText().toString().replace(".", "");
		final String p_daynight = w_pcmu010_daynight_btn.getTag().toString();
		final String p_workcd = w_pcmu010_workcd_btn.getTag().toString();
		final String p_UserID = pUserID;
		
		
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Log.i("MSSQL", "Attempting to connect server");
					
					try 
					{
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try 
						{
							Connection conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");
							
							String query="";
							if(CUR_FORMCD_GBN.equals("3"))
							{
								query = "exec usp_pcmu021_iu02 " +
										"?, " +
										"?, " +
										"?, " +
										"? ";
							}
							else
							{
								query = "exec usp_pcmu020_iu02 " +
										"?, " +
										"?, " +
										"?, " +
										"? ";
							}
							
							Log.i("MSSQL", "query : "+ query);	
							
							conn.setAutoCommit(false);
							PreparedStatement statement = conn.prepareStatement(query);
							statement.setString(1, p_workdt);
							statement.setString(2, p_daynight);
							statement.setString(3, p_workcd);
							statement.setString(4, p_UserID);
							try{
								
								int result=statement.executeUpdate();
								Log.i("MSSQL", "Success Updating mpwod01t rows : "+result);
								conn.commit();
								
								mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_SUCCESS_MPWOD);
							}
							catch(SQLException se) 
							{
								se.printStackTrace();
								conn.rollback();
								mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
							}
							finally
							{
								if(statement!=null) statement.close();
								if(conn!=null) conn.close();
							}
						} 
						catch (SQLException se) 
						{
							se.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
						}
					} 
					catch (InstantiationException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
					} 
					catch (ClassNotFoundException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
					}
					
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_FINISH_FAILED_MPWOD);
				} 
				
			}
			
		}).start();
	}
	
	/**
	 * Cancels on a worker thread using the order's own date, shift and machine from the dto rather
	 * than the screen's values, after a fixed first argument '1'. The fourth value is the dto's
	 * entry name, which the cancel dialog sets to the logged-in user when one is stored.
	 */
	private void CancelMpwod(dtoPCMU010 dto)
	{
		final dtoPCMU010 pcmu = dto;
		
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Log.i("MSSQL", "Attempting to connect server");
					
					try 
					{
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try 
						{
							Connection conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");
							
							String query="";
							if(pcmu.getFormcd().equals("3"))
							{
								query = "exec usp_pcmu021_iu03 '1',";
							}
							else
							{
								query = "exec usp_pcmu020_iu03 '1',";
							}
							
					    	query +="?, " +
					    			"?, " +
					    			"?, " +
									"? ";
							Log.i("MSSQL", "query : "+ query);	
							
							conn.setAutoCommit(false);
							PreparedStatement statement = conn.prepareStatement(query);
							statement.setString(1, pcmu.getWorkdt());
							statement.setString(2, pcmu.getDaynight());
							statement.setString(3, pcmu.getWorkcd());
							statement.setString(4, pcmu.getEntrynm());
							try{
								
								int result=statement.executeUpdate();
								Log.i("MSSQL", "Success Updating mpwod01t rows : "+result);
								conn.commit();
								
								mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_SUCCESS_MPWOD);
							}
							catch(SQLException se) 
							{
								se.printStackTrace();
								conn.rollback();
								mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
							}
							finally
							{
								if(statement!=null) statement.close();
								if(conn!=null) conn.close();
							}
						} 
						catch (SQLException se) 
						{
							se.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
						}
					} 
					catch (InstantiationException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
					} 
					catch (ClassNotFoundException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
					}
					
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_CANCEL_FAILED_MPWOD);
				} 
				
			}
			
		}).start();
	}
	
	/**
	 * Deletes by work order number alone, using the same procedure whatever the form code.
	 */
	private void DeleteMpwod(String wordno)
	{
		final String p_wordno = wordno;
		
		final String url="jdbc:jtds:sqlserver://"+DefineEx.SERVER_URL;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Log.i("MSSQL", "Attempting to connect server");
					
					try 
					{
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
						try 
						{
							Connection conn = DriverManager.getConnection(url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");
							
							String query=	"exec usp_pcmu010_d02 " +
											"?";
												
							Log.i("MSSQL", "query : "+ query);	
							
							conn.setAutoCommit(false);
							PreparedStatement statement = conn.prepareStatement(query);
							statement.setString(1, p_wordno);
							try{
								
								int result=statement.executeUpdate();
								Log.i("MSSQL", "Success Deleted mpwod01t rows : "+result);
								conn.commit();
								
								mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_SUCCESS_MPWOD);
							}
							catch(SQLException se) 
							{
								se.printStackTrace();
								conn.rollback();
								mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
							}
							finally
							{
								if(statement!=null) statement.close();
								if(conn!=null) conn.close();
							}
						} 
						catch (SQLException se) 
						{
							se.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
						}
					} 
					catch (InstantiationException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
					} 
					catch (ClassNotFoundException e) 
					{
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
					}
					
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_DELETE_FAILED_MPWOD);
				} 
				
			}
			
		}).start();
	}
	
	/**
	 * Starts the order query for the current screen values. Nothing happens while is_db_connecting
	 * is set, and without a network only a toast is shown. The table is cleared once the request
	 * starts, so old rows do not stay while the new ones load.
	 */
	private void GetDataDB() 
	{
		if(!this.is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, this.getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				// Reset before loading so DataTableDSP's running maximum starts over for the new
				// list.
				MaxWorkseqFromMpwodList = 0;
				
				w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);
				
				// Code 5 selects the work order query. The results come back through DataTableDSP,
				// NoDataDSP or GetDataDB_Err.
				dbConnection = new DBConnection(this, 8);
				dbConnection.execute(5, null, null);
				
				if(w_pcmu010_data_table_row !=null && w_pcmu010_data_table_row.length > 0)
	    		{
					w_pcmu010_data_table_layout.removeAllViews();
	    		}
			}
		}
	}
	
	/**
	 * Redraws the table from data_list and sets the start and finish buttons from the statuses
	 * found. A null list leaves the table untouched here. The finally block always clears
	 * is_db_connecting and hides the progress circle, even if building the table fails.
	 */
	public void DataTableDSP(ArrayList<dtoPCMU010> data_list)
	{
		boolean isWaitingWork=false;
		boolean isInProgressWork=false;
		
		try
		{
			if(data_list!=null)
			{
				// 테이블 행, 열 설정을 위한 레이아웃 파라미터 준비 //
				android.widget.TableLayout.LayoutParams tableRowParams=new TableLayout.LayoutParams
																	      (
																	    		  TableLayout.LayoutParams.FILL_PARENT,
																	    		  TableLayout.LayoutParams.WRAP_CONTENT
																	      );
				
		    	// Sets the height of the gray separator added under each row.
		    	android.widget.LinearLayout.LayoutParams layoutParams	= new LinearLayout.LayoutParams
																		      (
																		    		  LinearLayout.LayoutParams.MATCH_PARENT,
																				      (int)this.getResources().getDimension(R.dimen._1px_width)
																		      );
				
				android.widget.TableRow.LayoutParams col_layoutParams	= new TableRow.LayoutParams
																		(
																				TableRow.LayoutParams.WRAP_CONTENT,
																				TableRow.LayoutParams.MATCH_PARENT 
																		);
				
				// The same vertical margin is applied to rows and cells.
				int margin = (int)this.getResources().getDimension(R.dimen._5px_height);
				tableRowParams.topMargin = margin;
				tableRowParams.bottomMargin = margin;
				col_layoutParams.topMargin = margin;
				col_layoutParams.bottomMargin = margin;
				
				// 기존 데이터 지우기
				if(w_pcmu010_data_table_row !=null && w_pcmu010_data_table_row.length > 0)
				{
					w_pcmu010_data_table_layout.removeAllViews();
		    		
		    	}
				
				// 새 데이터로 다시 그리기 시작
				w_pcmu010_data_table_row = new TableRow[data_list.size()];

				// A row is made for every list entry, but cells are only added for entries with a
				// work order number. Any other entry leaves an empty row with its separator.
				for(int i=0; i<w_pcmu010_data_table_row.length;i++)
				{
					w_pcmu010_data_table_row[i]=new TableRow(this);
					
					// 행의 셀레이아웃과 파라미터 설정
					w_pcmu010_data_table_row[i].setLayoutParams(tableRowParams);
					
				}
				
				for(int i=0; i<w_pcmu010_data_table_row.length;i++)
				{
					// Each row gets eleven cells in the header's order: status, sequence, item
					// code, item name, plan quantity, mold code, mold sequence, cavity, cycle
					// time, work order number and entry name.
					TextView[] column =new TextView[11];
					
					for(int j=0; j<column.length;j++)
					{
						column[j]=new TextView(this);
						
						// textview column 설정
						column[j].setLayoutParams(col_layoutParams);
						column[j].setText("");
						column[j].setGravity(Gravity.CENTER);
						column[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						column[j].setTextColor(Color.WHITE);
						column[j].setSingleLine(true);
					}
					
					
					// Each cell takes its header's laid-out width, so the columns line up under
					// the header.
					column[0].setWidth(w_pcmu010_table_column_tr_status.getWidth());
					column[1].setWidth(w_pcmu010_table_column_tr_workseq.getWidth());
					column[2].setWidth(w_pcmu010_table_column_tr_itemcd.getWidth());
					column[3].setWidth(w_pcmu010_table_column_tr_itemdesc.getWidth());
					column[4].setWidth(w_pcmu010_table_column_tr_planqty.getWidth());
					column[5].setWidth(w_pcmu010_table_column_tr_moldcd.getWidth());
					column[6].setWidth(w_pcmu010_table_column_tr_moldseq.getWidth());
					column[7].setWidth(w_pcmu010_table_column_tr_cavity.getWidth());
					column[8].setWidth(w_pcmu010_table_column_tr_cycletime.getWidth());
					column[9].setWidth(w_pcmu010_table_column_tr_wordno.getWidth());
					column[10].setWidth(w_pcmu010_table_column_tr_usernm.getWidth());

					
					
					dtoPCMU010 dto = data_list.get(i); 

					if(dto.getWordno()!=null && !dto.getWordno().isEmpty())
					{
						// The form code of every numbered row overwrites the shared value, so the
						// last numbered row decides which procedures start and finish will use.
						this.CUR_FORMCD_GBN = dto.getFormcd();
						
						// status 1:진행, C:완료, 그 외:대기
						column[0].setText("●");
						column[0].setGravity(Gravity.CENTER);
						column[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						column[0].setSingleLine(true);
						
						// Status "1" means in progress (green) and "C" means finished (red).
						// Anything else, including the empty string, counts as waiting (gray). The
						// two flags decide which action button is shown.
						if(dto.getStatus().equals("1"))
						{
							column[0].setTextColor(Color.GREEN);
							isInProgressWork=true;
						}
						else if(dto.getStatus().equals("C"))
						{
							column[0].setTextColor(Color.RED);
						}
						else
						{
							column[0].setTextColor(Color.GRAY);
							isWaitingWork=true;
						}
						
						column[1].setText(Integer.toString(dto.getWorkseq()));
						column[1].setGravity(Gravity.CENTER);
						column[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						column[1].setTextColor(Color.parseColor("#ff8800"));
						column[1].setSingleLine(true);
						
						// Keeps the highest sequence seen so far, so sequences 3, 1 and 4 leave it
						// at 4.
						this.MaxWorkseqFromMpwodList = (this.MaxWorkseqFromMpwodList<dto.getWorkseq() ? dto.getWorkseq() : this.MaxWorkseqFromMpwodList);
						
						// 품목코드
						column[2].setText(dto.getItemcd());
						column[2].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						column[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[2].setTextColor(Color.YELLOW);
						column[2].setPadding(5, 0, 0, 0);
						column[2].setSingleLine(false);
						
						// 품명
						column[3].setText(dto.getItemdesc());
						column[3].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						column[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[3].setTextColor(Color.parseColor("#ff8800"));
						column[3].setPadding(5, 0, 0, 0);
						column[3].setSingleLine(false);
						
						// 계획수량
						column[4].setText(String.format("%.0f", dto.getPlanqty()));
						column[4].setGravity(Gravity.CENTER);
						column[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						column[4].setTextColor(Color.YELLOW);
						column[4].setSingleLine(true);
						
						// 금형코드
						column[5].setText(dto.getMoldcd());
						column[5].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						column[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[5].setTextColor(Color.WHITE);
						column[5].setPadding(5, 0, 0, 0);
						column[5].setSingleLine(false);
						
						// 금형순번
						column[6].setText(Integer.toString(dto.getMoldseq()));
						column[6].setGravity(Gravity.CENTER);
						column[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[6].setTextColor(Color.WHITE);
						column[6].setSingleLine(true);
						
						// 캐비티
						column[7].setText(String.format("%.0f", dto.getCavity()));
						column[7].setGravity(Gravity.CENTER);
						column[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[7].setTextColor(Color.WHITE);
						column[7].setSingleLine(true);
						
						// 사이클타임
						column[8].setText(String.format("%.0f", dto.getCycletime()));	
						column[8].setGravity(Gravity.CENTER);
						column[8].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[8].setTextColor(Color.WHITE);
						column[8].setSingleLine(true);
						
						// 작업지시번호
						column[9].setText(dto.getWordno());
						column[9].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						column[9].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[9].setTextColor(Color.WHITE);
						column[9].setPadding(5, 0, 0, 0);
						column[9].setSingleLine(true);
						
						// 등록자
						column[10].setText(dto.getEntrynm());
						column[10].setGravity(Gravity.CENTER);
						column[10].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						column[10].setTextColor(Color.WHITE);
						column[10].setSingleLine(true);
												
						// Every cell carries its row's dto and sends clicks to the default branch
						// of onClick, which opens the detail popup for that order.
						for(int j=0; j<column.length;j++)
						{
							column[j].setTag(dto);
							column[j].setOnClickListener(this);
							w_pcmu010_data_table_row[i].addView(column[j]);
						}
					}
					
					
				}
				
				for(int i=0; i <w_pcmu010_data_table_row.length;i++)
				{
					w_pcmu010_data_table_layout.addView(w_pcmu010_data_table_row[i]);
					
					TextView blockTextView = new TextView(this);
					blockTextView.setLayoutParams(layoutParams);
					blockTextView.setBackgroundColor(Color.LTGRAY);
					w_pcmu010_data_table_layout.addView(blockTextView);
				}
				
				// A running order shows only the finish button. Otherwise a waiting order shows
				// only the start button, and otherwise neither is shown. Statuses "C", "" and "1"
				// give finish, "C" and "" give start, and "C" alone gives neither.
				if(isInProgressWork)
				{
					w_pcmu010_startwork_btn.setVisibility(View.GONE);
					w_pcmu010_finishwork_btn.setVisibility(View.VISIBLE);
				}
				else
				{
					if(!isInProgressWork && isWaitingWork)
					{
						w_pcmu010_startwork_btn.setVisibility(View.VISIBLE);
						w_pcmu010_finishwork_btn.setVisibility(View.GONE);
					}
					else
					{
						w_pcmu010_startwork_btn.setVisibility(View.GONE);
						w_pcmu010_finishwork_btn.setVisibility(View.GONE);
					}
				}
				
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		finally 
		{
			this.is_db_connecting=false;
			
			w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	
	
	/**
	 * Ends a load with an error text: it clears the in-progress flag, hides the progress circle
	 * and shows the message. Rows that GetDataDB already removed stay removed.
	 */
	public void NoDataDSP(String err_msg)
	{
		this.is_db_connecting=false;
		
		w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		Toast.makeText(w_pcmu010_activity.this, err_msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reports a failed load as either a network message or a database message, shown only when no
	 * request is marked in progress. It does not change is_db_connecting.
	 */
	public void GetDataDB_Err()
	{
		w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
		
		if(!this.is_db_connecting)
		{
			if(!Utils.checkNetwork(this))
			{
				Toast.makeText(this, this.getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, this.getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Turns a measurement table into chart points and opens the chart popup. Columns are matched
	 * by name and null cells are skipped, so missing values stay 0 and a missing time stays empty.
	 * The finally block clears is_db_connecting.
	 */
	public void ChartDataDSP(DataTable dt)
	{
		try
		{
			Log.e("ChartDataDSP", ""+dt.getRowSize());
			
			w_pcmu010_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

			if(dt!=null)
			{
				int chartCount = dt.getRowSize();         	// chart 갯수 파악
				int columnCount = dt.getColumnSize();     	// 컬럼수 파악
				
				 ArrayList<w_pcmu010_chart_class> chart = new ArrayList<w_pcmu010_chart_class>();
				
				 for(int i=0; i<chartCount; i++)          		// row 수만큼 반복
		            {
		            	w_pcmu010_chart_class c = new w_pcmu010_chart_class();
		                     
		                for(int j=0; j<columnCount; j++)   		// column 수만큼 반복
		                {
		                	if(dt.getRow(i).get(j)!=null)
		                	{
			                	String field_name = dt.getColumnName(j);
			                	int field_Index = dt.getColumnIndex(field_name);
			                	
			                	switch(field_name)
			                	{
			                		case "inputdt":
			                			c.setInputdt( dt.getRow(i).get(field_Index) );
			                			break;
			                		case "actvalue":
			                			// Formatting to one decimal and parsing back rounds the
			                			// value, so "12.345" becomes 12.3.
			                			c.setActvalue( Float.parseFloat( String.format("%.1f", Float.parseFloat( dt.getRow(i).get(field_Index) ) ) ) );
			                			break;
			                		case "spec":
			                			c.setSpec( Float.parseFloat( String.format("%.1f", Float.parseFloat( dt.getRow(i).get(field_Index) ) ) ) );
			                			break;
			                		case "max_v":
			                			c.setMax_v( Float.parseFloat( String.format("%.1f", Float.parseFloat( dt.getRow(i).get(field_Index) ) ) ) );
			                			break;
			                		case "min_v":
			                			c.setMin_v( Float.parseFloat( String.format("%.1f", Float.parseFloat( dt.getRow(i).get(field_Index) ) ) ) );
			                			break;
			                		default:
			                			break;
			                	}
		                	}
		                }
		                chart.add(c);
		            }
				 
				 this.SetChartSeries(chart);
    		}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			this.is_db_connecting=false;
		}
		
	}
	
	/**
	 * Builds four series that share the same times: actual values (C), spec (M), maximum (U) and
	 * minimum (B). It passes them, with code 8 and SELECTED_ITEMCD, to the chart popup. An empty
	 * list shows nothing.
	 */
	private void SetChartSeries(ArrayList<w_pcmu010_chart_class> chart) 
	{ 
		if(chart!=null && chart.size()>0)
		{
			// Time
            seriesC_totm = this.getArguments(chart);
            // 실제값
            seriesC_value = this.getValues("C",chart);

            // Time
            seriesM_totm = this.getArguments(chart);
            // spec
            seriesM_value = this.getValues("M",chart);

            // Time
            seriesU_totm = this.getArguments(chart);
            // max
            seriesU_value = this.getValues("U",chart);

            // Time
            seriesB_totm = this.getArguments(chart);
            // min
            seriesB_value = this.getValues("B",chart);
            
            new PopupWindowCaller(this, w_pcmu010_root_layout).showPopupChart(8, this.SELECTED_ITEMCD, seriesC_totm, seriesC_value, seriesM_totm, seriesM_value, seriesU_totm, seriesU_value, seriesB_totm, seriesB_value);
		}
		
    } 

	// Y축 시리즈 생성 
    private List<Number> getValues(String cmub, ArrayList<w_pcmu010_chart_class> sp) 
    { 
    	// Picks one field per point by the letter C, M, U or B, keeping the point order. Any other
    	// letter gives an empty list.
    	float cm=0;
    	
        List<Number> series = new ArrayList<Number>(); 
        for (int i=0; i<sp.size();i++) {
        	
        	switch(cmub)
        	{
        	case "C":
        		cm=sp.get(i).getActvalue();
        		series.add(cm);
        		break;
        	case "M":
        		cm=sp.get(i).getSpec();
        		series.add(cm);
        		break;
        	case "U":
        		cm=sp.get(i).getMax_v();
        		series.add(cm);
        		break;
        	case "B":
        		cm=sp.get(i).getMin_v();
        		series.add(cm);
        		break;
        	}
        } 
        return series; 
    }
	
    /**
     * Converts each point's time to epoch milliseconds. A time that does not parse is left out, so
     * this list can be shorter than the value lists built from the same points.
     */
    private List<Number> getArguments(ArrayList<w_pcmu010_chart_class> sp) 
    { 
    	Date d=null;
        List<Number> series = new ArrayList<Number>(); 
        for (int i=0; i<sp.size();i++) {
        	String mydttm = sp.get(i).getInputdt();
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
        	try {
				d=sdf.parse(mydttm);
				series.add(d.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
        	d=null;
        } 
        return series; 
    }
    
    /**
     * One chart point: its time text plus its actual, spec, maximum and minimum values, which
     * default to an empty string and 0.
     */
    private class w_pcmu010_chart_class
	{
    	private String inputdt="";
    	private float actvalue=0;
    	private float spec=0;
    	private float max_v=0;
    	private float min_v=0;
    	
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
	
	// 입력값은 쿼리에 직접 붙이지 않고 파라미터로 바인딩
	private ResultSet getResultSet(Connection conn, String query, String... params)
	{
		// The i-th param fills placeholder i+1, so params must follow the order of the ? marks in
		// the query. A null connection or an SQLException returns null. The statement is not
		// closed here, because closing it would also close the returned ResultSet.
		if(conn==null)
			return null;
		
		ResultSet rs=null;
		
		try {
			PreparedStatement statement = conn.prepareStatement(query);
			for(int i=0; i<params.length; i++)
			{
				statement.setString(i+1, params[i]);
			}
			rs = statement.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
}
