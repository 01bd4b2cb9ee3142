/*
 * Checks two pieces of base screen plumbing under Robolectric: the order in which GenericActivity
 * calls its subclass hooks while the screen is built, and the start and end of a RefreshLayout
 * refresh. StepsActivity records each hook call in a list, and the test compares the whole list as
 * one string, so any reordering or extra call fails it.
 */
package com.zaltezo.consumermall.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GenericActivityTest {

    public static class StepsActivity extends GenericActivity {
        /**
         * Each hook appends to this list in call order; the test reads it once setup() has
         * returned.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getContentViewLayoutId() {
            steps.add("layout");
            return R.layout.fragment_blank;
        }

        @Override
        protected void onCreateViewBefore(Bundle savedInstanceState) {
            steps.add("before");
        }

        @Override
        protected void bindView() {
            // Records how many children the content frame has. A count of 1 shows the layout was
            // already set when bindView ran, and 0 would mean it had not been.
            steps.add("bind:" + ((ViewGroup) findViewById(android.R.id.content)).getChildCount());
        }

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            steps.add("created");
        }

        @Override
        protected void onCreateViewCompleted() {
            steps.add("completed");
        }
    }

    @Test
    public void theStepsRunInOrderAroundSettingTheLayout() {
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();
        // 'bind:1' comes after 'layout', so the view exists before binding, and 'before' precedes
        // even the layout id lookup.
        assertEquals("[before, layout, bind:1, created, completed]", activity.steps.toString());
    }

    @Test
    public void beginRefreshShowsTheSpinnerAndAsksForDataUntilComplete() {
        RefreshLayout layout = new RefreshLayout(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // Starting a refresh in code must call onRefresh once, and completing it must not call
        // onCancel, so the list ends with one entry.
        layout.beginRefresh();
        assertTrue(layout.isRefreshing());
        layout.onRefreshComplete();
        assertFalse(layout.isRefreshing());
        assertEquals("[refresh]", calls.toString());
    }
}
