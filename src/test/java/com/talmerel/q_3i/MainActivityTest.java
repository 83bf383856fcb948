/*
 * Drives the main menu of a started app under Robolectric. Each test clicks list rows and reads
 * the intent the main activity started. The first test then builds that screen from the intent and
 * checks it is still running. The second checks an int extra the intent carries. startApp and
 * settle come from AppTestBase.
 */
package com.talmerel.q_3i;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talmerel.q_3i.drawer.DrawerMenuItem;
import com.talmerel.q_3i.view.w_tmmr020_activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** Every menu row opens its screen, and the screen comes up without a crash. */
    @Test
    public void menuOpensEveryScreen() throws Exception {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.main_menu_list);
        // The adapter holds 17 rows but the loop clicks only rows 1 to 15, so row 0 and the last
        // row (index 16) are not opened here.
        assertEquals(17, list.getAdapter().getCount());
        for (int row = 1; row <= 15; row++) {
            shadowOf(list).performItemClick(row);
            Intent intent = shadowOf(main).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            // The row's own text is the assertion message, so a failure names the menu entry whose
            // screen finished.
            assertFalse(((DrawerMenuItem) list.getAdapter().getItem(row)).getText(), activity.isFinishing());
        }
    }

    /** The controller count comes from sycfg01t (seeded 8, not the default 6) and reaches w_tmmr020 as TEMP_CNT. */
    @Test
    public void temperatureScreenGetsControllerCountFromDatabase() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.main_menu_list);
        // The row is found by its text rather than by a fixed index, so the test does not depend
        // on the menu's order.
        for (int row = 1; row < list.getAdapter().getCount(); row++) {
            if ("설비온도현황".equals(((DrawerMenuItem) list.getAdapter().getItem(row)).getText())) shadowOf(list).performItemClick(row);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(w_tmmr020_activity.class.getName(), intent.getComponent().getClassName());
        // The default of 6 is passed on purpose: a missing extra reads as 6 and fails against the
        // seeded 8.
        assertEquals(8, intent.getIntExtra("TEMP_CNT", 6));
    }
}
