/*
 * Shows a live table of drying-hopper status rows and lets an authorised user change one hopper's
 * settings. A row list arrives through DataTableDSP, NoDataDSP or GetDataDB_Err after GetDataDB
 * starts a DBConnection, and a background ticker repeats GetDataDB about every 30 seconds.
 * Clicking a row's gear cell starts a chain of Handler messages: optional login, a permission
 * check, the settings popup, a confirmation dialog, the stored-procedure write, and then a dialog
 * that polls until the write is marked as transferred. The shared fields tag, is_db_connecting,
 * dtBicod405 and the "Q-3i POP" preferences link these steps across threads.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.dtoPPMR951;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity handles clicks on both the home and refresh buttons itself, which is why it
 * implements OnClickListener.
 */
public class w_ppmr951_activity extends Activity implements OnClickListener {

	/**
	 * Maximum of the auto-refresh progress bar; the ticker adds one step every 100 ms, so 300
	 * steps gives a reload about every 30 seconds.
	 */
	private static final int PROGRESS_REFRESH_CYCLE = 300;

	/**
	 * Message codes for mHandler; all of them share one numeric space, so a new code must not
	 * reuse any of the values 0 to 9.
	 */
	private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
	private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
	private static final int HANDLER_FLAG_CHK_AUTH_HP_SETTING = 2;
	private static final int HANDLER_FLAG_HP_SETTING = 3;
	private static final int HANDLER_FLAG_NOT_AUTH_HP_SETTING = 4;
	private static final int HANDLER_FLAG_SHOW_POPUP_HP_SETTING = 5;
	private static final int DF_PROGRESS_START_THREAD_FLAG = 6;
	private static final int HANDLER_FLAG_SUCCESS_HP_SETTING = 7;
	private static final int HANDLER_FLAG_FAILED_HP_SETTING = 8;
	private static final int HANDLER_FLAG_YES_TRANSYN_HP_SETTING = 9;

	/**
	 * Work flag sent with the permission-check message and the login popup when the gear cell of a
	 * row is clicked.
	 */
	private static final int HPSETTING = 1;

	/**
	 * Tick counter for the polling loop in startProgressDialog; it counts from 0 to 30, and 30
	 * ends the loop.
	 */
	private int progressBarStatus = 0;
	/**
	 * Set in onDestroy; the ticker thread checks it on every 100 ms pass and stops when it is
	 * true, and the handler ignores ticks once it is set.
	 */
	private boolean RUNNING_THREAD_STOP = false;
	
	/**
	 * While true, GetDataDB, ticks and configuration rebuilds do nothing. This class never sets it
	 * to true; DataTableDSP and NoDataDSP clear it.
	 */
	public boolean is_db_connecting = false;
	
	/**
	 * Chosen once in onCreate by comparing screen width with height; initControls reads it to pick
	 * font sizes.
	 */
	private int CUR_DSP_ORIENTATION = 0;
	
	/**
	 * Row the user clicked, taken from the cell's tag; the settings popup and the post-save
	 * progress dialog both read it later, so a second click before the handler runs replaces it.
	 */
	private dtoPPMR951 tag = null;
	
	/**
	 * Code table (codekind 405) loaded by BicodHpStatusGbn; while it is null or empty,
	 * DataTableDSP leaves every status cell blank and uncoloured.
	 */
	private DataTable dtBicod405 = null;

	/**
	 * Replaced on every GetDataDB call; started with the unexplained arguments 9 and then 5.
	 */
	private DBConnection dbConnection; 		

	private LinearLayout w_ppmr951_root_layout;
	private TextView w_ppmr951_title;
	private TextView w_ppmr951_date_dsp;
	private TextView w_ppmr951_ampm_dsp;
	private Button w_ppmr951_go_home_btn;

	private TableLayout w_ppmr951_data_table_layout;

	private TextView w_ppmr951_table_column_tr_mchnm;
	private TextView w_ppmr951_table_column_tr_statusnm;
	private TextView w_ppmr951_table_column_tr_temp_cur;
	private TextView w_ppmr951_table_column_tr_temp_maxsl;
	private TextView w_ppmr951_table_column_tr_temp_minsl;
	private TextView w_ppmr951_table_column_tr_dry_sttm;
	private TextView w_ppmr951_table_column_tr_dry_totm;
	private TextView w_ppmr951_table_column_tr_filter_chg;
	private TextView w_ppmr951_table_column_tr_inputdt;
	private TextView w_ppmr951_table_column_tr_setting;

	/**
	 * Row views from the last render; only checked for length before the table layout is cleared.
	 */
	private TableRow[] w_ppmr951_data_table_row;

	private ProgressBar w_ppmr951_progress_bar;
	private ProgressBar w_ppmr951_progress_bar_circle;
	private Button w_ppmr951_refresh_btn;

	private TextView w_ppmr951_status_msg_bar;

	/**
	 * Dialog created by startProgressDialog and driven from its polling thread.
	 */
	private ProgressDialog progressBar;

	/**
	 * Defaults used until initControls replaces them with dimension values chosen for the
	 * orientation.
	 */
	private int FONT_SIZE_TITLE = 12;
	private int FONT_SIZE_DEFAULT = 10;
	private int FONT_SIZE_DETAIL = 8;

	/**
	 * Root of the inflated layout, kept so the custom typeface can be applied to the whole view
	 * tree.
	 */
	private ViewGroup group = null;
	
	/**
	 * Cycles 0,1,...,5,0 on every tick, including ticks skipped while loading.
	 */
	private int refreshStatusMsgFlag = 0;

	/**
	 * Order matters here: controls must be bound before the font-size switch and GetDataDB touch
	 * them, and the code-table load runs in parallel with the first data load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_ppmr951_activity);

		// Keeps the display on while the board is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		{
			// Display code Landscape(2), Portrait(1)

			int width;
			int height;

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;

			// A square screen counts as landscape; both branches call initControls after the
			// orientation is set so that it sees the right value.
			if (width >= height) {
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
				initControls();
			} else {
				CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
				initControls();
			}

			// Runs on its own thread, so status colours appear only if the code table is ready
			// before DataTableDSP renders.
			BicodHpStatusGbn();

			GetDataDB();

			// Starts the 100 ms ticker that drives the auto-refresh bar until RUNNING_THREAD_STOP
			// is set.
			BackgroundJob(DF_PROGRESS_START_THREAD_FLAG);
		}

	}

	/**
	 * Inflates the layout without a parent, applies the shared DefineEx font to the whole tree,
	 * and only then hands it to the framework, so every view picks up the font.
	 */
	@Override
	public void setContentView(int layoutResId)
	{

		Typeface typeface = DefineEx.font;

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(layoutResId, null);

		this.group = (ViewGroup) v;
		// group is also stored in the field, although only this call uses it here.
		DefineEx.setTypeface(group, typeface);

		super.setContentView(v);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_option, menu);
		return true;
	}

	/**
	 * Menu actions match the on-screen buttons: home finishes the activity, refresh reloads, and
	 * info shows the installed version name in a toast.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_go_home:
			finish();
			break;

		case R.id.menu_info:
			PackageInfo packageInfo = null;

			try {
				packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

				// If the package lookup fails the exception is swallowed and no toast appears.
				Toast.makeText(this, "현재 버전은 ver" + packageInfo.versionName + "입니다.", Toast.LENGTH_LONG).show();

			} catch (PackageManager.NameNotFoundException e) {
			}
			break;

		case R.id.menu_refresh:
			GetDataDB();
			break;

		}

		// Every item also falls through to the framework handler, whose return value is passed on.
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
	 * Stops the ticker loop; the loop may still run one more 100 ms sleep before it exits.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RUNNING_THREAD_STOP = true;
	}

	/**
	 * The activity handles configuration changes itself; it rebinds and reloads only when no load
	 * is in progress, so a rotation during a load keeps the old layout state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (!is_db_connecting)
			ConfigChange();
	}

	/**
	 * initControls reuses CUR_DSP_ORIENTATION as set in onCreate; this method does not change it,
	 * so font sizes follow the starting orientation.
	 */
	private void ConfigChange() {
		initControls();
		GetDataDB();
	}

	/**
	 * Binds every view field and resets the bars and status text; calling it again (from
	 * ConfigChange) rebinds to the current layout and resets progress to 0.
	 */
	private void initControls() {
		w_ppmr951_root_layout = (LinearLayout) findViewById(R.id.w_ppmr951_root_layout);
		w_ppmr951_title = (TextView) findViewById(R.id.w_ppmr951_title);
		w_ppmr951_date_dsp = (TextView) findViewById(R.id.w_ppmr951_date_dsp);
		w_ppmr951_ampm_dsp = (TextView) findViewById(R.id.w_ppmr951_ampm_dsp);
		w_ppmr951_go_home_btn = (Button) findViewById(R.id.w_ppmr951_go_home_btn);
		w_ppmr951_go_home_btn.setOnClickListener(this);

		w_ppmr951_data_table_layout = (TableLayout) findViewById(R.id.w_ppmr951_data_table_layout);

		w_ppmr951_table_column_tr_mchnm = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_mchnm);
		w_ppmr951_table_column_tr_statusnm = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_statusnm);
		w_ppmr951_table_column_tr_temp_cur = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_temp_cur);
		w_ppmr951_table_column_tr_temp_maxsl = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_temp_maxsl);
		w_ppmr951_table_column_tr_temp_minsl = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_temp_minsl);
		w_ppmr951_table_column_tr_dry_sttm = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_dry_sttm);
		w_ppmr951_table_column_tr_dry_totm = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_dry_totm);
		w_ppmr951_table_column_tr_filter_chg = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_filter_chg);
		w_ppmr951_table_column_tr_inputdt = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_inputdt);
		w_ppmr951_table_column_tr_setting = (TextView) findViewById(R.id.w_ppmr951_table_column_tr_setting);

		w_ppmr951_progress_bar = (ProgressBar) findViewById(R.id.w_ppmr951_progress_bar);
		// 300 ticks of 100 ms set the auto-refresh period.
		w_ppmr951_progress_bar.setMax(PROGRESS_REFRESH_CYCLE);
		w_ppmr951_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr951_progress_bar_circle);
		// The circular spinner marks loads and settings work in progress; it starts hidden.
		w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
		w_ppmr951_refresh_btn = (Button) findViewById(R.id.w_ppmr951_refresh_btn);
		w_ppmr951_refresh_btn.setOnClickListener(this);
		w_ppmr951_status_msg_bar = (TextView) findViewById(R.id.w_ppmr951_status_msg_bar);
		w_ppmr951_status_msg_bar.setText(getResources().getString(R.string.w_ppmr951_status_msg_str));
		// Selecting the status TextView lets a marquee-style single line scroll.
		w_ppmr951_status_msg_bar.setSelected(true);
		
		// Portrait uses smaller dimension resources than landscape; any other value keeps the
		// previous sizes.
		switch (CUR_DSP_ORIENTATION) {
		case Configuration.ORIENTATION_PORTRAIT:
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
			FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
			FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._8px_width);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
			FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._18px_width);
			FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._14px_width);
			break;
		}

		// Sizes are in raw pixels because getDimension already returned pixels.
		w_ppmr951_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

	}

	/**
	 * Same actions as the matching menu items: leave the screen, or reload immediately.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.w_ppmr951_go_home_btn:
			finish();
			break;

		case R.id.w_ppmr951_refresh_btn:
			GetDataDB();
			break;
		}
	}

	/**
	 * idx selects the job; only DF_PROGRESS_START_THREAD_FLAG has one: posting a tick to mHandler
	 * every 100 ms until RUNNING_THREAD_STOP.
	 */
	private void BackgroundJob(final int idx) {
		new Thread(new Runnable() {
			public void run() {
				switch (idx) {
				case DF_PROGRESS_START_THREAD_FLAG:
					while (!RUNNING_THREAD_STOP) {
						try {
							Thread.sleep(100);
							mHandler.sendEmptyMessage(idx);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}).start();

	}

	/**
	 * Runs on the main thread and takes messages from the worker threads, so every view and toast
	 * update in the settings flow passes through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DF_PROGRESS_START_THREAD_FLAG:

				// Counter wraps after 5, so it takes six values.
				if (refreshStatusMsgFlag >= 5)
					refreshStatusMsgFlag = 0;
				else
					refreshStatusMsgFlag ++;

				// No progress is added while loading, so the 30-second countdown pauses and
				// restarts from 0 once GetDataDB resets it.
				if (RUNNING_THREAD_STOP || is_db_connecting)
					return;

				w_ppmr951_progress_bar.incrementProgressBy(1);

				// At 300 of 300 the data reloads, and GetDataDB resets the bar to 0.
				if (w_ppmr951_progress_bar.getProgress() >= w_ppmr951_progress_bar.getMax()) {
					GetDataDB();						
				}

				break;

			// Opens the editor for the row saved in tag when the gear cell was clicked.
			case HANDLER_FLAG_SHOW_POPUP_HP_SETTING:
				showPopupHpSetting(tag);
				break;
				
			// After a successful write, starts polling for the transfer flag of the same row and
			// reloads the table.
			case HANDLER_FLAG_SUCCESS_HP_SETTING:
				Toast.makeText(w_ppmr951_activity.this, "설정이 변경되었습니다.", Toast.LENGTH_LONG).show();
				startProgressDialog(tag);
				GetDataDB();
				w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
				break;

			// Sent by the polling thread once the latest hpset01t row for the machine reports
			// transyn "Y".
			case HANDLER_FLAG_YES_TRANSYN_HP_SETTING:
				Toast.makeText(w_ppmr951_activity.this, "설정이 저장되었습니다.", Toast.LENGTH_LONG).show();
				break;
				
			// Any failure in SettingHp ends here and clears the spinner.
			case HANDLER_FLAG_FAILED_HP_SETTING:
				Toast.makeText(w_ppmr951_activity.this, "설정 변경에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
				w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
				break;

			case HANDLER_FLAG_FAILED_LOGIN:
				Toast.makeText(w_ppmr951_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();
				break;

			// Stores the logged-in id in preferences so that later clicks and SettingHp can read
			// it, then hands the work flag on to the permission check.
			case HANDLER_FLAG_LOGIN_SUCCESS:
				UserIdAndWorkFlag obj = (UserIdAndWorkFlag) msg.obj;

				String _id = obj.getUserid();
				
				SharedPreferences pref = getSharedPreferences(w_ppmr951_activity.this);
				SharedPreferences.Editor prefEditor = pref.edit();
				prefEditor.putString("POP_USER_ID", _id);
				prefEditor.commit();
				
				// Messages are re-posted, not handled inline, so each step runs as a separate
				// main-thread turn.
				Message m = new Message();
				m.what = HANDLER_FLAG_CHK_AUTH_HP_SETTING;
				m.obj = obj.getWorkflag();

				mHandler.sendMessage(m);

				break;

			// The maintenance id, when MAINT_LOGIN is enabled, skips the database permission
			// query; any other id is checked in ChkAuthHpSetting, which answers with HP_SETTING or
			// NOT_AUTH_HP_SETTING.
			case HANDLER_FLAG_CHK_AUTH_HP_SETTING:
				int workflag = (Integer) msg.obj;

				String userid = getSharedPreferences(w_ppmr951_activity.this).getString("POP_USER_ID", "");

				if (DefineEx.MAINT_LOGIN && userid.toLowerCase().equals("cyber")) {
					mHandler.sendEmptyMessage(HANDLER_FLAG_HP_SETTING);
				} else {
					ChkAuthHpSetting(workflag, userid);
				}
				break;

			// Records that permission was granted, so later gear clicks skip the login popup
			// (HasAuthHpSetting), then opens the editor.
			case HANDLER_FLAG_HP_SETTING:
				
				SharedPreferences sharedPreferences = getSharedPreferences(w_ppmr951_activity.this);
				SharedPreferences.Editor spEditor = sharedPreferences.edit();
				spEditor.putBoolean("HAS_AUTH_HP_SETTING", true);
				spEditor.commit();
				
				mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_HP_SETTING);
				break;

			// Shown when the permission query returns no row; the spinner stays visible here.
			case HANDLER_FLAG_NOT_AUTH_HP_SETTING:
				Toast.makeText(w_ppmr951_activity.this, "건조호퍼현황 설정 권한이 없습니다.\n관리자에게 문의하세요.", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Builds a modal editor from the chosen row, checks the input on save, asks for confirmation,
	 * and then passes a fresh dto to Submit; only workcd is carried over from the original row.
	 */
	private void showPopupHpSetting(dtoPPMR951 tag) {
		final dtoPPMR951 setting = tag;

		final Dialog pop = new Dialog(this);
		pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside cancels, and the cancel listener hides the spinner, just as the cancel
		// button does.
		pop.setCanceledOnTouchOutside(true);
		pop.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
			}
		});
		pop.setContentView(R.layout.w_ppmr951_setting_popup);

		Button w_ppmr951_setting_popup_cancel_btn = (Button) pop.findViewById(R.id.w_ppmr951_setting_popup_cancel_btn);
		w_ppmr951_setting_popup_cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
				pop.dismiss();
			}
		});

		TextView w_ppmr951_setting_popup_mchnm = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_mchnm);
		w_ppmr951_setting_popup_mchnm.setText(setting.getMchnm());
		TextView w_ppmr951_setting_popup_statusnm = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_statusnm);
		w_ppmr951_setting_popup_statusnm.setText(setting.getStatusnm());
		TextView w_ppmr951_setting_popup_temp_cur = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_cur);
		// Temperatures are shown rounded to whole numbers, for example 80.6 becomes "81", so the
		// saved value is an integer even if the row held a fraction.
		w_ppmr951_setting_popup_temp_cur.setText(String.format("%.0f", setting.getTempCur()));
		EditText w_ppmr951_setting_popup_temp_maxsl = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_maxsl);
		w_ppmr951_setting_popup_temp_maxsl.setText(String.format("%.0f", setting.getTempMaxsl()));
		EditText w_ppmr951_setting_popup_temp_minsl = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_minsl);
		w_ppmr951_setting_popup_temp_minsl.setText(String.format("%.0f", setting.getTempMinsl()));
		EditText w_ppmr951_setting_popup_dry_sttm_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_sttm_hh);
		// Drying times are stored as four-character HHMM strings, so "0830" is split into "08" and
		// "30".
		w_ppmr951_setting_popup_dry_sttm_hh.setText(setting.getDrySttm().substring(0, 2));
		EditText w_ppmr951_setting_popup_dry_sttm_mm = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_sttm_mm);
		w_ppmr951_setting_popup_dry_sttm_mm.setText(setting.getDrySttm().substring(2, 4));
		EditText w_ppmr951_setting_popup_dry_totm_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_totm_hh);
		w_ppmr951_setting_popup_dry_totm_hh.setText(setting.getDryTotm().substring(0, 2));
		EditText w_ppmr951_setting_popup_dry_totm_mm = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_totm_mm);
		w_ppmr951_setting_popup_dry_totm_mm.setText(setting.getDryTotm().substring(2, 4));
		EditText w_ppmr951_setting_popup_filter_set_dd = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_set_dd);
		w_ppmr951_setting_popup_filter_set_dd.setText(setting.getFilterSetDd());
		EditText w_ppmr951_setting_popup_filter_set_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_set_hh);
		w_ppmr951_setting_popup_filter_set_hh.setText(setting.getFilterSetHh());
		EditText w_ppmr951_setting_popup_filter_cur_dd = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_cur_dd);
		w_ppmr951_setting_popup_filter_cur_dd.setText(setting.getFilterCurDd());
		EditText w_ppmr951_setting_popup_filter_cur_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_cur_hh);
		w_ppmr951_setting_popup_filter_cur_hh.setText(setting.getFilterCurHh());

		// Weekdays are a 7-bit mask from Monday (64) down to Sunday (1); for example 84 = 64+16+4
		// ticks Monday, Wednesday and Friday.
		int workdaygbn = setting.getWorkdaygbn();
		CheckBox w_ppmr951_setting_popup_chk_monday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_monday);
		CheckBox w_ppmr951_setting_popup_chk_tuesday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_tuesday);
		CheckBox w_ppmr951_setting_popup_chk_wednesday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_wednesday);
		CheckBox w_ppmr951_setting_popup_chk_thursday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_thursday);
		CheckBox w_ppmr951_setting_popup_chk_friday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_friday);
		CheckBox w_ppmr951_setting_popup_chk_saturday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_saturday);
		CheckBox w_ppmr951_setting_popup_chk_sunday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_sunday);

		if ((workdaygbn & 64) != 0) {
			w_ppmr951_setting_popup_chk_monday.setChecked(true);
		}
		if ((workdaygbn & 32) != 0) {
			w_ppmr951_setting_popup_chk_tuesday.setChecked(true);
		}
		if ((workdaygbn & 16) != 0) {
			w_ppmr951_setting_popup_chk_wednesday.setChecked(true);
		}
		if ((workdaygbn & 8) != 0) {
			w_ppmr951_setting_popup_chk_thursday.setChecked(true);
		}
		if ((workdaygbn & 4) != 0) {
			w_ppmr951_setting_popup_chk_friday.setChecked(true);
		}
		if ((workdaygbn & 2) != 0) {
			w_ppmr951_setting_popup_chk_saturday.setChecked(true);
		}
		if ((workdaygbn & 1) != 0) {
			w_ppmr951_setting_popup_chk_sunday.setChecked(true);
		}

		Button w_ppmr951_setting_popup_save_btn = (Button) pop.findViewById(R.id.w_ppmr951_setting_popup_save_btn);
		w_ppmr951_setting_popup_save_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fields are checked in screen order and the first problem stops the save with a
				// toast; empty means empty after removing spaces.
				try {
					if (w_ppmr951_setting_popup_temp_maxsl.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "상한을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_temp_minsl.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "하한을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_dry_sttm_hh.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "건조시작시간(시)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					// Non-numeric text makes parseInt throw; the catch below reports that as a
					// check error instead of crashing.
					if (Integer.parseInt(w_ppmr951_setting_popup_dry_sttm_hh.getText().toString().replace(" ", "")) > 23) {
						Toast.makeText(w_ppmr951_activity.this, "건조시작시간(시)은 최대 23까지 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_dry_sttm_mm.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "건조시작시간(분)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (Integer.parseInt(w_ppmr951_setting_popup_dry_sttm_mm.getText().toString().replace(" ", "")) > 59) {
						Toast.makeText(w_ppmr951_activity.this, "건조시작시간(분)은 최대 59까지 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_dry_totm_hh.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "건조종료시간(시)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (Integer.parseInt(w_ppmr951_setting_popup_dry_totm_hh.getText().toString().replace(" ", "")) > 23) {
						Toast.makeText(w_ppmr951_activity.this, "건조종료시간(시)은 최대 23까지 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_dry_totm_mm.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "건조종료시간(분)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (Integer.parseInt(w_ppmr951_setting_popup_dry_totm_mm.getText().toString().replace(" ", "")) > 59) {
						Toast.makeText(w_ppmr951_activity.this, "건조종료시간(분)은 최대 59까지 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_filter_set_dd.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "필터사용시간(설정값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_filter_set_hh.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "필터사용시간(설정값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_filter_cur_dd.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "필터사용시간(현재값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (w_ppmr951_setting_popup_filter_cur_hh.getText().toString().replace(" ", "").isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "필터사용시간(현재값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception ex) {
					Toast.makeText(w_ppmr951_activity.this, "필수입력항목 체크 로직 에러\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}

				// A second dialog asks for confirmation; no and close only dismiss it and leave
				// the editor open.
				final Dialog yesno_pop = new Dialog(w_ppmr951_activity.this);
				yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
				yesno_pop.setCanceledOnTouchOutside(true);
				yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

				ImageButton common_msg_popup_yesno_close_btn = (ImageButton) yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
				common_msg_popup_yesno_close_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});

				TextView common_msg_popup_yesno_title = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
				common_msg_popup_yesno_title.setText("건조호퍼현황");

				TextView common_msg_popup_yesno_main_msg = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
				common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 건조호퍼 설정값이 변경됩니다.");

				TextView common_msg_popup_yesno_sub_msg = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
				common_msg_popup_yesno_sub_msg.setText("정말로 변경하시겠습니까?");

				Button common_msg_popup_yesno_nobtn = (Button) yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
				common_msg_popup_yesno_nobtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						yesno_pop.dismiss();
					}
				});

				Button common_msg_popup_yesno_yesbtn = (Button) yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
				common_msg_popup_yesno_yesbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The new dto carries only the fields the stored procedure takes, plus
						// workcd to name the machine.
						dtoPPMR951 data = new dtoPPMR951();

						data.setWorkcd(setting.getWorkcd());
						data.setTempMaxsl(Float.valueOf(w_ppmr951_setting_popup_temp_maxsl.getText().toString().replace(" ", "")));
						data.setTempMinsl(Float.valueOf(w_ppmr951_setting_popup_temp_minsl.getText().toString().replace(" ", "")));
						// Hours and minutes are zero-padded and joined back into HHMM, for example
						// 8 and 5 become "0805".
						data.setDrySttm(String.format("%02d", Integer.parseInt(w_ppmr951_setting_popup_dry_sttm_hh.getText().toString().replace(" ", "")))
								+ String.format("%02d", Integer.parseInt(w_ppmr951_setting_popup_dry_sttm_mm.getText().toString().replace(" ", ""))));
						data.setDryTotm(String.format("%02d", Integer.parseInt(w_ppmr951_setting_popup_dry_totm_hh.getText().toString().replace(" ", "")))
								+ String.format("%02d", Integer.parseInt(w_ppmr951_setting_popup_dry_totm_mm.getText().toString().replace(" ", ""))));
						data.setFilterSetDd(w_ppmr951_setting_popup_filter_set_dd.getText().toString().replace(" ", ""));
						data.setFilterSetHh(w_ppmr951_setting_popup_filter_set_hh.getText().toString().replace(" ", ""));
						data.setFilterCurDd(w_ppmr951_setting_popup_filter_cur_dd.getText().toString().replace(" ", ""));
						data.setFilterCurHh(w_ppmr951_setting_popup_filter_cur_hh.getText().toString().replace(" ", ""));

						// Rebuilds the weekday mask from the checkboxes with the same bit values
						// used when the popup was filled.
						int workdaygbn = 0;

						if (w_ppmr951_setting_popup_chk_monday.isChecked())
							workdaygbn += 64;
						if (w_ppmr951_setting_popup_chk_tuesday.isChecked())
							workdaygbn += 32;
						if (w_ppmr951_setting_popup_chk_wednesday.isChecked())
							workdaygbn += 16;
						if (w_ppmr951_setting_popup_chk_thursday.isChecked())
							workdaygbn += 8;
						if (w_ppmr951_setting_popup_chk_friday.isChecked())
							workdaygbn += 4;
						if (w_ppmr951_setting_popup_chk_saturday.isChecked())
							workdaygbn += 2;
						if (w_ppmr951_setting_popup_chk_sunday.isChecked())
							workdaygbn += 1;

						data.setWorkdaygbn(workdaygbn);

						// The write runs on a worker thread; both dialogs close at once, and the
						// result arrives later as a handler message.
						Submit("S", data);
						yesno_pop.dismiss();
						pop.dismiss();
					}
				});

				yesno_pop.show();

			}
		});

		pop.show();
	}

	/**
	 * Carries the login id and work flag from the login thread to the LOGIN_SUCCESS handler
	 * through Message.obj.
	 */
	private class UserIdAndWorkFlag {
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
	 * Loads code table 405 on a worker thread and stores it in dtBicod405, or null if it has no
	 * rows; SQL and driver errors are only printed and leave the field unchanged.
	 */
	private void BicodHpStatusGbn() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

					try {
						Connection con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME, DefineEx.USER_NAME,
								Encryption.decode(DefineEx.PASSWORD));
						Log.i("MSSQL", "Success Connecting server");

						String query = "select code, codenm from bicod01t where codekind = '405'";
						ResultSet rs = getResultSet(con, query);
						DataTable tb = CM.GetDataTable(rs);

						// The connection is closed in both branches, but not if GetDataTable
						// throws.
						if (tb != null && tb.getRowSize() > 0) {
							dtBicod405 = tb;
							con.close();
						} else {
							dtBicod405 = null;
							con.close();
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		}).start();
		
	}

	/**
	 * Routes a save by kind; only "S" (hopper settings) is handled, and a null dto does nothing.
	 */
	private void Submit(String gbn, dtoPPMR951 data) {
		if (data == null)
			return;

		switch (gbn) {
		case "S":
			SettingHp(data);
			break;
		}
	}

	/**
	 * Shows a 30-step dialog and polls every fifth one-second step for the machine's newest
	 * hpset01t row; transyn "Y" ends it early, otherwise it closes after about 30 steps.
	 */
	private void startProgressDialog(dtoPPMR951 dto) {
		final dtoPPMR951 data = dto;

		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage("건조호퍼 설정 적용을 기다리고 있습니다...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		// One step per second, so the maximum wait is about 30 seconds plus query time.
		progressBar.setMax(30);
		progressBar.show();
		progressBarStatus = 0;
		new Thread(new Runnable() {
			public void run() {
				while (progressBarStatus < 30) {
					progressBarStatus++;

					// poll the transfer flag every 5 seconds
					if ((progressBarStatus % 5) == 0) {
						String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
						try {
							Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

							try {
								Connection con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME, DefineEx.USER_NAME,
										Encryption.decode(DefineEx.PASSWORD));
								Log.i("MSSQL", "Success Connecting server");

								// Only the newest setting row (highest id) for this machine
								// counts; its second column, transyn, is what gets tested.
								String query = "select top 1 updatedt, transyn from hpset01t where mchcd = ? order by id DESC";
								Log.i("MSSQL", "query : " + query);
								ResultSet rs = getResultSet(con, query, String.valueOf(data.getWorkcd()));
								DataTable tb = CM.GetDataTable(rs);

								if (tb != null && tb.getRowSize() > 0) {
									// On "Y" the counter jumps to 30 so the loop ends after this
									// pass.
									if (tb.getRow(0).get(1).toString().equals("Y")) {
										progressBarStatus = 30;
										progressBar.setProgress(progressBarStatus);

										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										// The dialog is dismissed here and again after the loop;
										// the second dismiss runs on an already closed dialog.
										progressBar.dismiss();

										mHandler.sendEmptyMessage(HANDLER_FLAG_YES_TRANSYN_HP_SETTING);
									}

									con.close();
								} else {
									con.close();
								}

							} catch (SQLException e) {
								e.printStackTrace();
							}
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}

					// Update the progress bar
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Moves the bar forward once per second, matching the one-second sleep above.
					progressBar.setProgress(progressBarStatus);

				}

				// Always true once the loop has ended; the 2-second pause keeps the full bar
				// visible before closing.
				if (progressBarStatus >= 30) {

					// sleep 2 seconds, so that you can see the 100%
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// close the progress bar dialog
					progressBar.dismiss();

				}
			}
		}).start();
	}

	/**
	 * Checks on a worker thread whether the user has authority '02' for program w_ppmr960; any row
	 * grants it. Errors only print, so no answer is posted and the spinner stays.
	 */
	private void ChkAuthHpSetting(final int workflag, final String _id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

					try {
						Connection con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME, DefineEx.USER_NAME,
								Encryption.decode(DefineEx.PASSWORD));
						Log.i("MSSQL", "Success Connecting server");

						String query = "select * from sypgm03t where userid = ? and pgmid = 'w_ppmr960' and authority = '02' ";
						ResultSet rs = getResultSet(con, query, _id);
						DataTable tb = CM.GetDataTable(rs);

						if (tb != null && tb.getRowSize() > 0) {
							mHandler.sendEmptyMessage(HANDLER_FLAG_HP_SETTING);
							
							con.close();
						} else {
							mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_HP_SETTING);
							con.close();
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Full-screen login window; on success the result reaches mHandler as LOGIN_SUCCESS after 500
	 * ms, and a wrong password arrives as FAILED_LOGIN.
	 */
	private void showPopupQ3iLogin(final int workPrc) {

		// Fills the id field from the last id saved in preferences.
		final String userid = getSharedPreferences(this).getString("POP_USER_ID", "");
		
		View popupView = View.inflate(this, R.layout.q3i_pop_login_popup, null);
		final PopupWindow pw = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ImageButton q3i_pop_login_popup_close_btn = (ImageButton) popupView.findViewById(R.id.q3i_pop_login_popup_close_btn);
		q3i_pop_login_popup_close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
				pw.dismiss();
			}
		});

		final EditText q3i_pop_login_popup_id_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_id_editText);
		q3i_pop_login_popup_id_editText.setText(userid);

		final EditText q3i_pop_login_popup_pw_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_pw_editText);

		Button q3i_pop_login_popup_ok_btn = (Button) popupView.findViewById(R.id.q3i_pop_login_popup_ok_btn);
		q3i_pop_login_popup_ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String id = q3i_pop_login_popup_id_editText.getText().toString().trim();
					String password = q3i_pop_login_popup_pw_editText.getText().toString().trim();

					if (id.isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					if (password.isEmpty()) {
						Toast.makeText(w_ppmr951_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
						return;
					}

					// With MAINT_LOGIN enabled, the maintenance id is checked locally against a
					// password built from the current month, with no database call.
					if (DefineEx.MAINT_LOGIN && id.toLowerCase().equals("cyber")) {
						Calendar cal = Calendar.getInstance();

						int curMonth = cal.get(Calendar.MONTH) + 1;

						if (password.equals("cyber" + String.format("%02d", curMonth) + "1")) {
							UserIdAndWorkFlag uaw = new UserIdAndWorkFlag();

							uaw.setUserid(id);
							uaw.setWorkflag(workPrc);

							Message m = new Message();
							m.what = HANDLER_FLAG_LOGIN_SUCCESS;
							m.obj = uaw;

							mHandler.sendMessageDelayed(m, 500);
						} else {
							mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
							return;
						}
					} else {
						// Every other id is checked against the database with the AES-encoded
						// password.
						AES256Cipher.getInstance();
						String input = AES256Cipher.AES_Encode(password);

						ChkUserLogin(workPrc, id, input);
					}

					// The window closes right after the check starts, so the database result comes
					// back only through the handler.
					pw.dismiss();

				} catch (Exception e) {
					// Any exception also closes the window, after showing its message.
					Toast.makeText(w_ppmr951_activity.this, "ERROR\n" + e.getMessage(), Toast.LENGTH_LONG).show();
					pw.dismiss();
				}

			}

			// Runs usp_user_login with the id and encoded password; a non-empty result counts as a
			// valid login. SQL errors only print, so no message is posted.
			private void ChkUserLogin(final int workflag, final String _id, final String _pw) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

						try {
							Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

							try {
								Connection con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME,
										DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
								Log.i("MSSQL", "Success Connecting server");

								String query = "exec usp_user_login ?, ? ";
								ResultSet rs = getResultSet(con, query, _id, _pw);
								DataTable tb = CM.GetDataTable(rs);

								if (tb != null && tb.getRowSize() > 0) {
									UserIdAndWorkFlag uaw = new UserIdAndWorkFlag();

									uaw.setUserid(_id);
									uaw.setWorkflag(workflag);

									Message m = new Message();
									m.what = HANDLER_FLAG_LOGIN_SUCCESS;
									m.obj = uaw;

									mHandler.sendMessageDelayed(m, 500);

									con.close();
								} else {
									mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
									con.close();
								}

							} catch (SQLException e) {
								e.printStackTrace();
							}
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		});
		
		pw.showAtLocation(w_ppmr951_root_layout, Gravity.CENTER, 0, 0);
		
	}

	/**
	 * True only if permission was granted before and a user id is stored; otherwise the gear click
	 * goes through login.
	 */
	private boolean HasAuthHpSetting() {
		SharedPreferences pref = getSharedPreferences(w_ppmr951_activity.this);
		boolean hasAuth = pref.getBoolean("HAS_AUTH_HP_SETTING", false);
		String userid = pref.getString("POP_USER_ID", "");
		
		if (!hasAuth)
			return false;
		else 
			return !userid.isEmpty();
	}
	
	/**
	 * The context argument is ignored; all state lives in the private "Q-3i POP" preferences file.
	 */
	private SharedPreferences getSharedPreferences(Context context) {

		return getSharedPreferences("Q-3i POP", Context.MODE_PRIVATE);
	}

	/**
	 * Writes the settings through usp_hpset01t_i in one transaction on a worker thread, with the
	 * stored user id as the last of 11 string arguments, and reports the outcome to mHandler.
	 */
	private void SettingHp(dtoPPMR951 data) {

		final dtoPPMR951 dto = data;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String connectionUrl = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
					Log.i("MSSQL", "Attempting to connect server");

					try {
						Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

						try {
							String userid = getSharedPreferences(w_ppmr951_activity.this).getString("POP_USER_ID", "");

							Connection con = DriverManager.getConnection(connectionUrl + DefineEx.DB_NAME, DefineEx.USER_NAME,
									Encryption.decode(DefineEx.PASSWORD));
							Log.i("MSSQL", "Success Connecting server");

							String query = "exec usp_hpset01t_i ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ";

							Log.i("MSSQL", "query : " + query);

							// Manual commit, so a failed executeUpdate can be rolled back.
							con.setAutoCommit(false);

							PreparedStatement ps = null;
							ps = con.prepareStatement(query);
							ps.setString(1, String.valueOf(dto.getWorkcd()));
							// Temperatures are cut to integers, so 80.7 is sent as "80".
							ps.setString(2, String.valueOf((int) dto.getTempMaxsl()));
							ps.setString(3, String.valueOf((int) dto.getTempMinsl()));
							ps.setString(4, String.valueOf(dto.getDrySttm()));
							ps.setString(5, String.valueOf(dto.getDryTotm()));
							ps.setString(6, String.valueOf(dto.getWorkdaygbn()));
							ps.setString(7, String.valueOf(dto.getFilterSetDd()));
							ps.setString(8, String.valueOf(dto.getFilterSetHh()));
							ps.setString(9, String.valueOf(dto.getFilterCurDd()));
							ps.setString(10, String.valueOf(dto.getFilterCurHh()));
							ps.setString(11, userid);
							try {

								ps.executeUpdate();
								con.commit();

								mHandler.sendEmptyMessage(HANDLER_FLAG_SUCCESS_HP_SETTING);

							} catch (SQLException e) {
								// Rollback runs before the failure message; the finally block
								// still closes the statement and the connection.
								e.printStackTrace();
								con.rollback();

								mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
							} finally {
								if (ps != null)
									ps.close();

								if (con != null)
									con.close();
							}

						} catch (SQLException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
						}
					} catch (InstantiationException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);
				}
			}
		}).start();
	}

	/**
	 * Starts a reload only when none is running and the network is up; the result arrives through
	 * DataTableDSP, NoDataDSP or GetDataDB_Err.
	 */
	private void GetDataDB() {

		if (!is_db_connecting) {

			if (!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				// Resetting the bar restarts the 30-second countdown from this reload.
				w_ppmr951_progress_bar.setProgress(0);
				w_ppmr951_progress_bar_circle.setVisibility(View.VISIBLE);

				dbConnection = new DBConnection(this, 9);
				dbConnection.execute(5, null, null);
				
				// Old rows are removed right away, so the table stays empty until the new data is
				// drawn.
				if (w_ppmr951_data_table_row != null) {
					if (w_ppmr951_data_table_row.length > 0)
						w_ppmr951_data_table_layout.removeAllViews();
				}
			}

		}

	}

	/**
	 * Rebuilds the table from the row list: ten cells per row sized to the header columns, then a
	 * 1-pixel grey divider after each row. The finally block always clears is_db_connecting and
	 * hides the spinner, even on error or a null list.
	 */
	public void DataTableDSP(ArrayList<dtoPPMR951> cmdata) {
		try {

			if (cmdata != null) {

				TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams upline_txtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) this.getResources().getDimension(R.dimen._1px_width));
				TableRow.LayoutParams tdParam = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				tdParam.setMargins(0, (int) this.getResources().getDimension(R.dimen._5px_height), 0,
						(int) this.getResources().getDimension(R.dimen._5px_height));

				trParam.setMargins(0, (int) this.getResources().getDimension(R.dimen._5px_height), 0,
						(int) this.getResources().getDimension(R.dimen._5px_height));

				// Clears rows again in case something was drawn after GetDataDB cleared them.
				if (w_ppmr951_data_table_row != null) {
					if (w_ppmr951_data_table_row.length > 0)
						w_ppmr951_data_table_layout.removeAllViews();
				}

				int size = cmdata.size();

				w_ppmr951_data_table_row = new TableRow[size];

				for (int i = 0; i < size; i++) {
					w_ppmr951_data_table_row[i] = new TableRow(this);
					w_ppmr951_data_table_row[i].setLayoutParams(trParam);
				}

				for (int i = 0; i < size; i++) {
					// Ten cells match the ten header columns; their defaults are set first and
					// then changed per column.
					TextView td[] = new TextView[10];

					for (int j = 0; j < td.length; j++) {
						td[j] = new TextView(this);
						td[j].setLayoutParams(tdParam);
						td[j].setText("");
						td[j].setGravity(Gravity.CENTER);
						td[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[j].setTextColor(Color.WHITE);
						td[j].setSingleLine(true);
					}

					// Widths are copied from the header TextViews, so the header must already be
					// laid out or the widths are 0.
					td[0].setWidth(w_ppmr951_table_column_tr_mchnm.getWidth());
					td[1].setWidth(w_ppmr951_table_column_tr_statusnm.getWidth());
					td[2].setWidth(w_ppmr951_table_column_tr_temp_cur.getWidth());
					td[3].setWidth(w_ppmr951_table_column_tr_temp_maxsl.getWidth());
					td[4].setWidth(w_ppmr951_table_column_tr_temp_minsl.getWidth());
					td[5].setWidth(w_ppmr951_table_column_tr_dry_sttm.getWidth());
					td[6].setWidth(w_ppmr951_table_column_tr_dry_totm.getWidth());
					td[7].setWidth(w_ppmr951_table_column_tr_filter_chg.getWidth());
					td[8].setWidth(w_ppmr951_table_column_tr_inputdt.getWidth());
					td[9].setWidth(w_ppmr951_table_column_tr_setting.getWidth());
					// The settings cell uses the header width as its height as well, which makes
					// it square.
					td[9].setHeight(w_ppmr951_table_column_tr_setting.getWidth());

					dtoPPMR951 cm = cmdata.get(i);
					
					// The date and day/night header is rewritten for every row, so the last row's
					// values are what stay on screen; an 8-character workdt splits 4+2+rest,
					// joined with dots.
					String date = String.format("%s.%s.%s", cm.getWorkdt().substring(0,4), cm.getWorkdt().substring(4,6), cm.getWorkdt().substring(6));
					w_ppmr951_date_dsp.setText(date);
					
					// "1" shows the day label; any other value shows the night label.
					if (cm.getDaynight().equals("1"))
						w_ppmr951_ampm_dsp.setText("주간");
					else
						w_ppmr951_ampm_dsp.setText("야간");
					
					if (true){
						td[0].setText(cm.getMchnm());
						td[0].setGravity(Gravity.CENTER);
						td[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						td[0].setTextColor(Color.WHITE);
						td[0].setSingleLine(true);

						td[1].setGravity(Gravity.CENTER);
						td[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
						td[1].setSingleLine(true);

						if (dtBicod405 != null && dtBicod405.getRowSize() > 0) {
							td[1].setText(cm.getStatusnm());

							// Result codes 0 to 8 pick the text and background colours of the
							// status cell; other codes keep the white-on-default look.
							switch (cm.getResult()) {
							case 0:
								td[1].setTextColor(Color.YELLOW);
								td[1].setBackgroundColor(Color.BLACK);
								break;

							case 1:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(Color.GREEN);
								break;

							case 2:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(getResources().getColor(R.color.LIME));
								break;

							case 3:
								td[1].setTextColor(Color.WHITE);
								td[1].setBackgroundColor(Color.BLUE);
								break;

							case 4:
								td[1].setTextColor(Color.WHITE);
								td[1].setBackgroundColor(Color.RED);
								break;

							case 5:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(Color.YELLOW);
								break;
								
							case 6:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(Color.YELLOW);
								break;

							case 7:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(Color.RED);
								break;

							case 8:
								td[1].setTextColor(Color.BLACK);
								td[1].setBackgroundColor(Color.RED);
								break;
							}
						}

						// Table temperatures show one decimal, while the editor rounds them to
						// whole numbers.
						td[2].setText(String.format("%.1f", cm.getTempCur()));
						td[2].setGravity(Gravity.CENTER);
						td[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[2].setTextColor(Color.GREEN);
						td[2].setSingleLine(true);

						td[3].setText(String.format("%.1f", cm.getTempMaxsl()));
						td[3].setGravity(Gravity.CENTER);
						td[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[3].setTextColor(Color.RED);
						td[3].setSingleLine(true);
						
						td[4].setText(String.format("%.1f", cm.getTempMinsl()));
						td[4].setGravity(Gravity.CENTER);
						td[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[4].setTextColor(Color.CYAN);
						td[4].setSingleLine(true);

						// HHMM strings are shown as HH:MM, so "0830" becomes "08:30"; shorter
						// strings throw and end rendering through the catch.
						td[5].setText(cm.getDrySttm().substring(0, 2) + ":" + cm.getDrySttm().substring(2, 4));
						td[5].setGravity(Gravity.CENTER);
						td[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[5].setTextColor(getResources().getColor(R.color.ORANGE));
						td[5].setSingleLine(true);

						td[6].setText(cm.getDryTotm().substring(0, 2) + ":" + cm.getDryTotm().substring(2, 4));
						td[6].setGravity(Gravity.CENTER);
						td[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[6].setTextColor(getResources().getColor(R.color.ORANGE));
						td[6].setSingleLine(true);

						// Remaining filter life is shown as days plus hours.
						td[7].setText(cm.getFilterChgDd() + "일 " + cm.getFilterChgHh() + "시간 남음");
						td[7].setGravity(Gravity.CENTER);
						td[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[7].setTextColor(Color.YELLOW);
						td[7].setSingleLine(true);

						td[8].setText(cm.getInputdt());
						td[8].setGravity(Gravity.CENTER);
						td[8].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
						td[8].setTextColor(getResources().getColor(R.color.ORANGE));
						td[8].setSingleLine(true);

						td[9].setBackground(getResources().getDrawable(R.drawable.ic_settings_white_18dp));
						td[9].setGravity(Gravity.CENTER);
						// The gear click shows the spinner and reads the row from the clicked
						// view's tag; the tag is set in the loop below.
						td[9].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								w_ppmr951_progress_bar_circle.setVisibility(View.VISIBLE);

								tag = (dtoPPMR951) v.getTag();
								
								// With stored permission the check still runs again (except for
								// the maintenance id); otherwise the login popup collects an id
								// first.
								if (HasAuthHpSetting()) {
									Message m = new Message();
									m.what = HANDLER_FLAG_CHK_AUTH_HP_SETTING;
									m.obj = HPSETTING;
									 
									mHandler.sendMessage(m);
								}
								else 
									showPopupQ3iLogin(HPSETTING);
							}
						});
					}

					// Every cell is tagged with its row dto, and that tag is how the click handler
					// finds the row.
					for (int j = 0; j < td.length; j++) {
						td[j].setTag(cm);
						w_ppmr951_data_table_row[i].addView(td[j]);
					}
				}

				// Each data row is followed by a grey divider of _1px_width height.
				for (int j = 0; j < w_ppmr951_data_table_row.length; j++) {
					w_ppmr951_data_table_layout.addView(w_ppmr951_data_table_row[j]);

					TextView upline_txt = new TextView(this);
					upline_txt.setLayoutParams(upline_txtParam);
					upline_txt.setBackgroundColor(Color.LTGRAY);
					w_ppmr951_data_table_layout.addView(upline_txt);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is_db_connecting = false;
			w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ends a load that returned nothing: clears the busy flag and spinner and shows the given
	 * message.
	 */
	public void NoDataDSP(String msg) {
		is_db_connecting = false;
		w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Hides the spinner but does not clear is_db_connecting, so the toast shows only when the flag
	 * is already false; the toast says whether the network or the database is at fault.
	 */
	public void GetDataDB_Err() {
		w_ppmr951_progress_bar_circle.setVisibility(View.INVISIBLE);
		if (!is_db_connecting) {
			if (!Utils.checkNetwork(this)) {
				Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Binds each param as a string, in order, to placeholders 1..n and runs the query; it returns
	 * null if con is null or the query fails, and callers pass that result on to CM.GetDataTable.
	 */
	private ResultSet getResultSet(Connection con, String query, String... params) {
		PreparedStatement st;
		ResultSet rs = null;

		if(con==null){
			return null;
		}
		else{
			try {
				st = con.prepareStatement(query);
				// values are bound as parameters, not concatenated into the query
				for (int i = 0; i < params.length; i++)
					st.setString(i + 1, params[i]);
				rs = st.executeQuery();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return rs;
	}

}
