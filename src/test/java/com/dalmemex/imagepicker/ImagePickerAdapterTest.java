/*
 * Robolectric test of ImagePickerAdapter's selection limit. With a limit of 2 and three images,
 * tapping the check view of each image selects only two of them and shows the maximum-count toast.
 * Unselecting one frees a slot for the third.
 */
package com.dalmemex.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.dalmemex.imagepicker.model.LocalMedia;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerAdapterTest {

    @Test
    public void theSelectionStopsAtTheLimitAndATapUnselects() {
        ImagePickerAdapter adapter = new ImagePickerAdapter(RuntimeEnvironment.getApplication(), true, 2);
        adapter.updateList(Arrays.asList(new LocalMedia("/a.jpg"), new LocalMedia("/b.jpg"), new LocalMedia("/c.jpg")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Three images give four rows, so position 0 is an extra leading row and the loop binds
        // only positions 1 to 3.
        assertEquals(4, adapter.getItemCount());

        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[4];
        for (int position = 1; position < 4; position++) {
            holders[position] = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holders[position], position);
        }
        holders[1].itemView.findViewById(R.id.check).performClick();
        holders[2].itemView.findViewById(R.id.check).performClick();
        holders[3].itemView.findViewById(R.id.check).performClick();

        assertEquals(2, adapter.getSelectList().size());
        assertFalse(holders[3].itemView.findViewById(R.id.check).isSelected());
        // The expected text is built from the string resource, with either form of the number
        // placeholder replaced by 2.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_max_num).replace("%d", "2")
                .replace("%1$d", "2"), ShadowToast.getTextOfLatestToast());

        holders[1].itemView.findViewById(R.id.check).performClick();
        // Unselecting /a.jpg leaves /b.jpg as the first entry in the selection.
        assertEquals("/b.jpg", adapter.getSelectList().get(0).getPath());
        holders[3].itemView.findViewById(R.id.check).performClick();
        // With a slot free again, the third image, refused earlier, can now be selected.
        assertTrue(holders[3].itemView.findViewById(R.id.check).isSelected());
    }
}
