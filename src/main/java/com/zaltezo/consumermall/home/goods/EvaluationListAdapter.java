/*
 * Shows a product's comments in a list, one row per GoodsInfoBean.CommentListBean, with the
 * avatar, user name, date and text, plus a four-column grid of that comment's pictures. The caller
 * hands over the comment list through updateSource, and the outer adapter then creates an
 * EvaluationHolder for each row and binds the comment at that position to it. Each holder owns one
 * nested EvaluationPictureListAdapter, which it creates on its first bind and feeds with the
 * comment's image URLs on every bind. When that picture adapter attaches to its grid, it installs
 * a layout manager that places each cell by row and column and sizes it from the screen width.
 */
package com.zaltezo.consumermall.home.goods;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 商品评价列表
 */
class EvaluationListAdapter extends SimpleListView.Adapter<EvaluationListAdapter
        .EvaluationHolder> implements DataSourceUpdater<List<GoodsInfoBean.CommentListBean>> {

    private LayoutInflater mInflater;

    /**
     * Null until the first updateSource call, and it holds the caller's own list rather than a
     * copy.
     */
    private List<GoodsInfoBean.CommentListBean> list;

    public EvaluationListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    //创建holder
    @Override
    public EvaluationHolder onCreateHolder(ViewGroup parent, int position) {
        // attachToRoot is false, so the list adds the row itself; parent is still passed so that
        // the layout root's params are resolved against it.
        return new EvaluationHolder(mInflater.inflate(R.layout.list_item_goods_evaluate,
                parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluationHolder holder, int position) {
        // Expects position in 0..getCount()-1, and expects a list already supplied through
        // updateSource.
        holder.bindData(list.get(position));
    }

    @Override
    public int getCount() {
        // list is null until updateSource runs, so the size is read through NullableUtil.listSize
        // rather than list.size().
        return NullableUtil.listSize(list);
    }

    @Override
    public void updateSource(List<GoodsInfoBean.CommentListBean> source) {
        // The new list is stored before notifying, so the rebinding that follows reads the new
        // data.
        this.list = source;
        notifySetChange();
    }

    /**
     * Adapter for one comment's picture grid; urlList holds image URLs in display order, one grid
     * cell per URL.
     */
    public static class EvaluationPictureListAdapter extends SimpleGridView.Adapter<EvaluationPictureListAdapter.PictureHolder>
            implements DataSourceUpdater<List<String>> {

        private LayoutInflater mInflater;

        private List<String> urlList;

        private Context context;

        public EvaluationPictureListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public PictureHolder onCreateHolder(ViewGroup parent, int position) {
            return new PictureHolder(mInflater.inflate(R.layout.list_item_img, parent, false));
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            // Loads the URL at this position into the cell's ImageView through GlideHelper, using
            // the context given at construction.
            GlideHelper.loadImage(context, urlList.get(position), holder.ivImg);
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(urlList);
        }

        @Override
        public void updateSource(List<String> source) {
            this.urlList = source;
            notifySetChange();
        }

        @Override
        public void onAttachedToGridLayout(SimpleGridView gridLayout) {
            super.onAttachedToGridLayout(gridLayout);
            // This manager takes over cell placement, so each cell's grid position and size come
            // from generateItemLayoutParams below.
            SimpleGridView.LayoutManager manager = new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(final SimpleGridView gridView, int position) {
                    //取余得到column,相除得到row
                    int row = position / gridView.getColumnCount();
                    // Example with 4 columns: position 6 gives row 6 / 4 = 1 and column 6 % 4 = 2,
                    // which is the third cell of the second row.
                    int column = position % gridView.getColumnCount();
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row)
                            , GridLayout.spec(column));
                    //获得手机最大宽度，给其除以列数，得到item宽度
                    final int width = DisplayUtil.getPhoneScreenParam((Activity) gridView.getContext())[0] / 4;
                    // The divisor is the literal 4, matching the setColumnCount(4) in
                    // EvaluationHolder; the Activity cast requires the grid's context to be an
                    // Activity, otherwise it throws ClassCastException.
                    params.width = width;
                    // Columns 0, 1 and 2 get a 10dp right gap and column 3 gets none; for example,
                    // column 2 has the gap and column 3 does not.
                    if (column % 4 != 3) {
                        params.rightMargin = DisplayUtil.dip2px(gridView.getContext(), 10);
                    }
                    return params;
                }
            };
            // Set each time this adapter attaches to a grid, after the base attach handling has
            // run.
            gridLayout.setLayoutManager(manager);
        }

        @layoutId(R.layout.list_item_img)
        public static class PictureHolder extends ViewHolder {

            /**
             * Assigned in bindView; onBindViewHolder loads each image straight into it.
             */
            ImageView ivImg;

            public PictureHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                this.ivImg = (ImageView) findViewById(R.id.iv_img);
            }
        }
    }

    @layoutId(R.layout.list_item_goods_evaluate)
    static class EvaluationHolder extends ViewHolder implements DataViewBinder<GoodsInfoBean.CommentListBean> {
        //获取到item中控件
        private ImageView ivAvatar;
        private TextView tvUsername;
        private TextView tvTime;
        private TextView tvContent;

        private SimpleGridView gvPicture;

        /**
         * Taken from the row view and used both for image loading and for the picture adapter this
         * holder creates.
         */
        private Context context;

        /**
         * Stays null until the first bindData call.
         */
        private EvaluationPictureListAdapter mAdapter;

        public EvaluationHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            // gvPicture is read right after super(itemView), so bindView must have assigned it
            // during that call; the field has no initializer, so Java keeps the value set there.
            gvPicture.setColumnCount(4);
        }

        @Override
        public void bindData(GoodsInfoBean.CommentListBean data) {
            /**
             * 头像，name,创建时间，内容
             */
            GlideHelper.loadAvatarImage(context, data.getUser_img(), ivAvatar);
            tvUsername.setText(data.getUser_name());
            tvTime.setText(TimeUtil.getDateString(data.getCreated()));
            tvContent.setText(data.getContent());
            // The picture adapter is made once per holder and kept across later binds, each of
            // which hands it the bound comment's pictures.
            if (gvPicture.getAdapter() == null) {
                mAdapter = new EvaluationPictureListAdapter(context);
                gvPicture.setAdapter(mAdapter);
            }
            mAdapter.updateSource(data.getImages());
        }

        @Override
        protected void bindView() {
            ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
            tvUsername = (TextView) findViewById(R.id.tv_username);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvContent = (TextView) findViewById(R.id.tv_content);

            gvPicture = (SimpleGridView) findViewById(R.id.gv_picture);
        }
    }
}
