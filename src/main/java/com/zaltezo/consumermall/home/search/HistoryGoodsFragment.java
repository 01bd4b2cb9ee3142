/*
 * Shows saved goods search terms as tappable chips in a flow layout, and keeps that list through
 * NetUtil under the key "list_goods". onViewCreated reads the stored list into list_goods and
 * builds one chip per entry. saveHistory appends to the same field and writes it back. The delete
 * icon's confirm dialog clears the list, writes it back and removes every chip. Tapping a chip
 * passes its text to the listener set through setOnItemClickListener, if there is one.
 */
package com.zaltezo.consumermall.home.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.view.FlowLayout;
import com.zaltezo.consumermall.view.dialog.PromptDialog;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryGoodsFragment extends GenericFragment {

    private FlowLayout mFlowFayout;
    private ImageView iv_delete;
    /**
     * Starts empty but is replaced by whatever NetUtil.read returns, which may be null;
     * saveHistory and the clear handler both guard against that.
     */
    private List<String> list_goods = new ArrayList<>();

    /**
     * Ignores empty names and names already listed, so the list holds each term once, in the order
     * first saved. name must not be null, since name.equals is called on it. Only the stored list
     * changes here: no chip is added until onViewCreated builds the chips again.
     */
    public void saveHistory(String name) {

        if(list_goods == null){
            list_goods = new ArrayList<>();
        }
        if(!name.equals("") && !list_goods.contains(name)){
            list_goods.add(name);
            NetUtil.write(getActivity(),list_goods,"list_goods");
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_history_goods;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        List<String> list = (List<String>) NetUtil.read(getActivity(), "list_goods");
        list_goods = list;

        if (list != null){
            for (int i=0;i<list.size();i++){

                View view2 = View.inflate(getActivity(), R.layout.item_history_goods,null);
                RadioButton tv_name = (RadioButton) view2.findViewById(R.id.tv_name);
                tv_name.setText(list.get(i));
                // Copied into a final local so each click listener reports its own chip's text,
                // not the value of a later iteration.
                final String item = list.get(i);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickListener != null) {
                            onItemClickListener.onItem(item);
                        }
                    }
                });
                mFlowFayout.addView(view2, itemLayoutParams);
            }
        }


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PromptDialog mPromptDialog = new PromptDialog(getActivity());
                mPromptDialog.builder();
                mPromptDialog.setMsg("确认删除历史搜索？");
                mPromptDialog.setNegativeButton("取消", null);
                mPromptDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // list_goods is null when nothing was stored, and then there is nothing to
                        // clear or write.
                        if (list_goods != null){
                            list_goods.clear();
                            NetUtil.write(getActivity(), list_goods, "list_goods");
                            mFlowFayout.removeAllViews();
                        }
                    }
                });
                mPromptDialog.show();

            }
        });
    }

    @Override
    protected void bindView() {

        mFlowFayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
    }

    public interface OnItemClickListener{

        public void onItem(String item);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
