/*
 * Renders one row per order product and keeps a parallel list of parameters, one per product in
 * the same order, into which the rows write their typed text. updateSource rebuilds both lists
 * together. Binding pairs the product at a position with the param at the same index. The holder's
 * text watcher copies each edit into whichever param it is bound to at that moment. getParamList
 * hands out the live list, so serializing it always captures the latest text.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.BiDataViewBinder;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.SimpleTextWatcher;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

class AddEvaluationListCell extends RecyclerViewCell<AddEvaluationListCell.EvaluationHolder>
        implements DataSourceUpdater<List<OrderDetailBean.ChildBean>> {
    /**
     * Invariant with paramList: when this list has entries, paramList has the same size and order;
     * otherwise paramList is null.
     */
    private List<OrderDetailBean.ChildBean> childBeanList;
    private List<AddEvaluationDataItemParam> paramList;

    @Override
    protected EvaluationHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return new EvaluationHolder(
                layoutInflater.inflate(R.layout.list_item_add_evaluation, viewGroup, false)
        );
    }

    @Override
    protected void onBindViewHolder(EvaluationHolder baseHolder, int position) {
        // Depends on the parallel-list invariant: index position must exist in both lists for
        // every row that getCount reports.
        baseHolder.bindData(childBeanList.get(position), paramList.get(position));
    }
    @Override
    public int getCount() {
        return NullableUtil.listSize(childBeanList);
    }

    @Override
    public void updateSource(List<OrderDetailBean.ChildBean> source) {
        // Reset first so that a null or empty source leaves paramList null, not a list left over
        // from an earlier order.
        paramList = null;
        childBeanList = source;
        if (NullableUtil.listSize(childBeanList) != 0) {
            // Fresh params start with empty content, so text typed for the previous source is not
            // carried over, even for the same products.
            paramList = new ArrayList<AddEvaluationDataItemParam>();
            for (OrderDetailBean.ChildBean childBean : childBeanList) {
                paramList.add(new AddEvaluationDataItemParam(childBean.getGoods_id(), childBean.getOrder_products_id()));
            }
        }
    }

    /**
     * Returns the cell's own list, not a copy, and null when there are no products; the adapter
     * serializes it as it stands.
     */
    public List<AddEvaluationDataItemParam> getParamList() {
        return paramList;
    }

    @layoutId(R.layout.list_item_add_evaluation)
    static class EvaluationHolder extends RecyclerItemHolder
            implements BiDataViewBinder<OrderDetailBean.ChildBean, AddEvaluationDataItemParam> {
        private ImageView ivImg;
        private TextView tvGoodsIntroduce;
        private TextView tvSpecificationName;
        private EditText etContent;

        private AddEvaluationDataItemParam param;

        public EvaluationHolder(View itemView) {
            super(itemView);
            // One watcher is added per holder, in the constructor, and it reads the param field
            // when it fires, so rebinding a recycled holder changes its target without stacking
            // watchers.
            etContent.addTextChangedListener(new SimpleTextWatcher(){
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    super.onTextChanged(sequence, start, before, count);
                    // param is null until the first bindData, so edits before binding are ignored.
                    if (param != null) {
                        param.content = sequence.toString();
                    }
                }
            });
        }

        @Override
        public void bindData(OrderDetailBean.ChildBean childBean, AddEvaluationDataItemParam source) {
            // param must be assigned before setText: setText fires onTextChanged, which then
            // writes the row's own content back into the new param; in the reverse order the new
            // row's text would overwrite the previous row's param.
            param = source;
            etContent.setText(param.content);
            GlideHelper.loadImage(itemView.getContext(), childBean.getGoods_img_url(), ivImg);
            tvGoodsIntroduce.setText(childBean.getName());
            // The specification name is inserted as the %s of the label format.
            tvSpecificationName.setText(String.format("规格:%s", StringFormat.string(childBean.getPvname())));
        }

        @Override
        protected void bindView() {
            ivImg = findViewById(R.id.iv_img);
            tvGoodsIntroduce = findViewById(R.id.tv_goods_introduce);
            tvSpecificationName = findViewById(R.id.tv_specification_name);
            etContent = findViewById(R.id.et_content);
        }
    }
}
