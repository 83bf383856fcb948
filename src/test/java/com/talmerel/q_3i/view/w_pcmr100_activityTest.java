/*
 * Drives the call-history screen through Robolectric. Each test opens it from the menu and waits
 * until the rows read back from its table match. It then changes the machine or date, or edits a
 * call's action through the login prompt and the detail popup. Saved actions are checked in the
 * database with h2, whose result joins columns with "|" and rows with ", ".
 */
package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talmerel.core.system.dtoCode;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.DefineEx;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmr100_activityTest extends AppTestBase {

    /** Machines with 전체 first, the first machine's calls of today newest first, another day, all machines, no calls; P18K3
     *  names; the screen recreated after the app was killed lists and refreshes. */
    @Test
    public void listsCallsOfMachineAndDay() {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        Spinner mch = a.findViewById(R.id.w_pcmr100_mchcd_spinner);
        // All checks poll until the three rows appear. The spinner must then hold 전체 at position 0
        // while M01, not that entry, is the selected machine.
        waitUntil(() -> rows(a).size() == 3);
        assertEquals("전체", ((dtoCode) mch.getItemAtPosition(0)).getCodenm());
        assertEquals("M01", ((dtoCode) mch.getSelectedItem()).getCode());
        String today = LocalDate.now().toString();
        // Rows run newest first, with 13:05 in row 0 and 08:10 in row 2. A call still at 요청 has an
        // empty action time and action text, hence the trailing ", , ".
        assertEquals("[" + today + " 13:05, 사출기 1호, 사출, 금형문제, 금형 냉각수 누수, 요청, , ]", str(rows(a).get(0)));
        assertEquals("[" + today + " 08:10, 사출기 1호, 사출, 설비이상, 히터 단선 알람, 확인, " + today + " 08:40, 히터 교체]",
                str(rows(a).get(2)));

        // Changing only the date reloads for the still-selected machine, which has one call
        // yesterday. Selecting position 0 then widens to every machine, giving two rows with 사출기
        // 4호 first.
        pickDate(a.w_pcmr100_workdt, LocalDate.now().minusDays(1));
        waitUntil(() -> rows(a).size() == 1 && rows(a).get(0)[4].equals("노즐 막힘"));
        mch.setSelection(0);
        waitUntil(() -> rows(a).size() == 2 && rows(a).get(0)[1].equals("사출기 4호"));
        pickDate(a.w_pcmr100_workdt, LocalDate.now().minusDays(10));
        waitUntil(() -> "조회된 데이터가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(a).size());

        // A non-null Bundle makes Robolectric create the activity as if it were restoring saved
        // state. The activity must still load the three rows by itself.
        w_pcmr100_activity r = Robolectric.buildActivity(w_pcmr100_activity.class, a.getIntent()).setup(new Bundle()).get();
        waitUntil(() -> rows(r).size() == 3);
        shadowOf(r).clickMenuItem(R.id.menu_refresh);
        waitUntil(() -> rows(r).size() == 3);

        // SITE_CODE is static, so the next screen opened sees it and names the first machine 1호기.
        DefineEx.SITE_CODE = "P18K3";
        w_pcmr100_activity b = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(b).size() == 3);
        assertEquals("1호기", ((dtoCode) ((Spinner) b.findViewById(R.id.w_pcmr100_mchcd_spinner)).getSelectedItem()).getCodenm());
    }

    /** Log in, right checked, a frequent action chosen and saved under the user's id: the machine's calls are confirmed;
     *  a second edit asks first. */
    @Test
    public void entersActionTakenOnCall() throws Exception {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(a).size() == 3);
        // Clicking a call while logged out shows the login prompt, and the detail popup opens only
        // after login.
        cell(a, 1).performClick();
        login("admin", "admin1234");
        Dialog d = detailPopup(null);
        Spinner best = d.findViewById(R.id.w_pcmr100_best_spinner);
        waitUntil(() -> best.getAdapter() != null && best.getAdapter().getCount() == 4);
        assertEquals("노즐 청소", best.getAdapter().getItem(1));
        best.setSelection(1);
        waitUntil(() -> "노즐 청소".equals(((EditText) d.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).getText().toString()));
        d.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        waitUntil(() -> "조치사항이 변경되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> rows(a).size() == 3 && "노즐 청소".equals(rows(a).get(1)[7]));
        // Saving one action confirms every listed call, so each row must read 확인 with a
        // 16-character time such as yyyy-MM-dd HH:mm.
        for (String[] r : rows(a)) assertTrue(str(r), r[5].equals("확인") && r[6].length() == 16);
        // Only the edited call gets the action text and user. The other listed call turns Y with a
        // completion time but no action, and the third stays N with no time.
        assertEquals("노즐 청소|Y|true|admin, null|Y|true|null, null|N|false|null", h2("select actionmsg, status, completedt is not null,"
                + " actionuser from mpcal01t where callmsg in ('초물 검사 요청', '금형 냉각수 누수', '자재 부족') order by id"));

        cell(a, 1).performClick();
        Dialog d2 = detailPopup(d);
        ((EditText) d2.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).setText("검사 완료");
        d2.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        // Editing an existing action asks first, with a yes/no dialog that shows the current
        // action, and only Yes applies the new text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != d2 && ShadowDialog.getLatestDialog().isShowing());
        Dialog yesno = ShadowDialog.getLatestDialog();
        assertEquals("노즐 청소", ((TextView) yesno.findViewById(R.id.common_msg_popup_yesno_main_msg)).getText().toString());
        yesno.findViewById(R.id.common_msg_popup_yesno_yesbtn).performClick();
        waitUntil(() -> rows(a).size() == 3 && "검사 완료".equals(rows(a).get(1)[7]));
    }

    /** Refusals with their messages: empty ID or password, wrong password, a user without the right, an empty action;
     *  no database when saving. */
    @Test
    public void refusesBadLoginMissingRightAndEmptyAction() throws Exception {
        w_pcmr100_activity a = openFromMenu("호출이력관리", w_pcmr100_activity.class);
        waitUntil(() -> rows(a).size() == 3);
        refusedLogins(() -> cell(a, 1).performClick(), "조치사항 수정 권한이 없습니다.\n관리자에게 문의하세요.");

        cell(a, 1).performClick();
        login("admin", "admin1234");
        Dialog d = detailPopup(null);
        ((EditText) d.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).setText("  ");
        d.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        assertEquals("조치사항을 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("null|N", h2("select actionmsg, status from mpcal01t where callmsg = '초물 검사 요청'"));

        ((EditText) d.findViewById(R.id.w_pcmr100_detail_popup_actionmsg)).setText("노즐 청소");
        // With the database stopped the save fails, and the progress circle must be hidden again
        // afterwards.
        db.stop();
        d.findViewById(R.id.w_pcmr100_detail_popup_save_btn).performClick();
        waitUntil(() -> "조치사항 수정에 실패하였습니다.\n잠시 후 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.w_pcmr100_progress_bar_circle).getVisibility());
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

    private static Dialog detailPopup(Dialog old) {
        // Requiring the frequent-action spinner separates the detail popup from the login and
        // yes/no dialogs, and old excludes a popup already seen.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.w_pcmr100_best_spinner) != null);
        return ShadowDialog.getLatestDialog();
    }
}
