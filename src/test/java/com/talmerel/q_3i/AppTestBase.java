package com.talmerel.q_3i;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import sqlserverstub.SqlServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the database stand-in with fresh seed data and opens screens as the app does, from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SqlServerStub db;

    /** The screens' queries (DBConnection is an AsyncTask) that are running or waiting their turn. */
    private static AtomicInteger queries = new AtomicInteger();

    @Before
    public void startDatabase() throws Exception {
        DefineEx.SITE_CODE = "P18K2";
        db = SqlServerStub.start(SqlServerStub.DEFAULT_PORT);
        AtomicInteger running = new AtomicInteger();
        queries = running;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Closes the test's screens, so the refresh loops they run stop before the next test. */
    @After
    public void closeScreensAndDatabase() {
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        db.stop();
    }

    /** AppLoadingPage, then the MainActivity it opens, with the start-up query done. */
    protected MainActivity startApp() {
        AppLoadingPage loading = Robolectric.buildActivity(AppLoadingPage.class).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Taps the menu row with this title and opens the screen it starts, as the app does. */
    protected <T extends Activity> T openFromMenu(String title, Class<T> screen) {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.main_menu_list);
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((com.talmerel.q_3i.drawer.DrawerMenuItem) list.getAdapter().getItem(i)).getText())) row = i;
        }
        assertTrue("menu row " + title, row > 0);
        shadowOf(list).performItemClick(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper, its clock moving on 100 ms a round (screens post steps 0.5-1 s late: login answer,
     *  pickers), with a short real pause for background threads, until the condition holds; then lets the queries
     *  the screen started meanwhile end (the clock standing), as a screen skips a tap while one is running. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        for (int quiet = 0; quiet < 2; quiet = queries.get() == 0 ? quiet + 1 : 0) {
            assertTrue("timed out", System.currentTimeMillis() < end + 20000);
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets pending background queries finish and their results reach the screen (the clock stands still). */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows of a query on the stand-in: columns joined by |, rows by ", ". */
    protected String h2(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        try (Connection c = db.h2(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder b = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(i > 1 ? "|" : "").append(rs.getObject(i));
                out.add(b.toString());
            }
        }
        return String.join(", ", out);
    }

    /** A finger put down on the view (date fields and pickers open on touch). */
    protected static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Touches a date field and sets the date in the picker it opens. */
    protected static void pickDate(View field, LocalDate day) {
        touch(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens a machine popup (code_list_popup) with this button, taps the row and confirms. */
    protected static void pickMachine(View button, int row) {
        button.performClick();
        android.app.Dialog pop = ShadowDialog.getLatestDialog();
        shadowOf((ListView) pop.findViewById(R.id.code_list_popup_listView)).performItemClick(row);
        pop.findViewById(R.id.code_list_popup_nobtn).performClick();
    }

    // ---- the login popup (q3i_pop_login_popup) the saving screens share ----

    /** Fills in the login popup shown last and presses OK. */
    protected static PopupWindow login(String id, String pw) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        View v = p.getContentView();
        ((EditText) v.findViewById(R.id.q3i_pop_login_popup_id_editText)).setText(id);
        ((EditText) v.findViewById(R.id.q3i_pop_login_popup_pw_editText)).setText(pw);
        v.findViewById(R.id.q3i_pop_login_popup_ok_btn).performClick();
        return p;
    }

    /** The login's refusals, each with its message: empty id, blank password, wrong password; then (open runs again)
     *  guest, who lacks the screen's right. open shows the login popup. */
    protected static void refusedLogins(Runnable open, String noRight) {
        open.run();
        login("", "");
        assertEquals("사용자 ID를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        login("admin", " ");
        assertEquals("사용자 비밀번호를 입력하지 않았습니다.", ShadowToast.getTextOfLatestToast());
        login("admin", "wrong");
        waitUntil(() -> "사용자 비밀번호가 틀렸습니다.".equals(ShadowToast.getTextOfLatestToast()));
        open.run();
        login("guest", "guest1234");
        waitUntil(() -> noRight.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- camera and gallery ----

    /** Mounted external storage laid out as on a phone (public Pictures under the storage root FileProvider serves;
     *  FileProvider's static root cache, which outlives an earlier test's temp dirs, cleared) and a gallery: MediaStore's
     *  provider, answering content://media/external/images/media/NAME from files/NAME. */
    protected static void photoApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The camera app: writes a w x h JPEG in this colour to the FileProvider address it was given. */
    protected static void cameraPhoto(Context c, Uri out, int w, int h, int color) throws IOException {
        // (closing a ParcelFileDescriptor fails on this JVM)
        try (OutputStream os = new FileOutputStream(c.getContentResolver().openFileDescriptor(out, "w").getFileDescriptor())) {
            jpeg(os, w, h, color);
        }
    }

    /** A w x h JPEG in this colour as the gallery's NAME (made in files/), returned as its MediaStore address. */
    protected static Uri galleryPhoto(Context c, String name, int w, int h, int color) throws IOException {
        try (OutputStream os = new FileOutputStream(new File(c.getFilesDir(), name))) {
            jpeg(os, w, h, color);
        }
        return Uri.parse("content://media/external/images/media/" + name);
    }

    private static void jpeg(OutputStream os, int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.JPEG, 90, os);
    }

    /** Camera button: the screen asks for a picture at a FileProvider address, gets a 100x80 one, and shows it. */
    protected static void fromCamera(Activity a, int btn, ImageView img) throws Exception {
        a.findViewById(btn).performClick();
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        cameraPhoto(a, cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 100, 80, 0);
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(100, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    /** Camera button, and the app killed while the camera app is open: the screen is rebuilt from its saved state,
     *  gets the photo (100x80) and shows it. Returns the rebuilt screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T fromCameraAfterRestart(T a, int btn, int img) throws Exception {
        a.findViewById(btn).performClick();
        Intent cam = shadowOf(a).getNextStartedActivity();
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        T b = (T) Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(state).get();
        cameraPhoto(b, cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 100, 80, 0);
        shadowOf(b).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(100, ((BitmapDrawable) ((ImageView) b.findViewById(img)).getDrawable()).getBitmap().getWidth());
        return b;
    }

    /** Gallery button: the gallery app returns picked.jpg (100x80); the screen shows it scaled to 30 %. */
    protected static void fromGallery(Activity a, int btn, ImageView img) throws Exception {
        a.findViewById(btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto(a, "picked.jpg", 100, 80, 0)));
        assertEquals(30, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    }

    protected static void assertJpeg(String base64, int w, int h) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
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
