/*
 * Robolectric tests of the order monitoring screen w_ppmr902_activity. Each test opens the screen
 * through AppTestBase's openFromMenu and waits for six order cards before checking them. Cards are
 * read by creating and binding view holders straight from the adapter, so any position can be
 * checked whether or not it is laid out. Rebinding an existing holder imitates RecyclerView
 * recycling. Machine filtering and reloading finish after the call that starts them, so every
 * selection is followed by a waitUntil instead of a direct assertion.
 */
package com.talmerel.q_3i.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmerel.q_3i.AppTestBase;
import com.talmerel.q_3i.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class w_ppmr902_activityTest extends AppTestBase {

    /** The card the screen's adapter shows at this position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder card(RecyclerView rv, int pos) {
        // The holder is created for the item's own view type and bound the way RecyclerView binds
        // it. The result does not depend on which cards the screen happens to lay out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(vh, pos);
        return vh;
    }

    /**
     * Returns the text of one view inside a bound card. A wrong id makes findViewById return null
     * and the test fail.
     */
    private static String t(RecyclerView.ViewHolder vh, int id) {
        return ((TextView) vh.itemView.findViewById(id)).getText().toString();
    }

    /** One card per started order of the work day with its figures and inspections (three, or four with
     *  기타, also on a recycled card); choosing a machine narrows the cards to its orders, and a machine without
     *  orders says so. */
    @Test
    public void cardsPerOrderAndMachineFilter() {
        w_ppmr902_activity a = openFromMenu("공정모니터링현황", w_ppmr902_activity.class);
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        // Loading ends after the screen opens, so the test waits until the adapter exists and
        // holds the six cards of the test data.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);
        Spinner s = a.findViewById(R.id.w_ppmr902_mchcd_spinner);
        assertEquals(6, s.getCount());
        // The work day is shown in yyyy.MM.dd form.
        assertTrue(((TextView) a.findViewById(R.id.w_ppmr902_date_dsp)).getText().toString().matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertTrue(rv.getChildCount() > 0);

        RecyclerView.ViewHolder c = card(rv, 1);  // card 0: 1호기's order done before it
        assertEquals("1호기", t(c, R.id.w_ppmr902_panel_mchnm));
        assertEquals("가동", t(c, R.id.w_ppmr902_panel_status));
        // Text colour follows the status: green for 가동, and gray for 완료 on the fifth card.
        assertEquals(Color.GREEN, ((TextView) c.itemView.findViewById(R.id.w_ppmr902_panel_status)).getCurrentTextColor());
        assertEquals("1,200", t(c, R.id.w_ppmr902_panel_planqty));
        assertEquals("750", t(c, R.id.w_ppmr902_panel_workqty));
        assertEquals("5 / 0.70%", t(c, R.id.w_ppmr902_panel_baddata));
        assertEquals("게이트 마모 주의", t(c, R.id.w_ppmr902_panel_moldremark));
        assertEquals("합격", t(c, R.id.w_ppmr902_panel_inspdecision1));
        assertEquals("미검", t(c, R.id.w_ppmr902_panel_inspdecision3));
        // An inspection that has been done shows an HH:mm time. The uninspected third one shows an
        // empty time.
        assertTrue(t(c, R.id.w_ppmr902_panel_insptime1).matches("\\d{2}:\\d{2}"));
        assertEquals("", t(c, R.id.w_ppmr902_panel_insptime3));

        c = card(rv, 3);
        assertEquals("3호기", t(c, R.id.w_ppmr902_panel_mchnm));
        assertEquals("불합격", t(c, R.id.w_ppmr902_panel_inspdecision1));
        // A failed inspection gets a pink background, not just the text.
        assertEquals(Color.rgb(255, 105, 180),
                ((ColorDrawable) c.itemView.findViewById(R.id.w_ppmr902_panel_inspdecision1).getBackground()).getColor());
        assertEquals("기타", t(c, R.id.w_ppmr902_panel_inspnm4));
        assertEquals("합격", t(c, R.id.w_ppmr902_panel_inspdecision4));
        rv.getAdapter().bindViewHolder(c, 1);  // the card's view recycled for 1호기's order, which has no 4th inspection
        // All four fields of the fourth inspection, plus its background colour, are joined into
        // one string. A failure then shows every field that kept the 기타 card's values after
        // rebinding to an order with no fourth inspection.
        assertEquals("1호기||||" + Color.TRANSPARENT, t(c, R.id.w_ppmr902_panel_mchnm) + "|" + t(c, R.id.w_ppmr902_panel_inspnm4) + "|"
                + t(c, R.id.w_ppmr902_panel_inspdecision4) + "|" + t(c, R.id.w_ppmr902_panel_insptime4) + "|"
                + ((ColorDrawable) c.itemView.findViewById(R.id.w_ppmr902_panel_inspdecision4).getBackground()).getColor());
        c = card(rv, 4);
        assertEquals("완료", t(c, R.id.w_ppmr902_panel_status));
        assertEquals(Color.GRAY, ((TextView) c.itemView.findViewById(R.id.w_ppmr902_panel_status)).getCurrentTextColor());

        s.setSelection(2);
        // The filter is confirmed both by the activity's chosen machine code and by the single
        // remaining card, since the count alone could match before the reload.
        waitUntil(() -> "M02".equals(a.SEARCH_OPTION_MCH_CODE_FLAG) && rv.getAdapter().getItemCount() == 1);
        assertEquals("2호기", t(card(rv, 0), R.id.w_ppmr902_panel_mchnm));
        // The filtered card is bound afresh at position 0 and shows the stopped machine.
        assertEquals("정지", t(card(rv, 0), R.id.w_ppmr902_panel_status));

        s.setSelection(5);
        // The sixth spinner entry is a machine without orders, reported only by the empty-data
        // toast.
        waitUntil(() -> a.getString(R.string.msg_data_is_empty).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A rotation sizes the title for the new orientation; a screen recreated from saved state (after the process was
     *  ended) loads its cards again and refreshes. */
    @Test
    public void rotatedAndRestoredScreen() {
        w_ppmr902_activity a = openFromMenu("공정모니터링현황", w_ppmr902_activity.class);
        // The configuration is copied before changing its orientation, so the activity's own
        // configuration object stays untouched.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        // In landscape the title's text size must equal the _20px_width dimension exactly (delta
        // 0).
        assertEquals(a.getResources().getDimension(R.dimen._20px_width), ((TextView) a.findViewById(R.id.w_ppmr902_title)).getTextSize(), 0);

        // setup(new Bundle()) hands the new activity a saved state, as when the system recreates
        // it after its process ended. The intent is reused from the menu-opened screen.
        w_ppmr902_activity r = Robolectric.buildActivity(w_ppmr902_activity.class, a.getIntent()).setup(new Bundle()).get();
        RecyclerView rv = r.findViewById(R.id.my_recycler_view);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);
        // The menu refresh reloads the list. After settle it must still hold six cards.
        shadowOf(r).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(6, rv.getAdapter().getItemCount());
    }
}
