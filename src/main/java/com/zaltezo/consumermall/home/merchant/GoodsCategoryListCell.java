/*
 * Turns a list of goods category beans into RecyclerViewCell rows that show each bean's name and
 * pass the tapped bean to the listener given to setOnItemClickListener. The list is kept as the
 * reference given to the constructor. getCount reports its size through NullableUtil.listSize, and
 * onBindViewHolder reads the bean at the bound position from it.
 */
package com.zaltezo.consumermall.home.merchant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class GoodsCategoryListCell extends RecyclerViewCell<GoodsCategoryListCell.GoodsCategoryHolder> {

    private List<GoodsCategoryBean.ListBean> list;
    public GoodsCategoryListCell(List<GoodsCategoryBean.ListBean> list){
        this.list=list;

    }
    @Override
    protected GoodsCategoryHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.layout_goods_category_item,null);
        return new GoodsCategoryHolder(view);
    }

    @Override
    protected void onBindViewHolder(GoodsCategoryHolder holder, int position) {
        // position indexes list directly, so it must stay below getCount. The bean is captured by
        // this row's click listener. mOnItemClickListener is read only when the click happens, so
        // a listener set after binding still takes effect.
        GoodsCategoryBean.ListBean  bean=list.get(position);
        holder.tv_name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }


    public class GoodsCategoryHolder extends RecyclerView.ViewHolder{

        private TextView tv_name;
        public GoodsCategoryHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(GoodsCategoryBean.ListBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
