/*
 * Exercises HomeBottomNavigate on its own, outside any activity. A tap on a tab reports that tab's
 * index to the listener without changing the selection, update moves the selection, and a save and
 * restore carries the selection into a new instance.
 */
package com.zaltezo.consumermall.home;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeBottomNavigateTest {

    @Test
    public void aClickReportsItsTabAndUpdateMovesTheSelectionAcrossARestore() {
        HomeBottomNavigate nav = new HomeBottomNavigate(RuntimeEnvironment.getApplication());
        final int[] clicked = {-1};
        nav.setOnNavigateItemClickListener(position -> clicked[0] = position);
        nav.findViewById(R.id.ll_buys).performClick();
        assertEquals(HomeBottomNavigate.INDEX_BUYS, clicked[0]);
        // The click alone leaves INDEX_HOME selected; only update moves the highlight.
        assertTrue(nav.isSelected(HomeBottomNavigate.INDEX_HOME));

        nav.update(HomeBottomNavigate.INDEX_MINE);
        assertTrue(nav.findViewById(R.id.ll_mine).isSelected());
        assertFalse(nav.findViewById(R.id.ll_home).isSelected());

        HomeBottomNavigate restored = new HomeBottomNavigate(RuntimeEnvironment.getApplication());
        // The saved state of nav is handed to a fresh view, as when a screen is rebuilt.
        restored.onRestoreInstanceState(nav.onSaveInstanceState());
        assertTrue(restored.isSelected(HomeBottomNavigate.INDEX_MINE));
        assertFalse(restored.findViewById(R.id.ll_home).isSelected());
    }
}
