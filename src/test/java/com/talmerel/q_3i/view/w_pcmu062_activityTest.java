package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmu062_activityTest extends AppTestBase {

    @Before
    public void setUpPhotoApps() throws Exception {
        photoApps();
    }

    /** 생산계획서등록: gallery and camera photos show; the camera photo is saved by admin; stored with today's date; the next save asks for a photo. */
    @Test
    public void savesProductionPlanPhoto() throws Exception {
        w_pcmu062_activity a = openFromMenu("생산계획서등록", w_pcmu062_activity.class);
        fromGallery(a, R.id.w_pcmu062_galley_btn, a.w_pcmu062_img);
        fromCamera(a, R.id.w_pcmu062_camera_btn, a.w_pcmu062_img);
        a.findViewById(R.id.w_pcmu062_save_btn).performClick();
        login("admin", "admin1234");
        waitUntil(() -> "생산계획서가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.w_pcmu062_save_btn).performClick();
        assertEquals("이미지를 선택(촬영)하지 않았습니다.", ShadowToast.getTextOfLatestToast());   // the saved photo went with it
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select * from mpimg01t")) {
            assertTrue(rs.next());
            assertEquals("2", rs.getString("gbn"));
            assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), rs.getString("workdt"));
            assertTrue(rs.getString("filename"), rs.getString("filename").matches("IMG_\\d{8}_\\d{6}_\\d*\\.jpg"));
            assertEquals(100 * 80 * 4, rs.getInt("filesize"));
            assertJpeg(rs.getString("imgdata"), 100, 80);
            assertEquals("admin", rs.getString("entryid"));
            assertFalse(rs.next());
        }
    }

    /** No photo, a gallery entry whose file is gone, empty id or password, wrong password, a user without the right: each
     *  refused with its message; the app killed while the camera app is open comes back with the photo and working buttons. */
    @Test
    public void refusesSaveWithoutPhotoLoginOrRight() throws Exception {
        w_pcmu062_activity a = openFromMenu("생산계획서등록", w_pcmu062_activity.class);
        a.findViewById(R.id.w_pcmu062_save_btn).performClick();
        assertEquals("이미지를 선택(촬영)하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.w_pcmu062_galley_btn).performClick();   // a gallery entry whose file is gone
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/gone.jpg")));
        assertEquals("이미지를 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());
        w_pcmu062_activity b = fromCameraAfterRestart(a, R.id.w_pcmu062_camera_btn, R.id.w_pcmu062_img);   // the app is killed while the camera app is open
        refusedLogins(b.findViewById(R.id.w_pcmu062_save_btn)::performClick, "생산계획서등록 권한이 없습니다.\n관리자에게 문의하세요.");
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select count(*) from mpimg01t")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
