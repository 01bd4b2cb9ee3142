/*
 * Renders feedback entries as rows of content, creation time and reply status, and reports taps by
 * position to a listener. The adapter feeds it a list through updateSource; getCount and
 * onBindViewHolder read that list, and CoupleHolder fills one row's views.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.convention.OnItemClickListener;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class CoupleBackListCell extends RecyclerViewCell<CoupleBackListCell.CoupleHolder>
        implements DataSourceUpdater<List<CoupleBackListBean.ListBean>> {

    private List<CoupleBackListBean.ListBean> list;
    private OnAddItemClickListener onAddItemClickListener;

    @Override
    protected CoupleHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new CoupleBackListCell.CoupleHolder(inflater.inflate(R.layout.layout_couple_back_item, parent, false));
    }

    /**
     * Narrows OnItemClickListener to a type this cell and CoupleBackAdapter pass around; it adds
     * no methods.
     */
    interface OnAddItemClickListener extends OnItemClickListener {

    }

    public void setOnAddItemClickListener(OnAddItemClickListener listener) {
        this.onAddItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The count follows whatever list updateSource last stored, a null list included, through
        // NullableUtil.listSize.
        return NullableUtil.listSize(list);
    }

    @Override
    protected void onBindViewHolder(CoupleHolder holder, final int position) {
        holder.bindData(list.get(position));
        // A new listener is set on each bind and captures that bind's position; with no listener
        // set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddItemClickListener != null) {
                    onAddItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public void updateSource(List<CoupleBackListBean.ListBean> data) {
        // The list is stored as given, not copied; the caller must notify the adapter afterwards,
        // as CoupleBackAdapter does.
        this.list = data;
    }

    @layoutId(R.layout.layout_couple_back_item)
    static class CoupleHolder extends RecyclerItemHolder implements DataViewBinder<CoupleBackListBean.ListBean>{

        private Context context;
        private TextView tContent;
        private TextView tvStatus;
        private TextView tvData;

        public CoupleHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            tvData = (TextView) findViewById(R.id.tv_data);
            tContent = (TextView) findViewById(R.id.tv_content);
            tvStatus = (TextView) findViewById(R.id.tv_status);
        }

        @Override
        public void bindData(CoupleBackListBean.ListBean data) {
            tContent.setText(data.getContent());
            // The created value goes through ServerFiled.covertTime before being formatted as
            // yyyy-MM-dd HH:mm:ss.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()),"yyyy-MM-dd HH:mm:ss"));
            // Status is compared by its string form: 0 shows 未回复 (not replied) and 1 shows 已回复
            // (replied); any other value leaves the status text as it was.
            if (data.getStatus().toString().equals("0")){
                tvStatus.setText("未回复");
            }else if (data.getStatus().toString().equals("1")){
                tvStatus.setText("已回复");
            }
        }
    }
}
