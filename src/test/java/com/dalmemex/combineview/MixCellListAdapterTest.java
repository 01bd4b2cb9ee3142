/*
 * Robolectric tests of how MixCellListAdapter joins several cells and an optional loading-more
 * footer into one list. The test cells record the local positions they bind. Their holders record
 * which cell created them and with which local view type. From these records each test checks that
 * a global position reaches the right cell with the right local position and type.
 */
package com.dalmemex.combineview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v2.LoadingMoreCell;
import com.dalmemex.combineview.v2.MixCellListAdapter;
import com.dalmemex.combineview.v2.RecyclerViewCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MixCellListAdapterTest {

    /**
     * Stores the name of the cell that created it and the local view type that cell received, for
     * the assertions to read back.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final String owner;
        final int viewType;

        Holder(View itemView, String owner, int viewType) {
            super(itemView);
            this.owner = owner;
            this.viewType = viewType;
        }
    }

    static class TextCell extends RecyclerViewCell<Holder> {
        final String name;
        final int count;
        final List<Integer> bound = new ArrayList<>();

        TextCell(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Alternates between local types 0 and 1, so each cell uses two view types.
            return position % 2;
        }

        @Override
        protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()), name, viewType);
        }

        @Override
        protected void onBindViewHolder(Holder holder, int position) {
            // Records each local position bound, so the test can see which cell the adapter called
            // and with what position.
            bound.add(position);
        }
    }

    /**
     * Behaves exactly like TextCell; only the class differs.
     */
    static class OtherCell extends TextCell {
        OtherCell(String name, int count) {
            super(name, count);
        }
    }

    static class Footer extends LoadingMoreCell<Holder> {
        /**
         * Counts binds so the test can check that the footer row was bound once.
         */
        int binds;

        @Override
        protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()), "footer", viewType);
        }

        @Override
        protected void onBindViewHolder(Holder holder) {
            binds++;
        }

        @Override
        protected void onVisible(Holder holder) {
        }
    }

    @Test
    public void positionsMapToTheOwningCellWithLocalPositionsAndTypes() {
        MixCellListAdapter adapter = new MixCellListAdapter(RuntimeEnvironment.getApplication());
        TextCell first = new TextCell("first", 3);
        OtherCell empty = new OtherCell("empty", 0);
        OtherCell second = new OtherCell("second", 2);
        adapter.addCell(first);
        adapter.addCell(empty);
        adapter.addCell(second);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // 3 + 0 + 2 rows: the empty cell adds none.
        assertEquals(5, adapter.getItemCount());
        // The test expects the empty cell to be reported as absent and second to be at index 1,
        // right after first.
        assertEquals(-1, adapter.findCellPosition(empty));
        assertEquals(1, adapter.findCellPosition(second));

        // Global position 4 is the last row: first covers 0 to 2, so position 4 is second's local
        // position 1, and 1 % 2 gives local type 1.
        Holder holder = (Holder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(4));
        assertEquals("first", ((Holder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1))).owner);
        // The other cell class owns its own block of view types; its item 1 has local type 1.
        assertEquals(1, holder.viewType);
        // Binding global position 4 must reach second with local position 1 and leave first
        // untouched.
        adapter.onBindViewHolder(holder, 4);
        assertEquals(1, (int) second.bound.get(0));
        assertTrue(first.bound.isEmpty());
    }

    @Test
    public void anEnabledFooterIsTheSingleLastRow() {
        MixCellListAdapter adapter = new MixCellListAdapter(RuntimeEnvironment.getApplication());
        adapter.addCell(new TextCell("first", 2));
        Footer footer = new Footer();
        adapter.setLoadMoreCell(footer);
        // The footer adds no row until it is enabled.
        assertEquals(2, adapter.getItemCount());

        footer.setEnable(true);
        // Once enabled, the footer takes global position 2, right after the cell's two rows.
        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Holder holder = (Holder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        assertEquals("footer", holder.owner);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(1, footer.binds);
    }
}
