/*
 * Screen that lists the temperature controllers of a chosen machine, with each controller's run
 * state, current value, set point and upper alarm limit, and lets a permitted user write new set
 * points or save standard values. Table data is requested through DBConnection tasks and drawn by
 * the public setTemperCodenm, setMchList and DataTableDSP. Writes, permission checks and
 * confirmation polling open their own jTDS JDBC connections on worker threads and report back
 * through mHandler, which chains login, permission check, confirmation popup and submission.
 * Per-controller arrays are sized by temp_code_list, so the name list must be loaded before a
 * table is drawn.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoTMMU010;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles its own clicks and spinner selections. onClick dispatches on the view id of the header
 * buttons, and onItemSelected dispatches on the id of the main machine spinner or the sub-machine
 * spinner. Each row's SET button gets its own anonymous listener inside DataTableDSP instead of
 * going through onClick.
 */
public class w_tmmu010_activity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Root of the inflated layout, kept as the anchor view for the login PopupWindow shown by
     * showPopupQ3iLogin.
     */
    private LinearLayout w_tmmu010_layout;

    private TextView w_tmmu010_title;
    private Spinner w_tmmu010_mchcd_spinner;
    private Spinner w_tmmu010_mchcd_spinner_complex;
    private Button w_tmmu010_go_home_btn;
    private Button w_tmmu010_more_btn;
    private TableLayout w_tmmu010_data_table_layout;
    private TextView w_tmmu010_itemdesc;
    private TextView w_tmmu010_itemcd;
    private TextView w_tmmu010_standardyn;
    private TextView w_tmmu010_mchcd_complex;
    private TextView w_tmmu010_table_column_tr_codenm;
    private TextView w_tmmu010_table_column_tr_alm;
    private TextView w_tmmu010_table_column_tr_pv;
    private TextView w_tmmu010_table_column_tr_sv;
    private TextView w_tmmu010_table_column_tr_sl;
    private TextView w_tmmu010_table_column_tr_all_set;
    private ProgressBar w_tmmu010_progress_bar_circle;
    private Button w_tmmu010_refresh_btn;
    private TextView w_tmmu010_status_msg_bar;
    private ScrollView vScroll;
    /**
     * Horizontal dialog created by startProgressDialog. It is also driven from the polling thread,
     * which sets its progress and dismisses it.
     */
    private ProgressDialog progressBar;
    /**
     * Number of one-second polling passes made so far, from 0 up to 30. The polling thread forces
     * it to 30 to stop early, either on confirmation or on an SQL error.
     */
    private int progressBarStatus = 0;

    /**
     * Every DBConnection request and the rotation redraw are skipped while this is true. The
     * result handlers setTemperCodenm, setMchList, DataTableDSP and NoDataDSP reset it to false;
     * this class itself only ever writes false.
     */
    public boolean is_db_connecting = false; // database 접속 중이냐?

    /**
     * These defaults are replaced in initControls by dimension resources converted to pixels.
     * Every use passes them with TypedValue.COMPLEX_UNIT_PX, so they are pixel sizes, not sp.
     */
    private int FONT_SIZE_TITLE = 12;
    private int FONT_SIZE_TEMPER = 18;
    private int FONT_SIZE_DEFAULT = 15;
    private int FONT_SIZE_ALM = 8;

    private DBConnection dbConnection;
    /**
     * Rebuilt on every DataTableDSP call, with one TableRow per entry of temp_code_list.
     */
    private TableRow[] w_tmmu010_data_table_row;
    /**
     * Set-point boxes, indexed by controller. An entry is filled only when the result has the
     * matching temp_setNN column, so an entry can stay null.
     */
    private EditText[] edit_temp_sv;
    /**
     * Alarm-limit boxes, indexed like edit_temp_sv and filled only from the matching temp_slNN
     * column.
     */
    private EditText[] edit_temp_sl;
    /**
     * Sub-machine entries built from the first multi-row result. DataTableDSP rebuilds the sub
     * spinner only while this is null, and choosing another main machine sets it back to null.
     */
    private ArrayList<dtoCode> complexmchlist;
    /**
     * Controller names. Their count decides how many rows are drawn and how many slots carry real
     * values when set points are sent. A null or empty list never replaces the current one.
     */
    private String[] temp_code_list = null;       // 온도컨트롤러 항목명
    /**
     * The arrays from mchnm through standardyn hold one entry per result row, meaning one per
     * sub-machine. They are indexed by selected_mchcd_complex_spinner_idx_pos.
     */
    private String[] mchnm = null;                // 설비명
    private String[] itemcd = null;               // 현재 생산중 모델코드
    private String[] itemdesc = null;             // 현재 생산중 모델명
    private String[] workcd = null;               // 현재 생산중 설비코드
    private String[] daqid = null;
    private String[] standardyn = null;            // 현재 기준정보 유무
    /**
     * Current values as displayed, one per controller, saved when the user stores current
     * temperatures as the standard.
     */
    private String[] temp_cv;                     // 현재온도
    /**
     * Set points as loaded from the last query. They are resent unchanged for every other
     * controller when a single row is SET, and stored when set temperatures are saved as standard.
     */
    private String[] temp_sv_pre;                 // 기존 설정온도
    /**
     * Alarm limits as loaded. They are used the same way as temp_sv_pre, and the standard save
     * always sends these.
     */
    private String[] temp_sl_pre;                 // 기존 알람 설정값

    // 별도 설비컨트롤러 중 복잡설비 여부 관련
    public String SEARCH_OPTION_MCH_CODE_FLAG = null; // 설비코드 (dtoCode.java 참조)
    /**
     * Survives rotation because the activity handles the change itself, so setMchList reselects
     * the same machine after the list reloads.
     */
    private int selected_mchcd_spinner_idx_pos = 0; // mchcd_spinner selected_index_position
    /**
     * Index into every per-row array and into the DataTable rows read for display. It is reset to
     * 0 whenever a different main machine is chosen, so the first sub-machine is shown.
     */
    private int selected_mchcd_complex_spinner_idx_pos = 0; // 복잡설비 존재 시 selected_index_position

    /**
     * Root view inflated in setContentView, on which the custom font was applied before the view
     * was attached.
     */
    private ViewGroup group = null; // current inflate layout

    // Handler HANDLER_FLAG
    private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
    /**
     * Values for mHandler's msg.what. Codes 0 to 3 cover login and permission, 4 to 6 open the
     * popup for one row, all rows or the standard menu, 7 to 10 report a set-point write and its
     * confirmation poll, and 11 to 15 report saving and loading standard values.
     */
    private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_FLAG_CHK_AUTH_TEMPER_SET = 2;
    private static final int HANDLER_FLAG_NOT_AUTH_TEMPER_SET = 3;
    private static final int HANDLER_FLAG_ONE_TEMPER_SET = 4;

    private static final int HANDLER_FLAG_ALL_TEMPER_SET = 5;
    private static final int HANDLER_FLAG_MORE_TEMPER_SET= 6;

    private static final int HANDLER_FLAG_SUCCESS_TEMPER_SET = 7;
    private static final int HANDLER_FLAG_FAILED_TEMPER_SET = 8;

    private static final int HANDLER_FLAG_YES_TRANSYN_TEMPER_SET = 9;
    private static final int HANDLER_FLAG_NO_TRANSYN_TEMPER_SET = 10;
    private static final int HANDLER_FLAG_SUCCESS_TMITM_SAVE = 11;
    private static final int HANDLER_FLAG_FAILED_TMITM_SAVE = 12;
    private static final int HANDLER_FLAG_GET_TMITM_NULL = 13;
    private static final int HANDLER_FLAG_GET_TMITM_NOT_NULL = 14;
    private static final int HANDLER_FLAG_GET_TMITM_ALL_SET_POPUP = 15;



    // workflag
    private static final int ONESET = 1;
    /**
     * Work flag carried from the button that asked for permission, through login and the
     * permission check, so the same action resumes afterwards. ONESET is a row's SET button,
     * ALLSET is the all-set header and MOREBTN is the standard menu.
     */
    private static final int ALLSET = 2;
    private static final int MOREBTN = 3;

    /**
     * Created with the no-argument constructor while the activity object is constructed, so it
     * runs on the main looper and its cases may touch views. Worker threads in this class send
     * these codes to get their outcome shown.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_FLAG_FAILED_LOGIN:
                    Toast.makeText(w_tmmu010_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();
                    break;
                // Login passed, either by the device-side maintenance check or by the server
                // procedure. The user id is stored before anything else because the permission
                // check and later writes read it back from the preferences.
                case HANDLER_FLAG_LOGIN_SUCCESS:
                    UserIdAndWorkFlag dto = (UserIdAndWorkFlag)msg.obj;
                    String uid = dto.getUserid();

                    SharedPreferences join_pref_event_get = getSharedPreferences(w_tmmu010_activity.this);
                    SharedPreferences.Editor join_pref_event_put = join_pref_event_get.edit();
                    join_pref_event_put.putString("POP_USER_ID", uid);
                    join_pref_event_put.commit();

                    // A successful login does not grant the action directly; it is re-posted as a
                    // permission check that carries the original work flag.
                    Message msg_chk_auth = new Message();
                    msg_chk_auth.what = HANDLER_FLAG_CHK_AUTH_TEMPER_SET;
                    msg_chk_auth.obj = dto.getWorkflag();
                    mHandler.sendMessage(msg_chk_auth);
                    break;
                case HANDLER_FLAG_CHK_AUTH_TEMPER_SET:
                    // Unboxes the Integer stored by the senders; every sender in this class puts
                    // ONESET, ALLSET or MOREBTN here.
                    int workflag = (int)msg.obj;

                    SharedPreferences chk_auth_pop =
                            getSharedPreferences(w_tmmu010_activity.this);
                    String userid = chk_auth_pop.getString("POP_USER_ID", "");
                    // The maintenance account is let through without the server-side permission
                    // query when DefineEx.MAINT_LOGIN is on. All other users go through
                    // ChkAuthTemperSet on a worker thread, which posts the same codes back here.
                    if(DefineEx.MAINT_LOGIN && userid.toLowerCase().equals("sysadmin")) {
                        // A work flag other than the three known ones falls through and nothing
                        // happens.
                        switch (workflag) {
                            case ONESET:
                                mHandler.sendEmptyMessage(HANDLER_FLAG_ONE_TEMPER_SET);
                                break;
                            case ALLSET:
                                mHandler.sendEmptyMessage(HANDLER_FLAG_ALL_TEMPER_SET);
                                break;
                            case MOREBTN:
                                mHandler.sendEmptyMessage(HANDLER_FLAG_MORE_TEMPER_SET);
                                break;
                        }
                    }
                    else {
                        ChkAuthTemperSet(workflag, userid);
                    }
                    break;
                case HANDLER_FLAG_NOT_AUTH_TEMPER_SET:
                    Toast.makeText(w_tmmu010_activity.this,
                            "온도설정 권한이 없습니다." + "\n" + "관리자에게 문의하세요.",
                            Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_FLAG_ONE_TEMPER_SET:
                    // Marks permission as granted in the preferences so later clicks skip the
                    // login popup. The server-side permission check still runs again on each
                    // click.
                    SharedPreferences pref_event = getSharedPreferences(w_tmmu010_activity.this);
                    SharedPreferences.Editor join_pref_event = pref_event.edit();
                    join_pref_event.putBoolean("HAS_AUTH_TEMPER_SET", true);
                    join_pref_event.commit();

                    // Passes the field tag, the row index stored by the SET button's listener. A
                    // non-null tag selects the single-row branch of the popup.
                    showPopupYesNoTemperSet(tag);
                    break;
                case HANDLER_FLAG_ALL_TEMPER_SET:
                    SharedPreferences pref_all_set = getSharedPreferences(w_tmmu010_activity.this);
                    SharedPreferences.Editor join_pref_all_set = pref_all_set.edit();
                    join_pref_all_set.putBoolean("HAS_AUTH_TEMPER_SET", true);
                    join_pref_all_set.commit();

                    // A null tag makes the popup send every row's boxes.
                    showPopupYesNoTemperSet(null);
                    break;
                case HANDLER_FLAG_MORE_TEMPER_SET:
                    // Same preference flag as the other two grant cases. This one opens the
                    // standard-values menu instead of a confirmation.
                    SharedPreferences pref_more = getSharedPreferences(w_tmmu010_activity.this);
                    SharedPreferences.Editor join_pref_more = pref_more.edit();
                    join_pref_more.putBoolean("HAS_AUTH_TEMPER_SET", true);
                    join_pref_more.commit();

                    showPopupMoreList();
                    break;

                case HANDLER_FLAG_SUCCESS_TEMPER_SET:
                    // The write was committed. The success toast is followed by the 30-second wait
                    // for the controller side to confirm.
                    Toast.makeText(w_tmmu010_activity.this,
                            "설정이 변경되었습니다." + " " + "온도 적용을 기다려주세요." + " ",
                            Toast.LENGTH_LONG).show();

                    startProgressDialog();
                    break;

                case HANDLER_FLAG_FAILED_TEMPER_SET:
                    Toast.makeText(w_tmmu010_activity.this,
                            "설정 변경에 실패하였습니다." + "\n" + "잠시 후 다시 시도해주세요.",
                            Toast.LENGTH_LONG).show();
                    // The write failed or could not connect, so only the busy spinner is cleared.
                    // The boxes keep what the user typed.
                    w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_YES_TRANSYN_TEMPER_SET:
                    // Confirmation arrived. Reloading the table makes the displayed values and the
                    // temp_sv_pre and temp_sl_pre snapshots match what was applied.
                    Toast.makeText(w_tmmu010_activity.this, "온도가 저장되었습니다.", Toast.LENGTH_LONG).show();
                    GetDataDB();
                    w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_NO_TRANSYN_TEMPER_SET:
                    // Reached when the poll gave up or hit an error. The spinner is hidden without
                    // a toast.
                    w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_SUCCESS_TMITM_SAVE:
                    // Reloading after a standard save refreshes the standard marker read from
                    // standardyn.
                    Toast.makeText(w_tmmu010_activity.this, "표준으로 저장되었습니다.", Toast.LENGTH_LONG).show();
                    GetDataDB();
                    w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_FAILED_TMITM_SAVE:
                    Toast.makeText(w_tmmu010_activity.this,
                            "표준 저장에 실패하였습니다." + "\n" + "잠시 후 다시 시도해주세요.",
                            Toast.LENGTH_LONG).show();
                    w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_GET_TMITM_NULL:
                    // No saved standard for the selected machine and item, so every set-point and
                    // alarm box is zeroed. The all-set confirmation then lets the user send or
                    // cancel those zeros.
                    for (int i = 0; i < edit_temp_sv.length; i++) {
                        edit_temp_sv[i].setText("0.0");
                        edit_temp_sl[i].setText("0.0");
                    }
                    mHandler.sendEmptyMessage(HANDLER_FLAG_GET_TMITM_ALL_SET_POPUP);
                    break;
                case HANDLER_FLAG_GET_TMITM_NOT_NULL:


                    // Saved standard found. Its first row is copied into the boxes column by
                    // column, and nothing is sent until the user confirms in the popup opened at
                    // the end.
                    DataTable dt = (DataTable)msg.obj;
                    for(int i = 0; i < dt.getColumnSize(); i++) {
                        String col = dt.getColumnName(i);
                        int col_idx = dt.getColumnIndex(col);

                        switch (col) {
                            case "temp01": case "temp02": case "temp03": case "temp04": case "temp05":
                            case "temp06": case "temp07": case "temp08": case "temp09": case "temp10":
                            case "temp11": case "temp12": case "temp13": case "temp14":
                                // The two digits after "temp" give the controller slot. For
                                // example "temp07".substring(4, 6) is "07", giving index 6. Slots
                                // beyond the number of controllers shown are ignored.
                                int t = Integer.parseInt(col.substring(4, 6)) - 1;
                                if (t < temp_code_list.length) {
                                    // Shown with one decimal place, so a stored "25" appears as
                                    // "25.0".
                                    edit_temp_sv[t].setText(String.format("%.1f", Float.valueOf(dt.getRow(0).get(col_idx))));
                                }
                                break;

                            case "max_sl01": case "max_sl02": case "max_sl03": case "max_sl04": case "max_sl05":
                            case "max_sl06": case "max_sl07": case "max_sl08": case "max_sl09": case "max_sl10":
                            case "max_sl11": case "max_sl12": case "max_sl13": case "max_sl14":
                                // Same idea for alarm limits. For example "max_sl12".substring(6,
                                // 8) is "12", giving index 11.
                                int s = Integer.parseInt(col.substring(6, 8)) - 1;
                                if (s < temp_code_list.length) {
                                    edit_temp_sl[s].setText(String.format("%.1f", Float.valueOf(dt.getRow(0).get(col_idx))));
                                }
                                break;
                        }
                    }

                    // Either outcome of loading the standard ends in the all-set confirmation, so
                    // the loaded values are sent to every controller at once.
                    mHandler.sendEmptyMessage(HANDLER_FLAG_GET_TMITM_ALL_SET_POPUP);

                    break;

                case HANDLER_FLAG_GET_TMITM_ALL_SET_POPUP:
                    // Standard values are always confirmed in all-rows mode.
                    showPopupYesNoTemperSet(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Date picker callback for the save popup. The picker's month is zero-based, so 1 is added
     * before it is stored, and the stored fields are what the save sends.
     */
    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    CurYear = year; CurMonth = monthOfYear + 1 ; CurDate = dayOfMonth;
                    // For example monthOfYear 2 and day 5 display as ".03.05" after the year. The
                    // displayed text is only for reading; the save builds its date from CurYear,
                    // CurMonth and CurDate.
                    w_tmmu010_popup_temp_save_tmitm_date.setText(CurYear + "."
                                                    + String.format("%02d", CurMonth) + "."
                                                    + String.format("%02d", CurDate));
                }
            };

    /**
     * Date box of the save popup that is currently open. It is reassigned each time
     * showPopupSaveTmitm runs and written by dateSetListener.
     */
    private EditText w_tmmu010_popup_temp_save_tmitm_date;
    /**
     * Date picked for a standard save, with a one-based month, and initialised to today whenever
     * the save popup opens.
     */
    private int CurYear, CurMonth, CurDate;

    /**
     * Row index of the last SET button pressed. It is a field because the action passes through
     * login and a permission thread before the handler opens the popup.
     */
    private Integer tag = 0; // 개별 SET 버튼의 row index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w_tmmu010_activity);
        // Keeps the display on while this activity is visible, so the table can be watched without
        // the screen timing out.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면이 항상 켜져있게 하기

        w_tmmu010_layout = findViewById(R.id.w_tmmu010_root_layout);
        {
            // Binds views and starts the name and machine-list loads. The table itself is first
            // requested when the machine spinner reports a selection.
            initControls();
        }
    }

    /*
     * 폰트 커스터마이징 설정을 위한 코드
     * */
    @Override
    public void setContentView(int layoutResID) {
        // Change font
        Typeface font = DefineEx.font;

        // Inflating by hand lets the font be applied to the whole tree before it is attached. With
        // a null parent, setContentView(View) gives the root a match-parent size.
        View root_layout = LayoutInflater.from(this).inflate(layoutResID, null);
        group = (ViewGroup) root_layout;
        DefineEx.setTypeface(group, font); // early font setting

        super.setContentView(root_layout);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh entry only reloads the table data, not the controller names or the machine
        // list.
        switch (item.getItemId()) {
            case R.id.menu_go_home:
                finish();
                break;
            case R.id.menu_refresh:
                GetDataDB();
                break;
            case R.id.menu_info:
                try {
                    // Looks up this app's own package, so the empty catch exists only to satisfy
                    // the checked exception.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Toast.makeText(this, "현재 버전은 ver" + pInfo.versionName + "입니다.", Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException  e) {
                }
                break;
        }
        // The superclass is still called for every item, including ones handled above.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While a load is flagged as in progress, rebuilding is skipped, so the screen keeps its
        // current table until the next refresh.
        if(!is_db_connecting) { // database 접속 중이면 onConfigChange 실행하지 않는다.
            ConfigChange();
        }
    }

    // orientation 변화에 대응하기 위함.
    private void ConfigChange() {
        // Does not re-inflate the layout. It re-reads the pixel font sizes, requests the name list
        // and machine list again, and then reloads the table for the current selection.
        initControls();
        GetDataDB();
    }

    /**
     * 온도 컨트롤 설정 컨트롤러
     * */
    @Override
    public void onClick(View view) {
        // Buttons that lead to a write show the busy spinner first. Every path that does not end
        // in a popup action hides it again.
        switch (view.getId()) {
            case R.id.w_tmmu010_table_column_tr_all_set: // 모두적용
                w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);
                // Stored permission skips only the login popup; the handler still runs the
                // permission check before any popup opens.
                if(HasAuthTemperSet()) { // 모두적용 시 권한얻기
                    Message if_true = new Message();
                    if_true.what = HANDLER_FLAG_CHK_AUTH_TEMPER_SET;
                    if_true.obj = ALLSET; // 모두적용 버튼
                    mHandler.sendMessage(if_true);
                }
                else { // 없으면 새로 요청
                    // Without stored permission, the login popup is shown and carries ALLSET
                    // through to the permission check after a successful login.
                    showPopupQ3iLogin(ALLSET);
                }
                break;

            case R.id.w_tmmu010_go_home_btn: // 이전화면
                finish();
                break;

            case R.id.w_tmmu010_refresh_btn: // 새로고침
                // Reloads only the table for the selected machine.
                GetDataDB();
                break;

            case R.id.w_tmmu010_more_btn: // 기준조회
                w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);

                if(HasAuthTemperSet()) { // 기준정보 권한얻기
                    Message if_true = new Message();
                    if_true.what = HANDLER_FLAG_CHK_AUTH_TEMPER_SET;
                    if_true.obj = MOREBTN; // 기준정보 버튼
                    mHandler.sendMessage(if_true);
                }
                else { // 없으면 새로 요청
                    // The standard-values menu needs the same permission as writing set points.
                    showPopupQ3iLogin(MOREBTN);
                }
                break;

        }
    }

    // 내부변수 초기화 및 컨트롤러 바인딩
    private void initControls() {
        // Called from onCreate and again after a configuration change. It binds views, sets
        // listeners, resets the spinner and font sizes, and finishes by starting the name and
        // machine-list requests.
        w_tmmu010_title = findViewById(R.id.w_tmmu010_title);
        w_tmmu010_mchcd_spinner = findViewById(R.id.w_tmmu010_mchcd_spinner);

        w_tmmu010_go_home_btn = findViewById(R.id.w_tmmu010_go_home_btn);
        w_tmmu010_go_home_btn.setOnClickListener(this);

        w_tmmu010_more_btn = findViewById(R.id.w_tmmu010_more_btn);
        w_tmmu010_more_btn.setOnClickListener(this);

        w_tmmu010_data_table_layout = findViewById(R.id.w_tmmu010_data_table_layout);

        w_tmmu010_itemdesc = findViewById(R.id.w_tmmu010_itemdesc);
        w_tmmu010_itemcd = findViewById(R.id.w_tmmu010_itemcd);
        w_tmmu010_standardyn = findViewById(R.id.w_tmmu010_standardyn);

        w_tmmu010_mchcd_spinner_complex = findViewById(R.id.w_tmmu010_mchcd_spinner_complex);
        w_tmmu010_mchcd_complex = findViewById(R.id.w_tmmu010_mchcd_complex);
        w_tmmu010_table_column_tr_codenm = findViewById(R.id.w_tmmu010_table_column_tr_codenm);
        w_tmmu010_table_column_tr_alm = findViewById(R.id.w_tmmu010_table_column_tr_alm);
        w_tmmu010_table_column_tr_pv = findViewById(R.id.w_tmmu010_table_column_tr_pv);
        w_tmmu010_table_column_tr_sv = findViewById(R.id.w_tmmu010_table_column_tr_sv);
        w_tmmu010_table_column_tr_sl = findViewById(R.id.w_tmmu010_table_column_tr_sl);

        w_tmmu010_table_column_tr_all_set = findViewById(R.id.w_tmmu010_table_column_tr_all_set);
        w_tmmu010_table_column_tr_all_set.setOnClickListener(this);

        w_tmmu010_progress_bar_circle = findViewById(R.id.w_tmmu010_progress_bar_circle);
        // The busy spinner starts hidden and is shown only while a request or an action is
        // pending.
        w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);

        w_tmmu010_refresh_btn = findViewById(R.id.w_tmmu010_refresh_btn);
        w_tmmu010_refresh_btn.setOnClickListener(this);

        w_tmmu010_status_msg_bar = findViewById(R.id.w_tmmu010_status_msg_bar);
        // Fixed help text, using HTML font tags for the coloured markers that match the standard
        // indicator drawn in DataTableDSP.
        w_tmmu010_status_msg_bar.setText(Html.fromHtml("※ 온도컨트롤러를 한 번에 모두 SET하려면 \"일괄적용\" 버튼을 누르십시오.&nbsp; &nbsp; &nbsp; &nbsp; 저장된 기준정보가 있으면 기준정보[<font color='#00ff00'>有</font>]로, 없다면 기준정보[<font color='#ff0000'>無</font>]로 상단에 표시됩니다."));
        // A TextView has to be selected for marquee ellipsizing to scroll its text.
        w_tmmu010_status_msg_bar.setSelected(true);

        // getDimension returns pixels for the current screen density, and the int cast drops the
        // fraction.
        FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._18px_width);
        FONT_SIZE_TEMPER = (int) getResources().getDimension(R.dimen._35px_width);
        FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._30px_width);
        FONT_SIZE_ALM = (int) getResources().getDimension(R.dimen._45px_width);

        w_tmmu010_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

        // The names are requested before the machine list. DataTableDSP relies on temp_code_list
        // to size every per-controller array.
        getTemerCodenm();
        getMchList();
    }

    // 온도명 가져오기
    private void getTemerCodenm() {
        // Skipped while a load is flagged. Without a network connection only a toast is shown;
        // otherwise the spinner appears and a DBConnection task runs with request code 12.
        if(!is_db_connecting) {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            } else {
                w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);
                dbConnection = new DBConnection(this, 10);
                dbConnection.execute(12, null, null);
            }
        }
    }

    // dbConnection to temper codenm
    public void setTemperCodenm(String[] temp_code_list) {
        // Result of the name request. It hides the spinner and clears the busy flag. Non-empty
        // names replace the list, while null or empty input keeps the previous list, so the table
        // never shrinks to zero rows because of a bad reply.
        if (w_tmmu010_progress_bar_circle != null) {
            w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
        }
        is_db_connecting = false;

        if (temp_code_list != null && temp_code_list.length > 0) {
            this.temp_code_list = temp_code_list;
        }
    }

    // 설비 리스트 가져오기
    private void getMchList() {
        // Same guard and busy-spinner handling as the name request, with request code 1.
        if(!is_db_connecting) {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            } else {
                w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);
                dbConnection = new DBConnection(this, 10);
                dbConnection.execute(1, null, null);
            }
        }
    }

    // dbConnection to system_setup setMchList
    public void setMchList(ArrayList<dtoCode> alist) {
        // Result of the machine-list request. A null list leaves the spinner as it was, but the
        // busy state is cleared in every case.
        if (w_tmmu010_progress_bar_circle != null) {
            w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
        }
        is_db_connecting = false;

        if (alist != null) {
            codenm_adpater adapter = new codenm_adpater(this, alist);

            w_tmmu010_mchcd_spinner = findViewById(R.id.w_tmmu010_mchcd_spinner);
            w_tmmu010_mchcd_spinner.setPrompt(getResources().getString(R.string.msg_choose_mchcd));

            if(w_tmmu010_mchcd_spinner != null) {
                w_tmmu010_mchcd_spinner.setAdapter(adapter);
            }
            // Restores the previous choice after a rotation. The index is 0 on first load.
            w_tmmu010_mchcd_spinner.setSelection(selected_mchcd_spinner_idx_pos); // 화면 회전 시 선택한 설비 유지
            // From here on, a machine choice reaches onItemSelected, which is the path that loads
            // the table.
            w_tmmu010_mchcd_spinner.setOnItemSelectedListener(this);

        }
    }

    // 설비 컨트롤러가 다수일 경우, 설비코드 리스트
    public void setMchComplexList(ArrayList<dtoCode> cdArrlist) {
        // The sub-machine spinner and its label are made visible even when the list is null.
        // DataTableDSP hides them again for single-row results.
        w_tmmu010_mchcd_spinner_complex.setVisibility(View.VISIBLE);
        w_tmmu010_mchcd_complex.setVisibility(View.VISIBLE);

        if (cdArrlist != null) {
            codenm_adpater adapter = new codenm_adpater(this, cdArrlist);

            w_tmmu010_mchcd_spinner_complex = findViewById(R.id.w_tmmu010_mchcd_spinner_complex);
            if(w_tmmu010_mchcd_spinner_complex != null) {
                w_tmmu010_mchcd_spinner_complex.setAdapter(adapter);
            }
            // Starts at the first sub-machine, matching the index reset that happens when the main
            // machine changes.
            w_tmmu010_mchcd_spinner_complex.setSelection(0);
            // Selections here go to the sub-machine case of onItemSelected, which reloads the
            // table for the chosen row.
            w_tmmu010_mchcd_spinner_complex.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.w_tmmu010_mchcd_spinner:
                // Remembered so setMchList can restore it after a rotation.
                selected_mchcd_spinner_idx_pos = position;
                if(selected_mchcd_spinner_idx_pos >= 0) {
                    dtoCode dto = (dtoCode)parent.getItemAtPosition(position);
                    SEARCH_OPTION_MCH_CODE_FLAG = dto.getCode(); // 설비코드


                    // Clearing the list and the sub index before reloading makes DataTableDSP
                    // rebuild the sub-machine spinner for the new machine and display its first
                    // row.
                    complexmchlist = null;
                    selected_mchcd_complex_spinner_idx_pos = 0;
                    GetDataDB();
                } else {
                    complexmchlist = null;
                    selected_mchcd_complex_spinner_idx_pos = 0;
                    SEARCH_OPTION_MCH_CODE_FLAG = null;
                }
                break;
            case R.id.w_tmmu010_mchcd_spinner_complex: // 복잡설비 선택
                // Reloads the whole result and displays the row at the new index. The spinner's
                // positions follow the result rows because complexmchlist was built in row order.
                selected_mchcd_complex_spinner_idx_pos = position;
                GetDataDB();
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 순수 온도설정 Popup
     * */
    private void showPopupYesNoTemperSet(Integer tag) {
        // Confirmation popup for a set-point write. A null tag sends all rows; otherwise tag is
        // the row index whose boxes are sent.
        final Dialog pop = new Dialog(this);
        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside cancels the popup, and the cancel listener hides the spinner that was
        // shown when the action started.
        pop.setCanceledOnTouchOutside(true);
        pop.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });
        pop.setContentView(R.layout.common_msg_yesno_popup);

        View btn;
        //팝업창 닫기버튼
        btn = (ImageButton) pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();
            }
        });

        // 메인 타이틀 문자 세팅
        TextView tv = (TextView) pop.findViewById(R.id.common_msg_popup_yesno_title);
        // The title tells the user whether every row or a single row will be changed.
        if(tag == null) {
            tv.setText("온도설정(일괄적용)");
        }
        else {
            tv.setText("온도설정");
        }

        // 메인 메세지 문자 세팅
        tv = (TextView) pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
        tv.setText("예 버튼을 누르면 온도 설정값이 변경됩니다.");

        // 서브 메세지 문자 세팅
        tv = (TextView) pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
        tv.setText("정말로 변경하시겠습니까?");

        //팝업창 No 버튼
        btn = (Button) pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();
            }
        });

        //팝업창 Yes 버튼
        btn = (Button) pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                dtoTMMU010 dto = new dtoTMMU010();
                // Both identifiers come from the selected sub-machine's row, so the write targets
                // the machine shown at the top.
                dto.setMchcd(workcd[selected_mchcd_complex_spinner_idx_pos]); // machine cd
                dto.setClientId(daqid[selected_mchcd_complex_spinner_idx_pos]); // daqid
                // The write always carries 14 slots, and SettingTemper binds exactly 14 set-point
                // and limit pairs.
                String[] temp_set = new String[14];
                String[] max_sl = new String[14];
                // transcnt is the starting slot followed by the slot count. For example, all rows
                // of 6 controllers give "01" and "06", so "0106".
                String transcnt_group = String.format("%02d", 1);
                String transcnt = String.format("%02d", temp_code_list.length);
                if(tag == null) { // 전체 입력값 불러오기
                    for (int i = 0; i < 14; i++) {
                        if (i < temp_code_list.length) {
                            temp_set[i] = edit_temp_sv[i].getText().toString();
                            max_sl[i] = edit_temp_sl[i].getText().toString();
                        } else { // 입력값 들어오지 않는 온도컨트롤러의 온도 설정값 0 으로 적용하기 위함. dummy set
                            // Slots beyond the number of controllers are filled with "0", the
                            // output of formatting 0.0 with no decimals.
                            temp_set[i] = String.format("%.0f", 0.0f);
                            max_sl[i] = String.format("%.0f", 0.0f);
                        }
                    }
                } else { // 개별 입력값 불러오기
                    // For a single row, the starting slot is the row plus one and the count is
                    // one. For example tag 2 gives "03" and "01", so "0301".
                    transcnt_group = String.format("%02d", tag + 1);
                    transcnt = String.format("01");

                    for (int i = 0; i < 14; i++) {
                        if (i < temp_code_list.length) {
                            // Only the chosen row uses what the user typed.
                            if(tag == i) { // 개별 입력값 불러오기
                                temp_set[i] = edit_temp_sv[i].getText().toString();
                                max_sl[i] = edit_temp_sl[i].getText().toString();
                            } else { // 기존 값을 그대로 다시 입력 받도록 하기 위함
                                // Other rows resend the values as loaded, not their current box
                                // contents, so edits left in other rows are not written.
                                temp_set[i] = temp_sv_pre[i];
                                max_sl[i] = temp_sl_pre[i];
                            }
                        } else { // 입력값 들어오지 않는 온도컨트롤러의 온도 설정값 0 으로 적용하기 위함. dummy set
                            temp_set[i] = String.format("%.0f", 0.0f);
                            max_sl[i] = String.format("%.0f", 0.0f);
                        }
                    }
                }
                dto.setTempSet(temp_set);
                dto.setTempSl(max_sl);
                // The two parts contain no format specifiers, so this is simply their
                // concatenation, for example "0106".
                dto.setTranscnt(String.format(transcnt_group + transcnt));

                // 순수 설정
                Submit("S", dto);
                // Closed as soon as the write thread starts. The outcome arrives later as a
                // handler message, and the spinner stays visible until then.
                pop.dismiss();
            }
        });

        pop.show();
    }

    /**
     * Only type "S" leads to a write. A null dto or any other type returns without doing anything.
     */
    private void Submit(String TYPE, dtoTMMU010 dto) {
        if (dto == null) {
            return;
        }

        switch (TYPE) {
            case "S": // 순수 설정
                SettingTemper(dto);
                break;
        }
    }

    // setting temper Progress Bar
    private void startProgressDialog() {
        // Non-cancelable 30-step dialog. A worker thread then checks tmset01t once per second for
        // the newest row of the selected machine, stopping when transyn is "Y" or after 30 passes.
        progressBar = new ProgressDialog(w_tmmu010_activity.this);
        progressBar.setCancelable(false);
        progressBar.setMessage("온도 적용을 기다리고 있습니다...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(30);
        progressBar.show();

        progressBarStatus = 0;

        new Thread(new Runnable() {
            public void run() {
                // The sleep comes before each check, so the first query runs one second after the
                // dialog appears.
                while (progressBarStatus < 30) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Incremented before the query, so on the 30th pass the check below sees 30
                    // and ends the wait.
                    progressBarStatus++;

                    /************** tmset01t 테이블에 연결해서 체크하기 ***************/
                    {
                        String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                        String msSQL_Query = null;

                        try {
                            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                            try {
                                Connection con = DriverManager.getConnection(db_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                                Log.i("MSSQL", "Success Connecting server");

                                // Only the most recent row for the machine, by descending id, is
                                // examined.
                                msSQL_Query = "select top 1 inputdt, transyn from tmset01t" + " where mchcd = '" + workcd[selected_mchcd_complex_spinner_idx_pos] + "' order by id DESC";
                                Log.i("MSSQL", "query : " + msSQL_Query);

                                ResultSet rs = getResultSet(con, msSQL_Query);
                                DataTable dt = CM.GetDataTable(rs);
                                // No row yet. The thread keeps waiting and reports the give-up
                                // message only on the last pass.
                                if (dt == null || dt.getRowSize() <= 0) {
                                    con.close();
                                    if(progressBarStatus >= 30) {
                                        progressBar.dismiss();
                                        mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                                    }
                                } else {
                                    con.close();
                                    // Column 1 is transyn, the second selected column, and "Y" is
                                    // taken as confirmation that the set point was applied.
                                    if (dt.getRow(0).get(1).toString().equals("Y")) { // if temper set transaction ok then true
                                        // Forcing the counter to 30 fills the bar and ends the
                                        // loop after this pass. The one-second pause keeps the
                                        // full bar visible before the dialog closes.
                                        progressBarStatus = 30;
                                        progressBar.setProgress(progressBarStatus);

                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e2) {
                                            e2.printStackTrace();
                                        }
                                        progressBar.dismiss();

                                        mHandler.sendEmptyMessage(HANDLER_FLAG_YES_TRANSYN_TEMPER_SET);
                                    } else {
                                        // Not confirmed yet, so the bar advances by one and the
                                        // loop continues until the 30th pass.
                                        progressBar.setProgress(progressBarStatus);
                                        if(progressBarStatus >= 30) {
                                            progressBar.dismiss();
                                            mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                                        }
                                    }
                                }
                            } catch (SQLException se) {
                                se.printStackTrace();
                                // An SQL error ends polling at once by forcing the counter to 30.
                                progressBarStatus = 30;
                                progressBar.dismiss();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                            }
                        } catch (InstantiationException e) {
                            // Driver loading errors report a give-up but leave the counter
                            // unchanged, so the loop keeps trying on later passes.
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NO_TRANSYN_TEMPER_SET);
                        }
                    }
                    /************** tmset01t 테이블에 연결해서 체크하기 ***************/
                }

            }
        }).start();
    }


    // check temper-set auth if true then setting temper-set and else then request auth
    private void ChkAuthTemperSet(final int workflag, final String userid) {
        // Queries sypgm03t for a row with this user id, program id 'w_tmmu010' and authority '02'.
        // Any row grants the action for the work flag, and no row posts the not-permitted toast.
        // The user id is bound as a parameter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                String msSQL_Query = null;
                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    try {
                        Connection con = DriverManager.getConnection(db_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        Log.i("MSSQL", "Success Connecting server");

                        msSQL_Query = "select * from sypgm03t" + " where userid = ? and pgmid = 'w_tmmu010' and authority = '02' ";

                        ResultSet rs = null;
                        try {
                            PreparedStatement psmt = con.prepareStatement(msSQL_Query);
                            psmt.setString(1, userid);
                            rs = psmt.executeQuery();
                        } catch (SQLException se) {
                            se.printStackTrace();
                        }
                        DataTable dt = CM.GetDataTable(rs);
                        // An empty or absent result counts as no permission.
                        if (dt == null || dt.getRowSize() <= 0) {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_TEMPER_SET);
                            con.close();
                        } else {
                            switch (workflag) {
                                case ONESET:
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_ONE_TEMPER_SET);
                                    break;
                                case ALLSET:
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_ALL_TEMPER_SET);
                                    break;
                                case MOREBTN:
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_MORE_TEMPER_SET);
                                    break;
                            }
                            con.close();
                        }
                    } catch (SQLException e) {
                        // Connection errors are only printed and no message is posted, so the
                        // spinner stays visible until the user starts another action.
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
     * Q3i 로그인 Popup
     * */
    private void showPopupQ3iLogin(final int workPrc) {
        // The ID field is pre-filled with the last user stored by a successful login.
        SharedPreferences join_pref_get_open = getSharedPreferences(this);
        String popup_userid = join_pref_get_open.getString("POP_USER_ID", "");

        final View inflate = View.inflate(this, R.layout.q3i_pop_login_popup, null);
        // A focusable full-screen popup, so it takes key input and touches until it is dismissed.
        final PopupWindow pw = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //팝업창 닫기버튼
        View btn = (ImageButton) inflate.findViewById(R.id.q3i_pop_login_popup_close_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                pw.dismiss();
            }
        });

        final EditText q3i_pop_login_popup_id_editText = inflate.findViewById(R.id.q3i_pop_login_popup_id_editText);
        q3i_pop_login_popup_id_editText.setText(popup_userid);
        final EditText q3i_pop_login_popup_pw_editText = inflate.findViewById(R.id.q3i_pop_login_popup_pw_editText);

        // 확인 버튼
        btn = (Button) inflate.findViewById(R.id.q3i_pop_login_popup_ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    String uid = q3i_pop_login_popup_id_editText.getText().toString().trim();
                    String pwd = q3i_pop_login_popup_pw_editText.getText().toString().trim();

                    // Empty fields return before dismissing, so the popup stays open for
                    // correction.
                    if (uid.isEmpty()) {
                        Toast.makeText(w_tmmu010_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (pwd.isEmpty()) {
                        Toast.makeText(w_tmmu010_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The maintenance account, when MAINT_LOGIN is on, is checked on the device
                    // without a server query. A match posts LOGIN_SUCCESS after 500 ms and a
                    // mismatch posts the wrong-password toast.
                    if(DefineEx.MAINT_LOGIN && uid.toLowerCase().equals("sysadmin")) { // 관리자용
                        Calendar cal = Calendar.getInstance();
                        int cal_month = cal.get(Calendar.MONTH) + 1;

                        if(pwd.equals("sysadmin" + String.format("%02d", cal_month) + "1")) {
                            UserIdAndWorkFlag dto = new UserIdAndWorkFlag();
                            dto.setUserid(uid);
                            dto.setWorkflag(workPrc);
                            Message msg_open = new Message();
                            msg_open.what = HANDLER_FLAG_LOGIN_SUCCESS;
                            msg_open.obj = dto;
                            mHandler.sendMessageDelayed(msg_open, 500);
                        }
                        else {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                            return;
                        }
                    }
                    else {
                        // AES256 암호화
                        AES256Cipher cipher = AES256Cipher.getInstance();
                        // The password is sent to the server only as the value returned by
                        // AES256Cipher.AES_Encode, never as typed.
                        String aes256_sha512_b64 = cipher.AES_Encode(pwd);

                        ChkUserLogin(workPrc, uid, aes256_sha512_b64);
                    }
                    // The popup closes as soon as the check starts. A wrong password is reported
                    // later as a toast from the handler.
                    pw.dismiss();
                }
                catch (Exception e) {
                    Toast.makeText(w_tmmu010_activity.this, "ERROR" + "\n"
                            + e.getMessage(), Toast.LENGTH_LONG).show();
                    pw.dismiss();
                }
            }

            // Calls usp_user_login with the user id and encoded password bound as parameters. Any
            // returned row counts as a successful login and carries the work flag forward.
            private void ChkUserLogin(final int workflag, final String userid, final String pw)
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                        String msSQL_Query = null;
                        try {
                            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                            try {
                                Connection con = DriverManager.getConnection(db_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                                Log.i("MSSQL", "Success Connecting server");

                                // 사용자 입력값은 파라미터로 전달
                                msSQL_Query = "exec usp_user_login ?, ? ";
                                ResultSet rs = null;
                                try {
                                    PreparedStatement psmt = con.prepareStatement(msSQL_Query);
                                    psmt.setString(1, userid);
                                    psmt.setString(2, pw);
                                    rs = psmt.executeQuery();
                                } catch (SQLException se) {
                                    se.printStackTrace();
                                }
                                DataTable dt = CM.GetDataTable(rs);
                                if (dt == null || dt.getRowSize() <= 0) {
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                                    con.close();
                                } else {
                                    // The work flag travels inside the message object so the
                                    // permission step knows which action to resume.
                                    UserIdAndWorkFlag dto = new UserIdAndWorkFlag();
                                    dto.setUserid(userid);
                                    dto.setWorkflag(workflag);
                                    Message msg_open = new Message();
                                    msg_open.what = HANDLER_FLAG_LOGIN_SUCCESS;
                                    msg_open.obj = dto;
                                    mHandler.sendMessageDelayed(msg_open, 500);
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

        // Shown centered over the activity's root layout, which is why the root is kept in a
        // field.
        pw.showAtLocation(w_tmmu010_layout, Gravity.CENTER, 0, 0);
    }

    /**
     * 온도컨트롤러 목록조회 Popup
     * */
    private void showPopupMoreList() {
        // Menu for standard values with three radio choices identified by their tag strings: "0"
        // loads the saved standard, "1" saves current values and "2" saves set points.
        final Dialog pop = new Dialog(this);
        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setCanceledOnTouchOutside(true);
        pop.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });
        pop.setContentView(R.layout.w_tmmu010_more_popup);

        View btn;
        //팝업창 닫기버튼
        btn = (ImageButton) pop.findViewById(R.id.more_popup_close_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();
            }
        });
        final RadioGroup more_popup_rg = (RadioGroup) pop.findViewById(R.id.more_popup_rg);
        //팝업창 Yes 버튼
        btn = (Button) pop.findViewById(R.id.more_popup_yesbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int selectedId = more_popup_rg.getCheckedRadioButtonId();
                final RadioButton radioButton = (RadioButton) pop.findViewById(selectedId);

                // The choice is read from the checked button's tag, not its id, so the tags in the
                // popup layout must stay "0", "1" and "2".
                switch (radioButton.getTag().toString()){
                    case "0":   // 표준보기
                        // Loading a standard needs the selected row's machine code, item code and
                        // data-acquisition id to be non-empty. Each failing check shows a toast
                        // and leaves the menu open.
                        if(workcd[selected_mchcd_complex_spinner_idx_pos].isEmpty()) {
                            Toast.makeText(w_tmmu010_activity.this, getResources().getString(R.string.msg_workcd_is_empty), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if(itemcd[selected_mchcd_complex_spinner_idx_pos].isEmpty()) {
                            Toast.makeText(w_tmmu010_activity.this, getResources().getString(R.string.msg_itemcd_is_empty), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if(daqid[selected_mchcd_complex_spinner_idx_pos].isEmpty()) {
                            Toast.makeText(w_tmmu010_activity.this, getResources().getString(R.string.msg_daqid_is_empty), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Starts the load on a worker thread, and the menu closes right away.
                        showPopupGetTmitm();

                        pop.dismiss();
                        break;

                    case "1": // 현재온도 저장
                        showPopupSaveTmitm(0);
                        pop.dismiss();
                        break;

                    case "2": // 설정온도 저장
                        showPopupSaveTmitm(1);
                        pop.dismiss();
                        break;
                }
            }
        });

        pop.show();
    }


    // 저장된 표준정보 가져오기
    private void showPopupGetTmitm() {
        // Runs usp_tmmu010_s02 with the selected row's machine code and item code. Rows are passed
        // to the handler as a DataTable, and no rows leads to zeroed boxes. Both outcomes end in
        // the all-set confirmation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                String msSQL_Query = null;
                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    try {
                        Connection con = DriverManager.getConnection(db_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        Log.i("MSSQL", "Success Connecting server");

                        msSQL_Query = "exec usp_tmmu010_s02 '" + workcd[selected_mchcd_complex_spinner_idx_pos] + "', '" + itemcd[selected_mchcd_complex_spinner_idx_pos] + "' ";
                        Log.i("MSSQL", "query : " + msSQL_Query);
                        ResultSet rs = getResultSet(con, msSQL_Query);
                        DataTable dt = CM.GetDataTable(rs);
                        // An empty result is not an error; the boxes are filled with 0.0 and
                        // confirmation is still offered.
                        if (dt == null || dt.getRowSize() <= 0) {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_GET_TMITM_NULL);
                            con.close();
                        } else {
                            Message msg_1 = new Message();
                            msg_1.what = HANDLER_FLAG_GET_TMITM_NOT_NULL;
                            msg_1.obj = dt;
                            mHandler.sendMessage(msg_1);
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

    // 현재온도를 표준정보에 저장
    private void showPopupSaveTmitm(final int _flag) {
        // Save popup for standard values. A _flag of 0 stores current temperatures and 1 stores
        // set points, and alarm limits are stored either way.
        final Dialog pop = new Dialog(this);
        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setCanceledOnTouchOutside(true);
        pop.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });
        pop.setContentView(R.layout.w_tmmu010_popup_temp_save_tmitm);

        // Shows which machine and item will receive the standard, all taken from the selected
        // sub-machine row.
        TextView txt = (TextView) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_txt);
        ((TextView) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_mchnm)).setText(mchnm[selected_mchcd_complex_spinner_idx_pos]);
        ((TextView) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_itemcd)).setText(itemcd[selected_mchcd_complex_spinner_idx_pos]);
        ((TextView) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_itemdesc)).setText(itemdesc[selected_mchcd_complex_spinner_idx_pos]);
        final EditText w_tmmu010_popup_temp_save_tmitm_memo
                = (EditText) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_memo);

        // The save date defaults to today each time the popup opens, overwriting any earlier pick.
        Calendar cal = Calendar.getInstance();
        CurYear = cal.get(Calendar.YEAR);
        CurMonth = cal.get(Calendar.MONTH) + 1;
        CurDate = cal.get(Calendar.DATE);

        w_tmmu010_popup_temp_save_tmitm_date =
                (EditText) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_date);
        // TYPE_NULL keeps the keyboard from appearing. The touch listener opens the date picker on
        // ACTION_DOWN and consumes every touch, so the date can only change through the picker.
        w_tmmu010_popup_temp_save_tmitm_date.setInputType(InputType.TYPE_NULL);
        w_tmmu010_popup_temp_save_tmitm_date.setText(CurYear + "-" + String.format("%02d", CurMonth) + "-" + String.format("%02d", CurDate));
        w_tmmu010_popup_temp_save_tmitm_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    DatePickerDialog dialog = new DatePickerDialog(w_tmmu010_activity.this,
                            dateSetListener,
                            CurYear, CurMonth - 1, CurDate);
                    dialog.show();
                }
                return true;
            }
        });

        View btn;

        btn = (Button) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_cancel_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();
            }
        });

        btn = (Button) pop.findViewById(R.id.w_tmmu010_popup_temp_save_tmitm_save_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                            String msSQL_Query = null;
                            try {
                                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                                try {
                                    SharedPreferences chk_auth_pop =
                                            getSharedPreferences(w_tmmu010_activity.this);
                                    // The entry is recorded under the last user stored by a
                                    // successful login.
                                    String userid = chk_auth_pop.getString("POP_USER_ID", "");

                                    String tempSetName = "";
                                    String tempSetValue = "";

                                    // Builds two semicolon lists in matching order, names then
                                    // values. For example, two controllers with _flag 0 give names
                                    // "temp01;temp02;max_sl01;max_sl02;" and values made of the
                                    // two current values followed by the two loaded limits.
                                    for (int i = 0; i < temp_code_list.length; i++) {
                                        tempSetName += "temp" + String.format("%02d", i + 1) + ";";
                                        if (_flag == 0) {
                                            tempSetValue += temp_cv[i] + ";";
                                        } else {
                                            tempSetValue += temp_sv_pre[i] + ";";
                                        }
                                    }

                                    for (int i = 0; i < temp_code_list.length; i++) {
                                        tempSetName += "max_sl" + String.format("%02d", i + 1) + ";";
                                        tempSetValue += temp_sl_pre[i] + ";";
                                    }

                                    Connection con = DriverManager.getConnection(db_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                                    Log.i("MSSQL", "Success Connecting server");
                                    // Parameters are bound by position to the named arguments
                                    // listed here, so the setString order below must follow this
                                    // list.
                                    msSQL_Query = "exec usp_tmmu020_iu01 @p_itemcd=?," +
                                            "@p_workcd=?," +
                                            "@p_historydt=?," +
                                            "@p_memo=?," +
                                            "@p_entryid=?," +
                                            "@p_column=?," +
                                            "@p_value=?";

                                    Log.i("MSSQL", "query : " + msSQL_Query);

                                    // Auto-commit is off, so the procedure's work is committed
                                    // only after executeUpdate succeeds and is rolled back
                                    // otherwise.
                                    con.setAutoCommit(false); // 트랜잭션 적용
                                    PreparedStatement psmt1 = con.prepareStatement(msSQL_Query);
                                    // 입력값은 파라미터로 전달
                                    psmt1.setString(1, itemcd[selected_mchcd_complex_spinner_idx_pos]);
                                    psmt1.setString(2, workcd[selected_mchcd_complex_spinner_idx_pos]);
                                    // The date is sent as yyyyMMdd, for example month 3 and day 5
                                    // give the year followed by "0305".
                                    psmt1.setString(3, CurYear + String.format("%02d", CurMonth) + String.format("%02d", CurDate));
                                    psmt1.setString(4, w_tmmu010_popup_temp_save_tmitm_memo.getText().toString());
                                    psmt1.setString(5, userid);
                                    psmt1.setString(6, tempSetName);
                                    psmt1.setString(7, tempSetValue);
                                    try {
                                        psmt1.executeUpdate();
                                        con.commit();
                                        mHandler.sendEmptyMessage(HANDLER_FLAG_SUCCESS_TMITM_SAVE);
                                    } catch (SQLException se) {
                                        se.printStackTrace();
                                        con.rollback();  // error 발생 시 rollback
                                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                                    } finally {
                                        // The statement and connection are closed whether the
                                        // update succeeded or was rolled back.
                                        if (psmt1 != null)
                                            psmt1.close();

                                        if (con != null)
                                            con.close();
                                    }
                                } catch (SQLException se) {
                                    se.printStackTrace();
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                                }
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TMITM_SAVE);
                        }
                    }
                }).start();
                pop.dismiss();
            }
        });

        // The prompt text depends on _flag and is set after the buttons so the popup is complete
        // before it is shown.
        switch (_flag) {
            case 0: // 현재온도
                txt.setText("현재 온도를 온도기준정보에 저장 하시겠습니까?");
                break;
            case 1: // 설정온도
                txt.setText("설정 온도를 온도기준정보에 저장 하시겠습니까?");
                break;
        }

        pop.show();
    }

    // 권한 체크
    private boolean HasAuthTemperSet() {
        // True only when a grant flag was stored and a user id is present. Either one alone still
        // leads to the login popup.
        SharedPreferences pref_event = getSharedPreferences(this);
        boolean isAuth = pref_event.getBoolean("HAS_AUTH_TEMPER_SET", false);
        String userid = pref_event.getString("POP_USER_ID", "");

        if(isAuth) {
            if(!userid.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    // userid shared pref
    private SharedPreferences getSharedPreferences(Context context) {
        // The Context argument is ignored. Every preference read and write in this class goes to
        // the same private file "Q-3i POP".
        return getSharedPreferences("Q-3i POP", Context.MODE_PRIVATE);
    }

    // 온도설정 요청 처리
    private void SettingTemper(final dtoTMMU010 dto) {
        // Calls usp_tmmu010_i01 with 33 bound values on a worker thread inside a manual
        // transaction. It posts success after commit and failure after rollback or any connection
        // or driver error.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String db_url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                    Log.i("MSSQL", "Attempting to connect server");

                    String msSQL_Query = null;

                    try {
                        Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                        try {
                            SharedPreferences chk_auth_pop =
                                    getSharedPreferences(w_tmmu010_activity.this);
                            String userid = chk_auth_pop.getString("POP_USER_ID", "");

                            Connection con = DriverManager.getConnection(
                                    db_url + DefineEx.DB_NAME, DefineEx.USER_NAME,
                                    Encryption.decode(DefineEx.PASSWORD)
                            );
                            Log.i("MSSQL", "Success Connecting server");

                            // Four leading placeholders, 14 set-point and limit pairs and a
                            // trailing user id give 4 + 28 + 1 = 33 placeholders.
                            msSQL_Query = "exec usp_tmmu010_i01 ?, ?, ?, ?, ";

                            for (int i = 0; i < 14; i++) {
                                msSQL_Query += "?, ?, ";
                            }
                            msSQL_Query += "? ";

                            Log.i("MSSQL", "query : " + msSQL_Query);

                            con.setAutoCommit(false); // 트랜잭션 적용
                            PreparedStatement psmt1 = con.prepareStatement(msSQL_Query);
                            try {
                                // p walks the placeholders in order: after the four header values
                                // it is 5, after the 28 slot values it is 33, which is where the
                                // user id goes.
                                int p = 1;
                                psmt1.setString(p++, String.valueOf(dto.getInsertedId()));
                                psmt1.setString(p++, dto.getMchcd());
                                psmt1.setString(p++, dto.getClientId());
                                psmt1.setString(p++, dto.getTranscnt());
                                for (int i = 0; i < 14; i++) {
                                    psmt1.setString(p++, dto.getTempSet(i));
                                    psmt1.setString(p++, dto.getTempSl(i));
                                }
                                psmt1.setString(p, userid);
                                psmt1.executeUpdate();
                                con.commit();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_SUCCESS_TEMPER_SET);
                            } catch (SQLException se) {
                                se.printStackTrace();
                                con.rollback();  // error 발생 시 rollback
                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                            } finally {
                                if (psmt1 != null)
                                    psmt1.close();

                                if (con != null)
                                    con.close();
                            }
                        } catch (SQLException se) {
                            se.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_TEMPER_SET);
                }
            }
        }).start();
    }

    // Connection get data...
    public void GetDataDB() {

        // Same guard and busy-spinner handling as the other loads, with request code 5. The result
        // is drawn by DataTableDSP.
        if(!is_db_connecting) {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            } else {
                w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);
                dbConnection = new DBConnection(this, 10);
                dbConnection.execute(5, null, null);
            }
        }
    }

    /**
     * Rebuilds the controller table from a query result. Each result row is one sub-machine, but
     * values are read only from the row at the selected sub index. The busy flag is cleared in the
     * finally block on every path.
     */
    public void DataTableDSP(DataTable dt) {
        try {
            /* Parameter
             * workcd          설비코드(설비컨트롤러)
             * mchnm           설비명(설비컨트롤러)
             * itemdesc        현재 생산중 모델명
             * itemcd          현재 생산중 모델코드
             *
             * result01        온도컨트롤러 운전 상태 체크
             * temp_cur01      온도컨트롤러 현재온도값
             * temp_set01      온도컨트롤러 설정온도값
             * temp_sl01       온도컨트롤러 상한 알람 설정값
             * */

            w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);

            // A null table leaves the previous table on screen. The spinner is already hidden and
            // the flag is reset in finally.
            if(dt == null) {
                return;
            }
            else {
                TableLayout.LayoutParams paramsRow = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen._1px_width));
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT);

                paramsRow.bottomMargin = paramsRow.topMargin = (int) getResources().getDimension(R.dimen._3px_height);

                // Old rows are removed only when a previous table exists, so the first draw starts
                // from the layout's own content.
                if (w_tmmu010_data_table_row != null && w_tmmu010_data_table_row.length > 0) { // initialize
                    w_tmmu010_data_table_layout.removeAllViews();
                }

                // The row count is the number of sub-machines for the chosen machine.
                int mRowCnt = dt.getRowSize(); // complex machine list related
                int mColumnCnt = dt.getColumnSize();
                w_tmmu010_data_table_row = new TableRow[temp_code_list.length]; // 온도설정 내부 tablelayout tablerow 동적 생성

                workcd = null;
                mchnm = null;
                itemdesc = null;
                itemcd = null;
                daqid = null;
                edit_temp_sl = null;
                edit_temp_sv = null;
                standardyn = null;

                // Per-row arrays are recreated on every call. An entry stays null when its column
                // is missing or its value is null.
                workcd = new String[mRowCnt];
                mchnm = new String[mRowCnt];
                itemdesc = new String[mRowCnt];
                itemcd = new String[mRowCnt];
                daqid = new String[mRowCnt];
                standardyn = new String[mRowCnt];
                temp_cv = new String[temp_code_list.length];
                temp_sv_pre = new String[temp_code_list.length];
                temp_sl_pre = new String[temp_code_list.length];

                edit_temp_sl = new EditText[temp_code_list.length]; // alarm setting variable
                edit_temp_sv = new EditText[temp_code_list.length]; // 온도 설정 value

                for(int i=0;i< temp_code_list.length ;i++) {
                    w_tmmu010_data_table_row[i] = new TableRow(this);
                    w_tmmu010_data_table_row[i].setLayoutParams(paramsRow);
                }

                for (int i = 0; i < mRowCnt; i++) {
                    for (int s = 0; s < mColumnCnt; s++) {
                        // Null cells are skipped rather than stored as text.
                        if (dt.getRow(i).get(s) != null) {
                            String col = dt.getColumnName(s);
                            int col_idx = dt.getColumnIndex(col);

                            switch (col) {
                                case "workcd":
                                    workcd[i] = dt.getRow(i).get(col_idx);
                                    break;
                                case "mchnm":
                                    mchnm[i] = dt.getRow(i).get(col_idx);
                                    break;
                                case "itemdesc":
                                    itemdesc[i] = dt.getRow(i).get(col_idx);
                                    break;
                                case "itemcd":
                                    itemcd[i] = dt.getRow(i).get(col_idx);
                                    break;
                                case "daqid":
                                    daqid[i] = dt.getRow(i).get(col_idx);
                                    break;
                                case "standardyn":
                                    standardyn[i] = dt.getRow(i).get(col_idx);
                                    break;
                            }
                        }
                    }
                }
                // With several rows, the sub spinner lists each row's item code and description.
                // It is built only while complexmchlist is null, so picking a sub-machine, which
                // reloads this table, does not reset that spinner.
                if(mRowCnt > 1) { // 설비컨트롤러가 다수일 경우
                    if(complexmchlist == null) { // 중복데이터 방지
                        complexmchlist = new ArrayList<>();
                        for(int i = 0; i < mRowCnt; i++) {
                            dtoCode dto = new dtoCode();
                            dto.setCode(itemcd[i]);
                            dto.setCodenm(itemdesc[i]);
                            complexmchlist.add(dto);
                        }
                        setMchComplexList(complexmchlist);
                    }
                }
                else { // 단일 설비컨트롤러일 경우 spinner 비활성화
                    // A single row hides the sub spinner and its label; the sub index then stays
                    // 0.
                    w_tmmu010_mchcd_spinner_complex.setVisibility(View.GONE);
                    w_tmmu010_mchcd_complex.setVisibility(View.GONE);
                }

                // 현재 생산모델명
                w_tmmu010_itemdesc.setText(itemdesc[selected_mchcd_complex_spinner_idx_pos]);
                w_tmmu010_itemdesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

                // 현재 생산모델코드
                w_tmmu010_itemcd.setText(itemcd[selected_mchcd_complex_spinner_idx_pos]);
                w_tmmu010_itemcd.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

                // 기준정보 유뮤
                if(standardyn[selected_mchcd_complex_spinner_idx_pos].equals("Y")) {
                    w_tmmu010_standardyn.setText(Html.fromHtml("기준정보[<font color='#1DDB16'>有</font>]"));
                }
                else {
                    w_tmmu010_standardyn.setText(Html.fromHtml("기준정보[<font color='#FF0000'>無</font>]"));
                }

                w_tmmu010_standardyn.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

                // One TableRow per controller name, so the name list decides the row count even
                // when the result has more tempNN columns.
                for (int i = 0; i < temp_code_list.length; i++) { // 온도컨트롤러 구성 개수만큼 Row 구성
                    TextView[] tv_tb_row_text = new TextView[4]; // 온도명, 알람, PV
                    EditText[] tv_tb_row_edittext = new EditText[2]; // 온도설정
                    Button[] btn_tb_row_btn = new Button[1]; // button set
                    btn_tb_row_btn[0] = new Button(this);

                    for (int k = 0; k < tv_tb_row_text.length; k++) {
                        tv_tb_row_text[k] = new TextView(this);
                        tv_tb_row_text[k].setLayoutParams(params);
                        tv_tb_row_text[k].setText("");
                        tv_tb_row_text[k].setGravity(Gravity.CENTER);
                        tv_tb_row_text[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
                        tv_tb_row_text[k].setTextColor(Color.WHITE);
                        tv_tb_row_text[k].setSingleLine(true);
                    }

                    for (int k = 0; k < tv_tb_row_edittext.length; k++) {
                        tv_tb_row_edittext[k] = new EditText(this);
                        tv_tb_row_edittext[k].setLayoutParams(params);
                        tv_tb_row_edittext[k].setText("");
                        tv_tb_row_edittext[k].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
                        tv_tb_row_edittext[k].setTextColor(Color.BLACK);
                        tv_tb_row_edittext[k].setSingleLine(true);
                        // Keeps landscape keyboards from switching to full-screen text entry.
                        tv_tb_row_edittext[k].setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); // 전체화면 처리하지 않기 위함.
                        tv_tb_row_edittext[k].setPadding(1, 1, 1, 1);

                        tv_tb_row_edittext[k].setBackground(getResources().getDrawable(R.drawable.image_round));

                        // Allows digits, a decimal point and a sign; the filter below limits the
                        // length further.
                        tv_tb_row_edittext[k].setInputType(
                                android.text.InputType.TYPE_CLASS_NUMBER
                                        | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                                        | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED); // 숫자, 소수점, 부호 모두 가능

                        tv_tb_row_edittext[k].setSelectAllOnFocus(true); // select all edit text
                        tv_tb_row_edittext[k].setClickable(true);

                        // Captured for the filter so it can read the box's current text and
                        // cursor.
                        final EditText[] edits = tv_tb_row_edittext;
                        final int index = k;
                        // Limits a value to 3 characters before the point and 2 after it. For
                        // example "123" followed by "4" is rejected, while "12.3" followed by "4"
                        // gives "12.34" and a further digit is rejected.
                        tv_tb_row_edittext[k].setFilters(new InputFilter[] {
                                // 실수형 입력값 필터
                                new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
                                    int beforeDecimal = 3, afterDecimal = 2; // 소수점 앞 최대 3자리, 소수점 뒤 최대 2자리

                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end,
                                                               Spanned dest, int dstart, int dend) {
                                        String temp = edits[index].getText().toString();
                                        // An empty box accepts its first input unchanged.
                                        if(temp.isEmpty() || dest.length() == 0) return null;

                                        // The check appends the new input to the end of the
                                        // existing text, whatever the cursor position.
                                        String etemp = edits[index].getText() + source.toString();

                                        if (etemp.equals(".")) {
                                            return "0.";
                                        } else if (etemp.toString().indexOf(".") == -1) {
                                            // Without a point, more than 3 characters are
                                            // rejected; for example "1234" returns "".
                                            if (etemp.length() > beforeDecimal) {
                                                return "";
                                            }
                                        } else {
                                            // With a point present or being typed, the cursor
                                            // position decides whether the integer part or the
                                            // fraction is checked.
                                            int pos = edits[index].getSelectionStart(); // dst cursor position
                                            int position = 0;

                                            if (temp.indexOf(".") == -1) // after dot position
                                            {
                                                Log.i("First time Dot", (temp.toString().indexOf(".")) + " " + temp);
                                                position = etemp.indexOf(".");
                                                Log.i("dot Positon", "" + pos);
                                                Log.i("dot Positon", "" + temp);
                                                Log.i("dot Positon", "" + position);
                                            } else {
                                                position = temp.indexOf(".");
                                                Log.i("dot Positon", "" + pos);
                                                Log.i("dot Positon", "" + temp);
                                                Log.i("dot Positon", "" + position);
                                            }

                                            // Cursor left of the point: input is accepted while
                                            // the integer part has fewer than 3 characters, and a
                                            // typed point is always let through.
                                            if (pos <= position) {
                                                // left part check
                                                Log.i("cursor position", "in left");
                                                String check = temp.substring(0, position);
                                                if (check.length() < beforeDecimal) { // before dot position length
                                                    return source;
                                                } else {
                                                    if (source.toString().equalsIgnoreCase(".")) {
                                                        return source;
                                                    }

                                                    return "";
                                                }
                                            } else {
                                                // right part check
                                                Log.i("cursor position", "in right");
                                                // Cursor right of the point: more than 2 fraction
                                                // digits are rejected.
                                                String check = etemp.substring(etemp.indexOf(".") + 1);
                                                if (check.length() > afterDecimal) { // after dot position length check limit max 2
                                                    return "";
                                                }
                                            }
                                        }
                                        // Remaining input goes through DigitsKeyListener's own
                                        // filtering, which keeps digits and at most one decimal
                                        // point.
                                        return super.filter(source, start, end, dest, dstart, dend);
                                    }
                                }
                        });

                    }

                    // Cell widths are copied from the header cells so the columns line up under
                    // their titles.
                    tv_tb_row_text[0].setWidth(w_tmmu010_table_column_tr_codenm.getWidth());
                    tv_tb_row_text[1].setWidth(w_tmmu010_table_column_tr_alm.getWidth());
                    tv_tb_row_text[2].setWidth(w_tmmu010_table_column_tr_pv.getWidth());

                    tv_tb_row_edittext[0].setWidth(w_tmmu010_table_column_tr_sv.getWidth());
                    tv_tb_row_edittext[1].setWidth(w_tmmu010_table_column_tr_sl.getWidth());

                    btn_tb_row_btn[0].setWidth(w_tmmu010_table_column_tr_all_set.getWidth());

                    tv_tb_row_text[0].setText(temp_code_list[i]); // 온도컨트롤러 항목명
                    tv_tb_row_text[0].setGravity(Gravity.CENTER);
                    tv_tb_row_text[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
                    tv_tb_row_text[0].setTextColor(Color.WHITE);
                    tv_tb_row_text[0].setSingleLine(true);

                    // set btn tags position value
                    btn_tb_row_btn[0].setText("SET");
                    // The row index is stored on the button and read back in its listener.
                    btn_tb_row_btn[0].setTag(i);
                    btn_tb_row_btn[0].setLayoutParams(params);
                    btn_tb_row_btn[0].setGravity(Gravity.CENTER);
                    btn_tb_row_btn[0].setBackground(getDrawable(R.drawable.choose_btn_selector));
                    btn_tb_row_btn[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
                    btn_tb_row_btn[0].setSingleLine(true);
                    btn_tb_row_btn[0].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            w_tmmu010_progress_bar_circle.setVisibility(View.VISIBLE);
                            // Stored in the field tag because the popup is opened later by the
                            // handler, after the permission check completes.
                            tag = (Integer)v.getTag();
                            if(HasAuthTemperSet()) { // 개별적용 시
                                Message if_true = new Message();
                                if_true.what = HANDLER_FLAG_CHK_AUTH_TEMPER_SET;
                                if_true.obj = ONESET;
                                mHandler.sendMessage(if_true);
                            }
                            else { // 없으면 새로 요청
                                showPopupQ3iLogin(ONESET);
                            }
                        }
                    });

                    // Every column is scanned for every controller row, but only columns ending in
                    // this row's number are used. For example row 0 reads result01, temp_cur01,
                    // temp_set01 and temp_sl01.
                    for (int s = 0; s < mColumnCnt; s++) {
                        String col = dt.getColumnName(s);
                        int col_idx = dt.getColumnIndex(col);
                        switch (col) {
                            case "result01": case "result02": case "result03": case "result04": case "result05":
                            case "result06": case "result07": case "result08": case "result09": case "result10":
                            case "result11": case "result12": case "result13": case "result14":
                                if (col.equals("result" + String.format("%02d", i + 1))) {
                                    // The state marker is red for any status other than "M" and
                                    // grey for "M".
                                    if(!dt.getRow(selected_mchcd_complex_spinner_idx_pos).get(col_idx).equals("M")) {
                                        tv_tb_row_text[1].setText(Html.fromHtml("<font color='#ff0000'>■</font>"));
                                    } else {
                                        tv_tb_row_text[1].setText(Html.fromHtml("<font color='#ff696969'>■</font>"));
                                    }
                                    tv_tb_row_text[1].setGravity(Gravity.CENTER);
                                    tv_tb_row_text[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_ALM);
                                    tv_tb_row_text[1].setSingleLine(true);

                                    // 운전 상태
                                    switch (dt.getRow(selected_mchcd_complex_spinner_idx_pos).get(col_idx)) {
                                        case "M": // 정상운전
                                            tv_tb_row_text[2].setTextColor(Color.GREEN);
                                            break;

                                        case "U": // 상한경고
                                            tv_tb_row_text[2].setTextColor(Color.RED);
                                            tv_tb_row_text[2].setTypeface(tv_tb_row_text[2].getTypeface(), Typeface.BOLD);
                                            break;

                                        case "B": // 하한경고
                                            tv_tb_row_text[2].setTextColor(Color.BLUE);
                                            tv_tb_row_text[2].setTypeface(tv_tb_row_text[2].getTypeface(), Typeface.BOLD);
                                            break;

                                        default:
                                            tv_tb_row_text[2].setTextColor(Color.GREEN);
                                            break;
                                    }
                                }
                                break;
                            case "temp_cur01": case "temp_cur02": case "temp_cur03": case "temp_cur04": case "temp_cur05":
                            case "temp_cur06": case "temp_cur07": case "temp_cur08": case "temp_cur09": case "temp_cur10":
                            case "temp_cur11": case "temp_cur12": case "temp_cur13": case "temp_cur14":
                                if (col.equals("temp_cur" + String.format("%02d", i + 1))) {
                                    tv_tb_row_text[2].setText(dt.getRow(selected_mchcd_complex_spinner_idx_pos).get(col_idx).toString()); // 온도컨트롤러 현재온도값
                                    tv_tb_row_text[2].setGravity(Gravity.CENTER);
                                    tv_tb_row_text[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
                                    tv_tb_row_text[2].setSingleLine(true);

                                    // The displayed current value is kept for saving current
                                    // temperatures as the standard.
                                    temp_cv[i] = tv_tb_row_text[2].getText().toString(); // 현재온도 정보 cv
                                }
                                break;
                            case "temp_set01": case "temp_set02": case "temp_set03": case "temp_set04": case "temp_set05":
                            case "temp_set06": case "temp_set07": case "temp_set08": case "temp_set09": case "temp_set10":
                            case "temp_set11": case "temp_set12": case "temp_set13": case "temp_set14":
                                if (col.equals("temp_set" + String.format("%02d", i + 1))) {
                                    // 온도컨트롤러 설정온도값
                                    tv_tb_row_edittext[0].setText(dt.getRow(selected_mchcd_complex_spinner_idx_pos).get(col_idx).toString());
                                    tv_tb_row_edittext[0].setGravity(Gravity.CENTER);
                                    tv_tb_row_edittext[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
                                    tv_tb_row_edittext[0].setSingleLine(true);

                                    // The box is registered only when its temp_setNN column
                                    // exists, and its loaded text becomes the snapshot used for
                                    // single-row writes and standard saves.
                                    edit_temp_sv[i] = tv_tb_row_edittext[0]; // 온도설정 edittext 객체
                                    temp_sv_pre[i] = tv_tb_row_edittext[0].getText().toString(); // 온도설정 set
                                }
                                break;
                            case "temp_sl01": case "temp_sl02": case "temp_sl03": case "temp_sl04": case "temp_sl05":
                            case "temp_sl06": case "temp_sl07": case "temp_sl08": case "temp_sl09": case "temp_sl10":
                            case "temp_sl11": case "temp_sl12": case "temp_sl13": case "temp_sl14":
                                if (col.equals("temp_sl" + String.format("%02d", i + 1))) {
                                    tv_tb_row_edittext[1].setText(dt.getRow(selected_mchcd_complex_spinner_idx_pos).get(col_idx).toString());
                                    tv_tb_row_edittext[1].setGravity(Gravity.CENTER);
                                    tv_tb_row_edittext[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TEMPER);
                                    tv_tb_row_edittext[1].setSingleLine(true);

                                    // Same registration and snapshot for the alarm-limit box.
                                    edit_temp_sl[i] = tv_tb_row_edittext[1]; // 알람설정 edittext 객체
                                    temp_sl_pre[i] = tv_tb_row_edittext[1].getText().toString(); // 알람설정 set
                                }
                                break;
                        }
                    }

                    // add TableRow temp control data
                    w_tmmu010_data_table_row[i].addView(tv_tb_row_text[0]);    // 온도 컨트롤러 항목명
                    // The addView order sets the column order and must match the header cells
                    // whose widths were copied: name, state marker, current value, set point,
                    // alarm limit, SET.
                    w_tmmu010_data_table_row[i].addView(tv_tb_row_text[1]);    // 온도 컨트롤러 운전 상태
                    w_tmmu010_data_table_row[i].addView(tv_tb_row_text[2]);    // 온도 컨트롤러 현재온도값
                    w_tmmu010_data_table_row[i].addView(tv_tb_row_edittext[0]);    // 온도 컨트롤러 설정온도값
                    w_tmmu010_data_table_row[i].addView(tv_tb_row_edittext[1]);    // 온도 컨트롤러 알람 설정값
                    w_tmmu010_data_table_row[i].addView(btn_tb_row_btn[0]);    // 온도 itemset button
                }

                // tablelayout addview 객체 및 divider UI 디자인
                for (int i = 0; i < w_tmmu010_data_table_row.length; i++) {
                    // A one-pixel light grey divider follows every row, including the last.
                    w_tmmu010_data_table_layout.addView(w_tmmu010_data_table_row[i]);

                    TextView divider = new TextView(this); // inner divider is one per row
                    divider.setLayoutParams(paramLine);
                    divider.setBackgroundColor(Color.LTGRAY);
                    w_tmmu010_data_table_layout.addView(divider);
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is only printed, and whatever rows were already added
            // stay on screen.
            e.printStackTrace();
        } finally {
            // Reset in finally so a failed draw does not block later loads.
            is_db_connecting = false;
        }
    }

    public void NoDataDSP(String msg) {
        // Result handler for an empty reply. It clears the spinner and the busy flag, then shows
        // the given message.
        w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
        is_db_connecting = false;

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void GetDataDB_Err() {
        // Error handler. It tells a network loss apart from a database failure, but shows nothing
        // while a load is still flagged.
        w_tmmu010_progress_bar_circle.setVisibility(View.INVISIBLE);
        if (!is_db_connecting) {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs a plain query on the given connection. It returns null for a null connection and also
     * when the query throws.
     */
    private ResultSet getResultSet(Connection con, String msSQLQuery) {
        if (con == null) {
            return null;
        }

        ResultSet rs = null;
        try {
            Statement st1 = con.createStatement();
            rs = st1.executeQuery(msSQLQuery);
        } catch (SQLException se) {
            se.printStackTrace();
        }

        return rs;
    }

    /**
     * Carries the user id and the pending work flag in the LOGIN_SUCCESS message, so the
     * permission step can store the id and resume the right action.
     */
    private class UserIdAndWorkFlag {
        private String userid;
        private int workflag;
        public String getUserid() {
            return userid;
        }
        public void setUserid(String _userid) {
            userid = _userid;
        }
        public int getWorkflag() {
            return workflag;
        }
        public void setWorkflag(int _workflag) {
            workflag = _workflag;
        }
    }
}
