/*
 * Shows, for one selected piece of equipment, a grid of six rate metrics per month over a chosen
 * month range, and opens a chart popup for whichever metric row is tapped. Startup runs
 * initControls and then getMchList; setMchListCallback stores the equipment list, puts the first
 * entry's code and name on the equipment button, and calls GetDataDB. DataTableDSP turns a
 * DataTable of monthly rates into a fixed label table beside a table of month columns. Picking a
 * month, confirming the equipment popup, the refresh menu item or a configuration change call
 * GetDataDB again, and tapping a row or cell calls GetChartDataDB, whose DataTable ChartDataDSP
 * and SetChartSeries turn into the popup. The is_db_connecting flag and the circular progress bar
 * are shared by every request: the guards skip work while the flag is true, and the public methods
 * that take results hide the spinner.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class w_ppmr125_activity extends Activity implements OnClickListener {
    /**
     * Guard shared by all requests: GetDataDB, GetChartDataDB, GetDataDB_Err and
     * onConfigurationChanged do nothing while it is true. This class only ever sets it back to
     * false, in ChartDataDSP, DataTableDSP, NoDataDSP and setMchListCallback.
     */
    public boolean is_db_connecting = false;
    /**
     * Task of the latest GetDataDB or GetChartDataDB request; getMchList uses its own local
     * DBConnection instead.
     */
    private DBConnection dbConnection;

    /**
     * Stays 0 until onCreate sets it from the display size; later changes come from
     * onConfigurationChanged, and initControls reads it to choose font sizes.
     */
    private int CUR_DSP_ORIENTATION = 0;

    /**
     * These defaults only hold until initControls overwrites them with pixel dimensions, which are
     * then applied with COMPLEX_UNIT_PX.
     */
    private int FONT_SIZE_TITLE = 14;
    private int FONT_SIZE_COLUMN = 12;

    /**
     * Screen density read in initControls and used to turn the 3-unit cell and row margins of
     * DataTableDSP into pixels.
     */
    private float density;

    private ViewGroup group = null;

    /**
     * Equipment list from setMchListCallback; while it is null showWorkcdPopup returns at once, so
     * the popup cannot open before the list has loaded.
     */
    private ArrayList<dtoCode> CHOOSE_MCH_LIST = null;

    private LinearLayout w_ppmr125_root_layout;
    private TextView w_ppmr125_title;
    private Button w_ppmr125_go_home_btn;
    public EditText w_ppmr125_workdt_from;
    public EditText w_ppmr125_workdt_to;
    public Button w_ppmr125_workcd_btn;
    private ProgressBar w_ppmr125_progress_bar_circle;
    private TextView w_ppmr125_status_msg_bar;
    private TableLayout w_ppmr125_fixed_column_table_layout;
    private TableLayout w_ppmr125_column_table_layout;

    /**
     * Months are 1-based (1 to 12), unlike Calendar.MONTH; CurDate is only used as the initial day
     * of the "to" picker.
     */
    private int FromYear, FromMonth, ToYear, ToMonth, CurDate;

    /**
     * Left-hand table rows: a header plus one row per metric, tagged 1 to 6 so a tap tells onClick
     * which metric to chart.
     */
    private TableRow w_ppmr125_fixed_column_tr_header;
    private TableRow w_ppmr125_fixed_column_tr01;
    private TableRow w_ppmr125_fixed_column_tr02;
    private TableRow w_ppmr125_fixed_column_tr03;
    private TableRow w_ppmr125_fixed_column_tr04;
    private TableRow w_ppmr125_fixed_column_tr05;
    private TableRow w_ppmr125_fixed_column_tr06;

    /**
     * Right-hand table rows, parallel to the fixed rows above: header holds the month labels and
     * rows 1 to 6 hold that metric's monthly values.
     */
    private TableRow w_ppmr125_column_tr_header;
    private TableRow w_ppmr125_column_tr01;
    private TableRow w_ppmr125_column_tr02;
    private TableRow w_ppmr125_column_tr03;
    private TableRow w_ppmr125_column_tr04;
    private TableRow w_ppmr125_column_tr05;
    private TableRow w_ppmr125_column_tr06;

    int lastRowId = 0;

    /**
     * Handles the "from" month picker; the picked day is dropped because only year and month are
     * kept.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerFrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            FromYear = year;
            // DatePicker months are 0-based, so a picked index of 3 becomes FromMonth 4 and the
            // field text ends in ".04".
            FromMonth = month + 1;

            // The "yyyy.MM" text written here is what DataTableDSP parses back to build the month
            // columns, so the two formats must stay in step.
            w_ppmr125_workdt_from.setText("" + FromYear + "." + String.format("%02d", FromMonth));

            // Reloads at once; no check compares the new start with the end month.
            GetDataDB();
        }
    };

    /**
     * Handles the "to" month picker; unlike the "from" listener it also keeps the day, so the
     * picker reopens on that day.
     */
    DatePickerDialog.OnDateSetListener dateSetListenerTo = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            ToYear = year;
            ToMonth = month + 1;
            CurDate = dayOfMonth;

            w_ppmr125_workdt_to.setText("" + ToYear + "." + String.format("%02d", ToMonth));

            GetDataDB();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overridden setContentView below inflates the layout itself and applies the app
        // typeface before attaching it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_ppmr125_activity);

        // Keeps the display from sleeping while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Width equal to or greater than height counts as landscape, so a square display is
        // treated as 2. This also runs after recreation with a saved state.
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (dm.widthPixels >= dm.heightPixels) {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                initControls();
            } else {
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                initControls();
            }

            // Runs after initControls because it shows the progress bar found there; the table
            // load itself only starts once setMchListCallback has the equipment list.
            getMchList();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so the whole tree can be styled before it is attached.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        Typeface tf = DefineEx.font;

        group = view;
        // Only views in the inflated layout get DefineEx.font here; the TextViews DataTableDSP
        // creates later are not passed through setTypeface.
        DefineEx.setTypeface(group, tf);

        super.setContentView(view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_option, which holds the refresh, go-home and info entries handled below.
        getMenuInflater().inflate(R.menu.menu_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh goes through GetDataDB, so it is skipped while a request is flagged as running.
        switch (item.getItemId()) {
            case R.id.menu_refresh: // 새로고침
                GetDataDB();
                break;
            case R.id.menu_go_home: // 업무화면으로 돌아가기
                finish();
                break;
            case R.id.menu_info: // 현재 버전
                String versionName;
                try {
                    // If the package lookup fails the exception is swallowed and no toast appears.
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    Toast.makeText(w_ppmr125_activity.this, "현재 버전은 ver" + versionName + "입니다.", Toast.LENGTH_LONG).show();
                } catch (PackageManager.NameNotFoundException e) {
                }
                break;

            // Any other menu id only shows a "not supported on this screen" toast.
            default:
                Toast.makeText(w_ppmr125_activity.this,
                        "본 화면에서는 지원하지 않는 기능입니다.",
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // The superclass result is returned even for handled items.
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
        // While a request is flagged as running the new orientation is ignored, so
        // CUR_DSP_ORIENTATION and the font sizes stay on the old values until a later change.
        if (is_db_connecting == false) {
            CUR_DSP_ORIENTATION = newConfig.orientation;
            ConfigChange();
        }
    }

    /**
     * Because initControls resets the month range to its defaults, a configuration change discards
     * any months the user picked, then reloads with the default range.
     */
    private void ConfigChange() {
        initControls();
        GetDataDB();
    }

    private void initControls() {
        // Density is refreshed on every call, so margins follow the current configuration.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        w_ppmr125_root_layout = (LinearLayout) findViewById(R.id.w_ppmr125_root_layout);

        w_ppmr125_title = (TextView) findViewById(R.id.w_ppmr125_title);

        Calendar cal = Calendar.getInstance();

        // Going back 11 months makes a 12-month window that includes the current month: if now is
        // month 3 of year Y, From becomes month 4 of Y-1 and To month 3 of Y.
        cal.add(Calendar.MONTH, -11);

        FromYear = cal.get(Calendar.YEAR);
        FromMonth = cal.get(Calendar.MONTH) + 1;

        // A fresh Calendar is needed because the first one was shifted back 11 months.
        cal = Calendar.getInstance();
        ToYear = cal.get(Calendar.YEAR);
        ToMonth = cal.get(Calendar.MONTH) + 1;
        CurDate = cal.get(Calendar.DAY_OF_MONTH);

        w_ppmr125_workdt_from = (EditText) findViewById(R.id.w_ppmr125_workdt_from);
        // TYPE_NULL keeps the soft keyboard from opening, so the field can only be changed through
        // the date picker.
        w_ppmr125_workdt_from.setInputType(InputType.TYPE_NULL);
        w_ppmr125_workdt_from.setText("" + FromYear + "." + String.format("%02d", FromMonth));
        // Returning true consumes every touch, so the EditText never gets focus or a cursor; the
        // dialog opens only on ACTION_DOWN, so one tap opens one dialog.
        w_ppmr125_workdt_from.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Opens on day 1 of the current "from" month; the month is converted back to
                    // 0-based for DatePickerDialog.
                    new DatePickerDialog(w_ppmr125_activity.this, dateSetListenerFrom, FromYear, (FromMonth - 1), 1).show();
                }

                return true;
            }
        });

        w_ppmr125_workdt_to = (EditText) findViewById(R.id.w_ppmr125_workdt_to);
        w_ppmr125_workdt_to.setInputType(InputType.TYPE_NULL);
        w_ppmr125_workdt_to.setText("" + ToYear + "." + String.format("%02d", ToMonth));
        w_ppmr125_workdt_to.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The "to" picker reopens on CurDate, today's day after initControls or the
                    // last picked day afterwards.
                    new DatePickerDialog(w_ppmr125_activity.this, dateSetListenerTo, ToYear, (ToMonth - 1), CurDate).show();
                }

                return true;
            }
        });

        w_ppmr125_workcd_btn = (Button) findViewById(R.id.w_ppmr125_workcd_btn);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        w_ppmr125_workcd_btn.setOnClickListener(this);

        w_ppmr125_go_home_btn = (Button) findViewById(R.id.w_ppmr125_go_home_btn);
        w_ppmr125_go_home_btn.setOnClickListener(this);

        w_ppmr125_fixed_column_table_layout = (TableLayout) findViewById(R.id.w_ppmr125_fixed_column_table_layout);
        w_ppmr125_column_table_layout = (TableLayout) findViewById(R.id.w_ppmr125_column_table_layout);

        w_ppmr125_progress_bar_circle = (ProgressBar) findViewById(R.id.w_ppmr125_progress_bar_circle);
        // Hidden until a request starts; the request methods show it and the result methods hide
        // it.
        w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

        w_ppmr125_status_msg_bar = (TextView) findViewById(R.id.w_ppmr125_status_msg_bar);

        // Only portrait and landscape change the sizes; any other value keeps whatever sizes were
        // set before.
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._12px_width);
        } else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_COLUMN = (int) getResources().getDimension(R.dimen._20px_width);
        }

        // Only the title is resized here; the table cells get FONT_SIZE_COLUMN when DataTableDSP
        // builds them.
        w_ppmr125_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

    }

    @Override
    public void onClick(View view) {
        // Button clicks are matched by id; every other view registered with this listener is a
        // metric row or cell from DataTableDSP carrying an Integer tag from 1 to 6.
        Integer trTag;

        switch (view.getId()) {
            case R.id.w_ppmr125_go_home_btn:
                finish();
                break;

            case R.id.w_ppmr125_workcd_btn:
                showWorkcdPopup();
                break;

            default:
                // The tag is the metric number, which GetChartDataDB passes to the chart request.
                trTag = (Integer) view.getTag();

                Log.i("CLICK", trTag);

                GetChartDataDB(trTag);

                break;
        }

    }


    /**
     * Same guard and network check as GetDataDB, but it sends request 8 with the metric number so
     * the result holds one metric's chart series.
     */
    private void GetChartDataDB(int gbn) {
        if (is_db_connecting == false) {
            if (Utils.checkNetwork(this) == false) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state),
                        Toast.LENGTH_LONG).show();
            } else {
                // The spinner stays visible until a result method hides it.
                w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);

                dbConnection = new DBConnection(this, 4);
                dbConnection.execute(8, gbn, null);
            }
        }
    }

    /**
     * Builds one chart item per DataTable row from its gbn, gbnnm, workdt and rate columns, then
     * hands the list to SetChartSeries.
     */
    public void ChartDataDSP(DataTable table) {
        try {
            w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

            // With a null table nothing is shown; the finally block still clears the flag.
            if (table != null) {
                Log.e("ChartDataDSP", table.getRowSize() + "");
                int row_size = table.getRowSize();
                int col_size = table.getColumnSize();

                ArrayList<w_ppmr125_chart_class> CHART_LIST = new ArrayList<w_ppmr125_chart_class>();

                for (int i = 0; i < row_size; i++) {
                    w_ppmr125_chart_class chart_item = new w_ppmr125_chart_class();

                    for (int j = 0; j < col_size; j++) {
                        // Null cells are skipped, leaving that field at the item's defaults (0 or
                        // an empty string).
                        if (table.getRow(i).get(j) != null) {
                            int col_index = 0;
                            String col_name = table.getColumnName(j);

                            // The cell is read through the index looked up from the column's name
                            // rather than through j directly.
                            col_index = table.getColumnIndex(col_name);

                            // Columns other than these four are ignored.
                            switch (col_name) {
                                case "gbn":
                                    // A non-numeric gbn or rate throws, and the catch below drops
                                    // the whole list, so no chart is shown.
                                    chart_item.setGbn(Integer.parseInt(table.getRow(i).get(col_index)));
                                    break;
                                case "gbnnm":
                                    chart_item.setGbnnm(table.getRow(i).get(col_index));
                                    break;
                                case "workdt":
                                    chart_item.setWorkdt(table.getRow(i).get(col_index));
                                    break;
                                case "rate":
                                    // Rounds to one decimal by formatting and parsing back: a rate
                                    // of 87.46 becomes "87.5" and then 87.5f.
                                    chart_item.setRate(Float.parseFloat(String.format("%.1f", Float.parseFloat(table.getRow(i).get(col_index)))));
                                    break;
                            }
                        }
                    }

                    CHART_LIST.add(chart_item);
                }

                SetChartSeries(CHART_LIST);
            }
        } catch (Exception ex) {
            // Any failure while building the list only prints the stack trace; the finally block
            // still clears the flag.
            ex.printStackTrace();
        } finally {
            is_db_connecting = false;
        }
    }

    /**
     * An empty or null list shows nothing; otherwise the popup gets the x values from getArguments
     * and the y values from getValues.
     */
    private void SetChartSeries(ArrayList<w_ppmr125_chart_class> CHART_LIST) {
        if (CHART_LIST != null && CHART_LIST.size() > 0) {
            List<Number> arguments = getArguments(CHART_LIST);
            List<Number> values = getValues(CHART_LIST);

            String WorkNm = "";

            // The chart title comes from the first item only, using the same six labels as the
            // rows in DataTableDSP; any other gbn leaves the title empty.
            switch (CHART_LIST.get(0).getGbn()) {
                case 1:
                    WorkNm = "부하율";
                    break;
                case 2:
                    WorkNm = "시간가동율";
                    break;
                case 3:
                    WorkNm = "성능가동율";
                    break;
                case 4:
                    WorkNm = "양품율";
                    break;
                case 5:
                    WorkNm = "설비종합효율";
                    break;
                case 6:
                    WorkNm = "유효율";
                    break;
            }

            // The popup is anchored on the root layout and given the selected equipment name from
            // the button text.
            PopupWindowCaller win_pop = new PopupWindowCaller(w_ppmr125_activity.this,
                    w_ppmr125_root_layout, w_ppmr125_workcd_btn.getText().toString());
            win_pop.showPopupChart(4, WorkNm, WorkNm, arguments, values);
        }
    }

    /**
     * Rates in list order, one per chart item, in step with the x values built by getArguments.
     */
    private List<Number> getValues(ArrayList<w_ppmr125_chart_class> CHART_LIST) {
        List<Number> values = new ArrayList<>();

        for (int i = 0; i < CHART_LIST.size(); i++) {
            values.add(CHART_LIST.get(i).getRate());
        }

        return values;
    }

    /**
     * Turns each item's "yyyy-MM-dd" workdt into epoch milliseconds for the chart's x axis.
     */
    private List<Number> getArguments(ArrayList<w_ppmr125_chart_class> CHART_LIST) {
        List<Number> arguments = new ArrayList<>();

        for (int i = 0; i < CHART_LIST.size(); i++) {
            String WorkDt = CHART_LIST.get(i).getWorkdt();

            DateFormat formatter ;
            Date date = null ;

            formatter = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // An unparseable workdt is only logged and adds no x value.
                date = formatter.parse(WorkDt);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Each point is moved 5 days forward plus 1 ms: a workdt on day 1 of a month is
                // plotted on day 6 of that month, in the device's time zone.
                calendar.add(Calendar.DATE, 5);
                arguments.add(calendar.getTimeInMillis() + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return arguments;
    }


    /**
     * Index of the chosen row in CHOOSE_MCH_LIST; it survives between popup openings so the last
     * choice is shown checked, and it starts at 0 to match the first entry chosen by
     * setMchListCallback.
     */
    private int workcd_popup_selected_idx = 0;

    /**
     * Shows the equipment list in a dialog; a row tap only marks a choice, and the selection is
     * applied to the button and the data reloaded only from code_list_popup_nobtn.
     */
    private void showWorkcdPopup() {
        if (CHOOSE_MCH_LIST == null) return;

        final Dialog pop = new Dialog(this);

        pop.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above the next line.
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Closing by an outside touch or the close button does not apply the choice, but
        // workcd_popup_selected_idx keeps whatever row was last tapped.
        pop.setCanceledOnTouchOutside(true);
        pop.setContentView(R.layout.code_list_popup);

        ImageButton close = (ImageButton) pop.findViewById(R.id.code_list_popup_close_btn);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        TextView title = (TextView) pop.findViewById(R.id.code_list_popup_title);

        // Dialog title text, "equipment selection".
        title.setText("설비선택");

        final ListView code_list_popup_listView = (ListView) pop.findViewById(R.id.code_list_popup_listView);

        // Needs CHOOSE_MCH_LIST and the button tag, which setMchListCallback sets together. The
        // check at the top therefore keeps the popup closed until the equipment list has loaded.
        final CodeListAdapter m_Adapter = new CodeListAdapter(this, R.layout.code_list_item,
                CHOOSE_MCH_LIST, w_ppmr125_workcd_btn.getTag().toString());

        //리스트뷰 선택 이벤트 처리
        code_list_popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                Log.i("선택설비 selected_idx", idx + "");

                // Stored at once, so even a dismissed popup reopens with this row checked.
                workcd_popup_selected_idx = idx;

                // Clearing first keeps only the tapped row checked; notifyDataSetChanged then
                // redraws the rows.
                code_list_popup_listView.clearChoices();
                code_list_popup_listView.setItemChecked(idx, true);
                m_Adapter.notifyDataSetChanged();
            }
        });

        // The adapter is set before setSelection and setItemChecked so the remembered row can be
        // scrolled to and checked.
        code_list_popup_listView.setAdapter(m_Adapter);
        code_list_popup_listView.setSelection(workcd_popup_selected_idx);
        code_list_popup_listView.setItemChecked(workcd_popup_selected_idx, true);

        Button nobtn = (Button) pop.findViewById(R.id.code_list_popup_nobtn);

        nobtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the chosen code into the button tag, which DataTableDSP reads to filter
                // rows, and the name into the button text, which SetChartSeries shows.
                w_ppmr125_workcd_btn.setTag(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCode());
                w_ppmr125_workcd_btn.setText(CHOOSE_MCH_LIST.get(workcd_popup_selected_idx).getCodenm());

                // Reloads the table for the new equipment, as long as no request is flagged as
                // running.
                GetDataDB();

                pop.dismiss();
            }
        });

        pop.show();
    }


    //region getMchList
    private void getMchList() {
        // The null check matters because this can run before initControls has looked up the
        // progress bar.
        if (w_ppmr125_progress_bar_circle != null)
            w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);

        DBConnection dbConnection = new DBConnection(w_ppmr125_activity.this, 4);
        // Request 1 fetches the equipment list; a local task is used, so the dbConnection field is
        // left alone.
        dbConnection.execute(1, null, null);
    }

    /**
     * Takes the equipment list, clears the running flag, and either selects the first entry and
     * loads the table or closes the screen.
     */
    public void setMchListCallback(ArrayList<dtoCode> CHOOSE_LIST) {
        if (w_ppmr125_progress_bar_circle != null)
            w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

        is_db_connecting = false;

        // A null or empty list leaves CHOOSE_MCH_LIST null, so the equipment popup never opens.
        if (CHOOSE_LIST != null && CHOOSE_LIST.size() > 0) {
            CHOOSE_MCH_LIST = CHOOSE_LIST;

            // Selecting index 0 here matches the initial workcd_popup_selected_idx, so the popup
            // first opens on the same row.
            w_ppmr125_workcd_btn.setTag(CHOOSE_LIST.get(0).getCode());
            w_ppmr125_workcd_btn.setText(CHOOSE_LIST.get(0).getCodenm());

            GetDataDB();
        } else {
            Toast.makeText(w_ppmr125_activity.this,
                    "설비리스트가 없거나 일시적으로 리스트를 불러올 수 없습니다.\n잠시 후 다시 실행하세요.",
                    Toast.LENGTH_SHORT).show();

            // Without equipment the screen is closed right after the toast.
            finish();
        }
    }
    //endregion

    public void GetDataDB() {
        // Skips the request while one is flagged as running; with no network only a toast appears,
        // so the current table stays as it is.
        if (is_db_connecting == false) {
            if (Utils.checkNetwork(this) == false) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state),
                        Toast.LENGTH_LONG).show();
            } else {
                w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.VISIBLE);

                dbConnection = new DBConnection(this, 4);
                // Request 5 loads the monthly table; the from and to fields and the button tag are
                // read when DataTableDSP draws the result.
                dbConnection.execute(5, null, null);
            }
        }
    }

    /**
     * Rebuilds both tables from scratch: six fixed label rows on the left and, on the right, one
     * column per month of the chosen range holding the rate of each metric row for the selected
     * equipment.
     */
    public void DataTableDSP(DataTable table) {
        try {
            if (table != null) {
                try {
                    // One LayoutParams object is shared by every row and another by every cell, so
                    // changing either changes them all.
                    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    // Divider rows are as tall as the _1px_width dimension and are drawn as light
                    // gray TextViews between rows.
                    TableLayout.LayoutParams tableRowDivParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen._1px_width));
                    TableRow.LayoutParams tableColumnParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

                    // Margins scale with density: at density 2.0 a cell gets 6 px above and below
                    // and 12 px left and right, and a row 6 px above and below.
                    int leftRowMargin = (int) (3 * density);
                    tableColumnParams.topMargin = (int) (3 * density);
                    tableColumnParams.leftMargin = leftRowMargin * 2;
                    tableColumnParams.bottomMargin = (int) (3 * density);
                    tableColumnParams.rightMargin = leftRowMargin * 2;

                    tableRowParams.bottomMargin = (int) (3 * density);
                    tableRowParams.topMargin = (int) (3 * density);

                    // Both tables are emptied first, so every call draws the grid fresh and old
                    // rows do not pile up.
                    w_ppmr125_fixed_column_table_layout.removeAllViews();
                    w_ppmr125_column_table_layout.removeAllViews();

                    w_ppmr125_fixed_column_tr_header = new TableRow(this);
                    w_ppmr125_fixed_column_tr_header.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr_header.setBackgroundColor(Color.LTGRAY);

                    w_ppmr125_fixed_column_tr01 = new TableRow(this);
                    w_ppmr125_fixed_column_tr01.setLayoutParams(tableRowParams);
                    // Row tags 1 to 6 match the gbn values of the data rows and the metric numbers
                    // sent by GetChartDataDB.
                    w_ppmr125_fixed_column_tr01.setTag(1);
                    w_ppmr125_fixed_column_tr01.setOnClickListener(this);

                    w_ppmr125_fixed_column_tr02 = new TableRow(this);
                    w_ppmr125_fixed_column_tr02.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr02.setTag(2);
                    w_ppmr125_fixed_column_tr02.setOnClickListener(this);

                    w_ppmr125_fixed_column_tr03 = new TableRow(this);
                    w_ppmr125_fixed_column_tr03.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr03.setTag(3);
                    w_ppmr125_fixed_column_tr03.setOnClickListener(this);

                    w_ppmr125_fixed_column_tr04 = new TableRow(this);
                    w_ppmr125_fixed_column_tr04.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr04.setTag(4);
                    w_ppmr125_fixed_column_tr04.setOnClickListener(this);

                    w_ppmr125_fixed_column_tr05 = new TableRow(this);
                    w_ppmr125_fixed_column_tr05.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr05.setTag(5);
                    w_ppmr125_fixed_column_tr05.setOnClickListener(this);

                    w_ppmr125_fixed_column_tr06 = new TableRow(this);
                    w_ppmr125_fixed_column_tr06.setLayoutParams(tableRowParams);
                    w_ppmr125_fixed_column_tr06.setTag(6);
                    w_ppmr125_fixed_column_tr06.setOnClickListener(this);

                    //////////////////////
                    w_ppmr125_column_tr_header = new TableRow(this);
                    w_ppmr125_column_tr_header.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr_header.setBackgroundColor(Color.LTGRAY);

                    // These right-hand rows only receive cells for gbn values that appear in the
                    // table; a metric with no data row stays an empty row.
                    w_ppmr125_column_tr01 = new TableRow(this);
                    w_ppmr125_column_tr01.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr01.setTag(1);
                    w_ppmr125_column_tr01.setOnClickListener(this);

                    w_ppmr125_column_tr02 = new TableRow(this);
                    w_ppmr125_column_tr02.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr02.setTag(2);
                    w_ppmr125_column_tr02.setOnClickListener(this);

                    w_ppmr125_column_tr03 = new TableRow(this);
                    w_ppmr125_column_tr03.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr03.setTag(3);
                    w_ppmr125_column_tr03.setOnClickListener(this);

                    w_ppmr125_column_tr04 = new TableRow(this);
                    w_ppmr125_column_tr04.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr04.setTag(4);
                    w_ppmr125_column_tr04.setOnClickListener(this);

                    w_ppmr125_column_tr05 = new TableRow(this);
                    w_ppmr125_column_tr05.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr05.setTag(5);
                    w_ppmr125_column_tr05.setOnClickListener(this);

                    w_ppmr125_column_tr06 = new TableRow(this);
                    w_ppmr125_column_tr06.setLayoutParams(tableRowParams);
                    w_ppmr125_column_tr06.setTag(6);
                    w_ppmr125_column_tr06.setOnClickListener(this);

                    //----------------------
                    String workcd = w_ppmr125_workcd_btn.getTag().toString();

                    // Rows are later kept only when their workcd cell equals the code in the
                    // equipment button tag captured above.
                    int row_size = table.getRowSize();
                    int col_size = table.getColumnSize();

                    Log.i("row_size", row_size);
                    Log.i("col_size", col_size);

                    // Blank cell at the top of the label column, above the metric names.
                    TextView tv00 = new TextView(this);
                    tv00.setLayoutParams(tableColumnParams);
                    tv00.setText("");
                    tv00.setGravity(Gravity.CENTER);
                    tv00.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv00.setTextColor(Color.BLACK);
                    tv00.setSingleLine(true);
                    tv00.setMinWidth(10);
                    w_ppmr125_fixed_column_tr_header.addView(tv00);

                    // The six metric labels are tagged and clickable like their rows, so tapping
                    // the label text also opens the chart.
                    TextView tv01 = new TextView(this);
                    tv01.setLayoutParams(tableColumnParams);
                    tv01.setText("부하율");
                    tv01.setGravity(Gravity.CENTER);
                    tv01.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv01.setTextColor(Color.YELLOW);
                    tv01.setSingleLine(true);
                    tv01.setMinWidth(10);
                    tv01.setTag(1);
                    tv01.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr01.addView(tv01);

                    TextView tv02 = new TextView(this);
                    tv02.setLayoutParams(tableColumnParams);
                    tv02.setText("시간가동율");
                    tv02.setGravity(Gravity.CENTER);
                    tv02.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv02.setTextColor(Color.YELLOW);
                    tv02.setSingleLine(true);
                    tv02.setMinWidth(10);
                    tv02.setTag(2);
                    tv02.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr02.addView(tv02);

                    TextView tv03 = new TextView(this);
                    tv03.setLayoutParams(tableColumnParams);
                    tv03.setText("성능가동율");
                    tv03.setGravity(Gravity.CENTER);
                    tv03.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv03.setTextColor(Color.YELLOW);
                    tv03.setSingleLine(true);
                    tv03.setMinWidth(10);
                    tv03.setTag(3);
                    tv03.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr03.addView(tv03);

                    TextView tv04 = new TextView(this);
                    tv04.setLayoutParams(tableColumnParams);
                    tv04.setText("양품율");
                    tv04.setGravity(Gravity.CENTER);
                    tv04.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv04.setTextColor(Color.YELLOW);
                    tv04.setSingleLine(true);
                    tv04.setMinWidth(10);
                    tv04.setTag(4);
                    tv04.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr04.addView(tv04);

                    TextView tv05 = new TextView(this);
                    tv05.setLayoutParams(tableColumnParams);
                    tv05.setText("설비종합효율");
                    tv05.setGravity(Gravity.CENTER);
                    tv05.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv05.setTextColor(Color.YELLOW);
                    tv05.setSingleLine(true);
                    tv05.setMinWidth(10);
                    tv05.setTag(5);
                    tv05.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr05.addView(tv05);

                    TextView tv06 = new TextView(this);
                    tv06.setLayoutParams(tableColumnParams);
                    tv06.setText("유효율");
                    tv06.setGravity(Gravity.CENTER);
                    tv06.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                    tv06.setTextColor(Color.YELLOW);
                    tv06.setSingleLine(true);
                    tv06.setMinWidth(10);
                    tv06.setTag(6);
                    tv06.setOnClickListener(this);
                    w_ppmr125_fixed_column_tr06.addView(tv06);

                    //-----------------------------
                    String[] date_arr = new String[col_size - 6];

                    // date_arr was sized as col_size - 6, which takes every column except six as a
                    // month column; each slot starts as an empty string so unused ones never match
                    // a column name.
                    for (int z = 0; z < date_arr.length; z++) {
                        date_arr[z] = new String();
                    }

                    // The range is read back from the picker fields, so a month picked since the
                    // request was sent is used here.
                    String date_start = w_ppmr125_workdt_from.getText().toString();
                    String date_end = w_ppmr125_workdt_to.getText().toString();

                    DateFormat formatter = new SimpleDateFormat("yyyy.MM");
                    Date startDate = null;
                    Date endDate = null;

                    // A java.text.ParseException from a malformed field is not the android.net
                    // type caught here, so it reaches the outer catch (Exception) and the table
                    // stays empty.
                    try {
                        startDate = formatter.parse(date_start);
                        endDate = formatter.parse(date_end);
                    } catch (android.net.ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar calStartDate = Calendar.getInstance();
                    calStartDate.setTime(startDate);

                    Calendar calEndDate = Calendar.getInstance();
                    calEndDate.setTime(endDate);

                    int date_idx = 0;

                    // Walks month by month from start to end, both included: from month 4 of year
                    // Y to month 3 of Y+1 fills 12 slots "Y-04" to "(Y+1)-03"; if start is after
                    // end the loop never runs.
                    while (!calStartDate.after(calEndDate)) {
                        date_arr[date_idx] = calStartDate.get(Calendar.YEAR) + "-"
                                + String.format("%02d", (calStartDate.get(Calendar.MONTH) + 1));
                        calStartDate.add(Calendar.MONTH, 1);

                        date_idx++;
                    }

                    // One header cell per slot, so slots not filled by the loop become blank
                    // headers.
                    for (int j = 0; j < date_arr.length; j++) {
                        TextView tv = new TextView(this);
                        tv.setLayoutParams(tableColumnParams);
                        tv.setText(date_arr[j]);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                        tv.setTextColor(Color.BLACK);
                        tv.setSingleLine(true);
                        tv.setMinWidth(10);
                        w_ppmr125_column_tr_header.addView(tv);
                    }

                    //view data setting
                    int data_gbn = -1;
                    // Set once any row passes the filters; it decides whether the right-hand table
                    // is shown at all.
                    boolean DATA_YN = false;

                    for (int i = 0; i < row_size; i++) {
                        // One fresh cell per month column for this row; cells with no matching
                        // value stay empty and white.
                        TextView rcd01[] = new TextView[col_size - 6];

                        for (int l = 0; l < rcd01.length; l++) {
                            rcd01[l] = new TextView(this);
                            rcd01[l].setLayoutParams(tableColumnParams);
                            rcd01[l].setText("");
                            rcd01[l].setGravity(Gravity.CENTER);
                            rcd01[l].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_COLUMN);
                            rcd01[l].setTextColor(Color.WHITE);
                            rcd01[l].setSingleLine(true);
                            rcd01[l].setMinWidth(10);
                        }

                        // Reset per row, so a row only counts if it has a gbn cell and is not
                        // dropped by the checks below.
                        data_gbn = -1;

                        for (int k = 0; k < col_size; k++) {
                            if (table.getRow(i).get(k) != null) {
                                String col_name = table.getColumnName(k);

                                // A totgbn of "Z" drops the row at once, even if gbn was already
                                // read from an earlier column.
                                if (col_name.equals("totgbn") && table.getRow(i).get(k).equals("Z")) {
                                    data_gbn = -1;
                                    break;
                                } else if (col_name.equals("workcd")) {
                                    // Rows for other equipment are dropped the same way, so only
                                    // the selected equipment's rows are shown.
                                    if (!table.getRow(i).get(k).equals(workcd)) {
                                        data_gbn = -1;
                                        break;
                                    }
                                } else if (col_name.equals("gbn")) {
                                    // gbn chooses which metric row the cells go to below; a
                                    // non-numeric value throws and ends the whole redraw.
                                    data_gbn = Integer.parseInt(table.getRow(i).get(k));
                                } else if (col_name.equals("totgbn")) {
                                    // 생략
                                } else if (col_name.equals("gbn") || col_name.equals("gbnnm")
                                        || col_name.equals("daynight") || col_name.equals("workcd")
                                        || col_name.equals("worknm")) {
                                    // 생략
                                } else {
                                    // Any other column is taken as a month column whose name
                                    // should match a "yyyy-MM" entry in date_arr.
                                    Log.i("w_ppmr125_1", "i:" + i + " / j:" + k);
                                    Log.i("w_ppmr125_2", "columnName:" + col_name + " data:" + table.getRow(i).get(k));

                                    for (int z = 0; z < date_arr.length; z++) {
                                        // A month column outside the chosen range matches no slot
                                        // and is ignored.
                                        if (date_arr[z].equals(col_name)) {
                                            float work_rate = Float.parseFloat(table.getRow(i).get(k));

                                            // Shown with one decimal, e.g. 87.46 becomes "87.5".
                                            rcd01[z].setText(String.format("%.1f", work_rate));
                                            // Copies the header cell's current width so the value
                                            // lines up under its month.
                                            rcd01[z].setWidth(w_ppmr125_column_tr_header.getChildAt(z).getWidth());

                                            // Zero and negative rates keep the default white;
                                            // otherwise 45.3 turns red, 100.0 green and 75.0
                                            // orange.
                                            if (work_rate > 0) {
                                                if (work_rate < 50)         // 50% 미만일 경우 빨간색
                                                    rcd01[z].setTextColor(Color.RED);
                                                else if (work_rate >= 100)  // 100% 이상일 경우 초록색
                                                    rcd01[z].setTextColor(Color.GREEN);
                                                else                        // 나머지 주황색
                                                    rcd01[z].setTextColor(Color.parseColor("#ff8800"));
                                            }

                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Two kept rows with the same gbn would both add their cells to the same
                        // right-hand row.
                        if (data_gbn != -1) {
                            DATA_YN = true;

                            // Each cell gets the row's gbn as tag so tapping any value charts that
                            // metric; gbn values outside 1 to 6 add no cells.
                            switch (data_gbn) {
                                case 1:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr01.addView(rcd01[l]);
                                    }
                                    break;
                                case 2:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr02.addView(rcd01[l]);
                                    }
                                    break;
                                case 3:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr03.addView(rcd01[l]);
                                    }
                                    break;
                                case 4:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr04.addView(rcd01[l]);
                                    }
                                    break;
                                case 5:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr05.addView(rcd01[l]);
                                    }
                                    break;
                                case 6:
                                    for (int l = 0; l < rcd01.length; l++) {
                                        rcd01[l].setTag(data_gbn);
                                        rcd01[l].setOnClickListener(this);
                                        w_ppmr125_column_tr06.addView(rcd01[l]);
                                    }
                                    break;
                            }
                        }
                    }

                    //----------------------
                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr_header);

                    // The left table is always filled: header, then each metric row with a divider
                    // under it.
                    TextView tvv01 = new TextView(this);
                    tvv01.setLayoutParams(tableRowDivParams);
                    tvv01.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv01);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr01);
                    TextView tvv02 = new TextView(this);
                    tvv02.setLayoutParams(tableRowDivParams);
                    tvv02.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv02);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr02);
                    TextView tvv03 = new TextView(this);
                    tvv03.setLayoutParams(tableRowDivParams);
                    tvv03.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv03);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr03);
                    TextView tvv04 = new TextView(this);
                    tvv04.setLayoutParams(tableRowDivParams);
                    tvv04.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv04);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr04);
                    TextView tvv05 = new TextView(this);
                    tvv05.setLayoutParams(tableRowDivParams);
                    tvv05.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv05);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr05);
                    TextView tvv06 = new TextView(this);
                    tvv06.setLayoutParams(tableRowDivParams);
                    tvv06.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv06);

                    w_ppmr125_fixed_column_table_layout.addView(w_ppmr125_fixed_column_tr06);
                    TextView tvv07 = new TextView(this);
                    tvv07.setLayoutParams(tableRowDivParams);
                    tvv07.setBackgroundColor(Color.LTGRAY);
                    w_ppmr125_fixed_column_table_layout.addView(tvv07);

                    // With no kept row the right table stays empty, and a "no items found" message
                    // goes to a toast and the status bar.
                    if (DATA_YN == false) {
                        Toast.makeText(this, "조회항목이 없습니다.", Toast.LENGTH_SHORT).show();

                        w_ppmr125_status_msg_bar.setText("조회항목이 없습니다.");
                    } else {
                        // The status bar tells the user to tap an item to see the chart popup.
                        w_ppmr125_status_msg_bar.setText("항목을 선택하시면 차트 팝업창을 볼 수 있습니다.");

                        // The right table is only filled when data exists, in the same header, row
                        // and divider order as the left one so the rows line up.
                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr_header);

                        TextView tvv08 = new TextView(this);
                        tvv08.setLayoutParams(tableRowDivParams);
                        tvv08.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv08);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr01);
                        TextView tvv09 = new TextView(this);
                        tvv09.setLayoutParams(tableRowDivParams);
                        tvv09.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv09);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr02);
                        TextView tvv10 = new TextView(this);
                        tvv10.setLayoutParams(tableRowDivParams);
                        tvv10.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv10);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr03);
                        TextView tvv11 = new TextView(this);
                        tvv11.setLayoutParams(tableRowDivParams);
                        tvv11.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv11);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr04);
                        TextView tvv12 = new TextView(this);
                        tvv12.setLayoutParams(tableRowDivParams);
                        tvv12.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv12);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr05);
                        TextView tvv13 = new TextView(this);
                        tvv13.setLayoutParams(tableRowDivParams);
                        tvv13.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv13);

                        w_ppmr125_column_table_layout.addView(w_ppmr125_column_tr06);
                        TextView tvv14 = new TextView(this);
                        tvv14.setLayoutParams(tableRowDivParams);
                        tvv14.setBackgroundColor(Color.LTGRAY);
                        w_ppmr125_column_table_layout.addView(tvv14);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The inner finally covers exceptions raised while building the tables.
                    is_db_connecting = false;
                    w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
                }
            }
        } finally {
            // The outer finally covers a null table as well, so the flag and spinner are reset on
            // every path.
            is_db_connecting = false;
            w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);
        }
    }


    /**
     * Clears the flag, hides the spinner and shows the given message; the tables are left as they
     * were.
     */
    public void NoDataDSP(String msg) {
        is_db_connecting = false;
        w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the spinner first but leaves the flag unchanged; the toast says no network or failed
     * DB connection only while the flag is false.
     */
    public void GetDataDB_Err() {
        w_ppmr125_progress_bar_circle.setVisibility(ProgressBar.INVISIBLE);

        if (is_db_connecting == false) {
            if (Utils.checkNetwork(this) == false) {
                Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One chart point: metric number and name, the "yyyy-MM-dd" date used for the x axis and the
     * rate used for the y axis.
     */
    private class w_ppmr125_chart_class {
        /**
         * Defaults stand for any column that was null or missing in the chart DataTable.
         */
        private int gbn = 0;
        private String gbnnm = "";
        private String workdt = "";
        private float rate = 0;

        public String getWorkdt() {
            return workdt;
        }

        public void setWorkdt(String workdt) {
            this.workdt = workdt;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public int getGbn() {
            return gbn;
        }

        public void setGbn(int gbn) {
            this.gbn = gbn;
        }

        public String getGbnnm() {
            return gbnnm;
        }

        public void setGbnnm(String gbnnm) {
            this.gbnnm = gbnnm;
        }
    }
}
