/*
 * Shows a four-column grid of drying-hopper records loaded from a SQL Server database, reloads it
 * on a countdown of about 30 seconds, and lets an authorized user edit one record's settings.
 * onCreate binds the views and starts three jobs: a code-table load, the first grid load through
 * DBConnection, and a ticker thread whose 100 ms ticks reach mHandler, which advances the
 * countdown and swaps the status bar text with the zoom state. Tapping an item stores it in tag
 * and walks a chain of mHandler messages: login, authority check, settings dialog, save, and
 * finally a dialog that polls for the server's confirmation. Database work runs on new threads
 * that report back only by posting message codes to mHandler, which runs on the main thread. The
 * is_db_connecting flag gates every reload, and the user id and authority flag persist in a
 * private preferences file that the login, authority and save steps share.
 */
package com.talmerel.q_3i.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.RecyclerItemClickListener;
import com.talmerel.core.system.dtoPPMR951;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.ppmr970_recycler_adapter;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;
import com.talmerel.q_3i.util.ZoomLayout;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;

public class w_ppmr970_activity extends Activity implements View.OnClickListener{

    private RecyclerView w_ppmr970_recyclerview;
    private Button w_ppmr970_go_home_btn, w_ppmr970_refresh_btn;
    private ZoomLayout container;

    private TextView w_ppmr970_date_dsp, w_ppmr970_ampm_dsp, w_ppmr970_zoom_mode_state_dsp, w_ppmr970_title;

    private TextView w_ppmr970_status_msg_bar;

    private ProgressBar w_ppmr970_progress_bar , w_ppmr970_progress_bar_circle;
    /**
     * Created anew by each startProgressDialog call and dismissed from its polling thread; only
     * the latest dialog is held here.
     */
    private ProgressDialog progressBar;
    /**
     * Seconds counted by the polling thread in startProgressDialog, from 0 up to 30; it is set
     * straight to 30 once the server confirms, which ends that loop.
     */
    private int progressBarStatus = 0;
    /**
     * Maximum of the countdown bar; one step is added per 100 ms tick, so 300 steps take about 30
     * seconds before GetDataDB reloads the grid.
     */
    private static final int PROGRESS_REFRESH_CYCLE = 300;
    /**
     * Used both as the job selector for BackgroundJob and as the tick message code in mHandler, so
     * it must differ from every HANDLER_FLAG value; 6 fills the gap between 5 and 7.
     */
    private static final int DF_PROGRESS_START_THREAD_FLAG = 6;

    /**
     * Message codes for the switch in mHandler; each value must be unique among these and
     * DF_PROGRESS_START_THREAD_FLAG, since duplicate case labels will not compile.
     */
    private static final int HANDLER_FLAG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_FLAG_FAILED_LOGIN = 0;
    private static final int HANDLER_FLAG_CHK_AUTH_HP_SETTING = 2;
    private static final int HANDLER_FLAG_HP_SETTING = 3;
    private static final int HANDLER_FLAG_NOT_AUTH_HP_SETTING = 4;
    private static final int HANDLER_FLAG_SHOW_POPUP_HP_SETTING = 5;
    private static final int HANDLER_FLAG_SUCCESS_HP_SETTING = 7;
    private static final int HANDLER_FLAG_FAILED_HP_SETTING = 8;
    private static final int HANDLER_FLAG_YES_TRANSYN_HP_SETTING = 9;


    /**
     * Set true in onDestroy; the ticker loop checks it before every sleep, and mHandler drops
     * countdown steps once it is set.
     */
    private boolean RUNNING_THREAD_STOP = false;

    private RecyclerView.Adapter recyclerAdapter;

    private GridLayoutManager mGridLayoutManager;
    /**
     * Kept so initControls can detach the previous listener before attaching a new one when it
     * runs again.
     */
    private RecyclerItemClickListener recyclerItemClickListener;

    private DBConnection dbConnection;
    /**
     * True while a grid load is in progress; GetDataDB, onConfigurationChanged and countdown ticks
     * do nothing while it holds, and DataTableDSP and NoDataDSP clear it when a load ends.
     */
    public boolean is_db_connecting = false;

    /**
     * Chosen once in onCreate from the display's pixel size; initControls reads it to pick
     * portrait or landscape font sizes.
     */
    private int CUR_DSP_ORIENTATION = 0;

    private LinearLayout w_ppmr970_root_layout;

    /**
     * Record of the most recently tapped grid item; mHandler later opens the settings dialog for
     * it and passes it to the polling dialog after a save.
     */
    private dtoPPMR951 tag = null;
    /**
     * Rows of code kind 405 loaded by BicodHpStatusGbn on a worker thread, or null when the query
     * returns no rows.
     */
    private DataTable dtBicod405 = null;

    /**
     * Work flag carried through the login and authority messages as msg.obj; it is boxed to
     * Integer when stored and unboxed by the cast in mHandler.
     */
    private static final int HPSETTING = 1;

    /**
     * Text sizes in pixels; these defaults hold only until initControls replaces them from
     * dimension resources.
     */
    private int FONT_SIZE_TITLE = 12;
    private int FONT_SIZE_DEFAULT = 10;
    private int FONT_SIZE_DETAIL = 8;

    /**
     * Root of the inflated layout, kept by setContentView after the typeface has been applied to
     * it.
     */
    private ViewGroup group = null;

    /**
     * Binds the views, then starts three asynchronous jobs in turn: the code-table query, the
     * first grid load and the countdown ticker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_ppmr970_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 안꺼지도록

        // The zoom container is kept so the ticker's status refresh can read its current scale.
        container = (ZoomLayout) findViewById(R.id.w_ppmr970_screen_layout);

            {

                // Orientation is taken from the real pixel size, not from the configuration; a
                // square screen counts as landscape, 1920 by 1080 gives landscape and 1080 by 1920
                // gives portrait. The value must be set before initControls, which reads it.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                if(width >= height) {
                    CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                    initControls();
                } else {
                    CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                    initControls();
                }

                //BICOD405 정보 가져오기
                BicodHpStatusGbn();


            //데이터 가져오기
            GetDataDB();


                // Started only here, so each activity instance runs one ticker; it ends when
                // onDestroy sets RUNNING_THREAD_STOP, and a rotation handled by
                // onConfigurationChanged does not start another.
                BackgroundJob(DF_PROGRESS_START_THREAD_FLAG);


    }
}

    /**
     * Inflates the layout itself so DefineEx.setTypeface can apply the shared font to every view
     * in the tree before it is attached; the layout's root must be a ViewGroup or the cast fails.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        Typeface font = DefineEx.font;

        @SuppressLint("InflateParams") View v =  LayoutInflater.from(this).inflate(layoutResID, null);
        group = (ViewGroup) v;
        DefineEx.setTypeface(group, font);

        super.setContentView(v);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // 옵션 메뉴 만들기
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_option, menu);
        return true;
    }

    /**
     * Menu items mirror the on-screen buttons: refresh reloads and go home finishes, while info
     * toasts the installed versionName and ignores a failed lookup. Every item still reaches the
     * superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                GetDataDB();
                break;

            case R.id.menu_go_home:
                finish();
                break;

            case R.id.menu_info:
                try {
                    Toast.makeText(this, "현재 버전은 ver" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "입니다."
                            , Toast.LENGTH_LONG).show();

                } catch (PackageManager.NameNotFoundException e) {

                }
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
     * Only the ticker watches RUNNING_THREAD_STOP and leaves its loop within about 100 ms; the
     * other worker threads run to their end and can still post to mHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RUNNING_THREAD_STOP = true;
    }

    /**
     * A configuration change that arrives while a load is in flight is skipped, so the grid keeps
     * its current layout manager and listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!is_db_connecting){
            ConfigChange();
        }
    }

    /**
     * initControls gives the recycler view a new GridLayoutManager and click listener, and
     * GetDataDB then refills it with fresh data.
     */
    private void ConfigChange() {

        initControls();

        GetDataDB();
    }

    /**
     * Same actions as the matching menu items, wired to the two header buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.w_ppmr970_refresh_btn:
                GetDataDB();
                break;

            case R.id.w_ppmr970_go_home_btn:
                finish();
                break;
        }
    }

    /**
     * Looks up every view and sets fonts, progress limits and the grid; it runs from onCreate and
     * again from ConfigChange, so every step here must be safe to repeat on the same views.
     */
    private void initControls() {

        w_ppmr970_root_layout =(LinearLayout) findViewById(R.id.w_ppmr970_root_layout);


        w_ppmr970_title = (TextView) findViewById(R.id.w_ppmr970_title);
        w_ppmr970_date_dsp = (TextView) findViewById(R.id.w_ppmr970_date_dsp);
        w_ppmr970_ampm_dsp = (TextView) findViewById(R.id.w_ppmr970_ampm_dsp);

        w_ppmr970_go_home_btn = (Button) findViewById(R.id.w_ppmr970_go_home_btn);
        w_ppmr970_go_home_btn.setOnClickListener(this);

        w_ppmr970_zoom_mode_state_dsp = (TextView) findViewById(R.id.w_ppmr970_zoom_mode_state_dsp);

        w_ppmr970_progress_bar = (ProgressBar) findViewById(R.id.w_ppmr970_progress_bar);
        // The bar counts countdown steps, so its maximum is the number of ticks between automatic
        // reloads.
        w_ppmr970_progress_bar.setMax(PROGRESS_REFRESH_CYCLE);
        w_ppmr970_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr970_progress_bar_circle);
        // The spinner stays hidden until a load or a tap starts work; the finishing paths hide it
        // again.
        w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);

        w_ppmr970_refresh_btn = (Button) findViewById(R.id.w_ppmr970_refresh_btn);
        w_ppmr970_refresh_btn.setOnClickListener(this);

        w_ppmr970_status_msg_bar = (TextView) findViewById(R.id.w_ppmr970_status_msg_bar);
        w_ppmr970_status_msg_bar.setText(getResources().getString(R.string.w_ppmr970_status_msg_str));
        // Selecting the bar is what lets a TextView set to marquee ellipsizing scroll its text.
        w_ppmr970_status_msg_bar.setSelected(true);

        // Dimension resources come back in pixels and the cast drops the fraction, so 20.7 px
        // becomes 20; that is why the title size is set with COMPLEX_UNIT_PX rather than sp.
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {

            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._8px_width);

        } else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {

            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._18px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._14px_width);

        }

        w_ppmr970_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

        w_ppmr970_recyclerview = (RecyclerView) findViewById(R.id.w_ppmr970_recyclerview);
        w_ppmr970_recyclerview.setHasFixedSize(true);

        // Four items per row in either orientation.
        mGridLayoutManager = new GridLayoutManager(this, 4);
        w_ppmr970_recyclerview.setLayoutManager(mGridLayoutManager);

        // Implement item click and long item click
        // 화면 회전 시 다시 불리므로 이전 리스너는 먼저 뺀다
        w_ppmr970_recyclerview.removeOnItemTouchListener(recyclerItemClickListener);
        // A tap shows the spinner and records the item, then skips the login popup only when a
        // user id and the authority flag are already saved; the authority step in mHandler runs on
        // both paths.
        recyclerItemClickListener = new RecyclerItemClickListener(getApplicationContext(), w_ppmr970_recyclerview,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                w_ppmr970_progress_bar_circle.setVisibility(View.VISIBLE);

                // The item view's tag is cast to dtoPPMR951; a view carrying another kind of tag
                // would throw ClassCastException here.
                tag = (dtoPPMR951) view.getTag();
                if (HasAuthHpSetting()) {

                    // Same message the login success path sends, so cached and fresh logins meet
                    // at the authority check.
                    Message message = new Message();
                    message.what = HANDLER_FLAG_CHK_AUTH_HP_SETTING;
                    message.obj = HPSETTING;
                    mHandler.sendMessage(message);

                } else {
                    showPopupQ3iLogin(HPSETTING);
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {
                // do nothing
            }
        });
        w_ppmr970_recyclerview.addOnItemTouchListener(recyclerItemClickListener);

    }



    /**
     * Only DF_PROGRESS_START_THREAD_FLAG has a job; any other idx starts a thread that ends at
     * once.
     */
    private void BackgroundJob(final int idx) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (idx)
                {
                    case DF_PROGRESS_START_THREAD_FLAG:
                        while (!RUNNING_THREAD_STOP) {
                            try {
                                // Sleeps, then posts, giving about ten ticks per second; an
                                // exception is printed and the loop carries on.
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
     * Builds the settings dialog from dto, validates the edits on save, asks for confirmation,
     * then hands a new record to Submit; the result of the save arrives later through mHandler.
     */
    private void showPopupHpSetting(final dtoPPMR951 dto) {



        final Dialog pop = new Dialog(w_ppmr970_activity.this);
        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView, which Android requires, so this
        // call has to stay above it.
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setCanceledOnTouchOutside(true);
        // Closing the dialog by touching outside hides the spinner, as the cancel button does.
        pop.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
        });

        pop.setContentView(R.layout.w_ppmr951_setting_popup);

        Button w_ppmr970_setting_popup_cancel_btn = (Button) pop.findViewById(R.id.w_ppmr951_setting_popup_cancel_btn);
        w_ppmr970_setting_popup_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);
                pop.dismiss();

            }
        });

        /** 데이터 불러오기 */
        TextView w_ppmr970_setting_popup_mchnm = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_mchnm);
        w_ppmr970_setting_popup_mchnm.setText(dto.getMchnm());

        TextView w_ppmr970_setting_popup_statusnm = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_statusnm);
        w_ppmr970_setting_popup_statusnm.setText(dto.getStatusnm());

        TextView w_ppmr970_setting_popup_temp_cur = (TextView) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_cur);
        // "%.0f" rounds to a whole number, so 72.6 is shown as 73, while the save path later
        // truncates instead.
        w_ppmr970_setting_popup_temp_cur.setText(String.format("%.0f", dto.getTempCur()));

        final EditText w_ppmr970_setting_popup_temp_maxsl = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_maxsl);
        w_ppmr970_setting_popup_temp_maxsl.setText(String.format("%.0f", dto.getTempMaxsl()));

        final EditText w_ppmr970_setting_popup_temp_minsl = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_temp_minsl);
        w_ppmr970_setting_popup_temp_minsl.setText(String.format("%.0f", dto.getTempMinsl()));

        final EditText w_ppmr970_setting_popup_dry_sttm_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_sttm_hh);
        // DrySttm is read as four digits of hours then minutes, so "0830" fills 08 and 30; a value
        // shorter than four characters throws here before the dialog opens.
        w_ppmr970_setting_popup_dry_sttm_hh.setText(dto.getDrySttm().substring(0, 2));

        final EditText w_ppmr970_setting_popup_dry_sttm_mm = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_sttm_mm);
        w_ppmr970_setting_popup_dry_sttm_mm.setText(dto.getDrySttm().substring(2, 4));

        final EditText w_ppmr970_setting_popup_dry_totm_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_totm_hh);
        w_ppmr970_setting_popup_dry_totm_hh.setText(dto.getDryTotm().substring(0, 2));

        final EditText w_ppmr970_setting_popup_dry_totm_mm = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_dry_totm_mm);
        w_ppmr970_setting_popup_dry_totm_mm.setText(dto.getDryTotm().substring(2, 4));

        final EditText w_ppmr970_setting_popup_filter_set_dd = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_set_dd);
        // Filter values are shown and later saved as raw strings with no numeric check.
        w_ppmr970_setting_popup_filter_set_dd.setText(dto.getFilterSetDd());

        final EditText w_ppmr970_setting_popup_filter_set_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_set_hh);
        w_ppmr970_setting_popup_filter_set_hh.setText(dto.getFilterSetHh());

        final EditText w_ppmr970_setting_popup_filter_cur_dd = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_cur_dd);
        w_ppmr970_setting_popup_filter_cur_dd.setText(dto.getFilterCurDd());

        final EditText w_ppmr970_setting_popup_filter_cur_hh = (EditText) pop.findViewById(R.id.w_ppmr951_setting_popup_filter_cur_hh);
        w_ppmr970_setting_popup_filter_cur_hh.setText(dto.getFilterCurHh());

        // Each weekday is one bit, Monday 64 down to Sunday 1; a value of 124 (64+32+16+8+4)
        // checks Monday to Friday and leaves both weekend boxes clear.
        int workdaygbn = dto.getWorkdaygbn();

        final CheckBox w_ppmr970_setting_popup_chk_monday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_monday);
        final CheckBox w_ppmr970_setting_popup_chk_tuesday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_tuesday);
        final CheckBox w_ppmr970_setting_popup_chk_wednesday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_wednesday);
        final CheckBox w_ppmr970_setting_popup_chk_thursday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_thursday);
        final CheckBox w_ppmr970_setting_popup_chk_friday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_friday);
        final CheckBox w_ppmr970_setting_popup_chk_saturday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_saturday);
        final CheckBox w_ppmr970_setting_popup_chk_sunday = (CheckBox) pop.findViewById(R.id.w_ppmr951_setting_popup_chk_sunday);

        // 요일별 비트값 (월 64 ~ 일 1)
        if ((workdaygbn & 64) != 0) {
            w_ppmr970_setting_popup_chk_monday.setChecked(true);
        }
        if ((workdaygbn & 32) != 0) {
            w_ppmr970_setting_popup_chk_tuesday.setChecked(true);
        }
        if ((workdaygbn & 16) != 0) {
            w_ppmr970_setting_popup_chk_wednesday.setChecked(true);
        }
        if ((workdaygbn & 8) != 0) {
            w_ppmr970_setting_popup_chk_thursday.setChecked(true);
        }
        if ((workdaygbn & 4) != 0) {
            w_ppmr970_setting_popup_chk_friday.setChecked(true);
        }
        if ((workdaygbn & 2) != 0) {
            w_ppmr970_setting_popup_chk_saturday.setChecked(true);
        }
        if ((workdaygbn & 1) != 0) {
            w_ppmr970_setting_popup_chk_sunday.setChecked(true);
        }


        // Validation runs first, and the confirmation dialog opens only if every field passes.
        Button w_ppmr970_setting_popup_save_btn = (Button) pop.findViewById(R.id.w_ppmr951_setting_popup_save_btn);
        w_ppmr970_setting_popup_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in screen order and the first failure toasts and returns,
                // leaving the dialog open. Only plain spaces are removed before testing. Hours
                // must be at most 23 and minutes at most 59; text that is not a whole number makes
                // parseInt throw, which lands in the catch below.
                try {

                    if (w_ppmr970_setting_popup_temp_maxsl.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "상한을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                    if (w_ppmr970_setting_popup_temp_minsl.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "하한을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                    if (w_ppmr970_setting_popup_dry_sttm_hh.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "건조시작시간(시)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    } else {

                        if(Integer.parseInt(w_ppmr970_setting_popup_dry_sttm_hh.getText().toString().replace(" ", "")) > 23) {

                            Toast.makeText(w_ppmr970_activity.this, "건조시작시간(시)은 최대 23까지 가능합니다.", Toast.LENGTH_LONG).show();
                            return;

                        }

                    }

                    if (w_ppmr970_setting_popup_dry_sttm_mm.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "건조시작시간(분)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    } else {

                        if(Integer.parseInt(w_ppmr970_setting_popup_dry_sttm_mm.getText().toString().replace(" ", "")) > 59) {

                            Toast.makeText(w_ppmr970_activity.this, "건조시작시간(분)은 최대 59까지 가능합니다.", Toast.LENGTH_LONG).show();
                            return;

                        }

                    }

                    if (w_ppmr970_setting_popup_dry_totm_hh.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "건조종료시간(시)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    } else {

                        if(Integer.parseInt(w_ppmr970_setting_popup_dry_totm_hh.getText().toString().replace(" ", "")) > 23) {

                            Toast.makeText(w_ppmr970_activity.this, "건조종료시간(시)은 최대 23까지 가능합니다.", Toast.LENGTH_LONG).show();
                            return;

                        }

                    }

                    if (w_ppmr970_setting_popup_dry_totm_mm.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "건조종료시간(분)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    } else {

                        if(Integer.parseInt(w_ppmr970_setting_popup_dry_totm_mm.getText().toString().replace(" ", "")) > 59) {

                            Toast.makeText(w_ppmr970_activity.this, "건조종료시간(분)은 최대 59까지 가능합니다.", Toast.LENGTH_LONG).show();
                            return;

                        }

                    }

                    // The four filter fields are only checked for being non-empty; each
                    // set/current pair shares one message.
                    if (w_ppmr970_setting_popup_filter_set_dd.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "필터사용시간(설정값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                    if (w_ppmr970_setting_popup_filter_set_hh.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "필터사용시간(설정값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                    if (w_ppmr970_setting_popup_filter_cur_dd.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "필터사용시간(현재값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                    if (w_ppmr970_setting_popup_filter_cur_hh.getText().toString().replace(" ", "").isEmpty()) {

                        Toast.makeText(w_ppmr970_activity.this, "필터사용시간(현재값)을 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;

                    }

                } catch (Exception e) {

                    // Shows the exception text, for example a parse failure on a time field, and
                    // keeps the dialog open.
                    Toast.makeText(w_ppmr970_activity.this, "필수입력항목 체크 로직 에러\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;

                }

                // Nothing is saved unless the user presses yes in this second dialog; no and close
                // only dismiss it.
                final Dialog yesno_pop = new Dialog(w_ppmr970_activity.this);
                yesno_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                yesno_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                yesno_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
                yesno_pop.setCanceledOnTouchOutside(true);

                yesno_pop.setContentView(R.layout.common_msg_yesno_popup);

                ImageButton w_ppmr970_setting_yesno_popup_close_btn = (ImageButton) yesno_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
                w_ppmr970_setting_yesno_popup_close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesno_pop.dismiss();
                    }
                });

                TextView w_ppmr970_setting_yesno_popup_title = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_title);
                w_ppmr970_setting_yesno_popup_title.setText("건조호퍼현황");


                TextView w_ppmr970_setting_yesno_popup_main_msg = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
                w_ppmr970_setting_yesno_popup_main_msg.setText("예 버튼을 누르면 건조호퍼 설정값이 변경됩니다.");

                TextView w_ppmr970_setting_yesno_popup_sub_msg = (TextView) yesno_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
                w_ppmr970_setting_yesno_popup_sub_msg.setText("정말로 변경하시겠습니까?");

                Button w_ppmr970_setting_yesno_popup_nobtn = (Button) yesno_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
                w_ppmr970_setting_yesno_popup_nobtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        yesno_pop.dismiss();

                    }
                });

                Button w_ppmr970_setting_yesno_popup_yesbtn = (Button) yesno_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
                w_ppmr970_setting_yesno_popup_yesbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A fresh record is built so the displayed dto stays untouched; only
                        // workcd is copied from it, and the rest comes from the edited fields.
                        dtoPPMR951 setHpSettingDto = new dtoPPMR951();

                        setHpSettingDto.setWorkcd(dto.getWorkcd());
                        // The temperature fields were only checked for emptiness, so this is where
                        // they are first parsed, as floats.
                        setHpSettingDto.setTempMaxsl(Float.parseFloat(w_ppmr970_setting_popup_temp_maxsl.getText().toString().replace(" ", "")));
                        setHpSettingDto.setTempMinsl(Float.parseFloat(w_ppmr970_setting_popup_temp_minsl.getText().toString().replace(" ", "")));

                        // Each part is zero-padded to two digits, so hours 8 and minutes 5 become
                        // "0805", the same four-character form the dialog split when it opened.
                        String drySttm = String.format("%02d", Integer.parseInt(w_ppmr970_setting_popup_dry_sttm_hh.getText().toString().replace(" ", ""))) + String.format("%02d", Integer.parseInt(w_ppmr970_setting_popup_dry_sttm_mm.getText().toString().replace(" ", "")));
                        String dryTotm = String.format("%02d", Integer.parseInt(w_ppmr970_setting_popup_dry_totm_hh.getText().toString().replace(" ", ""))) + String.format("%02d", Integer.parseInt(w_ppmr970_setting_popup_dry_totm_mm.getText().toString().replace(" ", "")));

                        setHpSettingDto.setDrySttm(drySttm);
                        setHpSettingDto.setDryTotm(dryTotm);
                        setHpSettingDto.setFilterSetDd(w_ppmr970_setting_popup_filter_set_dd.getText().toString().replace(" ", ""));
                        setHpSettingDto.setFilterSetHh(w_ppmr970_setting_popup_filter_set_hh.getText().toString().replace(" ", ""));
                        setHpSettingDto.setFilterCurDd(w_ppmr970_setting_popup_filter_cur_dd.getText().toString().replace(" ", ""));
                        setHpSettingDto.setFilterCurHh(w_ppmr970_setting_popup_filter_cur_hh.getText().toString().replace(" ", ""));

                        // Rebuilds the weekday mask with the bit values used above; Monday,
                        // Wednesday and Friday give 64 + 16 + 4 = 84.
                        int tempWorkdaygbn = 0;
                        if (w_ppmr970_setting_popup_chk_monday.isChecked()) {
                            tempWorkdaygbn += 64;
                        }
                        if (w_ppmr970_setting_popup_chk_tuesday.isChecked()) {
                            tempWorkdaygbn += 32;
                        }
                        if (w_ppmr970_setting_popup_chk_wednesday.isChecked()) {
                            tempWorkdaygbn += 16;
                        }
                        if (w_ppmr970_setting_popup_chk_thursday.isChecked()) {
                            tempWorkdaygbn += 8;
                        }
                        if (w_ppmr970_setting_popup_chk_friday.isChecked()) {
                            tempWorkdaygbn += 4;
                        }
                        if (w_ppmr970_setting_popup_chk_saturday.isChecked()) {
                            tempWorkdaygbn += 2;
                        }
                        if (w_ppmr970_setting_popup_chk_sunday.isChecked()) {
                            tempWorkdaygbn += 1;
                        }

                        setHpSettingDto.setWorkdaygbn(tempWorkdaygbn);

                        // Submit starts SettingHp on a worker thread and returns at once, so both
                        // dialogs close before the save finishes.
                        Submit("S", setHpSettingDto);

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
     * Reads every code of kind 405 on a worker thread and stores the rows in dtBicod405, or null
     * when there are none; driver and connection failures are only printed.
     */
    private void BicodHpStatusGbn() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String ConnURL = null;

                ConnURL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                Connection conn = null;
                ResultSet rs = null;
                try {
                    // Loading the jTDS class registers its driver with DriverManager before
                    // getConnection is called.
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    try {

                        // The database name is appended to the server part of the URL, and the
                        // password is decoded from DefineEx before use.
                        conn = DriverManager.getConnection(ConnURL + DefineEx.DB_NAME,
                                DefineEx.USER_NAME,
                                Encryption.decode(DefineEx.PASSWORD));

                        Log.i("MSSQL", "Success Connecting server");


                        // Only codes whose kind is 405 are read, and the query text is fixed.
                        String query = "select code, codenm from bicod01t where codekind = '405'";

                        rs = getResultSet(conn, query);

                        DataTable dt = null;

                        dt = CM.GetDataTable(rs);

                        if (dt != null && dt.getRowSize() > 0) {

                            dtBicod405 = dt;
                            conn.close();

                        } else {

                            dtBicod405 = null;
                            conn.close();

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
     * Routes a record by work code; only "S" is handled and goes to SettingHp, while a null record
     * or any other code does nothing.
     */
    private void Submit(String workprc, dtoPPMR951 dto) {

        if (dto == null) {
            return;
        }

        switch (workprc) {
            case "S":
                SettingHp(dto);
                break;
        }
    }

    /**
     * Shows a 30-step dialog and polls the server every five seconds, for up to about 30 seconds,
     * to see whether the saved settings have been applied.
     */
    private void startProgressDialog(final dtoPPMR951 dto) {

        progressBar = new ProgressDialog(w_ppmr970_activity.this);
        progressBar.setCancelable(false);
        progressBar.setMessage("건조호퍼 설정 적용을 기다리고 있습니다...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        // The maximum matches the loop bound, one step per second.
        progressBar.setMax(30);
        progressBar.show();

        progressBarStatus = 0;

        // 백그라운드 작업 실시
        new Thread(new Runnable() {
            public void run() {
                // 0에서 30까지 카운트 Value set
                while (progressBarStatus < 30) {
                    progressBarStatus += 1;

                    // Queries run at counts 5, 10, 15, 20, 25 and 30, so at most six polls happen.
                    if (progressBarStatus % 5 == 0) {


                            String ConnURL = null;

                            ConnURL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                            Connection conn = null;
                            ResultSet rs = null;
                            try {
                                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                                try {

                                    conn = DriverManager.getConnection(ConnURL + DefineEx.DB_NAME,
                                            DefineEx.USER_NAME,
                                            Encryption.decode(DefineEx.PASSWORD));

                                    Log.i("MSSQL", "Success Connecting server");

                                    // Reads the newest row for the machine, by highest id, with
                                    // its transyn column.
                                    String query = "select top 1 updatedt, transyn from hpset01t where mchcd = '" + dto.getWorkcd() + "' order by id DESC";

                                    Log.i("MSSQL", "query : " + query);

                                    rs = getResultSet(conn, query);

                                    DataTable dt = null;

                                    dt = CM.GetDataTable(rs);

                                    if (dt != null && dt.getRowSize() > 0) {

                                        // Column 1 is transyn because of the select order above.
                                        String transyn = dt.getRow(0).get(1).toString();

                                        // On "Y" the count jumps to 30 so the loop ends after this
                                        // pass; the dialog is dismissed here and again after the
                                        // closing two-second wait, and mHandler shows the saved
                                        // message instead of the dialog running out its full 30
                                        // steps.
                                        if (transyn.equals("Y")) {

                                                progressBarStatus = 30;

                                            progressBar.setProgress(progressBarStatus);

                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            progressBar.dismiss();
                                            mHandler.sendEmptyMessage(HANDLER_FLAG_YES_TRANSYN_HP_SETTING);
                                        }

                                        conn.close();

                                    } else {

                                        conn.close();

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






                    try {
                        // 1초씩 딜레이줌
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Progress Update
                    progressBar.setProgress(progressBarStatus);

                }
                // progress 가 30이 되면 Dismiss
                if (progressBarStatus >= 30) {
                    try {
                        // 2초 씀 Delay
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // ProgressDialog Dismiss
                    progressBar.dismiss();
                }
            }
        }).start();
    }

    /**
     * Looks up whether the user holds authority '02' for program w_ppmr960 in sypgm03t; any row
     * posts HANDLER_FLAG_HP_SETTING and none posts HANDLER_FLAG_NOT_AUTH_HP_SETTING, while driver
     * or connection failures post nothing.
     */
    private void ChkAuthHpSetting(final int workFlag, final String _id) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String ConnURL = null;

                ConnURL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                Connection conn = null;
                ResultSet rs = null;
                PreparedStatement pstmt = null;
                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    try {

                        conn = DriverManager.getConnection(ConnURL + DefineEx.DB_NAME,
                                DefineEx.USER_NAME,
                                Encryption.decode(DefineEx.PASSWORD));

                        Log.i("MSSQL", "Success Connecting server");


                        String query = "select * from sypgm03t where userid = ? and pgmid = 'w_ppmr960' and authority = '02' ";

                        try {
                            // The user id is bound as a parameter rather than joined into the SQL
                            // text.
                            pstmt = conn.prepareStatement(query);
                            pstmt.setString(1, _id);
                            rs = pstmt.executeQuery();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        DataTable dt = null;

                        dt = CM.GetDataTable(rs);

                        if (dt != null && dt.getRowSize() > 0) {

                            mHandler.sendEmptyMessage(HANDLER_FLAG_HP_SETTING);
                            conn.close();

                        } else {

                            mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_HP_SETTING);
                            conn.close();

                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The finally block closes the connection on every path through the
                            // inner try, including after the explicit closes above.
                            if (conn != null) conn.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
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
     * Shows a full-screen login popup prefilled with the last saved id; a successful login posts
     * HANDLER_FLAG_LOGIN_SUCCESS carrying the id and workPrc, and a failed one posts
     * HANDLER_FLAG_FAILED_LOGIN.
     */
    private void showPopupQ3iLogin(final int workPrc)  {

        final String saved_userid = getSharedPreferences(w_ppmr970_activity.this).getString("POP_USER_ID", "");

        View popupView = View.inflate(this, R.layout.q3i_pop_login_popup, null);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageButton q3i_pop_login_popup_close_btn = (ImageButton) popupView.findViewById(R.id.q3i_pop_login_popup_close_btn);
        q3i_pop_login_popup_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without logging in hides the spinner that the tap had shown.
                w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);
                pw.dismiss();
            }
        });

        final EditText q3i_pop_login_popup_id_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_id_editText);
        // 로그인
        q3i_pop_login_popup_id_editText.setText(saved_userid);

        final EditText q3i_pop_login_popup_pw_editText = (EditText) popupView.findViewById(R.id.q3i_pop_login_popup_pw_editText);

        Button q3i_pop_login_popup_ok_btn = (Button) popupView.findViewById(R.id.q3i_pop_login_popup_ok_btn);

        q3i_pop_login_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String _id, _pw;

                    // Both values are trimmed before the empty checks.
                    _id = q3i_pop_login_popup_id_editText.getText().toString().trim();
                    _pw = q3i_pop_login_popup_pw_editText.getText().toString().trim();

                    if (_id.isEmpty()) {
                        Toast.makeText(w_ppmr970_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (_pw.isEmpty()) {
                        Toast.makeText(w_ppmr970_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // With DefineEx.MAINT_LOGIN on and this fixed id in any letter case, the
                    // password is checked locally against a string built from the id, the current
                    // month padded to two digits and a fixed suffix, so it changes each month and
                    // this branch makes no database call.
                    if (DefineEx.MAINT_LOGIN && _id.toLowerCase().equals("cyber")) {

                        String specialId = "";
                        Calendar cal = Calendar.getInstance();
                        int month = cal.get(Calendar.MONTH) + 1;
                        // Calendar.MONTH counts from zero, hence the + 1 before padding, so
                        // January becomes 01.
                        specialId = "cyber" + String.format("%02d", month) + "1";

                        if (specialId.equals(_pw)) {

                            UserIdAndWorkFlag userIdAndWorkFlag = new w_ppmr970_activity.UserIdAndWorkFlag();
                            userIdAndWorkFlag.setUserid(_id);
                            userIdAndWorkFlag.setWorkflag(workPrc);

                            Message loginMessage = new Message();
                            loginMessage.what = HANDLER_FLAG_LOGIN_SUCCESS;
                            loginMessage.obj = userIdAndWorkFlag;
                            // Posted with a 500 ms delay, the same as on the database path.
                            mHandler.sendMessageDelayed(loginMessage, 500);

                        } else {

                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                            // Returning here skips the dismiss below, so a wrong password leaves
                            // the popup open for another try.
                            return;

                        }

                    } else {

                        // DB에 있는 계정정보로 로그인
                        AES256Cipher cipher = AES256Cipher.getInstance();
                        // The typed password is AES-encoded before ChkUserLogin sends it, so the
                        // procedure receives only the encoded form.
                        String encryptPassword = cipher.AES_Encode(_pw);

                        ChkUserLogin(workPrc, _id, encryptPassword);

                    }

                    // Dismissed as soon as a database check starts, so its result arrives through
                    // mHandler after the popup is gone.
                    pw.dismiss();

                } catch (Exception e) {
                    Toast.makeText(w_ppmr970_activity.this, "ERROR" + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    pw.dismiss();
                }

            }

            // Runs usp_user_login with the id and encoded password on a worker thread and posts
            // the outcome to mHandler with the work flag it was given.
            private void ChkUserLogin(final int workflag, final String _id, final String _pw) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String ConnURL = null;

                        ConnURL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                        Connection conn = null;
                        ResultSet rs = null;
                        PreparedStatement pstmt = null;
                        try {
                            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                            try {

                                conn = DriverManager.getConnection(ConnURL + DefineEx.DB_NAME,
                                        DefineEx.USER_NAME,
                                        Encryption.decode(DefineEx.PASSWORD));

                                Log.i("MSSQL", "Success Connecting server");

                                // The login check is a stored procedure taking the id first, then
                                // the encoded password.
                                String query = "exec usp_user_login ?, ? ";

                                try {
                                    pstmt = conn.prepareStatement(query);
                                    pstmt.setString(1, _id);
                                    pstmt.setString(2, _pw);
                                    rs = pstmt.executeQuery();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                DataTable dt = null;

                                dt = CM.GetDataTable(rs);

                                // Any returned row counts as a successful login; an empty result
                                // posts the failure code.
                                if (dt != null && dt.getRowSize() > 0) {


                                    UserIdAndWorkFlag userIdAndWorkFlag = new w_ppmr970_activity.UserIdAndWorkFlag();
                                    userIdAndWorkFlag.setUserid(_id);
                                    userIdAndWorkFlag.setWorkflag(workflag);

                                    Message loginMessage = new Message();
                                    loginMessage.what = HANDLER_FLAG_LOGIN_SUCCESS;
                                    loginMessage.obj = userIdAndWorkFlag;
                                    mHandler.sendMessageDelayed(loginMessage, 500);

                                    conn.close();

                                } else {

                                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                                    conn.close();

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

        pw.showAtLocation( w_ppmr970_root_layout, Gravity.CENTER, 0, 0);

    }

    /**
     * True only when both the authority flag and a non-empty user id are stored; mHandler writes
     * the id on login and the flag after a passing authority check.
     */
    private boolean HasAuthHpSetting() {

        final SharedPreferences sharedPreferences = getSharedPreferences(w_ppmr970_activity.this);
        final boolean hasAuth = sharedPreferences.getBoolean("HAS_AUTH_HP_SETTING", false);
        final String userId = sharedPreferences.getString("POP_USER_ID", "");

        if (hasAuth) {
            if (!userId.isEmpty()) {
                return true;
            }
        }

        return false;

    }

    /**
     * Id와 권한 저장하는 SharedPreferences
     */
    private SharedPreferences getSharedPreferences(Context context) {
        // Every caller gets the activity's own private preferences file of this name, which holds
        // POP_USER_ID and HAS_AUTH_HP_SETTING.
        String TAG_Q3i = "Q-3i POP";
        return getSharedPreferences(TAG_Q3i, Context.MODE_PRIVATE);

    }

    /**
     * Saves the edited settings through usp_hpset01t_i on a worker thread inside one transaction,
     * then posts HANDLER_FLAG_SUCCESS_HP_SETTING or HANDLER_FLAG_FAILED_HP_SETTING.
     */
    private void SettingHp(final dtoPPMR951 updateDto) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String ConnURL = null;

                    ConnURL = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;
                    Log.i("MSSQL", "Attempting to connect server");

                    Connection conn = null;
                    PreparedStatement pstmt = null;
                    try {
                        Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                        try {


                            SharedPreferences sharedPreferences = getSharedPreferences(w_ppmr970_activity.this);
                            // The saving user's id comes from preferences, written at login, and
                            // becomes the last procedure argument.
                            final String userId = sharedPreferences.getString("POP_USER_ID", "");

                            conn = DriverManager.getConnection(ConnURL + DefineEx.DB_NAME,
                                    DefineEx.USER_NAME,
                                    Encryption.decode(DefineEx.PASSWORD));

                            Log.i("MSSQL", "Success Connecting server");

                            String query = "exec usp_hpset01t_i ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ";

                            Log.i("MSSQL", "query : " + query);

                            // Autocommit is off so the call is committed only after executeUpdate
                            // returns and rolled back if it throws.
                            conn.setAutoCommit(false);

                            pstmt = conn.prepareStatement(query);
                            pstmt.setString(1, String.valueOf(updateDto.getWorkcd()));
                            // Temperatures are cast to int, which truncates, so 72.9 is sent as
                            // "72"; all eleven arguments go as strings, in the procedure's
                            // parameter order.
                            pstmt.setString(2, String.valueOf((int) updateDto.getTempMaxsl()));
                            pstmt.setString(3, String.valueOf((int) updateDto.getTempMinsl()));
                            pstmt.setString(4, updateDto.getDrySttm());
                            pstmt.setString(5, updateDto.getDryTotm());
                            pstmt.setString(6, String.valueOf(updateDto.getWorkdaygbn()));
                            pstmt.setString(7, updateDto.getFilterSetDd());
                            pstmt.setString(8, updateDto.getFilterSetHh());
                            pstmt.setString(9, updateDto.getFilterCurDd());
                            pstmt.setString(10, updateDto.getFilterCurHh());
                            pstmt.setString(11, userId);

                            try {
                                pstmt.executeUpdate();
                                conn.commit();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_SUCCESS_HP_SETTING);

                            } catch (SQLException e) {
                                e.printStackTrace();
                                conn.rollback();

                                mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);


                            } finally {
                                // Statement and connection close whether the update succeeded or
                                // not.
                                if(pstmt != null) pstmt.close();
                                if(conn != null) conn.close();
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

                    // Catches anything the inner handlers do not, such as a runtime exception, and
                    // reports it as a failed save.
                    e.printStackTrace();

                    mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_HP_SETTING);

                }
            }
        }).start();
    }

      /**
       * Runs a plain query and returns its ResultSet, or null when conn is null or the query
       * fails. The Statement is left open because closing it would also close the returned
       * ResultSet.
       */
      private ResultSet getResultSet(Connection conn, String query){

          if(conn == null) return null;

          ResultSet rs = null;
          Statement stmt = null;

          try {
              stmt = conn.createStatement();
              rs = stmt.executeQuery(query);

          } catch (SQLException e) {
              e.printStackTrace();
          }

          return rs;
      }

    /**
     * Carries the logged-in id and the work flag from the login code to mHandler as a single
     * msg.obj.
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
     * Starts a grid load unless one is already running; with no network it only toasts, otherwise
     * it resets the countdown, shows the spinner and runs DBConnection.
     */
    private void GetDataDB () {

        if (!is_db_connecting){

            if (!Utils.checkNetwork(this)) {

                Toast.makeText(w_ppmr970_activity.this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();

            } else {

                // Resetting the bar restarts the 30-second countdown from this load.
                w_ppmr970_progress_bar.setProgress(0);
                w_ppmr970_progress_bar_circle.setVisibility(View.VISIBLE);
                dbConnection = new DBConnection(w_ppmr970_activity.this, 14);
                dbConnection.execute(5, null, null);


            }
        }
    }

    /**
     * Fills the header and the grid from a loaded list; the first record supplies the work date
     * and shift for the whole screen.
     */
    public void DataTableDSP (ArrayList<dtoPPMR951> listData){

        if (listData != null){
            try {

                // workdt is read as YYYYMMDD and shown as YYYY.MM.DD; an empty list or a shorter
                // string throws here, and the catch leaves the grid as it was.
                String workdt=String.format("%s.%s.%s",listData.get(0).getWorkdt().substring(0, 4),listData.get(0).getWorkdt().substring(4, 6),listData.get(0).getWorkdt().substring(6));

                w_ppmr970_date_dsp.setText(workdt);
                // daynight "1" shows 주간 (day); any other value shows 야간 (night).
                if (listData.get(0).getDaynight().equals("1")) {
                    w_ppmr970_ampm_dsp.setText("주간");
                } else {
                    w_ppmr970_ampm_dsp.setText("야간");
                }

                // A new adapter is built for every load rather than updating the previous one.
                recyclerAdapter = new ppmr970_recycler_adapter(listData);
                w_ppmr970_recyclerview.setAdapter(recyclerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // The finally block clears the load flag and hides the spinner even when the
                // display step throws, so the countdown and refreshes resume.
                is_db_connecting = false;
                w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);
            }

        } else {
            // A null list still ends the load.
            is_db_connecting = false;
            w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Ends a load that found nothing: clears the flag, shows msg and queues a status text.
     */
    public void NoDataDSP(String msg) {

        is_db_connecting = false;
        w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);

        Toast.makeText(w_ppmr970_activity.this, msg, Toast.LENGTH_LONG).show();

        // The text is only stored; the next status refresh from the ticker puts it on the bar when
        // the view is not zoomed in.
        SetStatusMsg("현재 진행중인 작업이 없습니다.");

    }

    /**
     * Hides the spinner and, when no load is marked in progress, tells the user whether the
     * network or the database connection failed.
     */
    public void GetDataDB_Err() {

        w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);

        if (!is_db_connecting) {

            if (!Utils.checkNetwork(this)) {

                Toast.makeText(w_ppmr970_activity.this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(w_ppmr970_activity.this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Stores msg as the text to show; the bar itself changes on the next zoom-state refresh,
     * within about 600 ms, when the view is not zoomed in.
     */
    private void SetStatusMsg(String msg) {
        lastStatusMsg = msg;
        w_ppmr970_status_msg_bar.setSelected(true);
    }

    /**
     * Counts ticks between status refreshes; mHandler resets it once it passes 5.
     */
    private int refreshStatusMsgFlag = 0;
    /**
     * Normal bar text to restore when zoom ends; empty until a message has been stored.
     */
    private String lastStatusMsg = "";

    /**
     * Shows the zoom scale, for example 1.5 as "x1.50". Above scale 1 it saves the current bar
     * text and shows the zoom-mode message; at 1 or below it puts the saved text back. Nothing
     * changes while the saved text is empty.
     */
    private void SetStatusMsg() {

        w_ppmr970_zoom_mode_state_dsp.setText("x" + String.format("%.2f", container.SCALE()));

        if (container.SCALE() > 1) {
            // Returns early when the zoom message is already shown, so the saved text is not
            // overwritten with the zoom message itself.
            if (lastStatusMsg.equals("") || w_ppmr970_status_msg_bar.getText().toString().equals(getResources().getString(R.string.w_ppmr900_status_bar_msg_zoom_mode_str))) return;
            lastStatusMsg = w_ppmr970_status_msg_bar.getText().toString();
            w_ppmr970_status_msg_bar.setText(getResources().getString(R.string.w_ppmr900_status_bar_msg_zoom_mode_str));
            w_ppmr970_status_msg_bar.setSelected(true);

        } else {
            // Skips the write when the bar already shows the saved text.
            if (lastStatusMsg.equals("") || lastStatusMsg.equals(w_ppmr970_status_msg_bar.getText().toString())) return;
            w_ppmr970_status_msg_bar.setText(lastStatusMsg);

        }

    }

    /**
     * Created on the main thread with no Looper argument, so every message, including those posted
     * from worker threads, is handled on the main thread, where views can be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Saves the id with commit, which writes synchronously, then chains to the
                // authority check with the original work flag.
                case HANDLER_FLAG_LOGIN_SUCCESS:

                    UserIdAndWorkFlag userIdAndWorkFlag = (UserIdAndWorkFlag) msg.obj;
                    String userId = userIdAndWorkFlag.getUserid();

                    SharedPreferences.Editor edit = getSharedPreferences(w_ppmr970_activity.this).edit();
                    edit.putString("POP_USER_ID", userId);
                    edit.commit();

                    Message message = new Message();
                    message.what = HANDLER_FLAG_CHK_AUTH_HP_SETTING;
                    message.obj = userIdAndWorkFlag.getWorkflag();
                    mHandler.sendMessage(message);

                    break;

                // Same toast for every failed login, whether it came from the maintenance check or
                // from the database.
                case HANDLER_FLAG_FAILED_LOGIN:

                    Toast.makeText(w_ppmr970_activity.this, "사용자 비밀번호가 틀렸습니다.", Toast.LENGTH_LONG).show();

                    break;

                // The fixed maintenance id skips the database lookup when MAINT_LOGIN is on; every
                // other id is checked by ChkAuthHpSetting.
                case HANDLER_FLAG_CHK_AUTH_HP_SETTING:

                    // msg.obj is the Integer boxed by the sender and is unboxed by this cast.
                    int workFlag = (int) msg.obj;

                    SharedPreferences sharedPreferences = getSharedPreferences(w_ppmr970_activity.this);
                    final String userId1 = sharedPreferences.getString("POP_USER_ID", "");

                    if(DefineEx.MAINT_LOGIN && userId1.toLowerCase().equals("cyber")) {

                        mHandler.sendEmptyMessage(HANDLER_FLAG_HP_SETTING);

                    } else {

                        ChkAuthHpSetting(workFlag, userId1);

                    }

                    break;

                // Caches the authority so later taps skip the login popup, then opens the settings
                // dialog.
                case HANDLER_FLAG_HP_SETTING:

                    SharedPreferences sharedPreferences1 = getSharedPreferences(w_ppmr970_activity.this);
                    SharedPreferences.Editor edit1 = sharedPreferences1.edit();
                    edit1.putBoolean("HAS_AUTH_HP_SETTING", true);
                    edit1.commit();

                    mHandler.sendEmptyMessage(HANDLER_FLAG_SHOW_POPUP_HP_SETTING);

                    break;

                case HANDLER_FLAG_NOT_AUTH_HP_SETTING:

                    Toast.makeText(w_ppmr970_activity.this, "건조호퍼현황 설정 권한이 없습니다.\n관리자에게 문의하세요.", Toast.LENGTH_LONG).show();


                    break;

                case HANDLER_FLAG_SHOW_POPUP_HP_SETTING:

                    // Uses the record from the most recent tap.
                    showPopupHpSetting(tag);

                    break;

                case HANDLER_FLAG_SUCCESS_HP_SETTING:

                    Toast.makeText(w_ppmr970_activity.this, "설정이 변경되었습니다.", Toast.LENGTH_LONG).show();

                    // tag still holds the tapped record, so the polling dialog checks the same
                    // workcd that was just saved while GetDataDB refreshes the grid.
                    startProgressDialog(tag);

                    GetDataDB();

                    w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);

                    break;

                case HANDLER_FLAG_FAILED_HP_SETTING:

                    Toast.makeText(w_ppmr970_activity.this, "설정 변경에 실패하였습니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();

                    w_ppmr970_progress_bar_circle.setVisibility(View.INVISIBLE);

                    break;

                case HANDLER_FLAG_YES_TRANSYN_HP_SETTING:

                    Toast.makeText(w_ppmr970_activity.this, "설정이 저장되었습니다.", Toast.LENGTH_LONG).show();

                    break;

                // About every 600 ms (the counter runs 0 to 5 and resets on the sixth tick) the
                // zoom scale and status bar are refreshed, even during a load.
                case DF_PROGRESS_START_THREAD_FLAG:

                    if (refreshStatusMsgFlag >= 5) {
                        refreshStatusMsgFlag = 0;
                        SetStatusMsg();

                    } else {
                        refreshStatusMsgFlag++;
                    }

                    // During a load or after onDestroy the countdown does not move.
                    if (RUNNING_THREAD_STOP || is_db_connecting) return;

                    w_ppmr970_progress_bar.incrementProgressBy(1);
                    // At 300 steps, about 30 seconds, the grid reloads and GetDataDB puts the bar
                    // back to 0; if it cannot start, for example with no network, the bar stays
                    // full and each later tick tries again.
                    if (w_ppmr970_progress_bar.getProgress() >= w_ppmr970_progress_bar.getMax()) {
                        GetDataDB();
                    }

                    break;
            }
        }
    };
}
