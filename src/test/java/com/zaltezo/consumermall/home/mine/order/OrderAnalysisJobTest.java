/*
 * Checks the order analysis screen, opened from the mine tab's menu entry 8. By default it covers
 * January 1 of this year up to today, with goods and monthly rows filled from the seed orders. It
 * then picks a new start and end date through the date dialogs, queries again, and reads the
 * narrowed goods and month grids. Grid rows are read as maps, taking one key from each.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class OrderAnalysisJobTest extends OrderJobs {

    @Test
    public void theAnalysisSumsThisYearsGoodsAndMonthsAndThenTheDaysPicked() {
        logIn();
        HomeActivity home = home();
        menu(mineTab(home), 8);
        OrderAnalysisActivity analysis = follow(home, OrderAnalysisActivity.class);
        // Today is taken in the Asia/Shanghai zone, so the default end date matches the screen's.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        assertEquals(today.getYear() + "-01-01", text(analysis, R.id.tvstart));
        assertEquals(today.toString(), text(analysis, R.id.tvend));
        List<String> goods = column(analysis, R.id.gv_order, "name");
        assertEquals(8, goods.size());
        assertEquals("[2026-02, 2026-03]", column(analysis, R.id.gv_monthh, "time").toString());
        // Each month's gain is against the previous month; the first month shows 0.00%.
        assertEquals("[0.00%, -10.57%]", column(analysis, R.id.gv_monthh, "last_gains").toString());

        // DatePickerDialog months count from zero, so month 2 here is March: the range is
        // 2026-03-01 to 2026-03-09.
        pickDate(analysis, R.id.tvstart, 2026, 2, 1);
        pickDate(analysis, R.id.tvend, 2026, 2, 9);
        // The picked start shows unpadded.
        assertEquals("2026-3-1", text(analysis, R.id.tvstart));
        analysis.findViewById(R.id.btn_select).performClick();
        settle();
        assertEquals("[纯棉圆领短袖T恤, 纯棉圆领短袖T恤]", column(analysis, R.id.gv_order, "name").toString());
        // The same product appears as two goods rows, with quantities 2 and 1.
        assertEquals("[2, 1]", column(analysis, R.id.gv_order, "quantity").toString());
        assertEquals("[2026-03]", column(analysis, R.id.gv_monthh, "time").toString());
        assertEquals("2026-03-09", text(analysis, R.id.tvend));
    }

    /**
     * Taps the date field, sets the newest dialog to the given date and confirms it with the
     * positive button; settle lets the field update.
     */
    private static void pickDate(OrderAnalysisActivity analysis, int field, int year, int month, int day) {
        analysis.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** One value of every row the grid shows. */
    private static List<String> column(OrderAnalysisActivity analysis, int grid, String key) {
        GridView view = analysis.findViewById(grid);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // String.valueOf turns a missing key into the text "null", not an exception.
            values.add(String.valueOf(((Map<?, ?>) view.getAdapter().getItem(i)).get(key)));
        }
        return values;
    }
}
