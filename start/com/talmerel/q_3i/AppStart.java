/*
 * Runs the app once under Robolectric against SqlServerStub, without a device. The loading page's
 * started intent is handed to MainActivity, the main looper is idled for about two seconds, the
 * visible view texts are printed depth-first and the decor view is drawn to a PNG. The database is
 * stopped in finally even when a step throws.
 */
package com.talmerel.q_3i;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import sqlserverstub.SqlServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): Robolectric is the app's host here. Starts the database stand-in
 * with its seed data, opens the launcher, prints the texts on screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SqlServerStub db = SqlServerStub.start(SqlServerStub.DEFAULT_PORT);
        try {
            AppLoadingPage loading = Robolectric.buildActivity(AppLoadingPage.class).setup().get();
            // The loading page's start is not followed by itself; the intent it started is read
            // from its shadow and passed to MainActivity, so the extras carry over.
            Intent next = shadowOf(loading).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 40; i++) {          // lets DBConnection's background query finish
                // Idling runs the posted main-thread work, while the sleep gives the background
                // thread time; 40 rounds of 50 ms come to about 2 s.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = main.getWindow().getDecorView();
            print(root);
            // setup() has laid out the decor view, so it has a size; createBitmap throws on a
            // width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            db.stop();
        }
    }

    private static void print(View v) {
        // isShown() needs the view and all its ancestors visible, so texts inside GONE or
        // INVISIBLE branches are left out.
        if (v instanceof TextView && v.isShown()) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
