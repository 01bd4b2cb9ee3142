/*
 * Opens ImagePageActivity with three image paths in its "list" extra. It checks that the pager
 * holds one page per path, that the label shows the current page as a 1-based "n/total", and that
 * a tap on a page finishes the activity.
 */
package com.zaltezo.consumermall.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagePageActivityTest {

    @Test
    public void pagesThroughTheListAndClosesOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePageActivity.class);
        intent.putExtra("list", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        ImagePageActivity activity = Robolectric.buildActivity(ImagePageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        TextView index = activity.findViewById(R.id.tv_page_index);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", index.getText().toString());
        // Item 2 is zero-based, so the label must read 3/3 at once, with no looper run in between.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Child 0 is whichever page view the pager added first, not necessarily the current page.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
