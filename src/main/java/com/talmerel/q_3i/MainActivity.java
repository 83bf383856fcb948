/*
 * Builds the menu from two parallel arrays and applies the shared font to each inflated layout. It
 * starts the controller-count read only when a network is available. List positions map onto the
 * arrays, with a header row in front and the push-settings row at the end. The settings dialog
 * loads and saves its four values under the keys it also writes.
 */
package com.talmerel.q_3i;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talmerel.core.db.DBConnection;
import com.talmerel.q_3i.drawer.DrawerMenuItem;
import com.talmerel.q_3i.drawer.DrawerMenuItemAdapter;
import com.talmerel.q_3i.util.Log;
import com.talmerel.q_3i.util.Utils;
import com.talmerel.q_3i.view.*;

import java.util.ArrayList;

/**
 * The app's menu: row 0 shows the version (or the user's greeting), every other row opens one screen.
 * On start it reads the temperature-controller count (DBConnection page 0, param 10), which
 * w_tmmr020_activity gets as the TEMP_CNT extra. The last row sets the push alerts that
 * FirebaseMessagingService reads from the "Q-3i POP" preferences.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Must stay the same length and in the same order as MENU_TITLES. List row n (n ≥ 1) shows
     * MENU_TITLES[n-1] and opens MENU_SCREENS[n-1].
     */
    private static final Class<?>[] MENU_SCREENS = {
            w_ppmr901_activity.class, w_ppmr020_activity.class, w_ppmr120_activity.class, w_ppmr125_activity.class,
            w_pcmu010_activity.class, w_pcmu061_activity.class, w_pcmu062_activity.class, w_wtmr110_activity.class,
            w_tmmr020_activity.class, w_tmmu010_activity.class, w_ppmr902_activity.class, w_ppmr951_activity.class,
            w_ppmr970_activity.class, w_pmmu170_activity.class, w_pcmr100_activity.class};
    private static final String[] MENU_TITLES = {
            "생산진행현황", "설비종합효율", "설비종합효율(일별)", "설비종합효율(월별)",
            "작업지시등록", "성형조건표등록", "생산계획서등록", "중량검사현황",
            "설비온도현황", "온도조절기설정", "공정모니터링현황", "건조호퍼현황",
            "건조호퍼현황(신)", "설비수리등록", "호출이력관리"};
    /**
     * The spinner shows these as "10초" and so on. The seconds value is stored, not the spinner
     * index.
     */
    private static final int[] VIBRATE_SECONDS = {10, 20, 30, 60};

    private ListView main_menu_list;
    private DBConnection dbConnection;
    /**
     * Stays 6 when there is no network or before DBConnection reports through
     * setTemperControllerCnt.
     */
    private int temperControllerCnt = 6;
    private ViewGroup group = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font must be set before the setContentView call below. DefineEx.setTypeface returns
        // at once for a null face, so no TextView would get it.
        DefineEx.font = Typeface.DEFAULT;
        try {
            // If the package lookup fails, AppVersion keeps its earlier value, which is null on
            // first start.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            DefineEx.AppVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Resets the shared user info to an empty user name for the configured site on every start
        // of this screen.
        DefineEx.user_info = new DefineEx.UserInfo("", DefineEx.SITE_CODE);
        setContentView(R.layout.activity_main);

        ArrayList<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
        // Position 0 is the header row. Its text comes from the adapter, not from this title.
        items.add(new DrawerMenuItem(0, ""));
        for (String title : MENU_TITLES) items.add(new DrawerMenuItem(0, title));
        // The push row lands at position MENU_TITLES.length + 1 = 16. onItemClick treats any
        // position past MENU_SCREENS as this row.
        items.add(new DrawerMenuItem(0, "푸시알림설정"));
        main_menu_list = (ListView) findViewById(R.id.main_menu_list);
        main_menu_list.setAdapter(new DrawerMenuItemAdapter(this, items));
        main_menu_list.setOnItemClickListener(this);

        // The count is fetched only when connected. Otherwise a toast explains why, and the
        // default of 6 remains.
        if (Utils.checkNetwork(this)) {
            dbConnection = new DBConnection(this, 0);
            dbConnection.execute(10);
        } else {
            Toast.makeText(this, getResources().getString(R.string.msg_disconnected_network_state), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated here so the font can be applied to the view tree before it is
        // attached. A null root means no parent layout params are applied.
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        group = (ViewGroup) v;
        DefineEx.setTypeface(group, DefineEx.font);
        super.setContentView(v);
    }

    /** DBConnection page 0 hands on the controller count read from sycfg01t (6 when none). */
    public void setTemperControllerCnt(int cnt) {
        Log.i("MainActivity", "TEMP_CNT : " + cnt);
        temperControllerCnt = cnt;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the header row.
        if (position == 0) return;
        // With 15 screens, position 16 opens the push dialog and positions 1..15 open screens. For
        // example, position 9 opens MENU_SCREENS[8], which is w_tmmr020_activity.
        if (position > MENU_SCREENS.length) {
            showPushSettingPopup();
            return;
        }
        Intent intent = new Intent(this, MENU_SCREENS[position - 1]);
        // Only the temperature screen needs the controller count, and it reads it from the
        // TEMP_CNT extra.
        if (MENU_SCREENS[position - 1] == w_tmmr020_activity.class) intent.putExtra("TEMP_CNT", temperControllerCnt);
        startActivity(intent);
    }

    /** Alerts on or off, the quiet window ("HH시mm분") and the vibration time (seconds), as the service reads them. */
    private void showPushSettingPopup() {
        // Every value in this dialog is read from and written to this one preferences file.
        final SharedPreferences pref = getSharedPreferences("Q-3i POP", MODE_PRIVATE);
        final Dialog pop = new Dialog(this);
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.push_setting_popup);
        final Switch enableSwitch = (Switch) pop.findViewById(R.id.push_setting_enable_switch);
        final Button fromBtn = (Button) pop.findViewById(R.id.push_setting_from_btn);
        final Button toBtn = (Button) pop.findViewById(R.id.push_setting_to_btn);
        final Spinner timeSpinner = (Spinner) pop.findViewById(R.id.push_setting_time_spinner);

        enableSwitch.setChecked(pref.getBoolean("PUSH_MGRCALL_ENABLE", false));
        fromBtn.setText(pref.getString("PUSH_MGRCALL_FROM", "00시00분"));
        toBtn.setText(pref.getString("PUSH_MGRCALL_TO", "00시00분"));
        String[] times = new String[VIBRATE_SECONDS.length];
        // Starts at index 0 (10초), so a stored number that is not in VIBRATE_SECONDS also selects
        // 10초. A stored 30 selects index 2.
        int selected = 0;
        for (int i = 0; i < times.length; i++) {
            times[i] = VIBRATE_SECONDS[i] + "초";
            if (VIBRATE_SECONDS[i] == pref.getInt("PUSH_MGRCALL_TIME", 10)) selected = i;
        }
        timeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, times));
        timeSpinner.setSelection(selected);

        View.OnClickListener pickTime = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Button btn = (Button) v;
                // Works because the text is always "HH시mm분" with two-digit fields. For example,
                // "07시30분" becomes "0730", which gives hour 7 and minute 30. Text in another form
                // fails to parse.
                String hhmm = btn.getText().toString().replace("시", "").replace("분", "");
                new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        btn.setText(String.format("%02d시%02d분", hourOfDay, minute));
                    }
                }, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)), true).show();
            }
        };
        fromBtn.setOnClickListener(pickTime);
        toBtn.setOnClickListener(pickTime);

        pop.findViewById(R.id.push_setting_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are written in one editor and committed with apply, which saves
                // in the background. The spinner position is turned back into seconds through
                // VIBRATE_SECONDS.
                pref.edit().putBoolean("PUSH_MGRCALL_ENABLE", enableSwitch.isChecked())
                        .putString("PUSH_MGRCALL_FROM", fromBtn.getText().toString())
                        .putString("PUSH_MGRCALL_TO", toBtn.getText().toString())
                        .putInt("PUSH_MGRCALL_TIME", VIBRATE_SECONDS[timeSpinner.getSelectedItemPosition()])
                        .apply();
                Toast.makeText(MainActivity.this, "저장되었습니다.", Toast.LENGTH_SHORT).show();
                pop.dismiss();
            }
        });
        // Cancel closes the dialog without writing, so edits to the switch, times or spinner are
        // lost.
        pop.findViewById(R.id.push_setting_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.show();
    }
}
