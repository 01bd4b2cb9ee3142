/*
 * Binds system message rows and points record rows from small Gson-parsed beans, with no server,
 * and reads the results. The unread mark follows is_read. A record's sign and colour follow its
 * type: type 1 shows plus, type 2 minus in green. Points rows are created and bound straight
 * through a LinearRecyclerAdapter, with no RecyclerView attached.
 */
package com.zaltezo.consumermall.home.mine.message;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.google.gson.Gson;
import com.zaltezo.consumermall.home.mine.integral.MyIntegralCell;
import com.zaltezo.consumermall.model.remote.bean.MyIntegralListBean;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Rows of the system messages and of the points records. */
@RunWith(RobolectricTestRunner.class)
public class MineListCellsTest {

    @Test
    public void onlyUnreadMessagesCarryTheMark() {
        // Two messages: the first has is_read "0" and the second "1", and the second has no title
        // or content.
        SystemMessageListBean bean = new Gson().fromJson("{\"data\":[{\"letter_name\":\"T\",\"content\":\"C\","
                + "\"created\":\"0\",\"is_read\":\"0\"},{\"created\":\"0\",\"is_read\":\"1\"}]}", SystemMessageListBean.class);
        Context context = RuntimeEnvironment.getApplication();
        SystemMessageListCell cell = new SystemMessageListCell();
        // The expected mark visibility for each message in order: shown for unread, gone for read.
        int[] marks = {View.VISIBLE, View.GONE};
        for (int i = 0; i < 2; i++) {
            // A new holder is created for each message, so one binding cannot leak into the next.
            SystemMessageListCell.MessageHolder holder = cell.onCreateViewHolder(
                    LayoutInflater.from(context), new FrameLayout(context), 0);
            holder.bindData(bean.getData().get(i));
            assertEquals(marks[i], holder.itemView.findViewById(R.id.ic_sign).getVisibility());
        }
    }

    @Test
    public void pointsGainedAreSignedPlusAndSpentMinusInGreen() {
        // Type 1 with 50 credits gives "+50"; type 2 with 30 gives "-30".
        MyIntegralListBean bean = new Gson().fromJson("{\"data\":[{\"type\":\"1\",\"credits\":\"50\",\"created\":\"0\"},"
                + "{\"type\":\"2\",\"credits\":\"30\",\"created\":\"0\"}]}", MyIntegralListBean.class);
        LinearRecyclerAdapter adapter = new LinearRecyclerAdapter(RuntimeEnvironment.getApplication());
        MyIntegralCell cell = new MyIntegralCell();
        adapter.addCell(cell);
        // The cell receives its data after it is added to the adapter.
        cell.updateSource(bean.getData());
        TextView gained = row(adapter, 0).findViewById(R.id.tv_money);
        TextView spent = row(adapter, 1).findViewById(R.id.tv_money);
        assertEquals("+50", gained.getText().toString());
        // Only the spent record is pure green (0,128,0); the gained one is any other colour.
        assertNotEquals(Color.rgb(0, 128, 0), gained.getCurrentTextColor());
        assertEquals("-30", spent.getText().toString());
        assertEquals(Color.rgb(0, 128, 0), spent.getCurrentTextColor());
    }

    /**
     * Creates a holder for the item's view type and binds it by hand with a bare FrameLayout
     * parent, giving the row's view.
     */
    private static View row(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
