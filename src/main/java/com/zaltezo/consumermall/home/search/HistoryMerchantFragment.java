/*
 * Keeps the merchant search history with the same read, chip-building, save and clear flow as the
 * goods history, but under the key "list_merchant" and with its own fragment layout. onViewCreated
 * loads the stored list into list_merchant and adds one chip per name to mFlowLayout, using the
 * item_history_goods chip layout. saveHistory appends new non-empty names and writes the list
 * back. The delete icon asks for confirmation before clearing the list, writing it back and
 * removing the chips. Chip taps go to the listener registered through setOnItemClickListener.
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

public class HistoryMerchantFragment extends GenericFragment {

    private FlowLayout mFlowLayout;
    private ImageView iv_delete;
    private List<String> list_merchant = new ArrayList<>();

    /**
     * Skips empty and repeated names, keeping one entry per name in insertion order; a null name
     * throws on name.equals. The chips on screen are not updated here.
     */
    public void saveHistory(String name) {

        if(list_merchant == null){
            list_merchant = new ArrayList<>();
        }
        if(!name.equals("") && !list_merchant.contains(name)){
            list_merchant.add(name);
            NetUtil.write(getActivity(),list_merchant,"list_merchant");
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_history_merchant;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<String> list = (List<String>) NetUtil.read(getActivity(), "list_merchant");
        // From here the field may be null when no list was stored; saveHistory then starts a new
        // list, and the clear handler does nothing.
        list_merchant = list;
        if (list != null){
            for (int i=0;i<list.size();i++){

                View view2 = View.inflate(getActivity(), R.layout.item_history_goods,null);
                RadioButton tv_name = (RadioButton) view2.findViewById(R.id.tv_name);
                tv_name.setText(list.get(i));

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Captured per iteration so each chip's listener reports the text that chip shows.
                final String item = list.get(i);
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickListener != null) {
                            onItemClickListener.onItem(item);
                        }
                    }
                });
                mFlowLayout.addView(view2, itemLayoutParams);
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
                        if (list_merchant != null){
                            list_merchant.clear();
                            NetUtil.write(getActivity(), list_merchant, "list_merchant");
                            mFlowLayout.removeAllViews();
                        }
                    }
                });
                mPromptDialog.show();

            }
        });

    }

    @Override
    protected void bindView() {

        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
    }

    public interface OnItemClickListener{

        public void onItem(String item);
    }

    /**
     * Typed with the goods fragment's listener interface, so one
     * HistoryGoodsFragment.OnItemClickListener implementation can be registered on both history
     * fragments.
     */
    private HistoryGoodsFragment.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(HistoryGoodsFragment.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
