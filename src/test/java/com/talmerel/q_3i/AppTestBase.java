package com.talmerel.q_3i;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import sqlserverstub.SqlServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the database stand-in with fresh seed data and opens screens as the app does, from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SqlServerStub db;

    @Before
    public void startDatabase() throws Exception {
        DefineEx.SITE_CODE = "P18K2";
        db = SqlServerStub.start(14330);
    }

    @After
    public void stopDatabase() {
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

    /** Runs the main looper until the condition holds (background queries post their results there). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    /** Lets pending background queries finish and their results reach the screen. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) idleFor(20);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
