/*
 * Builds a MenuCell's view holder inside a bare FrameLayout, binds position 0, and checks that its
 * SimpleGridView holds one child per expected label, in a fixed order and laid out in four
 * columns. Each child is then clicked in turn, and the positions the listener recorded must equal
 * 0 through 10 in sequence, so reordering either the labels or the reported positions fails.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuCellTest {

    /** MineFragment opens a screen by position, so the order of the grid is the contract. */
    @Test
    public void gridShowsElevenEntriesInOrderAndReportsTheTappedPosition() {
        Context context = RuntimeEnvironment.getApplication();
        MenuCell cell = new MenuCell();
        final List<Integer> clicked = new ArrayList<>();
        cell.setOnMenuItemClickListener(clicked::add);
        // The FrameLayout parent only supplies layout parameters for inflation; the cell is bound
        // directly here rather than through an adapter.
        MenuCell.MenuHolder holder = cell.onCreateViewHolder(LayoutInflater.from(context), new FrameLayout(context), 0);
        cell.onBindViewHolder(holder, 0);
        SimpleGridView grid = holder.itemView.findViewById(R.id.mGridView);
        // Eleven labels over four columns make three rows, and the last row holds three entries.
        int[] names = {R.string.withdrawals_record, R.string.mine_coupon, R.string.delivery_address,
                R.string.my_favourite, R.string.complaint_right, R.string.couple_back, R.string.recommend_friends,
                R.string.merchants_settled, R.string.product_ananly, R.string.member_review, R.string.member_upgrade};
        assertEquals(names.length, grid.getChildCount());
        assertEquals(4, grid.getColumnCount());
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_menu_name);
            assertEquals(context.getString(names[i]), name.getText().toString());
            // The recorded list is compared only after the loop, so a click that reports a wrong
            // or repeated position shows up as a mismatch in order or length.
            grid.getChildAt(i).performClick();
            expected.add(i);
        }
        assertEquals(expected, clicked);
    }
}
