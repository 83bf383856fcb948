package com.talmerel.q_3i.view;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_pcmu062_activityTest extends AppTestBase {

    /** Mounted external storage laid out as on a phone (public Pictures under the storage root FileProvider serves),
     *  and a gallery: MediaStore's provider, answering content://media/external/images/media/NAME from files/NAME. */
    @Before
    public void photoApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");  // roots of an earlier test's temp dirs
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** 생산계획서등록: gallery and camera photos show; the camera photo is saved by admin; stored with today's date. */
    @Test
    public void savesProductionPlanPhoto() throws Exception {
        w_pcmu062_activity a = openFromMenu("생산계획서등록", w_pcmu062_activity.class);
        fromGallery(a, R.id.w_pcmu062_galley_btn, a.w_pcmu062_img);
        fromCamera(a, R.id.w_pcmu062_camera_btn, a.w_pcmu062_img);
        a.findViewById(R.id.w_pcmu062_save_btn).performClick();
        login("admin", "admin1234");
        waitFor(() -> "생산계획서가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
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

    /** No photo, empty id or password, wrong password, a user without the right: each refused with its message. */
    @Test
    public void refusesSaveWithoutPhotoLoginOrRight() throws Exception {
        w_pcmu062_activity a = openFromMenu("생산계획서등록", w_pcmu062_activity.class);
        a.findViewById(R.id.w_pcmu062_save_btn).performClick();
        assertEquals("이미지를 선택(촬영)하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        fromCamera(a, R.id.w_pcmu062_camera_btn, a.w_pcmu062_img);
        refusedLogins(a, R.id.w_pcmu062_save_btn, "생산계획서등록 권한이 없습니다.\n관리자에게 문의하세요.");
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery("select count(*) from mpimg01t")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }

    // ---- shared with w_pcmu061_activityTest ----

    /** The login popup's refusals: empty id, empty password, wrong password; then guest, who lacks the right. */
    static void refusedLogins(Activity a, int saveBtn, String noRight) {
        a.findViewById(saveBtn).performClick();
        PopupWindow p = login("", "");
        assertEquals("사용자 ID를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) p.getContentView().findViewById(R.id.q3i_pop_login_popup_id_editText)).setText("admin");
        p.getContentView().findViewById(R.id.q3i_pop_login_popup_ok_btn).performClick();
        assertEquals("사용자 비밀번호를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        ((EditText) p.getContentView().findViewById(R.id.q3i_pop_login_popup_pw_editText)).setText("wrong");
        p.getContentView().findViewById(R.id.q3i_pop_login_popup_ok_btn).performClick();
        waitFor(() -> "사용자 비밀번호가 틀렸습니다.".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(saveBtn).performClick();
        login("guest", "guest1234");
        waitFor(() -> noRight.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills the latest login popup and presses OK. */
    static PopupWindow login(String id, String pw) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        ((EditText) p.getContentView().findViewById(R.id.q3i_pop_login_popup_id_editText)).setText(id);
        ((EditText) p.getContentView().findViewById(R.id.q3i_pop_login_popup_pw_editText)).setText(pw);
        p.getContentView().findViewById(R.id.q3i_pop_login_popup_ok_btn).performClick();
        return p;
    }

    /** The camera app: writes a 100x80 JPEG to the FileProvider address it is given, returns RESULT_OK. */
    static void fromCamera(Activity a, int btn, ImageView img) throws Exception {
        a.findViewById(btn).performClick();
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);  // (closing a ParcelFileDescriptor fails on this JVM)
        try (OutputStream os = new FileOutputStream(a.getContentResolver().openFileDescriptor(out, "w").getFileDescriptor())) {
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(100, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    /** The gallery app: picks NAME (a 100x80 JPEG made in files/), returned as its MediaStore address. */
    static void fromGallery(Activity a, int btn, ImageView img) throws Exception {
        a.findViewById(btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        try (OutputStream os = new FileOutputStream(new File(a.getFilesDir(), "picked.jpg"))) {
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Uri picked = Uri.parse("content://media/external/images/media/picked.jpg");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(30, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());  // the screens scale to 30 %
    }

    static void assertJpeg(String base64, int w, int h) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
    }

    /** Runs the looper with the clock moving: the screens post their steps with delays (login 0.5 s, picker 1 s). */
    static void waitFor(BooleanSupplier c) {
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.getAsBoolean();
        });
    }

    public static class Gallery extends ContentProvider {
        private File file(Uri uri) {
            return new File(getContext().getFilesDir(), uri.getLastPathSegment());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
