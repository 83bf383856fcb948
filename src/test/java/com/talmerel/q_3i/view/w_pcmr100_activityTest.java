package com.talmerel.q_3i.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmr100_activityTest extends AppTestBase {

    /** Machines with 전체 first, the first machine's calls of today newest first, another day, all machines, no calls; P18K3 names. */
    @Test
    public void listsCallsOfMachineAndDay() {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        Spinner mch = a.findViewById(R.id.w_pcmr100_mchcd_spinner);
        waitUntil(() -> rows(a).size() == 3);
        assertEquals("전체", ((dtoCode) mch.getItemAtPosition(0)).getCodenm());
        assertEquals("M01", ((dtoCode) mch.getSelectedItem()).getCode());
        String today = LocalDate.now().toString();
        assertEquals("[" + today + " 13:05, 사출기 1호, 사출, 금형문제, 금형 냉각수 누수, 요청, , ]", str(rows(a).get(0)));
        assertEquals("[" + today + " 08:10, 사출기 1호, 사출, 설비이상, 히터 단선 알람, 확인, " + today + " 08:40, 히터 교체]",
                str(rows(a).get(2)));

        pickDate(a, LocalDate.now().minusDays(1));
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[4].equals("노즐 막힘"));
        mch.setSelection(0);
        waitUntil(() -> rows(a).size() == 2 && rows(a).get(0)[1].equals("사출기 4호"));
        pickDate(a, LocalDate.now().minusDays(10));
        waitUntil(() -> "조회된 데이터가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(a).size());

        DefineEx.SITE_CODE = "P18K3";
        w_pcmr100_activity b = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(b).size() == 3);
        assertEquals("1호기", ((dtoCode) ((Spinner) b.findViewById(R.id.w_pcmr100_mchcd_spinner)).getSelectedItem()).getCodenm());
    }

    /** Log in, right checked, a frequent action chosen and saved: the machine's calls are confirmed; a second edit asks first. */
    @Test
    public void entersActionTakenOnCall() throws Exception {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(a).size() == 3);
        cell(a, 1).performClick();
        login("admin", "admin1234");
        Dialog d = detailPopup(null);
        Spinner best = d.findViewById(R.id.w_pcmr100_best_spinner);
        waitFor(() -> best.getAdapter() != null && best.getAdapter().getCount() == 4);
        assertEquals("노즐 청소", best.getAdapter().getItem(1));
        best.setSelection(1);
        waitFor(() -> "노즐 청소".equals(((EditText) d.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).getText().toString()));
        d.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        waitFor(() -> "조치사항이 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(a).size() == 3 && "노즐 청소".equals(rows(a).get(1)[7]));
        for (String[] r : rows(a)) assertTrue(str(r), r[5].equals("확인") && r[6].length() == 16);
        assertEquals("노즐 청소|Y|true, null|Y|true, null|N|false", h2("select actionmsg, status, completedt is not null"
                + " from mpcal01t where callmsg in ('초물 검사 요청', '금형 냉각수 누수', '자재 부족') order by id"));

        cell(a, 1).performClick();
        Dialog d2 = detailPopup(d);
        ((EditText) d2.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).setText("검사 완료");
        d2.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != d2 && ShadowDialog.getLatestDialog().isShowing());
        Dialog yesno = ShadowDialog.getLatestDialog();
        assertEquals("노즐 청소", ((TextView) yesno.findViewById(R.id.common_msg_popup_yesno_main_msg)).getText().toString());
        yesno.findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        waitFor(() -> rows(a).size() == 3 && "검사 완료".equals(rows(a).get(1)[7]));
    }

    /** Refusals with their messages: empty ID or password, wrong password, a user without the right, an empty action. */
    @Test
    public void refusesBadLoginMissingRightAndEmptyAction() throws Exception {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(a).size() == 3);
        cell(a, 1).performClick();
        PopupWindow pw = login("", "");
        assertEquals("사용자 ID를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        login("admin", "");
        assertEquals("사용자 비밀번호를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(pw.isShowing());
        login("admin", "wrong");
        waitFor(() -> "사용자 비밀번호가 틀렸습니다.".equals(ShadowToast.getTextOfLatestToast()));

        cell(a, 1).performClick();
        login("guest", "guest1234");
        waitFor(() -> "조치사항 수정 권한이 없습니다.\n관리자에게 문의하세요.".equals(ShadowToast.getTextOfLatestToast()));

        cell(a, 1).performClick();
        login("admin", "admin1234");
        Dialog d = detailPopup(null);
        ((EditText) d.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).setText("  ");
        d.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        assertEquals("조치사항을 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("null|N", h2("select actionmsg, status from mpcal01t where callmsg = '초물 검사 요청'"));
    }

    private static List<String[]> rows(w_pcmr100_activity a) {
        TableLayout t = a.findViewById(R.id.w_pcmr100_data_table_layout);
        List<String[]> out = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) {
            if (!(t.getChildAt(i) instanceof TableRow)) continue;
            TableRow r = (TableRow) t.getChildAt(i);
            String[] s = new String[r.getChildCount()];
            for (int j = 0; j < s.length; j++) s[j] = ((TextView) r.getChildAt(j)).getText().toString();
            out.add(s);
        }
        return out;
    }

    private static String str(String[] row) {
        return java.util.Arrays.toString(row);
    }

    /** The call-message cell of table row i (rows alternate with separators). */
    private static View cell(w_pcmr100_activity a, int i) {
        return ((TableRow) ((TableLayout) a.findViewById(R.id.w_pcmr100_data_table_layout)).getChildAt(2 * i)).getChildAt(4);
    }

    private static void pickDate(w_pcmr100_activity a, LocalDate day) {
        a.w_pcmr100_workdt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static PopupWindow login(String id, String pw) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p.getContentView();
        ((EditText) v.findViewById(R.id.q3i_pop_login_popup_id_editText)).setText(id);
        ((EditText) v.findViewById(R.id.q3i_pop_login_popup_pw_editText)).setText(pw);
        v.findViewById(R.id.q3i_pop_login_popup_ok_btn).performClick();
        return p;
    }

    private static Dialog detailPopup(Dialog old) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.w_pcmr100_best_spinner) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** waitUntil, also moving the main looper's clock (the login answer is posted 500 ms late). */
    private static void waitFor(BooleanSupplier c) {
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.getAsBoolean();
        });
    }

    /** The rows of a query on the stand-in, columns joined by |. */
    private String h2(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        try (Connection c = db.h2(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder b = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    b.append(i > 1 ? "|" : "").append(rs.getObject(i));
                }
                out.add(b.toString());
            }
        }
        return String.join(", ", out);
    }
}
