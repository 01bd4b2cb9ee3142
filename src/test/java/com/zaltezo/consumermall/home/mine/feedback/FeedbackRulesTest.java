/*
 * Checks two feedback rules without a server: the picture grid's tile count and tile types as
 * pictures are added, and the refusal of empty feedback.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {

    @Test
    public void pictureGridEndsWithAnAddTileUntilThreePicturesAreHeld() {
        PictureListAdapter adapter = new PictureListAdapter(RuntimeEnvironment.getApplication());
        // Row i gives the count and the last tile's view type once i pictures are held; for 2
        // pictures that is 3 tiles ending with type 0, the add tile. At 3 pictures the count stays
        // 3 and the last tile is a picture (type 1).
        int[][] countAndLastType = {{1, 0}, {2, 0}, {3, 0}, {3, 1}};
        for (int held = 0; held <= 3; held++) {
            // Zero pictures is checked before any path is added.
            if (held > 0) {
                adapter.addPath("/p" + held);
            }
            assertEquals(countAndLastType[held][0], adapter.getCount());
            assertEquals(countAndLastType[held][1], adapter.getViewType(adapter.getCount() - 1));
            assertEquals(held, adapter.getPathList().size());
        }
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // The activity is built with no login and no server, and the empty form is refused before
        // any request.
        AddFeedbackActivity activity = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.tv_affirm_change).performClick();
        assertEquals("请填写反馈信息！", ShadowToast.getTextOfLatestToast());
    }
}
