/*
 * Collects the first page of a line-equipment repair entry (start and end dates and times, a
 * repair-type and a loss-code spinner, an equipment code, a work order, a set of workers and four
 * free-text fields) and hands them to the hosting activity through the Callbacks interface. The
 * spinners get their adapters when code lists are passed to the public setRepairCodeList and
 * setLossCodeList, after onCreateView starts two DBConnection requests. The equipment, work-order
 * and worker lists are read over JDBC on background threads by getPmmchList, getMpwodList and
 * getWorkerList, which swap PMMCH_LIST, MPWOD_LIST and WORKER_LIST on the main looper and then run
 * an optional refresh. Each list popup opens one second after its field is touched and writes the
 * chosen row back into the form. The date and time pickers share the Year, Month, Date, Hour and
 * Min fields, and the host reads the form through getParamDataFirst and resets it through
 * clearFragmentFirst.
 */
package com.talmerel.q_3i.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.db.DataTable;
import com.talmerel.core.system.CM;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPCMU010;
import com.talmerel.core.system.dtoPmmch;
import com.talmerel.core.system.dtoWorkerChecked;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.MpwodListAdapter;
import com.talmerel.q_3i.adapter.PmmchListAdapter;
import com.talmerel.q_3i.adapter.WorkerListAdapter;
import com.talmerel.q_3i.util.Encryption;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 라인설비 수리작업 입력 및 수정 프래그먼트1
 */

public class w_pmmu170_fragment_first extends Fragment {
    /**
     * Repair-type and loss-code spinners; they get adapters only when the code lists arrive
     * through setRepairCodeList and setLossCodeList, so they are empty right after onCreateView.
     */
    private Spinner w_pmmu170_repair_code_spinner, w_pmmu170_loss_code_spinner;
    /**
     * Form fields. The four date and time fields take no keyboard input and open pickers instead,
     * the equipment, work-order and worker fields open list popups on touch, and the last four are
     * free text read by getParamDataFirst.
     */
    private EditText w_pmmu170_start_date,
            w_pmmu170_end_date,
            w_pmmu170_start_time,
            w_pmmu170_end_time,
            w_pmmu170_edit_mchcd,
            w_pmmu170_edit_mpwod,
            w_pmmu170_edit_worker,
            w_pmmu170_mainformation,
            w_pmmu170_maresult,
            w_pmmu170_fip,
            w_pmmu170_remark;
    /**
     * Shows the equipment name of the row chosen in the equipment popup, next to its code in
     * w_pmmu170_edit_mchcd.
     */
    private TextView w_pmmu170_mchnm_txt;

    /**
     * Shared picker state. Month is kept 1-based (picker month index 2 is stored as 3), so every
     * DatePickerDialog is opened with Month - 1. Any date picker, including the two inside the
     * work-order popup, overwrites Year, Month and Date, so the next start or end date picker
     * opens at that last date. Hour and Min are set only in onCreateView and clearFragmentFirst,
     * so the time pickers open at that time rather than at the last chosen one.
     */
    private int Year, Month, Date, Hour, Min;
    private ProgressBar w_pmmu170_progress_bar_circle;        // 작업 진행 상태 프로그레스바

    // 데이터 전송
    private DBConnection dbConnection;
    /**
     * Checked by getRepairCodeList and getLossCodeList before they start a request, and set back
     * to false by setRepairCodeList and setLossCodeList when a list is delivered.
     */
    public boolean is_db_connecting = false;

    private ArrayList<dtoPmmch> PMMCH_LIST = null;                  // 설비정보 리스트 계체
    private ArrayList<dtoPCMU010> MPWOD_LIST = null;                // 작업지시 리스트 계체
    private ArrayList<dtoCode> WORKER_LIST = null;                  // 작업자 리스트 계체
    private ArrayList<dtoWorkerChecked> WORKER_CHECKED_LIST = null; // 작업자 체크 아이디 리스트 계체
    /**
     * Working copy of WORKER_CHECKED_LIST edited while the worker popup is open; only the OK
     * button commits it, so closing or cancelling the popup leaves WORKER_CHECKED_LIST as it was.
     */
    private ArrayList<dtoWorkerChecked> wokerchangelist = null;

    /**
     * Row position picked in the equipment popup, -1 meaning none; reset to -1 whenever the popup
     * opens or a search starts, so OK without a tap on the current results writes nothing.
     */
    private int pmmch_popup_selected_idx = -1;
    /**
     * Row position picked in the work-order popup, under the same -1 rule; the OK button reads
     * MPWOD_LIST at this position.
     */
    private int mpwod_popup_selected_idx = -1;

    /**
     * Popup adapters, recreated each time their popup is built; the refresh runnables call
     * updateAdapter on whatever adapter the field holds when a fetch completes.
     */
    private PmmchListAdapter p_Adapter = null;
    private MpwodListAdapter m_Adapter = null;
    private WorkerListAdapter w_Adapter = null;

    /**
     * Compared with the Configuration orientation constants in onCreateView; while it stays 0
     * neither branch matches and the three font sizes keep the defaults below.
     */
    private int CUR_DSP_ORIENTATION = 0;    // 현재 화면 방향 초기화
    private int FONT_SIZE_TITLE = 12;        // 기본 타이틀 글자 크기 초기화
    private int FONT_SIZE_DEFAULT = 10;        // 기본 글자 크기 초기화
    private int FONT_SIZE_DETAIL = 8;        // 상세 내용 글자 크기 초기화

    /**
     * Start time as a four-digit 24-hour string, e.g. 14:05 gives 1405. The visible field holds
     * the 12-hour display text, so this string, not the field, is what onWorkdtCall receives.
     */
    private String W_PMMU170_STR_WORK_TIME_ST = null;            // 수리작업의 시작시간
    private String W_PMMU170_STR_WORK_TIME_ED = null;            // 수리작업의 종료시간

    /**
     * Code of the loss-code row selected in its spinner; null until the spinner reports a
     * selection and again after clearFragmentFirst. getParamDataFirst passes it to
     * onMpwodLosscdCall.
     */
    public String SEARCH_OPTION_LOSS_CODE_FLAG = null;
    /**
     * Spinner positions, not codes. The repair position is what getParamDataFirst sends as the
     * repair type; the loss position only decides whether a code is looked up.
     */
    private int selected_repair_code_spinner_idx_pos = 0;
    private int selected_loss_code_spinner_idx_pos = 0;

    /**
     * Implemented by the hosting activity; getParamDataFirst calls all five methods in turn. Dates
     * arrive without dots and times as HHmm strings.
     */
    public interface Callbacks {
        void onMchcdMatypeCall(String GetMchcd, Integer GetMatype);
        void onWorkdtCall(String GetStartDate, String GetEndDate, String StartTime, String EndTime);
        void onMpwodLosscdCall(String GetWorkno, String GetLosscd);
        void onWorkerListCall(ArrayList<dtoWorkerChecked> getwokerlist);
        void onFourEditTextCall(String GetMainformation, String GetMaresult, String GetFip, String GetRemark);
    }

    /**
     * Set in onAttach when the host implements Callbacks and cleared in onDetach.
     */
    public Callbacks mCallback;


    /**
     * Stores the picked start date in the shared fields, turning the picker's 0-based month into
     * 1-based, and writes it as year.MM.dd with zero padding; e.g. month index 2 and day 7 show as
     * .03.07 after the year.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerStartDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
            Year = year;
            Month = month + 1;
            Date = dayofMonth;
            w_pmmu170_start_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
        }
    };
    /**
     * Writes the end-date field the same way; because it also overwrites the shared date fields,
     * the start picker next opens at this date.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerEndDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
            Year = year;
            Month = month + 1;
            Date = dayofMonth;
            w_pmmu170_end_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
        }
    };

    /**
     * Formats the chosen time twice: a 12-hour display string for the field (hour 14, minute 5
     * shows as PM 2 : 05 in an English locale) and the HHmm string kept in
     * W_PMMU170_STR_WORK_TIME_ST (1405). Both formats use the default locale, and seconds are
     * fixed at zero.
     */
    TimePickerDialog.OnTimeSetListener timeSetListenerStartTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Time time = new Time(hourOfDay, minute, 0);
            SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("a h : mm");
            SimpleDateFormat STR_TIME_FORMAT = new SimpleDateFormat("HHmm");
            W_PMMU170_STR_WORK_TIME_ST = STR_TIME_FORMAT.format(time);
            w_pmmu170_start_time.setText(TIME_FORMAT.format(time));
        }
    };
    /**
     * End-time counterpart: keeps the HHmm value in W_PMMU170_STR_WORK_TIME_ED and shows the
     * 12-hour text in the end-time field.
     */
    TimePickerDialog.OnTimeSetListener timeSetListenerEndTime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Time time = new Time(hourOfDay, minute, 0);
            SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("a h : mm");
            SimpleDateFormat STR_TIME_FORMAT = new SimpleDateFormat("HHmm");
            W_PMMU170_STR_WORK_TIME_ED = STR_TIME_FORMAT.format(time);
            w_pmmu170_end_time.setText(TIME_FORMAT.format(time));
        }
    };

    /**
     * Inflates the form, fills the date and time fields from the current clock, attaches each
     * touch-driven field to its picker or popup, finds the progress bar, sets font sizes and
     * starts the two code-list requests. The touch listeners check the progress bar for null; by
     * the time a touch arrives it has been assigned further down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.w_pmmu170_fragment_first, container, false);
        w_pmmu170_repair_code_spinner = (Spinner) rootView.findViewById(R.id.w_pmmu170_repair_code_spinner);
        w_pmmu170_loss_code_spinner = (Spinner) rootView.findViewById(R.id.w_pmmu170_loss_code_spinner);

        // Reads the current date and time once, with Month stored 1-based. The same instant seeds
        // both date fields and both time fields, so a fresh form reports identical start and end
        // values.
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH) + 1;
        Date = calendar.get(Calendar.DATE);
        Hour = calendar.get(Calendar.HOUR_OF_DAY);
        Min = calendar.get(Calendar.MINUTE);


        // One Time value is formatted two ways below: for 14:05 the display pattern gives PM 2 :
        // 05 and the HHmm pattern gives 1405.
        Time time = new Time(Hour, Min, 0);
        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("a h : mm");
        SimpleDateFormat STR_TIME_FORMAT = new SimpleDateFormat("HHmm");

        w_pmmu170_start_date = (EditText) rootView.findViewById(R.id.w_pmmu170_start_date);
        // TYPE_NULL keeps the soft keyboard away, and the touch listener consumes every touch, so
        // the date changes only through the picker.
        w_pmmu170_start_date.setInputType(InputType.TYPE_NULL);
        w_pmmu170_start_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
        w_pmmu170_start_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN opens a picker, so one tap (down, moves, up) opens a single
                // dialog. The picker starts at the shared Year/Month/Date, with Month turned back
                // into the 0-based index.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    DatePickerDialog datePickerDialog =
                            new DatePickerDialog(getActivity(), dateSetListenerStartDate, Year, Month - 1, Date);
                    datePickerDialog.show();
                }
                // Returning true consumes every touch, so a touch does not give the field focus or
                // a cursor.
                return true;
            }
        });

        w_pmmu170_end_date = (EditText) rootView.findViewById(R.id.w_pmmu170_end_date);
        w_pmmu170_end_date.setInputType(InputType.TYPE_NULL);
        // The end date starts equal to the start date.
        w_pmmu170_end_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
        w_pmmu170_end_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    DatePickerDialog datePickerDialog =
                            new DatePickerDialog(getActivity(), dateSetListenerEndDate, Year, Month - 1, Date);
                    datePickerDialog.show();
                }
                return true;
            }
        });

        // The HHmm value is stored even if the time picker is never opened, so getParamDataFirst
        // then sends the creation time.
        W_PMMU170_STR_WORK_TIME_ST = STR_TIME_FORMAT.format(time);
        w_pmmu170_start_time = (EditText) rootView.findViewById(R.id.w_pmmu170_start_time);
        w_pmmu170_start_time.setInputType(InputType.TYPE_NULL);
        w_pmmu170_start_time.setText(TIME_FORMAT.format(time));
        w_pmmu170_start_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Opens in 12-hour mode (false) at the Hour and Min read at creation or at the
                    // last clearFragmentFirst.
                    TimePickerDialog timePickerDialog =
                            new TimePickerDialog(getActivity(), timeSetListenerStartTime,
                                    Hour, Min, false);
                    timePickerDialog.show();
                }
                return true;
            }
        });

        // The end time starts equal to the start time, both as text and as HHmm.
        W_PMMU170_STR_WORK_TIME_ED = STR_TIME_FORMAT.format(time);
        w_pmmu170_end_time = (EditText) rootView.findViewById(R.id.w_pmmu170_end_time);
        w_pmmu170_end_time.setInputType(InputType.TYPE_NULL);
        w_pmmu170_end_time.setText(TIME_FORMAT.format(time));
        w_pmmu170_end_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    TimePickerDialog timePickerDialog =
                            new TimePickerDialog(getActivity(), timeSetListenerEndTime,
                                    Hour, Min, false);
                    timePickerDialog.show();
                }
                return true;
            }
        });

        // 설비명 선택 팝업
        w_pmmu170_edit_mchcd = (EditText) rootView.findViewById(R.id.w_pmmu170_edit_mchcd);
        // Touching the equipment field shows the progress bar and starts the equipment popup,
        // which fetches the list and opens one second later; the popup's close, cancel and OK
        // handlers hide the bar again.
        w_pmmu170_edit_mchcd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The bar becomes visible immediately, a second before the popup appears.
                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);

                    MchcdSelectPopup();
                }
                return true;
            }
        });

        w_pmmu170_mchnm_txt = (TextView) rootView.findViewById(R.id.w_pmmu170_mchnm_txt);


        // 작업명 선택 팝업
        w_pmmu170_edit_mpwod = (EditText) rootView.findViewById(R.id.w_pmmu170_edit_mpwod);
        // Same pattern for the work-order field: progress bar on, then MpwodSelectPopup with its
        // pre-fetch and one-second delay.
        w_pmmu170_edit_mpwod.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);

                    MpwodSelectPopup();
                }
                return true;
            }
        });


        w_pmmu170_edit_worker = (EditText) rootView.findViewById(R.id.w_pmmu170_edit_worker);
        // Same pattern for the worker field; here the worker list is fetched only once the popup
        // is being built.
        w_pmmu170_edit_worker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);

                    WorkerSelectPopup();
                }
                return true;
            }
        });

        // Free-text fields read unchanged by getParamDataFirst and emptied by clearFragmentFirst.
        w_pmmu170_mainformation = (EditText) rootView.findViewById(R.id.w_pmmu170_mainformation);
        w_pmmu170_maresult = (EditText) rootView.findViewById(R.id.w_pmmu170_maresult);
        w_pmmu170_fip = (EditText) rootView.findViewById(R.id.w_pmmu170_fip);
        w_pmmu170_remark = (EditText) rootView.findViewById(R.id.w_pmmu170_remark);


        w_pmmu170_progress_bar_circle = (ProgressBar) rootView.findViewById(R.id.w_pmmu170_progress_bar_circle);
        // Hidden until a request or popup starts; the code-list requests at the end of
        // onCreateView show it and the set methods hide it.
        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);


        // 기본 글자 크기 설정
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT)              // 세로 모드
        {
            // The orientation branches swap in dimension resources for the three font sizes;
            // getDimension returns pixels as a float, and the int cast drops any fraction.
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._8px_width);
        } else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE)    // 가로 모드
        {
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._18px_width);
            FONT_SIZE_DETAIL = (int) getResources().getDimension(R.dimen._14px_width);
        }

        // Starts empty so the worker popup's clone and its restore loop have a list to work on
        // before any worker is chosen.
        WORKER_CHECKED_LIST = new ArrayList<dtoWorkerChecked>();
        // Repair codes are requested first, then loss codes; each request passes this fragment and
        // its own query number to a new DBConnection.
        getRepairCodeList();
        getLossCodeList();
        return rootView;
    }


    // 수리구분 스피너
    private void getRepairCodeList() {
        // 서버 접속 중이면 스레드 수행 안함
        if (is_db_connecting)
            return;

        // 네트워크 접속 안되어 있으면 팝업 날리기
        if (!Utils.checkNetwork(getActivity())) {
            // With no network the request is skipped after a long toast, and the spinner keeps no
            // adapter.
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            return;
        }

        // 로딩바 UI 설정
        if (w_pmmu170_progress_bar_circle != null)
            w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);

        // 데이터 전송 클래스 클래스들 선언
        dbConnection = new DBConnection(this, 17);
        // Each call creates a new DBConnection and stores it in dbConnection, replacing the one
        // from the previous request.
        dbConnection.execute(25, null, null);  // 수리구분(25) 조회
    }

    /**
     * Hides the progress bar and clears is_db_connecting first, so the busy state ends even when
     * the list is null. A non-null list is wrapped in codenm_adpater and set on the spinner, and
     * each later selection stores its position in selected_repair_code_spinner_idx_pos.
     */
    public void setRepairCodeList(ArrayList<dtoCode> arrRepairCode) {
        if (w_pmmu170_progress_bar_circle != null)
            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

        is_db_connecting = false;

        // On null the spinner is left as it was, with no prompt or listener.
        if (arrRepairCode != null) {
            codenm_adpater adapterRepair = new codenm_adpater(getActivity(), arrRepairCode);
            w_pmmu170_repair_code_spinner.setPrompt(getResources().getString(R.string.msg_choose_repair_code));
            if (w_pmmu170_repair_code_spinner != null)
                w_pmmu170_repair_code_spinner.setAdapter(adapterRepair);

            // 스피너 아이템 선택 시 이벤트
            w_pmmu170_repair_code_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only the position is kept; getParamDataFirst sends it as the repair type.
                    selected_repair_code_spinner_idx_pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // 계획정지 스피너 리스트 가져오기
    private void getLossCodeList() {
        // 서버 접속 중이면 스레드 수행 안함
        if (is_db_connecting)
            return;

        // 네트워크 접속 안되어 있으면 팝업 날리기
        if (!Utils.checkNetwork(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            return;
        }

        // 로딩바 UI 설정
        if (w_pmmu170_progress_bar_circle != null)
            w_pmmu170_progress_bar_circle.setVisibility(View.VISIBLE);

        // 데이터 전송 클래스 클래스들 선언
        dbConnection = new DBConnection(this, 17);
        dbConnection.execute(26, null, null);  // 계획정지단위(26) 조회
    }

    /**
     * Same flow as setRepairCodeList for the loss codes, except that the selection listener also
     * records the selected row's code in SEARCH_OPTION_LOSS_CODE_FLAG.
     */
    public void setLossCodeList(ArrayList<dtoCode> arrLossCode) {
        if (w_pmmu170_progress_bar_circle != null)
            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

        is_db_connecting = false;

        if (arrLossCode != null) {
            codenm_adpater adapterLoss = new codenm_adpater(getActivity(), arrLossCode);
            w_pmmu170_loss_code_spinner.setPrompt(getResources().getString(R.string.msg_choose_loss_code));
            if (w_pmmu170_loss_code_spinner != null)
                w_pmmu170_loss_code_spinner.setAdapter(adapterLoss);

            // 스피너 아이템 선택 시 이벤트
            w_pmmu170_loss_code_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // A negative position clears the code; otherwise the row is read back from the
                    // adapter as a dtoCode and its code kept. Setting an adapter with items makes
                    // a Spinner report position 0 as selected, so the flag normally holds the
                    // first code even before any user choice.
                    selected_loss_code_spinner_idx_pos = position;
                    // 선택된 코드
                    if (selected_loss_code_spinner_idx_pos >= 0) {
                        dtoCode code = (dtoCode) adapterView.getItemAtPosition(position);
                        SEARCH_OPTION_LOSS_CODE_FLAG = code.getCode();
                    } else {
                        SEARCH_OPTION_LOSS_CODE_FLAG = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    // 작업예정 데이터 가져오기
    private void getMpwodList(final String searchItem, final String searchFrdt, final String searchTodt, final String searchDayNight, final Runnable feedback) {
        // Runs the work-order query on a new thread. It loads the jTDS driver, connects with the
        // DefineEx settings, executes the stored procedure with the four search values bound as
        // strings and parses any rows into dtoPCMU010 objects. Whatever the outcome, the result is
        // posted to the main looper, where MPWOD_LIST is replaced and feedback, if given, runs, so
        // the field and adapters are written on the UI thread rather than on this worker thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The rows go into a new list, so a failed or empty query leaves it empty rather
                // than stale. The adapter's list is replaced on the UI thread once the query ends.
                ArrayList<dtoPCMU010> found = new ArrayList<dtoPCMU010>();

                // Server part of the jTDS URL; DefineEx.DB_NAME is appended directly when
                // connecting, so any separator between them has to be part of one of those two
                // values.
                String _url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    // Loading the driver class lets DriverManager resolve the jdbc:jtds URL; if
                    // the class cannot be found or created, one of the three outer catches runs
                    // and the list handed on stays empty.
                    java.lang.Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    Connection conn;
                    try {
                        // The stored password goes through Encryption.decode before it is used to
                        // connect.
                        conn = DriverManager.getConnection(_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));

                        // usp_mpwod01t_s01 실행 쿼리 (입력값은 파라미터로 바인딩)
                        String query = "exec usp_mpwod01t_s01 ?,?,?,'','','',?";

                        Log.i("MSSQL", "query : " + query);

                        // Parameters bind to the ? marks in order: searchFrdt first, searchTodt
                        // second, searchDayNight third and searchItem fourth, after the three
                        // literal empty strings. E.g. the pre-fetch in MpwodSelectPopup binds
                        // today, today, an empty string and an empty string.
                        java.sql.ResultSet rs = getResultSet(conn, query, searchFrdt, searchTodt, searchDayNight, searchItem);

                        DataTable result = CM.GetDataTable(rs);

                        // Only a table with rows replaces the empty list; a null table or zero
                        // rows leave found empty.
                        if (result != null && result.getRowSize() > 0)
                            found = dtoPCMU010.getDataParsing(result);

                        // The connection is closed only on the success path. Any exception is just
                        // printed, and the list is handed on as it was left.
                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // A final copy is needed for the anonymous Runnable; posting to the main looper
                // runs the swap and the feedback on the UI thread, where the popup's ListView can
                // be touched.
                final ArrayList<dtoPCMU010> list = found;
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 조회 완료 후 UI 스레드에서 목록 교체
                    @Override
                    public void run() {
                        // Replaces the list reference instead of filling the old list, so an
                        // adapter built on the previous list keeps showing it until feedback calls
                        // updateAdapter with this one.
                        MPWOD_LIST = list;
                        if (feedback != null)
                            feedback.run();
                    }
                });
            }
        });
        // The method returns at once; callers learn of completion only through feedback, and not
        // at all when feedback is null.
        thread.start();
    }

    /**
     * Equipment counterpart of getMpwodList: binds mchcd to the single ? after the literal 'Y',
     * parses rows into dtoPmmch, and swaps PMMCH_LIST and runs feedback on the main looper. An
     * empty mchcd is bound as an empty string, which is what the popup passes before anything is
     * typed.
     */
    private void getPmmchList(final String mchcd, final Runnable feedback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<dtoPmmch> found = new ArrayList<dtoPmmch>();

                String _url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    java.lang.Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    Connection conn;
                    try {
                        conn = DriverManager.getConnection(_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));

                        // usp_pmmch01t_s02 실행 쿼리 (입력값은 파라미터로 바인딩)
                        String query = "exec usp_pmmch01t_s02 'Y', ?";

                        Log.i("MSSQL", "query : " + query);

                        // mchcd is bound through a PreparedStatement parameter, so its text
                        // reaches the procedure as a value, never as SQL.
                        java.sql.ResultSet rs = getResultSet(conn, query, mchcd);

                        DataTable result = CM.GetDataTable(rs);

                        if (result != null && result.getRowSize() > 0)
                            found = dtoPmmch.getDataParsing(result);

                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                final ArrayList<dtoPmmch> list = found;
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 조회 완료 후 UI 스레드에서 목록 교체
                    @Override
                    public void run() {
                        PMMCH_LIST = list;
                        if (feedback != null)
                            feedback.run();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Reads worker codes and names with a fixed query that has no parameters, builds one dtoCode
     * per row by hand, and, like the other loaders, swaps WORKER_LIST and runs feedback on the
     * main looper.
     */
    private void getWorkerList(final Runnable feedback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<dtoCode> found = new ArrayList<>();

                String _url = "jdbc:jtds:sqlserver://" + DefineEx.SERVER_URL;

                try {
                    java.lang.Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

                    Connection conn;
                    try {
                        conn = DriverManager.getConnection(_url + DefineEx.DB_NAME, DefineEx.USER_NAME, Encryption.decode(DefineEx.PASSWORD));
                        String query = "SELECT code, codenm FROM bicod01t WHERE codekind = '110'";
                        Log.i("MSSQL", "query : " + query);
                        java.sql.ResultSet rs = getResultSet(conn, query);
                        DataTable result = CM.GetDataTable(rs);
                        // The null check sits in the loop condition, so a null table produces no
                        // items.
                        for (int i = 0; result != null && i < result.getRowSize(); i++) {
                            dtoCode item = new dtoCode();
                            for (int j = 0; j < result.getColumnSize(); j++) {
                                // Null cells are skipped, leaving that property of the dtoCode
                                // unset.
                                if (result.getRow(i).get(j) != null) {
                                    String column = result.getColumnName(j);
                                    // The column name is mapped back to an index; only the code
                                    // and codenm columns are copied, and any other column falls to
                                    // default.
                                    int columnIndex = result.getColumnIndex(column);
                                    switch (column) {
                                        case "code":
                                            item.setCode(result.getRow(i).get(columnIndex));
                                            break;
                                        case "codenm":
                                            item.setCodenm(result.getRow(i).get(columnIndex));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // Each row adds an item even when both cells were null, so the list
                            // size equals the row count.
                            found.add(item);
                        }

                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                final ArrayList<dtoCode> list = found;
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 조회 완료 후 UI 스레드에서 목록 교체
                    @Override
                    public void run() {
                        WORKER_LIST = list;
                        if (feedback != null)
                            feedback.run();
                    }
                });
            }
        });
        thread.start();
    }


    // 작업지시명 선택 팝업
    private void MpwodSelectPopup() {
        // 팝업창 아이템 클릭한 경우에만 그 값으로 초기화
        mpwod_popup_selected_idx = -1;
        // Today as yyyyMMdd in the default locale, used as both ends of the date range for the
        // pre-fetch.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // Pre-fetch with an empty item, an empty day/night value and no feedback; its result only
        // lands in MPWOD_LIST.
        getMpwodList("", today, today, "", null);

        // The popup opens one second later so the background fetch started above has had time to
        // fill MPWOD_LIST. A slower query leaves the list empty or holding the previous results
        // until the popup's own fetch ends and refreshes it.
        handlerMpwodPopup.postDelayed(runnableMpwodPopup, 1000);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment and used only for
     * postDelayed; handleMessage is empty because no messages are sent.
     */
    Handler handlerMpwodPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Builds and shows the work-order popup: a full-screen, untitled dialog with date-range, item
     * and day/night search inputs above a list. It starts a fresh fetch with the popup's initial
     * search values, lets the search button run it again, tracks the tapped row, and on OK writes
     * that row's work-order number into the form.
     */
    Runnable runnableMpwodPopup = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) // 1초 안에 화면을 벗어났으면 팝업을 열지 않음
                return;
            // 팝업창 아이템 클릭한 경우에만 그 값으로 초기화
            mpwod_popup_selected_idx = -1;
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 타이틀바 없애기
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature has to run before setContentView; Android throws if a window
            // feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside cancels the dialog, which runs the cancel listener below.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.mpwod_popup);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling (back key or outside touch) only hides the bar; no row is applied
                    // to the form.
                    w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
                }
            });

            // Resets the shared date fields to today, so after this popup opens the form's own
            // date pickers also start at today.
            Calendar calendar = Calendar.getInstance();
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH) + 1;
            Date = calendar.get(Calendar.DATE);

            final EditText mpwod_popup_search_workdt_from = (EditText) dialog.findViewById(R.id.mpwod_popup_search_workdt_from);
            mpwod_popup_search_workdt_from.setInputType(InputType.TYPE_NULL);
            mpwod_popup_search_workdt_from.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
            mpwod_popup_search_workdt_from.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Calendar calendar = Calendar.getInstance();
                        // The popup pickers always open at today from a fresh Calendar, not at the
                        // shared fields, but the picked date is still written into Year, Month and
                        // Date.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                                        Year = year;
                                        Month = month + 1;
                                        Date = dayofMonth;
                                        mpwod_popup_search_workdt_from.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
                                    }
                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                        datePickerDialog.show();

                    }
                    return true;
                }
            });

            final EditText mpwod_popup_search_workdt_to = (EditText) dialog.findViewById(R.id.mpwod_popup_search_workdt_to);
            mpwod_popup_search_workdt_to.setInputType(InputType.TYPE_NULL);
            mpwod_popup_search_workdt_to.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
            mpwod_popup_search_workdt_to.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Calendar calendar = Calendar.getInstance();
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                                        Year = year;
                                        Month = month + 1;
                                        Date = dayofMonth;
                                        mpwod_popup_search_workdt_to.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
                                    }
                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                        datePickerDialog.show();
                    }
                    return true;
                }
            });

            final EditText mpwod_popup_search_itemcd = (EditText) dialog.findViewById(R.id.mpwod_popup_search_itemcd);

            final RadioGroup radioGroupDayNight = (RadioGroup) dialog.findViewById(R.id.radio_group_daynight);
            // clearCheck then check leaves radio_all as the one checked button, so the initial
            // search uses its tag.
            radioGroupDayNight.clearCheck();
            radioGroupDayNight.check(R.id.radio_all);
            int selectedRadioId = radioGroupDayNight.getCheckedRadioButtonId();
            // The checked button's tag, not its label, is the day/night value sent to the query.
            RadioButton selectedRadioDayNight = (RadioButton) dialog.findViewById(selectedRadioId);

            // 팝업창 닫기 버튼 클릭 이벤트
            ImageButton icon_close = (ImageButton) dialog.findViewById(R.id.mpwod_popup_close_btn);
            icon_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                    dialog.dismiss();
                }
            });

            final ListView mpwod_popup_listView = (ListView) dialog.findViewById(R.id.mpwod_popup_listView);
            String searchItemCd = mpwod_popup_search_itemcd.getText().toString();
            // Dots are stripped from the year.MM.dd text, giving an 8-digit value for a four-digit
            // year; both fields hold today here, since they were just filled.
            String searchWorkDtFr = mpwod_popup_search_workdt_from.getText().toString().replace(".", "");
            String searchWorkDtTo = mpwod_popup_search_workdt_to.getText().toString().replace(".", "");
            String searchDayNight = selectedRadioDayNight.getTag().toString();

            // 조회 완료 후 목록 갱신
            final Runnable runnableMpwodRefresh = new Runnable() {
                @Override
                public void run() {
                    m_Adapter.updateAdapter(MPWOD_LIST);
                    mpwod_popup_listView.smoothScrollToPosition(0);
                }
            };

            mpwod_popup_selected_idx = -1;
            // The fetch starts, and the adapter is built on the current list. The refresh runs on
            // the UI thread once the fetch ends, after m_Adapter is assigned just below, and swaps
            // in the loaded list.
            getMpwodList(searchItemCd,
                    searchWorkDtFr,
                    searchWorkDtTo,
                    searchDayNight, runnableMpwodRefresh);
            // Built on MPWOD_LIST as it is now: the pre-fetch result if that finished within the
            // one-second delay, the list from an earlier fetch, or null if no fetch has completed
            // yet.
            m_Adapter = new MpwodListAdapter(getActivity(), R.layout.mpwod_row, MPWOD_LIST);

            mpwod_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.i("선택 selected_idx", position + "");
                    // Remembers the tapped position and makes it the only checked row; the
                    // position indexes MPWOD_LIST as currently shown.
                    mpwod_popup_selected_idx = position;
                    mpwod_popup_listView.clearChoices();
                    mpwod_popup_listView.setItemChecked(position, true);
                    m_Adapter.notifyDataSetChanged();
                }
            });

            mpwod_popup_listView.setAdapter(m_Adapter);
            // popup listView 의 스크롤 위치를 선택했던 상태로 유지
            mpwod_popup_listView.setSelection(mpwod_popup_selected_idx);
            mpwod_popup_listView.setItemChecked(mpwod_popup_selected_idx, true);

            // 팝업창 검색 버튼 클릭 이벤트
            final Button mpwod_popup_search_btn = (Button) dialog.findViewById(R.id.mpwod_popup_search_btn);
            // Reads the inputs again at tap time, including whichever radio button is checked
            // then, clears the selection and starts a new fetch; the list refreshes through
            // runnableMpwodRefresh when it completes.
            mpwod_popup_search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchItemCd = mpwod_popup_search_itemcd.getText().toString();
                    String searchWorkDtFr = mpwod_popup_search_workdt_from.getText().toString().replace(".", "");
                    String searchWorkDtTo = mpwod_popup_search_workdt_to.getText().toString().replace(".", "");

                    int selectedRadioId = radioGroupDayNight.getCheckedRadioButtonId();
                    String searchDayNight = ((RadioButton) dialog.findViewById(selectedRadioId)).getTag().toString();

                    // Cleared before the fetch so that a row index chosen from the old results is
                    // not applied to the new list.
                    mpwod_popup_selected_idx = -1;
                    getMpwodList(searchItemCd,
                            searchWorkDtFr,
                            searchWorkDtTo,
                            searchDayNight, runnableMpwodRefresh);
                }
            });

            // 팝업창 확인 버튼 클릭 이벤트
            final Button mpwod_popup_ok_btn = (Button) dialog.findViewById(R.id.mpwod_popup_ok_btn);
            mpwod_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a list or a tapped row, OK only hides the progress bar and closes,
                    // leaving the form unchanged.
                    if (MPWOD_LIST == null || mpwod_popup_selected_idx < 0) {
                        if (w_pmmu170_progress_bar_circle != null)
                            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                        dialog.dismiss();
                        return;
                    }

                    // Copies the selected row's work-order number into the form; getParamDataFirst
                    // later reports the field text.
                    w_pmmu170_edit_mpwod.setText(MPWOD_LIST.get(mpwod_popup_selected_idx).getWordno());

                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                    dialog.dismiss();
                    return;
                }
            });
            dialog.show();
        }
    };


    // 설비 코드 선택 팝업
    private void MchcdSelectPopup() {
        // Same sequence as MpwodSelectPopup: clear the selection, pre-fetch with an empty code and
        // no feedback, then open the popup after one second.
        pmmch_popup_selected_idx = -1;
        getPmmchList("", null);
        handlerMchcdPopup.postDelayed(runnableMchcdPopup, 1000);
    }

    Handler handlerMchcdPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Equipment popup: a search box above a list of equipment rows. The initial fetch and every
     * search call getPmmchList with the box's text and refresh p_Adapter when done; OK copies the
     * chosen row's code and name into the form.
     */
    Runnable runnableMchcdPopup = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) // 1초 안에 화면을 벗어났으면 팝업을 열지 않음
                return;
            // 팝업창 아이템 클릭한 경우에만 그 값으로 초기화
            pmmch_popup_selected_idx = -1;
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 타이틀바 없애기
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.pmmch_popup);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
                }
            });

            final EditText pmmch_popup_search_mchcd = (EditText) dialog.findViewById(R.id.pmmch_popup_search_mchcd);

            // 팝업창 닫기 버튼 클릭 이벤트
            ImageButton icon_close = (ImageButton) dialog.findViewById(R.id.pmmch_popup_close_btn);
            icon_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                    dialog.dismiss();
                }
            });

            final ListView pmmch_popup_listView = (ListView) dialog.findViewById(R.id.pmmch_popup_listView);
            // The search box is empty on a newly built dialog, so this first fetch also binds an
            // empty code.
            String searchMchcd = pmmch_popup_search_mchcd.getText().toString();

            // 조회 완료 후 목록 갱신
            final Runnable runnablePmmchRefresh = new Runnable() {
                @Override
                public void run() {
                    p_Adapter.updateAdapter(PMMCH_LIST);
                    pmmch_popup_listView.smoothScrollToPosition(0);
                }
            };

            pmmch_popup_selected_idx = -1;
            getPmmchList(searchMchcd, runnablePmmchRefresh);
            // Built on the current PMMCH_LIST, which holds the pre-fetch result if it finished
            // within the delay; runnablePmmchRefresh swaps in the new list when the fetch started
            // above ends.
            p_Adapter = new PmmchListAdapter(getActivity(), R.layout.biitm_row, PMMCH_LIST);

            pmmch_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.i("선택 selected_idx", position + "");
                    // Single selection: the tapped position becomes the only checked row and the
                    // index OK uses.
                    pmmch_popup_selected_idx = position;
                    pmmch_popup_listView.clearChoices();
                    pmmch_popup_listView.setItemChecked(position, true);
                    p_Adapter.notifyDataSetChanged();
                }
            });

            pmmch_popup_listView.setAdapter(p_Adapter);
            // popup listView 의 스크롤 위치를 선택했던 상태로 유지
            pmmch_popup_listView.setSelection(pmmch_popup_selected_idx);
            pmmch_popup_listView.setItemChecked(pmmch_popup_selected_idx, true);

            // 팝업창 검색 버튼 클릭 이벤트
            final Button pmmch_popup_search_btn = (Button) dialog.findViewById(R.id.pmmch_popup_search_btn);
            pmmch_popup_search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchMchcd = pmmch_popup_search_mchcd.getText().toString();

                    pmmch_popup_selected_idx = -1;
                    // The selection is cleared before the refetch so OK does not apply an old
                    // index to the new list.
                    getPmmchList(searchMchcd, runnablePmmchRefresh);
                }
            });

            // 팝업창 확인 버튼 클릭 이벤트
            final Button pmmch_popup_ok_btn = (Button) dialog.findViewById(R.id.pmmch_popup_ok_btn);
            pmmch_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PMMCH_LIST == null || pmmch_popup_selected_idx < 0) {
                        if (w_pmmu170_progress_bar_circle != null)
                            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                        dialog.dismiss();
                        return;
                    }

                    if (w_pmmu170_progress_bar_circle != null)
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                    // Code and name come from the same row; the name only appears in
                    // w_pmmu170_mchnm_txt, while the code field is what the host receives.
                    w_pmmu170_edit_mchcd.setText(PMMCH_LIST.get(pmmch_popup_selected_idx).getMchcd());
                    w_pmmu170_mchnm_txt.setText(PMMCH_LIST.get(pmmch_popup_selected_idx).getMchnm());
                    dialog.dismiss();
                    return;
                }
            });
            dialog.show();
        }
    };


    /**
     * Builds the multi-select worker popup. Toggled rows are collected in wokerchangelist, a
     * shallow copy of WORKER_CHECKED_LIST made when the popup is built, and the OK button alone
     * decides whether that copy replaces the committed list and what the worker field shows.
     */
    private void WorkerSelectPopup() {
        // A new Handler for each call, bound to the calling UI thread; it exists only to post the
        // delayed Runnable.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) // 1초 안에 화면을 벗어났으면 팝업을 열지 않음
                    return;
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 타이틀바 없애기
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.worker_popup);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);
                    }
                });

                // 팝업창 닫기 버튼 클릭 이벤트
                ImageButton icon_close = (ImageButton) dialog.findViewById(R.id.worker_popup_close_btn);
                icon_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (w_pmmu170_progress_bar_circle != null)
                            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                        dialog.dismiss();
                    }
                });

                final ListView worker_popup_listView = (ListView) dialog.findViewById(R.id.worker_popup_listView);

                /* 작업자 목록 조회 완료 후 어댑터 갱신 */
                Runnable refresh = new Runnable() {
                    @Override
                    public void run() {
                        w_Adapter.updateAdapter(WORKER_LIST);
                        worker_popup_listView.smoothScrollToPosition(0);
                    }
                };
                // The refresh reads w_Adapter when the fetch ends, so it reaches the adapter
                // created on the next line.
                getWorkerList(refresh);
                // WORKER_LIST is null until the first worker fetch completes, since only
                // getWorkerList assigns it; later opens start from the previous fetch.
                w_Adapter = new WorkerListAdapter(getActivity(), R.layout.worker_row, WORKER_LIST);

                /* save the changes instead of changing the original list  */
                wokerchangelist = (ArrayList<dtoWorkerChecked>) WORKER_CHECKED_LIST.clone();

                // Mirrors each tap into wokerchangelist: a checked row adds an entry with its
                // position, worker code and name, and an unchecked row removes the entry found by
                // indexOf.
                worker_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Log.i("선택 selected_idx", position + "");

                        dtoWorkerChecked checkedWorker = new dtoWorkerChecked();
                        boolean isChecked = worker_popup_listView.isItemChecked(position);
                        if (isChecked) {
                            worker_popup_listView.setItemChecked(position, true);
                            checkedWorker.setIdx(position);
                            checkedWorker.setWorkercd(w_Adapter.getItem(position).toString());
                            checkedWorker.setWorkernm(w_Adapter.getItemnm(position).toString());
                            wokerchangelist.add(checkedWorker);
                        } else {
                            worker_popup_listView.setItemChecked(position, false);
                            // indexOf compares with dtoWorkerChecked.equals against an entry that
                            // carries only the worker code, so a match depends on how that equals
                            // treats the other fields.
                            int changeposition = wokerchangelist.indexOf(new dtoWorkerChecked(w_Adapter.getItem(position).toString()));
                            wokerchangelist.remove(changeposition);
                        }
                        w_Adapter.notifyDataSetChanged();
                    }
                });
                // The adapter is set before the stored checks are restored, so the setItemChecked
                // calls below apply to rows of this adapter.
                worker_popup_listView.setAdapter(w_Adapter);

                // Restores checks by stored row position, so a worker checked earlier stays marked
                // only while the fetched list keeps the same order.
                for (int i = 0; i < WORKER_CHECKED_LIST.size(); i++) {
                    worker_popup_listView.setItemChecked(WORKER_CHECKED_LIST.get(i).getIdx(), true);
                }

                // 팝업창 확인 버튼 클릭 이벤트
                final Button worker_popup_ok_btn = (Button) dialog.findViewById(R.id.worker_popup_ok_btn);
                // Commit rules: an empty copy clears the committed list and the field; a copy that
                // differs from WORKER_CHECKED_LIST replaces it and relabels the field; an equal
                // copy changes nothing. The label is the first name alone or with a count, e.g.
                // three workers give the first name followed by " 외 2명".
                worker_popup_ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wokerchangelist == null || wokerchangelist.isEmpty()) {
                            WORKER_CHECKED_LIST = new ArrayList<dtoWorkerChecked>();
                            w_pmmu170_edit_worker.setText("");
                            if (w_pmmu170_progress_bar_circle != null)
                                w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                            dialog.dismiss();
                            return;
                        } else if (!WORKER_CHECKED_LIST.equals(wokerchangelist)) {
                            // The working copy itself becomes the committed list; the next open
                            // clones it again, so later toggles leave it alone until OK.
                            WORKER_CHECKED_LIST = wokerchangelist;

                            // The label takes the name from entry 0, the first worker in list
                            // order.
                            if (WORKER_CHECKED_LIST.size() == 1) {
                                w_pmmu170_edit_worker.setText(WORKER_CHECKED_LIST.get(0).getWorkernm());
                            } else {
                                w_pmmu170_edit_worker.setText(WORKER_CHECKED_LIST.get(0).getWorkernm() + " 외 " + (WORKER_CHECKED_LIST.size() - 1) + "명");
                            }
                        }

                        if (w_pmmu170_progress_bar_circle != null)
                            w_pmmu170_progress_bar_circle.setVisibility(View.INVISIBLE);

                        dialog.dismiss();
                        return;
                    }
                });
                dialog.show();
            }
        };
        // The worker popup is shown one second after the touch. Unlike the other pickers, the
        // worker fetch starts inside the popup, so its list is filled when that fetch ends.
        handler.postDelayed(r, 1000);
    }

    /**
     * Prepares query on conn, binds each extra argument as a string at 1-based positions
     * (params[0] to the first ?) and returns the executed result set. It returns null when conn is
     * null or when preparing, binding or executing throws an SQLException; with no params the
     * query runs as written, as in getWorkerList.
     */
    private java.sql.ResultSet getResultSet(Connection conn, String query, String... params) {
        java.sql.ResultSet result = null;
        if (conn == null)
            return null;

        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            // 입력값은 문자열 파라미터로 바인딩
            for (int i = 0; i < params.length; i++)
                stmt.setString(i + 1, params[i]);
            result = stmt.executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Casts the host to Callbacks; for a host that does not implement it the ClassCastException is
     * only printed and mCallback keeps its previous value.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mCallback = (Callbacks) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // With the reference dropped, getParamDataFirst can only be called while the fragment is
        // attached.
        mCallback = null;
        super.onDetach();
    }

    // 첫번째 페이지에서 데이터 가져오기
    public void getParamDataFirst() {
        // Hands the form to the host in five calls, in this order: equipment code with the repair
        // spinner position, the dates without dots and the two HHmm times, work-order number with
        // the loss code, the four text fields, and the committed worker list. The worker list is
        // passed by reference.
        mCallback.onMchcdMatypeCall(w_pmmu170_edit_mchcd.getText().toString(), selected_repair_code_spinner_idx_pos); // 설비 설명, 수리구분
        // Dates become year followed by MM and dd, e.g. a field ending .03.07 sends a value ending
        // 0307; the times are the stored HHmm strings, not the 12-hour field text.
        mCallback.onWorkdtCall(w_pmmu170_start_date.getText().toString().replace(".", ""),
                w_pmmu170_end_date.getText().toString().replace(".", ""), W_PMMU170_STR_WORK_TIME_ST, W_PMMU170_STR_WORK_TIME_ED);
        mCallback.onMpwodLosscdCall(w_pmmu170_edit_mpwod.getText().toString(), SEARCH_OPTION_LOSS_CODE_FLAG); // 작업지시, 계획정지단위
        mCallback.onFourEditTextCall(w_pmmu170_mainformation.getText().toString(),
                w_pmmu170_maresult.getText().toString(),
                w_pmmu170_fip.getText().toString(),
                w_pmmu170_remark.getText().toString()); // 주요내용, 수리결과, 고장원인, 비고
        // Only the committed list is sent; toggles in a worker popup that is still open are not
        // included.
        mCallback.onWorkerListCall(WORKER_CHECKED_LIST); // 작업원
    }

    /**
     * Resets the form to the state onCreateView leaves: empty equipment, work-order and worker
     * fields, today's dates, the current time in both time fields and their HHmm strings, and
     * empty text fields. The stored spinner positions and loss code go back to 0 and null; the
     * spinner widgets, WORKER_CHECKED_LIST and the equipment name text are not changed here.
     */
    public void clearFragmentFirst() {
        // Cleared first, then refilled from the current time further down, so they end non-null.
        W_PMMU170_STR_WORK_TIME_ST = null;
        W_PMMU170_STR_WORK_TIME_ED = null;
        SEARCH_OPTION_LOSS_CODE_FLAG = null;
        selected_repair_code_spinner_idx_pos = 0;
        selected_loss_code_spinner_idx_pos = 0;
        w_pmmu170_edit_mchcd.setText("");
        w_pmmu170_edit_mpwod.setText("");
        w_pmmu170_edit_worker.setText("");

        // One Calendar read feeds both the dates and the times and also refreshes the shared Year,
        // Month, Date, Hour and Min that the pickers open at.
        Calendar calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH) + 1;
        Date = calendar.get(Calendar.DATE);
        w_pmmu170_start_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));
        w_pmmu170_end_date.setText(Year + "." + String.format("%02d", Month) + "." + String.format("%02d", Date));


        Hour = calendar.get(Calendar.HOUR_OF_DAY);
        Min = calendar.get(Calendar.MINUTE);

        // Same formatting as onCreateView: e.g. 09:30 shows as AM 9 : 30 and is stored as 0930.
        Time time = new Time(Hour, Min, 0);
        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("a h : mm");
        SimpleDateFormat STR_TIME_FORMAT = new SimpleDateFormat("HHmm");
        w_pmmu170_start_time.setText(TIME_FORMAT.format(time));
        w_pmmu170_end_time.setText(TIME_FORMAT.format(time));
        W_PMMU170_STR_WORK_TIME_ST = STR_TIME_FORMAT.format(time);
        W_PMMU170_STR_WORK_TIME_ED = STR_TIME_FORMAT.format(time);

        w_pmmu170_mainformation.setText("");
        w_pmmu170_maresult.setText("");
        w_pmmu170_fip.setText("");
        w_pmmu170_remark.setText("");
    }

}
