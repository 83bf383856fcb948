/*
 * Activity showing a horizontal list of records for the machine code chosen in a spinner. onCreate
 * sets CUR_DSP_ORIENTATION from the display size and runs initControls. initControls binds views,
 * sizes the title font for the orientation and starts the machine-list fetch through getMchList.
 * setMchList fills the spinner, and choosing an item stores its code in
 * SEARCH_OPTION_MCH_CODE_FLAG and calls GetDataDB. The public DataTableDSP, NoDataDSP and
 * GetDataDB_Err display results or errors and hide the progress circle, while is_db_connecting
 * makes the request methods and configuration handling return early.
 */
package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.core.system.codenm_adpater;
import com.talmerel.core.system.dtoCode;
import com.talmerel.core.system.dtoPPMR902;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;
import com.talmerel.q_3i.adapter.ppmr902_recycler_adapter;
import com.talmerel.q_3i.util.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class w_ppmr902_activity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * While true, getMchList, GetDataDB, onConfigurationChanged and GetDataDB_Err return early.
     * setMchList, DataTableDSP and NoDataDSP set it back to false.
     */
    public boolean is_db_connecting = false;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter recyclerAdapter;

    private DBConnection dbConnection;

    private LinearLayout w_ppmr902_root_layout;

    private Spinner w_ppmr902_mchcd_spinner;
    private Button w_ppmr902_go_home_btn, w_ppmr902_refresh_btn;
    private TextView w_ppmr902_title, w_ppmr902_date_dsp, w_ppmr902_ampm_dsp;
    private TextView w_ppmr902_status_msg_bar;
    private RecyclerView mRecyclerView;

    private ProgressBar w_ppmr902_progress_bar_circle;

    /**
     * Holds a Configuration orientation constant; it is 0 until onCreate sets it.
     */
    private int CUR_DSP_ORIENTATION = 0;
    /**
     * Pixel sizes. initControls overwrites TITLE, DEFAULT and DETAIL from dimension resources for
     * portrait or landscape.
     */
    private int FONT_SIZE_TITLE = 12, FONT_SIZE_TEMPER = 10, FONT_SIZE_DEFAULT = 10, FONT_SIZE_DETAIL = 8;
    /**
     * Code of the selected spinner item; null until a valid position is chosen.
     */
    public String SEARCH_OPTION_MCH_CODE_FLAG = null;
    private int selected_mchcd_spinner_idx_pos = 0;
    private ViewGroup group = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_ppmr902_activity);
        // Keeps the display awake while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Controls are built on every creation, a restore from saved state included. Orientation 2
        // means the width is at least the height, and 1 means portrait.
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.widthPixels >= metrics.heightPixels){
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
                initControls();
            }else{
                CUR_DSP_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
                initControls();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set through this activity is inflated here and gets DefineEx.font applied
        // to its whole view tree before it is displayed.
        Typeface font = DefineEx.font;
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        // The cast needs the layout's root to be a ViewGroup, or a ClassCastException is thrown.
        group = (ViewGroup) v;
        DefineEx.setTypeface(group, font);
        super.setContentView(v);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads data, go home finishes the activity, and info shows the version name. A
        // missing package is ignored silently, and every item still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                GetDataDB();
                break;
            case R.id.menu_go_home:
                finish();
                break;
            case R.id.menu_info :
                try {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Toast.makeText(this, "현재 버전은 ver"  + pi.versionName + "입니다.", Toast.LENGTH_LONG).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles configuration changes itself. During a request the
        // change is ignored entirely, so the orientation and font sizes keep their old values.
        if (is_db_connecting) return;
        CUR_DSP_ORIENTATION = newConfig.orientation;
        ConfigChange();
    }

    /**
     * Re-binds views, which starts the machine-list fetch through getMchList, then calls
     * GetDataDB; whichever runs second is skipped while is_db_connecting is true.
     */
    private void ConfigChange() {
        initControls();
        GetDataDB();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w_ppmr902_refresh_btn:
                GetDataDB();
                break;
            case R.id.w_ppmr902_go_home_btn:
                finish();
                break;
        }
    }

    /*
    Control initialzie
     */

    @SuppressWarnings("WrongConstant")
    private void initControls() {
        // The layout is not inflated again here; views are looked up again and listeners and sizes
        // reapplied on the existing tree.
        w_ppmr902_root_layout = (LinearLayout)findViewById(R.id.w_ppmr902_root_layout);
        w_ppmr902_mchcd_spinner = (Spinner) findViewById(R.id.w_ppmr902_mchcd_spinner);
        w_ppmr902_title = (TextView)findViewById(R.id.w_ppmr902_title);
        w_ppmr902_date_dsp = (TextView)findViewById(R.id.w_ppmr902_date_dsp);
        w_ppmr902_ampm_dsp = (TextView)findViewById(R.id.w_ppmr902_ampm_dsp);

        w_ppmr902_go_home_btn  = (Button) findViewById(R.id.w_ppmr902_go_home_btn);
        w_ppmr902_go_home_btn.setOnClickListener(this);

        w_ppmr902_progress_bar_circle= (ProgressBar) findViewById(R.id.w_ppmr902_progress_bar_circle);
        // Hidden at first; getMchList shows it again once the network check passes.
        w_ppmr902_progress_bar_circle.setVisibility(View.INVISIBLE);

        w_ppmr902_refresh_btn = (Button) findViewById(R.id.w_ppmr902_refresh_btn);
        w_ppmr902_refresh_btn.setOnClickListener(this);

        w_ppmr902_status_msg_bar = (TextView)findViewById(R.id.w_ppmr902_status_msg_bar);
        w_ppmr902_status_msg_bar.setText(getResources().getString(R.string.w_ppmr902_status_msg_str));
        w_ppmr902_status_msg_bar.setSelected(true);

        // An orientation other than these two leaves the previous font sizes in place.
        if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_PORTRAIT){
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._14px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._10px_width);
            FONT_SIZE_DETAIL= (int) getResources().getDimension(R.dimen._8px_width);
        }else if (CUR_DSP_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE){
            FONT_SIZE_TITLE = (int) getResources().getDimension(R.dimen._20px_width);
            FONT_SIZE_DEFAULT = (int) getResources().getDimension(R.dimen._18px_width);
            FONT_SIZE_DETAIL= (int) getResources().getDimension(R.dimen._14px_width);
        }

        w_ppmr902_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);

        mRecyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Items are laid out horizontally, not reversed.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 금형리스트를 가져온다. ...
        getMchList();
    }

    private void getMchList() {
        // Differs from GetDataDB only in the first argument given to execute, 6 here and 5 there.
        // A new DBConnection is created for each request.
        if (is_db_connecting) return;
        if (!Utils.checkNetwork(this)){
            Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            return;
        }
        w_ppmr902_progress_bar_circle.setVisibility(View.VISIBLE);
        dbConnection = new DBConnection(this, 12);
        dbConnection.execute(6, null, null);
    }

    public  void setMchList(ArrayList<dtoCode> mch_list){
        // Hides the circle and clears the flag before the null check, so a null list still lets
        // later requests start.
        if (w_ppmr902_progress_bar_circle != null)w_ppmr902_progress_bar_circle.setVisibility(View.INVISIBLE);
        is_db_connecting = false;
        if (mch_list == null) return;

        codenm_adpater adapter = new codenm_adpater(this, mch_list);
        w_ppmr902_mchcd_spinner = (Spinner) findViewById(R.id.w_ppmr902_mchcd_spinner);
        w_ppmr902_mchcd_spinner.setPrompt(getResources().getString(R.string.msg_choose_mchcd));
        if (w_ppmr902_mchcd_spinner != null){
            w_ppmr902_mchcd_spinner.setAdapter(adapter);
        }

        w_ppmr902_mchcd_spinner.setOnItemSelectedListener(this);
        // The listener is set before setSelection(0), so when the spinner reports its selection
        // the first machine's code is used and data is loaded.
        w_ppmr902_mchcd_spinner.setSelection(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.w_ppmr902_mchcd_spinner:
                selected_mchcd_spinner_idx_pos  = position;
                // A negative position clears the search code without loading anything.
                if (selected_mchcd_spinner_idx_pos < 0){
                    SEARCH_OPTION_MCH_CODE_FLAG = null;
                }else{
                    // The adapter must hold dtoCode items for this cast to succeed.
                    SEARCH_OPTION_MCH_CODE_FLAG = ((dtoCode)parent.getItemAtPosition(position)).getCode();
                    GetDataDB();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void GetDataDB() {
        if (is_db_connecting) return;
        if (!Utils.checkNetwork(this)){
            Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
            return;
        }
        w_ppmr902_progress_bar_circle.setVisibility(View.VISIBLE);
        dbConnection = new DBConnection(this, 12);
        dbConnection.execute(5, null, null);
    }

    /**
     * Returns null both for a null connection and for a failed query, so a caller cannot tell the
     * two apart.
     */
    private ResultSet getResultSet(Connection connection, String query){
        if (connection == null)  return  null;
        try{
            Statement statement = connection.createStatement();
            return statement.executeQuery(query);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The header is taken from the first record. The work date's first four characters, next two,
     * and the rest are joined with dots. Day/night "1" shows the day label and any other value the
     * night label. An empty list throws inside the inner try and is only logged.
     */
    public void DataTableDSP(ArrayList<dtoPPMR902> resultArray) {
        try{
            if (resultArray != null) {
                try{
                    String work_date = String.format("%s.%s.%s", resultArray.get(0).getWorkdt().substring(0, 4), resultArray.get(0).getWorkdt().substring(4, 6), resultArray.get(0).getWorkdt().substring(6));
                    w_ppmr902_date_dsp.setText(work_date);
                    if (resultArray.get(0).getDaynight().equals("1")){
                        w_ppmr902_ampm_dsp.setText("주간");
                    }else{
                        w_ppmr902_ampm_dsp.setText("야간");
                    }
                    recyclerAdapter = new ppmr902_recycler_adapter(resultArray);
                    mRecyclerView.setAdapter(recyclerAdapter);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }finally {
            // Runs even for a null list or an exception, so the flag and circle are always reset.
            is_db_connecting = false;
            w_ppmr902_progress_bar_circle.setVisibility(View.INVISIBLE);
        }
    }

    public void NoDataDSP(String msg) {
        is_db_connecting = false;
        w_ppmr902_progress_bar_circle.setVisibility(View.INVISIBLE);
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

    public void GetDataDB_Err() {
        w_ppmr902_progress_bar_circle.setVisibility(View.INVISIBLE);
        // The circle is hidden before this check, but is_db_connecting is left as it is, and while
        // it is true no message is shown. Otherwise the toast tells a missing network from a
        // failed database connection.
        if (is_db_connecting) return;
        if (!Utils.checkNetwork(this)){
            Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this, getResources().getString(R.string.msg_db_connect_failed), Toast.LENGTH_LONG).show();
        }
    }
}
