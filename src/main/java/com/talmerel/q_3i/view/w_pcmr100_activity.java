/*
 * Shows the call history of one machine for a chosen work date as a table, and lets a permitted
 * user record an action message against a call. The machine list, the suggested messages and the
 * table rows are requested through DBConnection. Login, the permission check and the saves run on
 * worker threads that open their own JDBC connections and report back by posting codes to
 * mHandler, which runs on the main thread. Tapping a cell stores its record in tag, and the steps
 * then run in order: login if needed, permission check, edit popup, check for an existing message,
 * update procedure, completion procedure, and a table reload. The user ID and the cached
 * permission live in one private preferences file that these steps share.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.talmerel.core.system.CM;
import com.talmerel.core.system.beststr_adpater;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPCMR100;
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
import java.util.Collections;

/**
 * Acts as its own click and spinner listener: onClick handles the refresh and home buttons and
 * every table cell, and onItemSelected handles both the machine spinner and the popup's
 * suggested-message spinner.
 */
public class w_pcmr100_activity extends Activity implements OnClickListener, OnItemSelectedListener
{
    /**
     * Spinner inside the edit popup. showPopupMpcal reassigns it each time it opens a dialog and
     * setBestStrList fills it later, so it stays null until the first popup has been opened.
     */
    private Spinner w_pcmr100_best_spinner;

    /**
     * Busy flag that getMchList, getBestStrList, GetDataDB, GetDataDB_Err and
     * onConfigurationChanged check before they act; the list setters and display methods set it
     * back to false. It is public, so code outside this class can read and set it.
     */
    public boolean is_db_connecting = false;

    /**
     * Set once in onCreate from the screen's pixel size and read by initControls to pick font
     * sizes; onConfigurationChanged does not recompute it, so sizes follow the orientation
     * measured at creation.
     */
    private int CUR_DSP_ORIENTATION = 0;

    private LinearLayout w_pcmr100_root_layout;
    private TextView w_pcmr100_title;

    private Spinner w_pcmr100_mchcd_spinner;

    /**
     * Holds the work date as the year followed by a two-digit month and day joined by dots; month
     * 3 and day 5 give a tail of .03.05. It is public and is rewritten by initControls and by the
     * date listener.
     */
    public EditText w_pcmr100_workdt;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    private Button w_pcmr100_go_home_btn;

    private TableLayout w_pcmr100_data_table_layout;
    private TextView w_pcmr100_table_column_tr_requestdt
                    ,w_pcmr100_table_column_tr_mchnm
                    ,w_pcmr100_table_column_tr_wccdnm
                    ,w_pcmr100_table_column_tr_callnm
                    ,w_pcmr100_table_column_tr_callmsg
                    ,w_pcmr100_table_column_tr_statusnm
                    ,w_pcmr100_table_column_tr_completedt
                    ,w_pcmr100_table_column_tr_actionmsg;
    /**
     * Rows built by the most recent DataTableDSP call, one per record. It is null before the first
     * load, and a non-empty array tells GetDataDB and DataTableDSP that the table must be cleared
     * first.
     */
    private TableRow[] w_pcmr100_data_table_row;

    private ProgressBar w_pcmr100_progress_bar_circle;
    private Button w_pcmr100_refresh_btn;

    private TextView w_pcmr100_status_msg_bar;

    /**
     * EditText of the edit popup opened most recently. The HANDLER_FLAG_YES_ACTION_MSG case reads
     * its text after that popup is dismissed, so it must still point at the popup whose save
     * button started the chain.
     */
    private EditText w_pcmr100_detail_popup_actionmsg;

    /**
     * Record of the table cell tapped last, stored by onClick and passed to showPopupMpcal once
     * permission is confirmed; a second tap before that step replaces it.
     */
    private dtoPCMR100 tag = null;

    private DBConnection dbConnection;

    /**
     * Font sizes in pixels; initControls overwrites the title, default and detail sizes from
     * dimension resources chosen by orientation, so these literals only hold until that runs.
     */
    private int FONT_SIZE_TITLE = 12;
    private int FONT_SIZE_TEMPER = 10;
    private int FONT_SIZE_DEFAULT = 10;
    private int FONT_SIZE_DETAIL = 8;

    /**
     * Code of the machine chosen in the spinner, or null before any choice. The date listener does
     * not reload while it is null, and MpcalSetComplete puts it into its statement text.
     */
    public String SEARCH_OPTION_MCH_CODE_FLAG = null;

    /**
     * Last positions chosen in the machine spinner and in the suggested-message spinner, recorded
     * by onItemSelected.
     */
    private int selected_mchcd_spinner_idx_pos = 0
                ,selected_actionmsg_spinner_idx_pos = 0;

    /**
     * Work date parts with Month kept 1-based, so January is 1; DatePickerDialog expects a 0-based
     * month, which is why it receives Month-1.
     */
    private int Year, Month, Date;

    /**
     * Machine code from the launching intent's "mchcd" extra. When present, setMchList selects the
     * matching machine instead of the default second entry.
     */
    private String pushMchcd = null;

    /**
     * Work code passed through login and the permission check as msg.obj or as the work flag; it
     * is the only work code this class sends.
     */
    private static final int ACTIONMSGINSERT = 1;

    /**
     * Message codes for mHandler. Worker threads post them so that every view update and the next
     * step of the chain run on the main thread.
     */
    private static final int HANDLER_FLAG_FAILED_LOGIN = 0
                            ,HANDLER_FLAG_LOGIN_SUCCESS = 1
                            ,HANDLER_FLAG_CHK_AUTH_ACTION_MSG_INSERT = 2
                            ,HANDLER_FLAG_ACTION_MSG_INSERT = 3
                            ,HANDLER_FLAG_NOT_AUTH_ACTION_MSG_INSERT = 4
                            ,HANDLER_FLAG_SHOW_POPUP_ACTION_MSG_INSERT = 5
                            ,HANDLER_FLAG_SUCCESS_ACTION_MSG_INSERT = 7
                            ,HANDLER_FLAG_FAILED_ACTION_MSG_INSERT = 8
                            ,HANDLER_FLAG_NOT_NULL_ACTION_MSG = 9
                            ,HANDLER_FLAG_YES_ACTION_MSG = 10
                            ,HANDLER_FLAG_MPCAL_SET_COMPLETE = 11;

    /**
     * Root view of the activity layout, kept by setContentView after the custom font has been
     * applied to it.
     */
    private ViewGroup group = null;

    /**
     * Reads the optional machine code, then sets CUR_DSP_ORIENTATION by comparing width and height
     * in pixels before building the controls. A square screen counts as landscape: 1080 by 1080
     * takes the first branch. Both branches call initControls, so only the stored orientation
     * differs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_pcmr100_activity);
        // Keeps the display from sleeping while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        {
            // getStringExtra returns null when the extra is absent, which makes setMchList fall
            // back to its default selection.
            pushMchcd = getIntent().getStringExtra("mchcd");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int WIDTH = dm.widthPixels;
            int HEIGHT = dm.heightPixels;

            if (WIDTH >= HEIGHT){
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                initControls();
            }
            else {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                initControls();
            }
        }
    }

    // 알림을 누르면 열려 있는 화면이 받은 설비의 호출이력을 보여준다
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Asks for the machine list again so that setMchList can choose the machine named by the
        // new pushMchcd; nothing is requested while is_db_connecting is true.
        pushMchcd = intent.getStringExtra("mchcd");
        getMchList();
    }

    /**
     * Inflates the layout here so that DefineEx.setTypeface can apply DefineEx.font to every view
     * in the tree before it is attached. The dialogs in this class call Dialog.setContentView and
     * so do not pass through this method.
     */
    @Override
    public void setContentView(int layoutResID) {
        Typeface tf = DefineEx.font;
        View root = LayoutInflater.from(this).inflate(layoutResID,null);

        group = (ViewGroup)root;
        DefineEx.setTypeface(group, tf);

        super.setContentView(root);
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
     * Action Bar Option Menu
     * **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Refresh reloads the table and home closes the screen. Info shows the installed
        // versionName in a toast; if that lookup throws NameNotFoundException, the exception is
        // ignored and no toast appears. Every case still reaches the superclass call below.
        switch(item.getItemId())
        {
            case R.id.menu_refresh:
                GetDataDB();
                break;
            case R.id.menu_go_home:
                finish();
                break;
            case R.id.menu_info:
                try {
                    Toast.makeText(this, "현재 버전은 ver" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "입니다.", Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException e) { }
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
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // 디바이스의 전체적인 설정 적용
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The rebuild is skipped while a database request is marked busy, and the controls found
        // earlier stay in use.
        if (!is_db_connecting) {
            ConfigChange();
        }
    }

    /**
     * Finds the views again and reapplies sizes, then reloads the table. initControls also asks
     * for the machine list, so two requests can start here, each guarded separately by
     * is_db_connecting.
     */
    private void ConfigChange()
    {
        initControls();
        GetDataDB();
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by id. Any other view that reaches this method is a table cell,
        // whose tag DataTableDSP set to the record of its row.
        switch(v.getId()){
            case R.id.w_pcmr100_refresh_btn:
                GetDataDB();
                break;
            case R.id.w_pcmr100_go_home_btn:
                finish();
                break;
            default:
                // The progress spinner stays visible for the whole edit chain. Each cancel, close,
                // failure or success path hides it again.
                w_pcmr100_progress_bar_circle.setVisibility(View.VISIBLE);
                tag = (dtoPCMR100) v.getTag();
                // With cached permission and a saved user ID, the login popup is skipped and the
                // permission check runs again for that ID; otherwise the user logs in first. For
                // example, a cached flag of true with an empty saved ID gives false, so the login
                // popup opens.
                if (HasAuthActionMsgInsert()){
                    Message msg = new Message();
                    msg.what = HANDLER_FLAG_CHK_AUTH_ACTION_MSG_INSERT;
                    // The int is boxed as an Integer here; the handler unboxes it again with an
                    // (int) cast.
                    msg.obj = ACTIONMSGINSERT;
                    mHandler.sendMessage(msg);
                }
                else {
                    showPopupQ3iLogin(ACTIONMSGINSERT);
                }
                break;
        }
    }

    private void initControls()
    {
        w_pcmr100_root_layout = findViewById(R.id.w_pcmr100_root_layout);
        w_pcmr100_title = findViewById(R.id.w_pcmr100_title);

        w_pcmr100_mchcd_spinner = findViewById(R.id.w_pcmr100_mchcd_spinner);

        // Calendar.MONTH is 0-based, hence the +1. The date resets to today every time
        // initControls runs, including after a configuration change.
        final Calendar cal = Calendar.getInstance();
        Year = cal.get(Calendar.YEAR);
        Month = cal.get(Calendar.MONTH)+1;
        Date = cal.get(Calendar.DATE);

        w_pcmr100_workdt = findViewById(R.id.w_pcmr100_workdt);
        // TYPE_NULL stops the soft keyboard from opening, so the date can only be changed through
        // the picker.
        w_pcmr100_workdt.setInputType(InputType.TYPE_NULL);
        w_pcmr100_workdt.setText(Year + "." + String.format("%02d",Month) + "." + String.format("%02d",Date));
        // Stores the picked date, turning the picker's 0-based month back into a 1-based one, and
        // reloads the table only once a machine has been chosen.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Year = year;
                Month = monthOfYear+1;
                Date = dayOfMonth;

                w_pcmr100_workdt.setText(Year + "." + String.format("%02d",Month) + "." + String.format("%02d",Date));
                if (SEARCH_OPTION_MCH_CODE_FLAG != null){
                    GetDataDB();
                }
            }
        };

        // Opens a picker on each press and returns true for every event, which consumes the touch
        // so the field's own touch handling never runs.
        w_pcmr100_workdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    new DatePickerDialog(w_pcmr100_activity.this, dateSetListener, Year, Month-1, Date).show();
                }
                return true;
            }
        });

        w_pcmr100_go_home_btn = findViewById(R.id.w_pcmr100_go_home_btn);
        w_pcmr100_go_home_btn.setOnClickListener(this);

        w_pcmr100_data_table_layout = findViewById(R.id.w_pcmr100_data_table_layout);

        w_pcmr100_table_column_tr_requestdt = findViewById(R.id.w_pcmr100_table_column_tr_requestdt);
        w_pcmr100_table_column_tr_mchnm = findViewById(R.id.w_pcmr100_table_column_tr_mchnm);
        w_pcmr100_table_column_tr_wccdnm = findViewById(R.id.w_pcmr100_table_column_tr_wccdnm);
        w_pcmr100_table_column_tr_callnm = findViewById(R.id.w_pcmr100_table_column_tr_callnm);

        w_pcmr100_table_column_tr_callmsg = findViewById(R.id.w_pcmr100_table_column_tr_callmsg);
        w_pcmr100_table_column_tr_statusnm = findViewById(R.id.w_pcmr100_table_column_tr_statusnm);
        w_pcmr100_table_column_tr_completedt = findViewById(R.id.w_pcmr100_table_column_tr_completedt);
        w_pcmr100_table_column_tr_actionmsg = findViewById(R.id.w_pcmr100_table_column_tr_actionmsg);

        w_pcmr100_progress_bar_circle = findViewById(R.id.w_pcmr100_progress_bar_circle);
        // Starts hidden; each request shows it and each callback or popup path hides it.
        w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
        w_pcmr100_refresh_btn = findViewById(R.id.w_pcmr100_refresh_btn);
        w_pcmr100_refresh_btn.setOnClickListener(this);

        w_pcmr100_status_msg_bar = findViewById(R.id.w_pcmr100_status_msg_bar);
        w_pcmr100_status_msg_bar.setText(getResources().getString(R.string.w_pcmr100_status_msg_str));
        w_pcmr100_status_msg_bar.setSelected(true);

        // getDimension returns device pixels, and the title later uses COMPLEX_UNIT_PX so that
        // value is applied as-is. The int cast drops any fraction, so 13.5 becomes 13.
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
        {
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._8px_width);
        }
        else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE)
        {
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._18px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._14px_width);
        }

        w_pcmr100_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

        // Called last, after every view used by setMchList and GetDataDB has been found.
        getMchList();
    }

    /**
     * Starts an asynchronous machine-list request through DBConnection with the progress spinner
     * shown. Without a network it only shows a toast and does not touch the spinner.
     */
    private  void getMchList()
    {
        if (!is_db_connecting)
        {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            }
            else
            {
                w_pcmr100_progress_bar_circle.setVisibility(View.VISIBLE);
                dbConnection = new DBConnection(this, 11);
                dbConnection.execute(6, null, null);
            }
        }
    }

    /**
     * Hides the spinner and clears the busy flag before anything else, so even a null list ends
     * the loading state. The adapter shows dtoCode entries, and this activity receives the
     * selections.
     */
    public void setMchList(ArrayList<dtoCode> lst)
    {
        if (w_pcmr100_progress_bar_circle != null) w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
        is_db_connecting = false;

        if(lst != null)
        {
            codenm_adpater adapter = new codenm_adpater(this, lst);

            w_pcmr100_mchcd_spinner = findViewById(R.id.w_pcmr100_mchcd_spinner);

            w_pcmr100_mchcd_spinner.setPrompt(getResources().getString(R.string.msg_choose_mchcd));
            if (w_pcmr100_mchcd_spinner != null) w_pcmr100_mchcd_spinner.setAdapter(adapter);
            w_pcmr100_mchcd_spinner.setOnItemSelectedListener(this);

            // With a pushed code, every entry whose code matches is selected in turn, so the last
            // match wins, and no match leaves the current position unchanged. For example, codes
            // A, B, A with pushMchcd A end at index 2. Without a pushed code, the second entry
            // (index 1) is chosen. A change of selection reaches onItemSelected, which runs the
            // search.
            if(pushMchcd != null)
            {
                // lst 내에 받은 값이 포함되어 잇으면 selection
                for (int i = 0; i < lst.size(); i++)
                {
                    if (lst.get(i).getCode().toString().equals(pushMchcd)) w_pcmr100_mchcd_spinner.setSelection(i);
                }
            }
            else {
                w_pcmr100_mchcd_spinner.setSelection(1);
            }
        }
    }

    /**
     * Requests the suggested action messages for the popup's spinner. It leaves the progress
     * spinner alone because the edit chain is already showing it.
     */
    private  void getBestStrList()
    {
        if (!is_db_connecting)
        {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            }
            else
            {
                dbConnection = new DBConnection(this, 11);
                dbConnection.execute(24, null, null);
            }
        }
    }

    /**
     * Fills the spinner of the popup opened last and selects index 0. onItemSelected ignores
     * position 0, so this first selection does not overwrite the action text loaded from the
     * record.
     */
    public void setBestStrList(String[] lst)
    {
        is_db_connecting = false;

        if(lst != null)
        {
            beststr_adpater adapter = new beststr_adpater(this, lst);

            w_pcmr100_best_spinner.setPrompt(getResources().getString(R.string.msg_choose_actionmsg));
            if (w_pcmr100_best_spinner != null) w_pcmr100_best_spinner.setAdapter(adapter);
            w_pcmr100_best_spinner.setOnItemSelectedListener(this);
            w_pcmr100_best_spinner.setSelection(0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
    {
        // One callback serves both spinners, which are told apart by the parent's id.
        switch (parent.getId())
        {
            case R.id.w_pcmr100_mchcd_spinner:
                selected_mchcd_spinner_idx_pos = position;
                // Choosing a machine records its code in SEARCH_OPTION_MCH_CODE_FLAG and reloads
                // the table for it.
                if (selected_mchcd_spinner_idx_pos >= 0) {
                    SEARCH_OPTION_MCH_CODE_FLAG = ((dtoCode)parent.getItemAtPosition(position)).getCode();
                    GetDataDB();
                }
                else {
                    SEARCH_OPTION_MCH_CODE_FLAG = null;
                }
                break;
            case R.id.w_pcmr100_best_spinner:
                selected_actionmsg_spinner_idx_pos = position;
                // Position 0 is skipped. Choosing any later entry copies its text into the action
                // field and replaces whatever the user had typed there.
                if (selected_actionmsg_spinner_idx_pos > 0) {
                    w_pcmr100_detail_popup_actionmsg.setText(parent.getItemAtPosition(position).toString());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Builds the edit dialog for one call record. It shows the machine name and the scrollable
     * call message, pre-fills the action field with the record's current message, and loads
     * suggested messages into a spinner in the background. Touching outside does not close it, and
     * cancelling with back or with the cancel button hides the progress spinner.
     */
    private void showPopupMpcal(final dtoPCMR100 dto){

        final Dialog pop = new Dialog(this);
        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, and this order keeps it there.
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setCanceledOnTouchOutside(false);
        pop.setContentView(R.layout.w_pcmr100_detail_popup);
        pop.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });

        final Button w_pcmr100_detail_popup_cancel_btn = (Button)pop.findViewById(R.id.w_pcmr100_detail_popup_cancel_btn);
        w_pcmr100_detail_popup_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();
            }
        });

        TextView w_pcmr100_detail_popup_mchnm = (TextView)pop.findViewById(R.id.w_pcmr100_detail_popup_mchnm);
        w_pcmr100_detail_popup_mchnm.setText(dto.getMchnm());

        TextView w_pcmr100_detail_popup_msg = (TextView)pop.findViewById(R.id.w_pcmr100_detail_popup_msg);
        w_pcmr100_detail_popup_msg.setText(dto.getCallmsg());
        w_pcmr100_detail_popup_msg.setMovementMethod(new ScrollingMovementMethod());

        // Stored in the field rather than a local so that the save step, which runs later through
        // mHandler, can read its text.
        w_pcmr100_detail_popup_actionmsg = (EditText)pop.findViewById(R.id.w_pcmr100_detail_popup_actionmsg);
        w_pcmr100_detail_popup_actionmsg.setText(dto.getActionmsg());

        w_pcmr100_best_spinner = (Spinner)pop.findViewById(R.id.w_pcmr100_best_spinner);
        getBestStrList();

        final Button w_pcmr100_detail_popup_save_btn = (Button)pop.findViewById(R.id.w_pcmr100_detail_popup_save_btn);
        w_pcmr100_detail_popup_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only plain spaces are removed before the emptiness test. "   " is rejected,
                    // while text made only of a newline or a tab passes.
                    if (w_pcmr100_detail_popup_actionmsg.getText().toString().replace(" ", "").isEmpty()){
                        Toast.makeText(w_pcmr100_activity.this, "조치사항을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                catch (Exception ex){
                    Toast.makeText(w_pcmr100_activity.this, "필수입력항목 체크 로직 에러\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // The record's Integer id is unboxed later into msg.arg1 for the next step.
                ChkHasActionMsg(dto.getID());

                // The dialog closes before the background check finishes; the field keeps a
                // reference to its EditText, so the typed text can still be read.
                pop.dismiss();
            }
        });
        pop.show();
    }

    /**
     * On a worker thread, reads the record's current action message, with NULL returned as an
     * empty string. A non-empty message posts NOT_NULL with that text so the user is asked before
     * it is overwritten; an empty one posts YES so the save starts at once. When no row has the
     * id, nothing is posted. A SQL error posts FAILED, while driver-loading errors only print a
     * stack trace.
     */
    private void ChkHasActionMsg(final Integer _id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String DB_URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    // Loads and instantiates the jTDS driver class so that DriverManager can open
                    // the jdbc:jtds:sqlserver URL.
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    Connection connection = null;
                    try {
                        String query = "";

                        // The URL is the server address followed by DefineEx.DB_NAME, and the
                        // stored password goes through Encryption.decode before use.
                        connection = DriverManager.getConnection(DB_URL + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        Log.i("MSSQL", "Success Connecting server");

                        // The id is written into the SQL text as a quoted string, and the
                        // one-argument getResultSet runs that text.
                        query = "SELECT ISNULL(actionmsg,'') actionmsg FROM mpcal01t WHERE id = '" + String.valueOf(_id) +"' ";
                        DataTable dt = CM.GetDataTable(getResultSet(connection, query));

                        if (dt != null && dt.getRowSize() > 0) {
                            // Column 0 of row 0 is the actionmsg value; because of ISNULL in the
                            // query, a NULL arrives here as the empty string.
                            if (!dt.getRow(0).get(0).toString().equals("")){
                                String MainMsg = dt.getRow(0).get(0).toString();
                                Message msg = new Message();

                                msg.what = HANDLER_FLAG_NOT_NULL_ACTION_MSG;
                                msg.arg1 = _id;
                                msg.obj = MainMsg;

                                mHandler.sendMessage(msg);
                            }
                            else {
                                Message msg = new Message();

                                msg.what = HANDLER_FLAG_YES_ACTION_MSG;
                                msg.arg1 = _id;

                                mHandler.sendMessage(msg);
                            }

                            connection.close();
                        } else{connection.close();}
                    } catch (SQLException e) {e.printStackTrace(); mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);}
                } catch (InstantiationException e) {e.printStackTrace();
                } catch (IllegalAccessException e) {e.printStackTrace();
                } catch (ClassNotFoundException e) {e.printStackTrace();}
            }
        }).start();
    }

    /**
     * Shows the stored action message on a grey background and asks whether to replace it. Yes
     * posts HANDLER_FLAG_YES_ACTION_MSG with the id, which saves the text still held in the edit
     * field. No, the close button, back and a touch outside only hide the progress spinner; a
     * touch outside counts as a cancel here.
     */
    private void showPopupYesNoActionMsgChange(final Integer _id, String mainMsg){
        final Dialog yesno_pop = new Dialog(this);
        yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yesno_pop.setCanceledOnTouchOutside(true);
        yesno_pop.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });
        yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

        final ImageButton common_msg_popup_yesno_close_btn = (ImageButton)yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
        common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() { // clear progress bar when close popup-window
            @Override
            public void onClick(View v) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                yesno_pop.dismiss();
            }
        });

        TextView common_msg_popup_yesno_title = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
        common_msg_popup_yesno_title.setText("호출이력관리");

        TextView common_msg_popup_yesno_main_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
        common_msg_popup_yesno_main_msg.setBackgroundColor(Color.parseColor("#dddddd"));
        common_msg_popup_yesno_main_msg.setText(mainMsg);
        common_msg_popup_yesno_main_msg.setMovementMethod(new ScrollingMovementMethod());

        TextView common_msg_popup_yesno_sub_msg = (TextView)yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
        common_msg_popup_yesno_sub_msg.setText("기존의 조치사항이 위와같이 있습니다. 정말로 변경하시겠습니까?");

        Button common_msg_popup_yesno_nobtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
        common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                yesno_pop.dismiss();
            }
        });

        Button common_msg_popup_yesno_yesbtn = (Button)yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
        common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();

                msg.what = HANDLER_FLAG_YES_ACTION_MSG;
                msg.arg1 = _id;

                mHandler.sendMessage(msg);
                yesno_pop.dismiss();
            }
        });
        yesno_pop.show();
    }

    /**
     * Built with the no-argument constructor while the activity is being created on the main
     * thread, so it handles messages on the main looper. Each case either shows a toast or starts
     * the next step, often by posting another code.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLER_FLAG_FAILED_LOGIN:
                {
                    Toast.makeText(w_pcmr100_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();
                }
                break;
                case HANDLER_FLAG_LOGIN_SUCCESS:
                {
                    // Saves the logged-in ID under POP_USER_ID, then runs the permission check
                    // again for the work code carried in the message.
                    UserIdAndWorkFlag data = (UserIdAndWorkFlag)msg.obj;

                    String _id = data.getUserid();
                    SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
                    SharedPreferences.Editor prefs_edit = prefs.edit();
                    prefs_edit.putString("POP_USER_ID", _id);

                    // commit writes the change before the next code is posted, so the permission
                    // step reads the new ID.
                    prefs_edit.commit();

                    Message sndmsg = new Message();
                    sndmsg.what = HANDLER_FLAG_CHK_AUTH_ACTION_MSG_INSERT;
                    sndmsg.obj = data.getWorkflag();
                    mHandler.sendMessage(sndmsg);
                }
                break;
                case HANDLER_FLAG_CHK_AUTH_ACTION_MSG_INSERT:
                {
                    // msg.obj holds a boxed Integer: ACTIONMSGINSERT when the message comes from
                    // onClick, or the work flag when it comes from a login.
                    int workFlag = (int)msg.obj;
                    SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
                    String _id = prefs.getString("POP_USER_ID", "");
                    // For the maintenance ID, and only while DefineEx.MAINT_LOGIN is set, the
                    // server permission query is skipped.
                    if(DefineEx.MAINT_LOGIN && _id.toLowerCase().equals("cyber"))
                    {
                        mHandler.sendEmptyMessage(HANDLER_FLAG_ACTION_MSG_INSERT);
                    }
                    else {
                        ChkAuthActionMsgInsert(workFlag, _id);
                    }
                }
                break;
                case HANDLER_FLAG_ACTION_MSG_INSERT:
                {
                    // Caches the permission so that later taps pass HasAuthActionMsgInsert and
                    // skip the login popup.
                    SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
                    SharedPreferences.Editor prefs_edit = prefs.edit();
                    prefs_edit.putBoolean("HAS_AUTH_ACTION_MSG_INSERT", true);
                    prefs_edit.commit();
                    mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_ACTION_MSG_INSERT);
                }
                break;
                case HANDLER_FLAG_NOT_AUTH_ACTION_MSG_INSERT:
                    Toast.makeText(w_pcmr100_activity.this, "조치사항 수정 권한이 없습니다.\n관리자에게 문의하세요.", Toast.LENGTH_LONG).show();
                    break;
                // Opens the edit popup for the record that the last cell tap stored in tag.
                case HANDLER_FLAG_SHOW_POPUP_ACTION_MSG_INSERT:
                    showPopupMpcal(tag);
                    break;
                // Reached only after both the update procedure and the completion procedure have
                // committed; the reload makes the new message appear in the table.
                case HANDLER_FLAG_SUCCESS_ACTION_MSG_INSERT:
                    Toast.makeText(w_pcmr100_activity.this, "조치사항이 변경되었습니다.", Toast.LENGTH_LONG).show();
                    GetDataDB();
                    w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_FAILED_ACTION_MSG_INSERT:
                    Toast.makeText(w_pcmr100_activity.this, "조치사항 수정에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                    w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                    break;
                case HANDLER_FLAG_NOT_NULL_ACTION_MSG:
                {
                    int _id = msg.arg1;
                    String mainmsg =(String)msg.obj;
                    showPopupYesNoActionMsgChange(_id, mainmsg);
                }
                break;
                case HANDLER_FLAG_YES_ACTION_MSG:
                {
                    // Saves the text that the last popup's action field holds at this moment, for
                    // the id carried in arg1.
                    int _id = msg.arg1;
                    ActionMsgInsert(w_pcmr100_detail_popup_actionmsg.getText().toString(), _id);
                }
                break;
                // Posted by ActionMsgInsert only after its update has been committed.
                case HANDLER_FLAG_MPCAL_SET_COMPLETE:
                    MpcalSetComplete();
                    break;
            }
        }
    };

    /**
     * Shows a full-screen PopupWindow asking for an ID and a password, with the ID filled in from
     * the saved one. A field that is empty after trimming raises a toast and leaves the popup
     * open. Otherwise the password is AES-encoded and checked by ChkUserLogin on a worker thread,
     * and the popup closes. Any exception shows its message and closes the popup.
     */
    private void showPopupQ3iLogin(final int workPrc)
    {
        SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
        final String existID = prefs.getString("POP_USER_ID", "");

        View view = View.inflate(this, R.layout.q3i_pop_login_popup, null);
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageButton q3i_pop_login_popup_close_btn = (ImageButton)view.findViewById(R.id.q3i_pop_login_popup_close_btn);
        q3i_pop_login_popup_close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
                pw.dismiss();
            }
        });

        final EditText q3i_pop_login_popup_id_editText = (EditText)view.findViewById(R.id.q3i_pop_login_popup_id_editText);
        q3i_pop_login_popup_id_editText.setText(existID);
        final EditText q3i_pop_login_popup_pw_editText = (EditText)view.findViewById(R.id.q3i_pop_login_popup_pw_editText);

        Button q3i_pop_login_popup_ok_btn = (Button)view.findViewById(R.id.q3i_pop_login_popup_ok_btn);
        q3i_pop_login_popup_ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String _id = q3i_pop_login_popup_id_editText.getText().toString().trim();
                    String _pw = q3i_pop_login_popup_pw_editText.getText().toString().trim();

                    if (_id.isEmpty()){
                        Toast.makeText(w_pcmr100_activity.this, "사용자 ID를 입력하지 않았습니다.",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (_pw.isEmpty()){
                        Toast.makeText(w_pcmr100_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // While DefineEx.MAINT_LOGIN is set, the maintenance ID is checked on the
                    // device without a server call. A match posts LOGIN_SUCCESS after 500 ms; a
                    // mismatch posts FAILED_LOGIN and returns before dismiss, so the popup stays
                    // open.
                    if (DefineEx.MAINT_LOGIN && _id.toLowerCase().equals("cyber")){
                        Calendar cal = Calendar.getInstance();
                        String hbb = "cyber" + String.format("%02d",cal.get(Calendar.MONTH)+1) + "1";

                        if (_pw.equals(hbb)){
                            UserIdAndWorkFlag ob = new UserIdAndWorkFlag();
                            ob.setUserid(_id);
                            ob.setWorkflag(workPrc);

                            Message msg = new Message();
                            msg.what = HANDLER_FLAG_LOGIN_SUCCESS;
                            msg.obj = ob;
                            mHandler.sendMessageDelayed(msg, 500);
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                            return;
                        }
                    }
                    else
                    {
                        // The server procedure receives the encoded password, never the typed one.
                        AES256Cipher a256 = AES256Cipher.getInstance();
                        String _enc_pw = a256.AES_Encode(_pw);
                        ChkUserLogin(workPrc, _id, _enc_pw);
                    }
                    // Reached on the server path and on a successful maintenance login; the
                    // server's answer arrives later through mHandler.
                    pw.dismiss();

                }
                catch (Exception e)
                {
                    Toast.makeText(w_pcmr100_activity.this, "ERROR\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    pw.dismiss();
                }
            }
            // Calls usp_user_login with the ID and the encoded password. Any returned row counts
            // as success and posts LOGIN_SUCCESS after 500 ms, carrying the ID and the work code;
            // no row posts FAILED_LOGIN. A SQL or driver error posts nothing, so no handler step
            // hides the progress spinner.
            private void ChkUserLogin(final int workflag, final String _id, final String _pw)
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String DB_URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                        try {
                            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                            Connection connection = null;
                            try {
                                connection = DriverManager.getConnection(DB_URL + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                                Log.i("MSSQL", "Success Connecting server");

                                ResultSet rs = null;
                                DataTable dt = null;

                                String query = "";
                                query = "exec usp_user_login ?, ? ";
                                // The ID is bound to the first placeholder and the encoded
                                // password to the second.
                                rs = getResultSet(connection, query, _id, _pw);
                                dt = CM.GetDataTable(rs);

                                if (dt != null && dt.getRowSize() > 0) {
                                    UserIdAndWorkFlag ob = new UserIdAndWorkFlag();
                                    ob.setUserid(_id);
                                    ob.setWorkflag(workflag);

                                    Message msg = new Message();
                                    msg.what = HANDLER_FLAG_LOGIN_SUCCESS;
                                    msg.obj = ob;
                                    mHandler.sendMessageDelayed(msg, 500);

                                    connection.close();
                                } else {
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                                    connection.close();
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

        // Centered over the root layout. The last constructor argument makes the popup focusable,
        // so its text fields can take keyboard input.
        pw.showAtLocation(w_pcmr100_root_layout, Gravity.CENTER, 0, 0);
    }

    /**
     * On a worker thread, looks in sypgm03t for a row granting this user authority '02' on program
     * w_pcmr100. A match posts ACTION_MSG_INSERT, which caches the permission and opens the popup;
     * no match posts NOT_AUTH. Errors only print a stack trace.
     */
    private void ChkAuthActionMsgInsert(final int workFlag, final String _id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String DB_URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    Connection connection = null;
                    try {
                        String query = "";

                        connection = DriverManager.getConnection(DB_URL + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        Log.i("MSSQL", "Success Connecting server");

                        query = "select * from sypgm03t where userid = ? and pgmid = 'w_pcmr100' and authority = '02' ";
                        DataTable dt = CM.GetDataTable(getResultSet(connection, query, _id));

                        if (dt != null && dt.getRowSize() > 0) {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_ACTION_MSG_INSERT);
                            connection.close();
                        } else{
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_ACTION_MSG_INSERT);
                            connection.close();
                        }
                    } catch (SQLException e) {e.printStackTrace();}
                } catch (InstantiationException e) {e.printStackTrace();
                } catch (IllegalAccessException e) {e.printStackTrace();
                } catch (ClassNotFoundException e) {e.printStackTrace();}
            }
        }).start();
    }

    /**
     * Returns true only when the cached permission flag is set and a user ID is saved. A flag of
     * true with ID "" gives false, and a flag of false gives false whatever ID is saved.
     */
    private boolean HasAuthActionMsgInsert(){
        boolean auth = false;
        boolean chk = false;

        SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
        auth = prefs.getBoolean("HAS_AUTH_ACTION_MSG_INSERT", false);
        String _id = prefs.getString("POP_USER_ID", "");

        if (auth) chk = _id.isEmpty() ? false : true;

        return chk;
    }

    /**
     * The context argument is not used. Every call opens the same private "Q-3i POP" file, which
     * holds POP_USER_ID and HAS_AUTH_ACTION_MSG_INSERT.
     */
    private SharedPreferences getSharedPreferences(Context context)
    {
        return getSharedPreferences("Q-3i POP", MODE_PRIVATE);
    }

    /**
     * Saves the action message on a worker thread by calling usp_pcmr100_u01, with row id, text
     * and saved user ID bound to its three placeholders and the other arguments fixed in the text.
     * Auto-commit is off, so the call commits only after executeUpdate returns. Success posts
     * MPCAL_SET_COMPLETE; a failure rolls back and posts FAILED. The statement and the connection
     * are closed in finally.
     */
    private void ActionMsgInsert(final String actionmsg, final int rowID)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String DB_URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                    Log.i("MSSQL", "Attempting to connect server");

                    try {
                        Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                        Connection connection = null;
                        try {
                            SharedPreferences prefs = getSharedPreferences(w_pcmr100_activity.this);
                            String _id = prefs.getString("POP_USER_ID", "");

                            connection = DriverManager.getConnection(DB_URL + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                            Log.i("MSSQL", "Success Connecting server");

                            String query = "";

                            query = "exec usp_pcmr100_u01 ?, '', ?, ?, 'M'";
                            Log.i("MSSQL", "query : " + query);

                            connection.setAutoCommit(false);
                            PreparedStatement pstmt = connection.prepareStatement(query);

                            try {
                                // The row id is bound as a string, so 42 is sent as "42".
                                pstmt.setString(1, String.valueOf(rowID));
                                pstmt.setString(2, actionmsg);
                                pstmt.setString(3, _id);
                                pstmt.executeUpdate();
                                connection.commit();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_MPCAL_SET_COMPLETE);
                            }
                            catch (SQLException e)
                            {
                                e.printStackTrace();
                                connection.rollback();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                            }
                            finally {
                                if (pstmt != null) pstmt.close();
                                if (connection != null) connection.close();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                        }
                    }
                    catch (InstantiationException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                    }
                    catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                }
            }
        }).start();
    }

    /**
     * Second step after a save. It runs usp_mpcal01t_u01 for the machine code current when the
     * thread builds its query, commits, and posts SUCCESS, or rolls back and posts FAILED.
     * Driver-loading errors only print a stack trace.
     */
    private void MpcalSetComplete()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String DB_URL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    Connection connection = null;
                    try {
                        connection = DriverManager.getConnection(DB_URL + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        Log.i("MSSQL", "Success Connecting server");

                        String query = "";

                        // String concatenation turns a null code into the quoted text 'null'. The
                        // value is read here on the worker thread, not when the save began.
                        query = "exec usp_mpcal01t_u01 '" + SEARCH_OPTION_MCH_CODE_FLAG + "' ";
                        Log.i("MSSQL", "query : " + query);

                        connection.setAutoCommit(false);
                        PreparedStatement pstmt = connection.prepareStatement(query);

                        try {
                            pstmt.executeUpdate();
                            connection.commit();

                            mHandler.sendEmptyMessage(HANDLER_FLAG_SUCCESS_ACTION_MSG_INSERT);
                        }
                        catch (SQLException e) {
                            e.printStackTrace();
                            connection.rollback();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);
                        }
                        finally {
                            if (pstmt != null) pstmt.close();
                            if (connection != null) connection.close();
                        }
                    } catch (SQLException e) {e.printStackTrace(); mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_ACTION_MSG_INSERT);}
                } catch (InstantiationException e) {e.printStackTrace();
                } catch (IllegalAccessException e) {e.printStackTrace();
                } catch (ClassNotFoundException e) {e.printStackTrace();}
            }
        }).start();
    }

    /**
     * Carries the logged-in ID and the work code in msg.obj from either login path to the
     * LOGIN_SUCCESS case.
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
     * Starts loading the table through DBConnection and clears the current rows straight away, so
     * the table stays empty until the new rows arrive. It is skipped while busy, and without a
     * network it only shows a toast.
     */
    private void GetDataDB()
    {
        if (!is_db_connecting)
        {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            }
            else
            {
                // step0 : show progress-bar
                w_pcmr100_progress_bar_circle.setVisibility(View.VISIBLE);
                // step1 : get data.
                dbConnection = new DBConnection(this, 11);
                dbConnection.execute(5, null, null);

                // step2 : if table-layout has rows, delete all.
                if (w_pcmr100_data_table_row != null && w_pcmr100_data_table_row.length > 0)
                {
                    w_pcmr100_data_table_layout.removeAllViews();
                }
            }
        }
    }

    /**
     * Rebuilds the table with one row of eight single-line cells per record, each row followed by
     * a light grey divider one dimension unit tall. The list is reversed in place first, so the
     * last record received is drawn at the top. Rows are attached only in the final loop, so an
     * exception while building leaves the table empty. Either way, finally ends the busy state and
     * hides the spinner, and a null list does the same.
     */
    public void DataTableDSP(ArrayList<dtoPCMR100> lst)
    {
        if (lst != null)
        {
            // data to table.
            try
            {
                Collections.reverse(lst);

                // make
                TableLayout.LayoutParams row_layout = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams linear_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1px_width));
                TableRow.LayoutParams column_layout = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

                // One dimension value serves as the top and bottom margin of both rows and cells.
                int dime = (int) getResources().getDimension(R.dimen._5px_height);
                row_layout.topMargin = dime;
                row_layout.bottomMargin = dime;

                column_layout.topMargin = dime;
                column_layout.bottomMargin = dime;

                // clear
                if (w_pcmr100_data_table_row != null && w_pcmr100_data_table_row.length > 0) {
                    w_pcmr100_data_table_layout.removeAllViews();
                }

                // init
                w_pcmr100_data_table_row = new TableRow[lst.size()];

                for (int row_idx = 0; row_idx < w_pcmr100_data_table_row.length; row_idx++) {
                    w_pcmr100_data_table_row[row_idx] = new TableRow(this);
                    w_pcmr100_data_table_row[row_idx].setLayoutParams(row_layout);
                }

                for (int kk = 0; kk < w_pcmr100_data_table_row.length; kk++) {
                    // Every cell gets default size, colour and alignment first; each column below
                    // then overrides them.
                    TextView[] tv = new TextView[8];
                    for (int mm = 0; mm < tv.length; mm++) {
                        tv[mm] = new TextView(this);
                        tv[mm].setLayoutParams(column_layout);
                        tv[mm].setText("");
                        tv[mm].setGravity(Gravity.CENTER);
                        tv[mm].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DEFAULT);
                        tv[mm].setTextColor(Color.WHITE);
                        tv[mm].setSingleLine();
                    }

                    // Cell widths copy the header cells' current widths so the columns line up.
                    // Those widths are 0 until the header has been laid out.
                    tv[0].setWidth(w_pcmr100_table_column_tr_requestdt.getWidth());
                    tv[1].setWidth(w_pcmr100_table_column_tr_mchnm.getWidth());
                    tv[2].setWidth(w_pcmr100_table_column_tr_wccdnm.getWidth());
                    tv[3].setWidth(w_pcmr100_table_column_tr_callnm.getWidth());
                    tv[4].setWidth(w_pcmr100_table_column_tr_callmsg.getWidth());
                    tv[5].setWidth(w_pcmr100_table_column_tr_statusnm.getWidth());
                    tv[6].setWidth(w_pcmr100_table_column_tr_completedt.getWidth());
                    tv[7].setWidth(w_pcmr100_table_column_tr_actionmsg.getWidth());

                    // Keeps the first 16 characters of the request time. A shorter value throws,
                    // which ends the build through the catch below.
                    tv[0].setText(lst.get(kk).getRequestdt().substring(0, 16));
                    tv[0].setGravity(Gravity.CENTER);
                    tv[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[0].setTextColor(Color.YELLOW);
                    tv[0].setSingleLine();

                    tv[1].setText(lst.get(kk).getMchnm());
                    tv[1].setGravity(Gravity.CENTER);
                    tv[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[1].setTextColor(Color.WHITE);
                    tv[1].setSingleLine();
                    tv[1].setTextColor(Color.parseColor("#ff8800"));

                    tv[2].setText(lst.get(kk).getWccdnm());
                    tv[2].setGravity(Gravity.CENTER);
                    tv[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[2].setTextColor(Color.WHITE);
                    tv[2].setSingleLine();

                    tv[3].setText(lst.get(kk).getCallnm());
                    tv[3].setGravity(Gravity.CENTER);
                    tv[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[3].setSingleLine();
                    // The call type chooses the text colour, and any type not listed is shown in
                    // white. A null type would throw in this string switch.
                    switch (lst.get(kk).getCallnm())
                    {
                        case "설비이상":
                            tv[3].setTextColor(Color.GREEN);
                            break;
                        case "초중종물검사알림":
                            tv[3].setTextColor(Color.parseColor("#ff8800"));
                            break;
                        case "품질관련":
                            tv[3].setTextColor(Color.YELLOW);
                            break;
                        case "금형문제":
                            tv[3].setTextColor(Color.CYAN);
                            break;
                        case "기타":
                            tv[3].setTextColor(Color.RED);
                            break;
                        default:
                            tv[3].setTextColor(Color.WHITE);
                            break;
                    };

                    tv[4].setText(lst.get(kk).getCallmsg());
                    tv[4].setGravity(Gravity.LEFT);
                    tv[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[4].setTextColor(Color.WHITE);
                    tv[4].setSingleLine();

                    tv[5].setText(lst.get(kk).getStatusnm());
                    tv[5].setGravity(Gravity.CENTER);
                    tv[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[5].setTextColor(Color.BLACK);
                    tv[5].setSingleLine();
                    // Status "확인" gets black text on green; any other status gets white text on
                    // red.
                    if (lst.get(kk).getStatusnm().equals("확인")) {
                        tv[5].setBackgroundColor(Color.GREEN);
                    } else {
                        tv[5].setBackgroundColor(Color.RED);
                        tv[5].setTextColor(Color.WHITE);
                    }

                    if (lst.get(kk).getCompletedt() == null) tv[6].setText("");
                    else {
                        tv[6].setText(lst.get(kk).getCompletedt().substring(0, 16));
                    }
                    tv[6].setGravity(Gravity.CENTER);
                    tv[6].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[6].setTextColor(Color.YELLOW);
                    tv[6].setSingleLine();

                    tv[7].setText(lst.get(kk).getActionmsg());
                    tv[7].setGravity(Gravity.LEFT);
                    tv[7].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_DETAIL);
                    tv[7].setTextColor(Color.WHITE);
                    tv[7].setSingleLine();

                    // Every cell carries its row's record as tag and sends clicks to onClick, so
                    // tapping anywhere in a row starts the edit chain for that record.
                    for (int mm = 0; mm < tv.length; mm++) {
                        tv[mm].setTag(lst.get(kk));
                        tv[mm].setOnClickListener(this);

                        w_pcmr100_data_table_row[kk].addView(tv[mm]);
                    }
                }

                for (int j = 0; j < w_pcmr100_data_table_row.length; j++) {
                    w_pcmr100_data_table_layout.addView(w_pcmr100_data_table_row[j]);

                    TextView table_tv = new TextView(this);
                    table_tv.setLayoutParams(linear_layout);
                    table_tv.setBackgroundColor(Color.LTGRAY);
                    w_pcmr100_data_table_layout.addView(table_tv);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                is_db_connecting = false;
                w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            is_db_connecting = false;
            w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the loading state and shows the given message as a toast.
     */
    public void NoDataDSP(String setmsg)
    {
        is_db_connecting = false;
        w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
        Toast.makeText(this, setmsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the spinner and explains the failure: a network message when no network is available,
     * otherwise a database-connection message. No toast appears while is_db_connecting is true.
     */
    public void GetDataDB_Err()
    {
        w_pcmr100_progress_bar_circle.setVisibility(View.INVISIBLE);
        if (!is_db_connecting)
        {
            if (!Utils.checkNetwork(this)) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the SQL text with a plain Statement. It returns null when the connection is null or the
     * query throws, so callers have to accept a null ResultSet.
     */
    private ResultSet getResultSet(Connection connection, String query) {
        ResultSet rc = null;
        if (connection == null) {
            return null;
        }

        try {
            Statement statement = connection.createStatement();
            rc = statement.executeQuery(query);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rc;
    }

    // runs the query with the given values bound to its '?' placeholders
    private ResultSet getResultSet(Connection connection, String query, String... params) {
        ResultSet rc = null;
        if (connection == null) {
            return null;
        }

        try {
            PreparedStatement statement = connection.prepareStatement(query);
            // Binds the values in order with setString, starting at index 1. For example, (id, pw)
            // puts id in the first placeholder and pw in the second. A null connection or a SQL
            // error gives null.
            for (int i = 0; i < params.length; i++) {
                statement.setString(i + 1, params[i]);
            }
            rc = statement.executeQuery();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rc;
    }
}
