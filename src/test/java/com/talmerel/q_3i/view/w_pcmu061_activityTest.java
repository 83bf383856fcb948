package com.talmerel.q_3i.view;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmerel.core.system.dtoBiitm;
import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmu061_activityTest extends AppTestBase {

    @Before
    public void setUpPhotoApps() throws Exception {
        photoApps();
    }

    /** 성형조건표등록: machine M03, item found in the picker (last 90 days, all, search; queries slower than 1 s), the
     *  picker reopened and closed, remark, camera (into a view without height) then gallery photo, admin saves; the
     *  sheet is stored with the item shown and the gallery photo, and the screen is cleared, photo included. */
    @Test
    public void savesMoldingConditionSheet() throws Exception {
        w_pcmu061_activity a = openFromMenu("성형조건표등록", w_pcmu061_activity.class);
        Spinner mch = a.findViewById(R.id.w_pcmu061_mchcd_spinner);
        waitUntil(() -> mch.getAdapter() != null && mch.getAdapter().getCount() == 5);
        mch.setSelection(2);
        settle();
        Dialog d = openPicker(a);
        List<String> recent = codes(d);
        assertTrue(recent.toString(), recent.contains("IT-1001") && !recent.contains("IT-5001"));
        d.findViewById(R.id.biitm_popup_tab_02).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a query slower than 1 s
        waitUntil(() -> codes(d).contains("IT-5001"));
        ((EditText) d.findViewById(R.id.biitm_popup_search_itemcd)).setText("커넥터");
        d.findViewById(R.id.biitm_popup_search_btn).performClick();
        settle();
        waitUntil(() -> codes(d).size() == 1);
        assertEquals(Arrays.asList("IT-5001"), codes(d));
        shadowOf((ListView) d.findViewById(R.id.biitm_popup_listView)).performItemClick(0);
        d.findViewById(R.id.biitm_popup_ok_btn).performClick();
        assertEquals("IT-5001", ((EditText) a.findViewById(R.id.w_pcmu061_edit_itemcd)).getText().toString());
        assertEquals("커넥터 커버", ((TextView) a.findViewById(R.id.w_pcmu061_itemdesc_txt)).getText().toString());
        openPicker(a).findViewById(R.id.biitm_popup_close_btn).performClick();   // reopened, closed without a choice
        ((EditText) a.findViewById(R.id.w_pcmu061_remark)).setText("금형온도 재확인");
        a.w_pcmu061_img.layout(0, 0, 200, 0);   // the photo view has no height yet
        fromCamera(a, R.id.w_pcmu061_camera_btn, a.w_pcmu061_img);
        fromGallery(a, R.id.w_pcmu061_galley_btn, a.w_pcmu061_img);
        a.findViewById(R.id.w_pcmu061_save_btn).performClick();
        login("admin", "admin1234");
        waitUntil(() -> "성형조건표가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) a.findViewById(R.id.w_pcmu061_edit_itemcd)).getText().toString());
        ((EditText) a.findViewById(R.id.w_pcmu061_edit_itemcd)).setText("IT-1001");
        a.findViewById(R.id.w_pcmu061_save_btn).performClick();
        assertEquals("이미지를 선택(촬영)하지 않았습니다.", ShadowToast.getTextOfLatestToast());   // the saved photo went with it
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select * from mpmcl01t")) {
            assertTrue(rs.next());
            assertEquals("IT-5001", rs.getString("itemcd"));
            assertEquals("M03", rs.getString("mchcd"));
            assertEquals("1", rs.getString("gubun"));
            assertEquals(today, rs.getString("regdt"));
            assertEquals("모바일등록", rs.getString("title"));
            assertEquals("picked.jpg", rs.getString("filename"));
            assertEquals(30 * 24 * 4, rs.getInt("filesize"));
            assertNull(rs.getString("filepath"));
            assertJpeg(rs.getString("imgdata"), 30, 24);
            assertEquals("금형온도 재확인", rs.getString("remark"));
            assertTrue(rs.getString("regtime"), rs.getString("regtime").matches(today + "\\d{6}"));
            assertEquals("admin", rs.getString("entryid"));
            assertFalse(rs.next());
        }
    }

    /** No item, no photo, empty id or password, wrong password, a user without the right: each with its message; the
     *  app killed while the camera app is open comes back with the photo and working buttons. */
    @Test
    public void refusesSaveWithoutItemPhotoLoginOrRight() throws Exception {
        w_pcmu061_activity a = openFromMenu("성형조건표등록", w_pcmu061_activity.class);
        a.findViewById(R.id.w_pcmu061_save_btn).performClick();
        assertEquals("품목코드를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        Dialog d = openPicker(a);
        shadowOf((ListView) d.findViewById(R.id.biitm_popup_listView)).performItemClick(0);
        d.findViewById(R.id.biitm_popup_ok_btn).performClick();
        a.findViewById(R.id.w_pcmu061_save_btn).performClick();
        assertEquals("이미지를 선택(촬영)하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        w_pcmu061_activity b = fromCameraAfterRestart(a, R.id.w_pcmu061_camera_btn, R.id.w_pcmu061_img);   // the app is killed while the camera app is open
        fromGallery(b, R.id.w_pcmu061_galley_btn, b.w_pcmu061_img);
        refusedLogins(b.findViewById(R.id.w_pcmu061_save_btn)::performClick, "성형조건표등록 권한이 없습니다.\n관리자에게 문의하세요.");
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select count(*) from mpmcl01t")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    /** Touches the item field; the picker opens, once its query is done, on the first tab's list. */
    private static Dialog openPicker(w_pcmu061_activity a) {
        Dialog old = ShadowDialog.getLatestDialog();
        touch(a.findViewById(R.id.w_pcmu061_edit_itemcd));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a query slower than 1 s
        waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(codes(d).isEmpty());
        return d;
    }

    private static List<String> codes(Dialog d) {
        ListView list = d.findViewById(R.id.biitm_popup_listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((dtoBiitm) list.getAdapter().getItem(i)).getItemcd());
        return out;
    }
}
