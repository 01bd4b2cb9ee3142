/*
 * Checks NewsTextSwitcher's timed rotation on Robolectric's main looper. Titles are set with
 * notifySetChange and start picks the first index; each two seconds of idled looper time then
 * moves to the next title, wrapping after the last. A click reports the shown position to the
 * listener, and stop halts the rotation.
 */
package com.zaltezo.consumermall.home.index;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTextSwitcherTest {

    @Test
    public void titlesRotateEveryTwoSecondsUntilStopped() {
        NewsTextSwitcher switcher = new NewsTextSwitcher(RuntimeEnvironment.getApplication());
        final int[] clicked = {-1};
        switcher.setOnNewsItemClickListener(position -> clicked[0] = position);
        switcher.notifySetChange(new String[]{"a", "b", "c"});
        // start(1) begins at the second title, so b is shown before any time passes.
        switcher.start(1);
        assertTrue(switcher.isStart());
        assertEquals("b", ((TextView) switcher.getCurrentView()).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, switcher.getIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // With three titles, one step from index 2 wraps around to 0, bringing a back.
        assertEquals(0, switcher.getIndex());
        assertEquals("a", ((TextView) switcher.getCurrentView()).getText().toString());
        switcher.getCurrentView().performClick();
        assertEquals(0, clicked[0]);

        switcher.stop();
        assertFalse(switcher.isStart());
        // Six seconds would be three steps if rotation were still running; the index staying at 0
        // shows that stop cancelled the pending switches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, switcher.getIndex());
    }
}
