/*
 * Runs a three-page wizard that registers an equipment repair. The pager's fragments push their
 * inputs into this activity's fields through the callback methods, and the previous and next
 * buttons check each page before moving on. On the last page, saving first needs authority: a flag
 * stored in shared preferences, or a login popup checked against the server, with each step passed
 * through mHandler as a message code. After the user confirms, a stored procedure issues a key
 * number, and the repair record, spare-part issues and workers are then written in one transaction
 * on a background thread.
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.CustomViewPager;
import com.talmerel.core.system.dtoSpout;
import com.talmerel.core.system.dtoWorkerChecked;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.Pmmu170PagerAdapter;
import com.talmerel.q_3i.util.AES256Cipher;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Hosts the wizard and gathers data for it: it takes the callbacks of all three fragments and also
 * handles the home button's clicks.
 */
public class w_pmmu170_activity extends AppCompatActivity implements
        w_pmmu170_fragment_first.Callbacks,w_pmmu170_fragment_second.Callbacks,
        w_pmmu170_fragment_third.Callbacks,View.OnClickListener {

    /**
     * Message codes for mHandler. A save runs CHK_AUTH, then SAVE_PMMAH or NOT_AUTH, then DO_SAVE
     * (the confirm dialog), then CREATED_EQUIPMENTCD, then SAVE_SUCCESS or SAVE_FAILED. A popup
     * login adds LOGIN_SUCCESS or FAILED_LOGIN in front of CHK_AUTH.
     */
    private final static int HANDLER_FLAG_FAILED_LOGIN = 0;
    private final static int HANDLER_FLAG_LOGIN_SUCCESS = 1;
    private final static int HANDLER_FLAG_CHK_AUTH_SAVE_PMMAH = 2;
    private final static int HANDLER_FLAG_SAVE_PMMAH = 3;
    private final static int HANDLER_FLAG_NOT_AUTH_SAVE_PMMAH = 4;
    private final static int HANDLER_FLAG_CREATED_EQUIPMENTCD = 5;
    private final static int HANDLER_FLAG_DO_SAVE_PMMAH = 6;
    private final static int HANDLER_FLAG_SAVE_SUCCESS_PMMAH = 11;
    private final static int HANDLER_FLAG_SAVE_FAILED_PMMAH = 12;

    /**
     * The only work flag in use. It travels as msg.obj and inside UserIdAndWorkFlag, and CHK_AUTH
     * and ChkAuthSavePmmah go on to the save only when the flag equals this value.
     */
    private final static int SAVEWORK = 1;

    private LinearLayout w_pmmu170_root_layout;
    private CustomViewPager w_pmmu170_viewpager;
    private TextView w_pmmu170_page_num,w_pmmu170_title;
    private Button w_pmmu170_btn_pre,w_pmmu170_btn_next,w_pmmu170_go_home_btn;
    private ProgressBar w_pmmu170_progress_bar_circle;

    /**
     * Set in onCreate by comparing the display's width and height, not read from Configuration.
     * Its start value of 0 matches neither orientation constant, so initControls would leave the
     * default font sizes if it ran before this is set.
     */
    private int CUR_DSP_ORIENTATION = 0;
    /**
     * Default sizes that initControls replaces with pixel dimensions chosen by orientation.
     */
    private int FONT_SIZE_TITLE = 12;
    private int FONT_SIZE_DEFAULT = 10;
    private int FONT_SIZE_DETAIL = 8;

    private Pmmu170PagerAdapter w_pmmu170_pageradapter = null;
    /**
     * Wizard inputs. The fragment callbacks below write them, validation in movePageListener reads
     * them, and SavePmmah binds them. Each stays null until its callback runs.
     */
    private String PMMU170_FIRST_FRAGMENT_MCHCD = null;
    /**
     * Starts at 0, which fails the page-one check that the value be greater than zero, so a
     * maintenance type must be reported before the user can leave page one.
     */
    private Integer PMMU170_FIRST_FRAGMENT_MATYPE = 0;
    private String PMMU170_FIRST_FRAGMENT_MPWOD = null;
    private String PMMU170_FIRST_FRAGMENT_LOSSCD = null;
    /**
     * Dates are digit strings that SavePmmah splits 4/2/rest. Times are digit strings split
     * 2/rest, so "0930" becomes "09:30".
     */
    private String PMMU170_FIRST_FRAGMENT_WORKDT_ST = null;
    private String PMMU170_FIRST_FRAGMENT_WORKDT_ED = null;
    private String PMMU170_FIRST_FRAGMENT_WORKTM_ST = null;
    private String PMMU170_FIRST_FRAGMENT_WORKTM_ED = null;
    private String PMMU170_FIRST_FRAGMENT_MAINFORMATION = null;
    private String PMMU170_FIRST_FRAGMENT_MARESULT = null;
    private String PMMU170_FIRST_FRAGMENT_FIP = null;
    private String PMMU170_FIRST_FRAGMENT_REMARK = null;
    /**
     * Image bytes from the third fragment, bound with setBytes as parameters 11 and 12 of the save
     * procedure. They stay null if no image was reported.
     */
    private byte[] PMMU170_THIRD_FRAGMENT_IMG_BEFORE = null;
    private byte[] PMMU170_THIRD_FRAGMENT_IMG_AFTER = null;
    /**
     * SavePmmah calls size() on both lists, so their callbacks must have run before a save.
     * Otherwise the outer catch reports a save failure.
     */
    private ArrayList<dtoWorkerChecked> PMMU170_FIRST_FRAGMENT_WOKERLIST = null;
    private ArrayList<dtoSpout> PMMU170_SECOND_FRAGMENT_SPOUTLIST = null;

    /**
     * Root of the inflated layout, kept by setContentView.
     */
    private ViewGroup group = null;


    /**
     * A square display (width equal to height) counts as landscape. Both branches call
     * initControls, and only the font sizes it picks differ.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_pmmu170_activity);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels >= metrics.heightPixels) {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                initControls();
            } else {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                initControls();
            }
        }
    }


    /**
     * Inflates the layout here so the shared typeface can be applied to the whole view tree before
     * it is attached. The cast means the layout's root must be a ViewGroup.
     */
    @Override
    public void setContentView(int layoutResID) {
        Typeface font = DefineEx.font;
        View tempView = LayoutInflater.from(this).inflate(layoutResID, null);
        group = (ViewGroup) tempView;
        DefineEx.setTypeface(group, font);
        super.setContentView(tempView);
    }

    /**
     * Finds the views, sets up the pager and the buttons, and sets the title size. It must run
     * after setContentView, because findViewById searches the layout attached there.
     */
    private void initControls() {
        w_pmmu170_root_layout = (LinearLayout)findViewById(R.id.w_pmmu170_root_layout);
        w_pmmu170_page_num = (TextView)findViewById(R.id.w_pmmu170_page_num);
        w_pmmu170_title = (TextView)findViewById(R.id.w_pmmu170_title);
        w_pmmu170_viewpager = (CustomViewPager)findViewById(R.id.w_pmmu170_viewpager);
        w_pmmu170_btn_pre = (Button)findViewById(R.id.w_pmmu170_btn_pre);
        w_pmmu170_btn_next = (Button)findViewById(R.id.w_pmmu170_btn_next);
        w_pmmu170_go_home_btn = (Button)findViewById(R.id.w_pmmu170_go_home_btn);
        w_pmmu170_go_home_btn.setOnClickListener(w_pmmu170_activity.this);
        w_pmmu170_pageradapter = new Pmmu170PagerAdapter(getSupportFragmentManager());
        // Page changes in this class go only through setCurrentItem, called from movePageListener
        // and from the save-success handler.
        w_pmmu170_viewpager.setAdapter(w_pmmu170_pageradapter);
        w_pmmu170_viewpager.setCurrentItem(0);
        w_pmmu170_viewpager.disableScroll(true);
        // With three pages, a limit of 2 keeps every page attached while any one is shown. The
        // fragments reached through getFragment therefore keep the values already entered.
        w_pmmu170_viewpager.setOffscreenPageLimit(2);
        w_pmmu170_btn_pre.setOnClickListener(movePageListener);
        w_pmmu170_btn_pre.setTag(0);
        w_pmmu170_btn_next.setOnClickListener(movePageListener);
        w_pmmu170_btn_next.setTag(1);
        w_pmmu170_progress_bar_circle = (ProgressBar) findViewById(R.id.w_pmmu170_progress_bar_circle);
        // Hidden until CreateKeyNumber shows it. It is hidden again on save success, on save
        // failure, and on a failed key number.
        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

        // getDimension already returns pixels. That is why the title size is set with
        // COMPLEX_UNIT_PX below, so it is not scaled a second time.
        if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            FONT_SIZE_TITLE = (int)(getResources().getDimension(R.dimen._14px_width));
            FONT_SIZE_DEFAULT = (int)(getResources().getDimension(R.dimen._10px_width));
            FONT_SIZE_DETAIL = (int)(getResources().getDimension(R.dimen._8px_width));
        }
        else if(CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
            FONT_SIZE_TITLE = (int)(getResources().getDimension(R.dimen._20px_width));
            FONT_SIZE_DEFAULT = (int)(getResources().getDimension(R.dimen._18px_width));
            FONT_SIZE_DETAIL = (int)(getResources().getDimension(R.dimen._14px_width));
        }
        // Only the title gets an explicit size here; the other views keep the sizes from their
        // layout.
        w_pmmu170_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.w_pmmu170_go_home_btn:
                this.finish();
                break;
        }
    }

    /**
     * Created in a field initializer on the UI thread, so it is bound to the main looper. The
     * database threads post their results here, and every dialog, toast and view change for those
     * results runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Dialog finish_pop;
            switch (msg.what) {
                // Save succeeded. Setting the same adapter again and going back to page 0 resets
                // the pager. The buttons, page label and next-button style go back to their
                // page-one state, and the first fragment's inputs are cleared for a new entry.
                case HANDLER_FLAG_SAVE_SUCCESS_PMMAH:
                    if(w_pmmu170_progress_bar_circle!=null) {
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
                    }
                    w_pmmu170_viewpager.setAdapter(w_pmmu170_pageradapter);
                    w_pmmu170_viewpager.setCurrentItem(0);
                    w_pmmu170_btn_pre.setEnabled(false);
                    w_pmmu170_btn_next.setEnabled(true);
                    w_pmmu170_page_num.setText("1 / 3");
                    w_pmmu170_btn_next.setText("다음");
                    w_pmmu170_btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_btn_selector));
                    ((w_pmmu170_fragment_first)w_pmmu170_pageradapter.getFragment(0)).clearFragmentFirst();
                    Toast.makeText(w_pmmu170_activity.this,"설비수리가 등록되었습니다.",Toast.LENGTH_LONG).show();
                    break;
                // Only hides the progress bar and shows a toast. The pager stays on page 3, so the
                // user can press save again.
                case HANDLER_FLAG_SAVE_FAILED_PMMAH:
                    if(w_pmmu170_progress_bar_circle!=null) {
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
                    }
                    Toast.makeText(w_pmmu170_activity.this,"설비수리등록에 실패하였습니다.\n잠시 후 다시 등록해주세요.",Toast.LENGTH_LONG).show();
                    break;
                // The progress bar was never shown on this path, so only the toast is needed.
                case HANDLER_FLAG_NOT_AUTH_SAVE_PMMAH:
                    Toast.makeText(w_pmmu170_activity.this,"설비수리등록 권한이 없습니다.\n관리자에게 문의하세요.",Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_FLAG_CREATED_EQUIPMENTCD:
                    // Null when CreateKeyNumber sent an empty message after no row or an SQL
                    // error. SavePmmah answers a null or empty key with a retry toast.
                    String equipmanagecd = (String)msg.obj;
                    SavePmmah(equipmanagecd);
                    break;
                // Confirmation dialog before the save. requestWindowFeature must come before
                // setContentView, or the dialog throws.
                case HANDLER_FLAG_DO_SAVE_PMMAH:
                    finish_pop = new Dialog(w_pmmu170_activity.this);
                    finish_pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    finish_pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    finish_pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    finish_pop.setCanceledOnTouchOutside(true);
                    finish_pop.setContentView(R.layout.common_msg_yesno_popup);
                    ImageButton common_msg_popup_yesno_close_btn = (ImageButton)finish_pop.findViewById(R.id.common_msg_popup_yesno_close_btn);
                    common_msg_popup_yesno_close_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish_pop.dismiss();
                        }
                    });
                    TextView common_msg_popup_yesno_title = (TextView)finish_pop.findViewById(R.id.common_msg_popup_yesno_title);
                    common_msg_popup_yesno_title.setText("작업완료");
                    TextView common_msg_popup_yesno_main_msg = (TextView)finish_pop.findViewById(R.id.common_msg_popup_yesno_main_msg);
                    common_msg_popup_yesno_main_msg.setText("예 버튼을 누르면 진행중인 작업이 완료됩니다.");
                    TextView common_msg_popup_yesno_sub_msg = (TextView)finish_pop.findViewById(R.id.common_msg_popup_yesno_sub_msg);
                    common_msg_popup_yesno_sub_msg.setText("정말로 완료하시겠습니까?");
                    Button common_msg_popup_yesno_nobtn = (Button)finish_pop.findViewById(R.id.common_msg_popup_yesno_nobtn);
                    common_msg_popup_yesno_nobtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish_pop.dismiss();
                        }
                    });
                    Button common_msg_popup_yesno_yesbtn = (Button)finish_pop.findViewById(R.id.common_msg_popup_yesno_yesbtn);
                    common_msg_popup_yesno_yesbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getParamDataThird is called before the key number is requested. The
                            // image callbacks therefore refresh the image fields before SavePmmah
                            // binds them, which happens later when the key message arrives.
                            String userId = getSharedPreferences(w_pmmu170_activity.this).getString("POP_USER_ID", "");
                            ((w_pmmu170_fragment_third)w_pmmu170_pageradapter.getFragment(2)).getParamDataThird();
                            CreateKeyNumber(userId);
                            finish_pop.dismiss();
                        }
                    });
                    finish_pop.show();
                    break;
                case HANDLER_FLAG_FAILED_LOGIN:
                    Toast.makeText(w_pmmu170_activity.this,"사용자 비밀번호가 틀렸습니다.",Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_FLAG_LOGIN_SUCCESS:
                    // Stores the logged-in id first, then forwards the work flag as CHK_AUTH. The
                    // authority check reads the id back from preferences instead of from the
                    // message.
                    UserIdAndWorkFlag userIdAndWorkFlag = (UserIdAndWorkFlag)msg.obj;
                    String userid = userIdAndWorkFlag.getUserid();
                    SharedPreferences.Editor prefsEditor = getSharedPreferences(w_pmmu170_activity.this).edit();
                    prefsEditor.putString("POP_USER_ID", userid);
                    prefsEditor.commit();
                    Message reMessage = new Message();
                    reMessage.what = HANDLER_FLAG_CHK_AUTH_SAVE_PMMAH;
                    reMessage.obj = userIdAndWorkFlag.getWorkflag();
                    mHandler.sendMessage(reMessage);
                    break;
                case HANDLER_FLAG_CHK_AUTH_SAVE_PMMAH:
                    // msg.obj holds a boxed Integer, and the cast unboxes it.
                    int workFlag = (int) msg.obj;
                    String savedId = getSharedPreferences(w_pmmu170_activity.this).getString("POP_USER_ID", "");
                    // The maintenance account skips the server's authority table and goes straight
                    // to SAVE_PMMAH. Every other id is checked again on the server, even when
                    // HasAuthSavePmmah already returned true.
                    if (DefineEx.MAINT_LOGIN && savedId.toLowerCase().equals("cyber")) {
                        switch (workFlag){
                            case SAVEWORK:
                                mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_PMMAH);
                                break;
                        }
                    }
                    else {
                        ChkAuthSavePmmah(workFlag,savedId);
                    }
                    break;
                case HANDLER_FLAG_SAVE_PMMAH:
                    // Saves the authority flag, so later saves skip the login popup through
                    // HasAuthSavePmmah. It then opens the confirmation dialog.
                    SharedPreferences.Editor prefsEditor2 = getSharedPreferences(w_pmmu170_activity.this).edit();
                    prefsEditor2.putBoolean("HAS_AUTH_SAVE_PMMAH", true);
                    prefsEditor2.commit();
                    mHandler.sendEmptyMessage(HANDLER_FLAG_DO_SAVE_PMMAH);
                    break;
            }
        }
    };

    //페이지 이동버튼 클릭리스너
    View.OnClickListener movePageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = w_pmmu170_viewpager.getCurrentItem();
            switch(v.getId()) {
                case R.id.w_pmmu170_btn_pre:
                    // Previous does nothing on page 0. Going back to page 0 disables previous.
                    // Going back from page 2 restores the next label and background that page 2
                    // replaced with the save style.
                    switch(tag) {
                        case 0:
                            break;
                        case 1:
                            w_pmmu170_viewpager.setCurrentItem(tag - 1);
                            w_pmmu170_btn_pre.setEnabled(false);
                            w_pmmu170_btn_next.setEnabled(true);
                            w_pmmu170_page_num.setText((tag - 1 + 1) + " / 3");
                            InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                            break;
                        case 2:
                            w_pmmu170_viewpager.setCurrentItem(tag - 1);
                            w_pmmu170_btn_pre.setEnabled(true);
                            w_pmmu170_btn_next.setEnabled(true);
                            w_pmmu170_btn_next.setText("다음");
                            w_pmmu170_page_num.setText((tag - 1 + 1) + " / 3");
                            w_pmmu170_btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_btn_selector));
                            break;
                    }
                    break;
                case R.id.w_pmmu170_btn_next:
                    switch(tag) {
                        // Page one: pulls the first fragment's data, and the checks below then
                        // read the fields its callbacks set. A break inside this inner switch
                        // leaves the page unchanged.
                        case 0:
                            //첫번째 페이지에서 입력된 데이터를 가져옴
                            w_pmmu170_fragment_first pageFirst = (w_pmmu170_fragment_first)w_pmmu170_pageradapter.getFragment(0);
                            pageFirst.getParamDataFirst();
                            //유효성체크.
                            if(PMMU170_FIRST_FRAGMENT_MCHCD==null || PMMU170_FIRST_FRAGMENT_MCHCD.equals("")) {
                                Toast.makeText(w_pmmu170_activity.this,"설비를 입력하지 않았습니다.",Toast.LENGTH_LONG).show();
                                break;
                            }
                            if(PMMU170_FIRST_FRAGMENT_MATYPE==null || PMMU170_FIRST_FRAGMENT_MATYPE<=0) {
                                Toast.makeText(w_pmmu170_activity.this,"정비구분을 입력하지 않았습니다.",Toast.LENGTH_LONG).show();
                                break;
                            }
                            // Dates are compared as integers of 8 digits, so numeric order matches
                            // calendar order. parseInt throws if a value is null or not made of
                            // digits.
                            if(Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKDT_ST) > Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKDT_ED)) {
                                Toast.makeText(w_pmmu170_activity.this,"작업시작시간은 작업종료시간보다 클 수 없습니다.",Toast.LENGTH_LONG).show();
                                break;
                            }
                            else if(Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKDT_ST) == Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKDT_ED)) {
                                if(Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKTM_ST) > Integer.parseInt(PMMU170_FIRST_FRAGMENT_WORKTM_ED)) {
                                    Toast.makeText(w_pmmu170_activity.this,"작업시작시간은 작업종료시간보다 클 수 없습니다.",Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }
                            w_pmmu170_viewpager.setCurrentItem(tag + 1);
                            w_pmmu170_btn_pre.setEnabled(true);
                            w_pmmu170_btn_next.setEnabled(true);
                            w_pmmu170_page_num.setText((tag + 1 + 1) + " / 3");
                            break;
                        case 1:
                            //두번째 페이지에서 입력된 데이터를 가져옴
                            w_pmmu170_fragment_second pageSecond = (w_pmmu170_fragment_second)w_pmmu170_pageradapter.getFragment(1);
                            pageSecond.getParamDataSecond();
                            // Every spare part must have an issue quantity above zero. An empty
                            // list passes. This uses return instead of break, which likewise
                            // leaves the page unchanged.
                            for(dtoSpout spout : PMMU170_SECOND_FRAGMENT_SPOUTLIST) {
                                if(spout.getOutqty()<=0) {
                                    Toast.makeText(w_pmmu170_activity.this,"출고수량이 '0'보다 커야합니다.",Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            w_pmmu170_viewpager.setCurrentItem(tag + 1);
                            w_pmmu170_btn_pre.setEnabled(true);
                            // On page three the next button becomes the save button, with the
                            // orange style.
                            w_pmmu170_btn_next.setText("저장");
                            w_pmmu170_btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange));
                            w_pmmu170_page_num.setText((tag + 1 + 1) + " / 3");
                            //키보드내리기
                            InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                            break;
                        case 2:
                            // A stored authority flag together with a stored id goes straight to
                            // the authority check. Otherwise the login popup runs first, and its
                            // success leads to the same check.
                            if(HasAuthSavePmmah()) {
                                Message msg = new Message();
                                msg.what = HANDLER_FLAG_CHK_AUTH_SAVE_PMMAH;
                                msg.obj = SAVEWORK;
                                mHandler.sendMessage(msg);
                            }
                            else {
                                showPopupQ3iLogin(SAVEWORK);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    //프로시져로 키번호 채번 후 반환
    private void CreateKeyNumber(String userid) {
        if(w_pmmu170_progress_bar_circle!=null) {
            w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                String driver = "net.sourceforge.jtds.jdbc.Driver";
                String ip = DefineEx.SERVER_URL;
                String databasename = DefineEx.DB_NAME;
                String username = DefineEx.USER_NAME;
                String password = DefineEx.PASSWORD;
                // No separator is put between the server and the database name, so the DefineEx
                // values must supply it. The same URL is built in every database method here.
                String url = "jdbc:jtds:sqlserver://"+ip+databasename;
                Connection conn;
                try {
                    // Loading the jTDS class registers it with DriverManager, which getConnection
                    // needs in order to find a driver for this URL.
                    Class.forName(driver).newInstance();
                    try {
                        conn = DriverManager.getConnection(url,username,Encryption.decode(password));
                        String sql = "exec usp_createKeyNumber 'pmmah01t', 'MA', ?, ?, ''";
                        Log.i("MSSQL", "query : "+sql);
                        // The key is taken from the first column of the first row, as a string.
                        DataTable table = CM.GetDataTable(getResultSet(conn, sql, PMMU170_FIRST_FRAGMENT_WORKDT_ST, userid));
                        if(table!=null && table.getRowSize() > 0) {
                            Message msg = new Message();
                            msg.what = HANDLER_FLAG_CREATED_EQUIPMENTCD;
                            msg.obj = table.getRow(0).get(0).toString();
                            mHandler.sendMessage(msg);
                        }
                        else {
                            // 채번 결과가 없으면 빈 키로 알려 실패 메시지를 띄움
                            mHandler.sendEmptyMessage(HANDLER_FLAG_CREATED_EQUIPMENTCD);
                        }
                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // An SQL error is reported the same way as an empty result: as a message
                        // with no key, which SavePmmah turns into the retry toast.
                        mHandler.sendEmptyMessage(HANDLER_FLAG_CREATED_EQUIPMENTCD);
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


    //권한 조회 후 해당 권한이 있으면 설비수리테이블저장처리 진행
    private void ChkAuthSavePmmah(int workflag, String _id) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String driver = "net.sourceforge.jtds.jdbc.Driver";
                String ip = DefineEx.SERVER_URL;
                String databasename = DefineEx.DB_NAME;
                String username = DefineEx.USER_NAME;
                String password = DefineEx.PASSWORD;
                String url = "jdbc:jtds:sqlserver://"+ip+databasename;
                Connection conn;
                try {
                    Class.forName(driver).newInstance();
                    try {
                        conn = DriverManager.getConnection(url,username,Encryption.decode(password));
                        Log.i("MSSQL", "Success Connecting server");

                        // Only the user id is a bound parameter; the program id and the authority
                        // are fixed in the SQL.
                        String sql = "select * from sypgm03t where userid = ? and pgmid = 'w_pmmu170' and authority = '02' ";
                        DataTable table = CM.GetDataTable(getResultSet(conn, sql, _id));
                        if(table!=null && table.getRowSize() > 0) {
                            if(workflag==SAVEWORK) {
                                mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_PMMAH);
                            }
                            conn.close();
                        }
                        else {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_NOT_AUTH_SAVE_PMMAH);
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

    //q-3i로그인 Popup 창
    private void showPopupQ3iLogin(final int workPrc) {
        final String userId = getSharedPreferences(w_pmmu170_activity.this).getString("POP_USER_ID", "");
        View popupView = View.inflate(w_pmmu170_activity.this, R.layout.q3i_pop_login_popup, null);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageButton q3i_pop_login_popup_close_btn = (ImageButton)popupView.findViewById(R.id.q3i_pop_login_popup_close_btn);
        q3i_pop_login_popup_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        final EditText q3i_pop_login_popup_id_editText = (EditText)popupView.findViewById(R.id.q3i_pop_login_popup_id_editText);
        q3i_pop_login_popup_id_editText.setText(userId);
        final EditText q3i_pop_login_popup_pw_editText = (EditText)popupView.findViewById(R.id.q3i_pop_login_popup_pw_editText);
        Button q3i_pop_login_popup_ok_btn = (Button)popupView.findViewById(R.id.q3i_pop_login_popup_ok_btn);
        q3i_pop_login_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both fields are trimmed, so input made only of spaces is rejected as empty.
                    String id = q3i_pop_login_popup_id_editText.getText().toString().trim();
                    String passwd = q3i_pop_login_popup_pw_editText.getText().toString().trim();
                    if (id.isEmpty()) {
                        Toast.makeText(w_pmmu170_activity.this, "사용자 ID를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (passwd.isEmpty()) {
                        Toast.makeText(w_pmmu170_activity.this, "사용자 비밀번호를 입력하지 않았습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //로그인정보 앱자체 확인
                    if (DefineEx.MAINT_LOGIN && id.toLowerCase().equals("cyber")) {
                        //앱관리자가 정한 비밀번호 값
                        String inputPw = "cyber" + String.format("%02d", (Calendar.getInstance().get(Calendar.MONTH) + 1)) + "1";
                        if (passwd.equals(inputPw)) {
                            UserIdAndWorkFlag userIdAndWorkFlag = new UserIdAndWorkFlag();
                            userIdAndWorkFlag.setUserid(id);
                            userIdAndWorkFlag.setWorkflag(workPrc);
                            Message msg = new Message();
                            msg.what = HANDLER_FLAG_LOGIN_SUCCESS;
                            msg.obj = userIdAndWorkFlag;
                            // Both login paths post success with a 500 ms delay, and the popup is
                            // dismissed in the meantime. A failed maintenance login returns before
                            // the dismiss, so the popup stays open.
                            mHandler.sendMessageDelayed(msg, 500);
                        } else {
                            mHandler.sendEmptyMessage(HANDLER_FLAG_FAILED_LOGIN);
                            return;
                        }
                    } else {

                        //비밀번호 암호화
                        AES256Cipher a256 = AES256Cipher.getInstance();
                        // The password is AES-encoded before it is sent. usp_user_login is given
                        // the encoded form, never the typed text.
                        passwd = a256.AES_Encode(passwd);
                        ChkUserLogin(workPrc, id, passwd);
                    }
                    // Dismisses the popup as soon as the server check has started. Its result
                    // arrives later through the handler.
                    pw.dismiss();
                }catch (Exception e) {
                    // Any error while handling OK, including one from the cipher, is shown as a
                    // toast and closes the popup.
                    Toast.makeText(w_pmmu170_activity.this,"ERROR\n"+e.getMessage(),Toast.LENGTH_LONG).show();
                    pw.dismiss();
                }
            }

            //유저로그인 체크
            private void ChkUserLogin(int workflag, String _id, String _pw) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String driver = "net.sourceforge.jtds.jdbc.Driver";
                        String ip = DefineEx.SERVER_URL;
                        String databasename = DefineEx.DB_NAME;
                        String username = DefineEx.USER_NAME;
                        String password = DefineEx.PASSWORD;
                        String url = "jdbc:jtds:sqlserver://"+ip+databasename;
                        Connection conn;
                        try {
                            Class.forName(driver).newInstance();
                            try {
                                conn = DriverManager.getConnection(url,username,Encryption.decode(password));
                                Log.i("MSSQL", "Success Connecting server");

                                DataTable table = CM.GetDataTable(getResultSet(conn, "exec usp_user_login ?, ? ", _id, _pw));
                                if(table!=null&& table.getRowSize() > 0) {

                                    UserIdAndWorkFlag userIdAndWorkFlag = new UserIdAndWorkFlag();
                                    userIdAndWorkFlag.setUserid(_id);
                                    userIdAndWorkFlag.setWorkflag(workflag);
                                    Message msg = new Message();
                                    msg.what = HANDLER_FLAG_LOGIN_SUCCESS;
                                    msg.obj = userIdAndWorkFlag;
                                    mHandler.sendMessageDelayed(msg,500);
                                    conn.close();
                                }
                                else {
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
        pw.showAtLocation(w_pmmu170_root_layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Carries the logged-in id and the work flag together in one msg.obj, from the login paths to
     * the LOGIN_SUCCESS handler.
     */
    private class UserIdAndWorkFlag{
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

    //설비수리권한 확인
    private boolean HasAuthSavePmmah() {

        SharedPreferences prefs = getSharedPreferences(w_pmmu170_activity.this);
        boolean has_auth = prefs.getBoolean("HAS_AUTH_SAVE_PMMAH", false);
        String userid = prefs.getString("POP_USER_ID", "");
        if(has_auth==true && userid.isEmpty()==false) {
            return true;
        }
        else {
            return false;
        }
    }

    //쉐어드프리퍼런스 가져오기
    private SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences("Q-3i POP", Context.MODE_PRIVATE);
    }

    //fragment_first 콜백메서드
    @Override
    public void onMchcdMatypeCall(String mchcd, Integer matype) {
        PMMU170_FIRST_FRAGMENT_MCHCD = mchcd;
        PMMU170_FIRST_FRAGMENT_MATYPE = matype;
    }

    //fragment_first 콜백메서드
    @Override
    public void onWorkdtCall(String workdt_st, String workdt_ed, String worktm_st, String worktm_ed) {
        PMMU170_FIRST_FRAGMENT_WORKDT_ST = workdt_st;
        PMMU170_FIRST_FRAGMENT_WORKDT_ED = workdt_ed;
        PMMU170_FIRST_FRAGMENT_WORKTM_ST = worktm_st;
        PMMU170_FIRST_FRAGMENT_WORKTM_ED = worktm_ed;
    }

    //fragment_first 콜백메서드
    @Override
    public void onMpwodLosscdCall(String mpwod, String losscd) {
        PMMU170_FIRST_FRAGMENT_MPWOD = mpwod;
        PMMU170_FIRST_FRAGMENT_LOSSCD = losscd;
    }

    //fragment_first 콜백메서드
    @Override
    public void onWorkerListCall(ArrayList<dtoWorkerChecked> workerList) {
        PMMU170_FIRST_FRAGMENT_WOKERLIST = workerList;
    }

    //fragment_first 콜백메서드
    @Override
    public void onFourEditTextCall(String mainInformation, String maResult, String fip, String remark) {
        PMMU170_FIRST_FRAGMENT_MAINFORMATION = mainInformation;
        PMMU170_FIRST_FRAGMENT_MARESULT = maResult;
        PMMU170_FIRST_FRAGMENT_FIP = fip;
        PMMU170_FIRST_FRAGMENT_REMARK = remark;
    }

    //fragment_third 콜백메서드
    @Override
    public void onImgBeforeCall(byte[] imgBefore) {
        PMMU170_THIRD_FRAGMENT_IMG_BEFORE = imgBefore;
    }

    //fragment_third 콜백메서드
    @Override
    public void onImgAfterCall(byte[] imgAfter) {
        PMMU170_THIRD_FRAGMENT_IMG_AFTER = imgAfter;
    }

    //fragment_second 콜백메서드
    @Override
    public void onSpoutListCall(ArrayList<dtoSpout> spoutList) {
        PMMU170_SECOND_FRAGMENT_SPOUTLIST = spoutList;
    }

    //설비수리테이블 저장
    private void SavePmmah(final String equipmanagecd) {

        final String userid = getSharedPreferences(w_pmmu170_activity.this).getString("POP_USER_ID", "");
        final String workdtst = PMMU170_FIRST_FRAGMENT_WORKDT_ST.substring(0,4)+"/"+PMMU170_FIRST_FRAGMENT_WORKDT_ST.substring(4,6)+"/"+PMMU170_FIRST_FRAGMENT_WORKDT_ST.substring(6)+" "+PMMU170_FIRST_FRAGMENT_WORKTM_ST.substring(0,2)+":"+PMMU170_FIRST_FRAGMENT_WORKTM_ST.substring(2);
        final String workdted = PMMU170_FIRST_FRAGMENT_WORKDT_ED.substring(0,4)+"/"+PMMU170_FIRST_FRAGMENT_WORKDT_ED.substring(4,6)+"/"+PMMU170_FIRST_FRAGMENT_WORKDT_ED.substring(6)+" "+PMMU170_FIRST_FRAGMENT_WORKTM_ED.substring(0,2)+":"+PMMU170_FIRST_FRAGMENT_WORKTM_ED.substring(2);
        // A null or empty key means the key number failed. The progress bar is hidden and nothing
        // is written.
        if(equipmanagecd==null || equipmanagecd.equals("")) {
            if(w_pmmu170_progress_bar_circle!=null) {
                w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
            }
            Toast.makeText(w_pmmu170_activity.this,"키채번을 실패하였습니다. 다시 시도하십시오.",Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                    try {

                        String driver = "net.sourceforge.jtds.jdbc.Driver";
                        String ip = DefineEx.SERVER_URL;
                        String databasename = DefineEx.DB_NAME;
                        String username = DefineEx.USER_NAME;
                        String password = DefineEx.PASSWORD;
                        String url = "jdbc:jtds:sqlserver://"+ip+databasename;
                        Connection conn;
                        Log.i("MSSQL", "Attempting to connect server");

                        try {
                            Class.forName(driver).newInstance();
                            try {
                                conn = DriverManager.getConnection(url,username,Encryption.decode(password));
                                Log.i("MSSQL", "Success Connecting server");

                                //트랜잭션 시작(오토커밋을 false로 변경하고 commit or rollback을 해주어야 하기 때문에)
                                conn.setAutoCommit(false);
                                String sql = "exec usp_pmmu170_iu01 ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'I' ";
                                // All statements are prepared and bound first and executed
                                // afterwards, so an error in setting up a batch stops before
                                // anything is written.
                                PreparedStatement prepareStatement_pmmu170_iu01 = conn.prepareStatement(sql);

                                //장비코드
                                prepareStatement_pmmu170_iu01.setString(1, equipmanagecd);
                                //설비코드
                                prepareStatement_pmmu170_iu01.setString(2, PMMU170_FIRST_FRAGMENT_MCHCD);
                                //정비구분
                                prepareStatement_pmmu170_iu01.setInt(3, PMMU170_FIRST_FRAGMENT_MATYPE);
                                //정비시작일
                                prepareStatement_pmmu170_iu01.setString(4, PMMU170_FIRST_FRAGMENT_WORKDT_ST);
                                //작업시작시간
                                prepareStatement_pmmu170_iu01.setString(5, workdtst);
                                //작업종료시간
                                prepareStatement_pmmu170_iu01.setString(6, workdted);
                                prepareStatement_pmmu170_iu01.setString(7, PMMU170_FIRST_FRAGMENT_MPWOD);
                                //손실코드
                                prepareStatement_pmmu170_iu01.setString(8, PMMU170_FIRST_FRAGMENT_LOSSCD);
                                //주요고장내역
                                prepareStatement_pmmu170_iu01.setString(9, PMMU170_FIRST_FRAGMENT_MAINFORMATION);
                                //조치결과
                                prepareStatement_pmmu170_iu01.setString(10, PMMU170_FIRST_FRAGMENT_MARESULT);
                                //고장전 이미지
                                prepareStatement_pmmu170_iu01.setBytes(11, PMMU170_THIRD_FRAGMENT_IMG_BEFORE);
                                //고장후 이미지
                                prepareStatement_pmmu170_iu01.setBytes(12, PMMU170_THIRD_FRAGMENT_IMG_AFTER);
                                prepareStatement_pmmu170_iu01.setString(13, PMMU170_FIRST_FRAGMENT_FIP);
                                //참고사항
                                prepareStatement_pmmu170_iu01.setString(14, PMMU170_FIRST_FRAGMENT_REMARK);
                                //등록자
                                prepareStatement_pmmu170_iu01.setString(15, userid);


                                PreparedStatement prepareStatement_pmmu150_i01 = null;
                                // One batched call per spare part, with amount 0 and an empty
                                // remark, each tied to the key number. clearParameters after
                                // addBatch makes each row start from no bound values.
                                if(PMMU170_SECOND_FRAGMENT_SPOUTLIST.size()!=0) {
                                    String sql2 = "exec usp_pmmu150_i01 '1', ?, ?, ?, ?, ?, ?, ?, ? ";
                                    prepareStatement_pmmu150_i01 = conn.prepareStatement(sql2);
                                    for(dtoSpout spout : PMMU170_SECOND_FRAGMENT_SPOUTLIST) {
                                        //work_dt 정비시작일
                                        prepareStatement_pmmu150_i01.setString(1, PMMU170_FIRST_FRAGMENT_WORKDT_ST);
                                        //rackcd
                                        prepareStatement_pmmu150_i01.setString(2, spout.getRackcd());
                                        //partcd
                                        prepareStatement_pmmu150_i01.setString(3, spout.getSparepartcd());
                                        //outqty
                                        prepareStatement_pmmu150_i01.setInt(4, spout.getOutqty());
                                        //amount
                                        prepareStatement_pmmu150_i01.setInt(5, 0);
                                        //remark
                                        prepareStatement_pmmu150_i01.setString(6, "");
                                        //등록자
                                        prepareStatement_pmmu150_i01.setString(7, userid);
                                        //참조번호 장비코드
                                        prepareStatement_pmmu150_i01.setString(8, equipmanagecd);
                                        prepareStatement_pmmu150_i01.addBatch();
                                        prepareStatement_pmmu150_i01.clearParameters();
                                    }
                                }

                                PreparedStatement prepareStatement_pmmu170_worker_i01 = null;
                                // One batched call per selected worker, linking the worker code to
                                // the key number.
                                if(PMMU170_FIRST_FRAGMENT_WOKERLIST.size()!=0) {
                                    String sql3 = "exec usp_pmmu170_worker_i01 ?, ? ";
                                    prepareStatement_pmmu170_worker_i01 = conn.prepareStatement(sql3);
                                    for(dtoWorkerChecked worker : PMMU170_FIRST_FRAGMENT_WOKERLIST) {
                                        //장비코드
                                        prepareStatement_pmmu170_worker_i01.setString(1,equipmanagecd);
                                        //작업자코드
                                        prepareStatement_pmmu170_worker_i01.setString(2,worker.getWorkercd());
                                        prepareStatement_pmmu170_worker_i01.addBatch();
                                        prepareStatement_pmmu170_worker_i01.clearParameters();
                                    }
                                }

                                try {
                                    // The header is executed first, then the spare parts, then the
                                    // workers, and commit runs only after all three. Any
                                    // SQLException rolls back and reports failure.
                                    int resultrow = prepareStatement_pmmu170_iu01.executeUpdate();
                                    Log.i("MSSQL", "Success Updating pmmah01t rows : "+resultrow);
                                    if(prepareStatement_pmmu150_i01!=null) {
                                        prepareStatement_pmmu150_i01.executeBatch();
                                    }
                                    if(prepareStatement_pmmu170_worker_i01!=null) {
                                        prepareStatement_pmmu170_worker_i01.executeBatch();
                                    }
                                    conn.commit();
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_SUCCESS_PMMAH);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    conn.rollback();
                                    mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                                }
                                finally {
                                    if (prepareStatement_pmmu170_iu01 != null) {
                                        prepareStatement_pmmu170_iu01.close();
                                    }
                                    if(prepareStatement_pmmu150_i01!=null) {
                                        prepareStatement_pmmu150_i01.close();
                                    }
                                    if(prepareStatement_pmmu170_worker_i01!=null) {
                                        prepareStatement_pmmu170_worker_i01.close();
                                    }
                                    if (conn != null) {
                                        conn.close();
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                            }

                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(HANDLER_FLAG_SAVE_FAILED_PMMAH);
                    }

            }
        }).start();
    }

    //쿼리 실행 (파라미터는 순서대로 바인딩)
    private ResultSet getResultSet(Connection conn, String query, String... params) {
        ResultSet resultset = null;
        if(conn==null)
            return null;
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            resultset = stmt.executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultset;
    }
}
