/*
 * Renders product comments from GoodsInfoBean as list rows through the BaseSimpleListviewAdapter
 * base. Each row shows the avatar, name, date, the text or a placeholder, a star rating, a
 * four-column picture grid and a nested reply list. Comment lists come in through the two-argument
 * constructor or through updateSource, and onBindView hands the comment at a position to an
 * EvaluationHolder. The holder reuses one EvaluationPictureListAdapter across binds and replaces
 * its ReplyAdapter on each bind, and a tap on any picture opens ImagePageActivity with the
 * comment's full URL list. No method here checks for a null Context, so each constructor needs a
 * non-null one for LayoutInflater.from.
 */
package com.zaltezo.consumermall.home.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.adapter.BaseSimpleListviewAdapter;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.home.ImagePageActivity;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表
 */
class EvaluationSingleListAdapter extends BaseSimpleListviewAdapter implements DataSourceUpdater<List<GoodsInfoBean.CommentListBean>> {

    private LayoutInflater mInflater;
    /**
     * Set only by the single-argument constructor; the other two constructors leave it null.
     */
    private Context context;
    public EvaluationSingleListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Null until the two-argument constructor or updateSource supplies a list.
     */
    private List<GoodsInfoBean.CommentListBean> list;
    public EvaluationSingleListAdapter(Context context, List<GoodsInfoBean.CommentListBean> list) {
        // The same list object reaches both the base class and this class's field.
        super(list,context);
        mInflater = LayoutInflater.from(context);
        this.list=list;
    }

    /**
     * loadState is passed to the base adapter unchanged; list stays null until updateSource.
     */
    public EvaluationSingleListAdapter(Context context, int loadState) {
        super(context, loadState);
        mInflater = LayoutInflater.from(context);
    }


    @Override
    protected ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the containing list adds the row itself.
        return new EvaluationHolder(mInflater.inflate(R.layout.list_item_goods_evaluate, parent, false));
    }

    /**
     * Every holder from onCreateView is an EvaluationHolder, so the cast holds; list must be set,
     * and position must lie below its size.
     */
    @Override
    protected void onBindView(ViewHolder holder, int position) {
        ((EvaluationHolder)holder).bindData(list.get(position));
    }


    @Override
    public void updateSource(List<GoodsInfoBean.CommentListBean> source) {
        // Keeps the caller's list object rather than a copy, then notifies so that rows rebind
        // against it.
        this.list = source;
        notifySetChange();
    }

    /**
     * Picture grid for one comment; each URL in urlList becomes one cell, sized by
     * PictureHolder.bindView.
     */
    static class EvaluationPictureListAdapter extends SimpleGridView.Adapter<EvaluationPictureListAdapter.PictureHolder>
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
            // urlList must already be set through updateSource before cells are bound.
            GlideHelper.loadImage(context, urlList.get(position), holder.ivImg);

            // Each bind replaces the cell's earlier listener; the listener reads urlList at tap
            // time, so it sends whatever list the adapter holds then.
            holder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImagePageActivity.class);
                    // The full URL list, not the tapped position, is sent under the key "list";
                    // the cast requires the list object to be Serializable, otherwise it throws
                    // ClassCastException.
                    intent.putExtra("list", (Serializable) urlList);
                    context.startActivity(intent);
                }
            });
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

        /**
         * Only defers to the base class; no layout manager is set here.
         */
        @Override
        public void onAttachedToGridLayout(SimpleGridView gridLayout) {
            super.onAttachedToGridLayout(gridLayout);
        }

        @layoutId(R.layout.list_item_img)
        public static class PictureHolder extends ViewHolder {

            ImageView ivImg;

            public PictureHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                this.ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
                int screenWidth = ivImg.getResources().getDisplayMetrics().widthPixels;
               // Square cell a quarter of the screen width minus 6dp; for example, a 720 px screen
               // with dip2px(6) giving 12 px yields 180 - 12 = 168 px on each side.
               int width = screenWidth / 4 - DisplayUtil.dip2px(ivImg.getContext(), 6);
              // The cast requires iv_img's parent in list_item_img to be a LinearLayout; any other
              // parent type throws ClassCastException.
              LinearLayout.LayoutParams  ivImagMyLayoutParams =
                        (LinearLayout.LayoutParams) ivImg.getLayoutParams();
                ivImagMyLayoutParams.width=width;
                ivImagMyLayoutParams.height=width;

                // Setting the params back makes the view request a new layout at the new size.
                ivImg.setLayoutParams(ivImagMyLayoutParams);

            }

        }
    }


    /**
     * Lists one comment's replies; the list is fixed at construction, since no updateSource exists
     * here.
     */
    public static class ReplyAdapter extends SimpleListView.Adapter {

        private List<GoodsInfoBean.CommentListBean.ReplyBean> list_reply;

        private LayoutInflater mInflater;

        public ReplyAdapter(Context context,List<GoodsInfoBean.CommentListBean.ReplyBean> list_reply) {
            this.list_reply = list_reply;
            this.mInflater = LayoutInflater.from(context);
        }


        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int position) {
            return new ReplyHolder(mInflater.inflate(R.layout.layout_textview_reply, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
           // Both branches set the content text, the background, the title's visibility and the
           // title's text, so no state from a reply previously bound to this holder remains.
           ReplyHolder replyHolder = (ReplyHolder) holder;
            GoodsInfoBean.CommentListBean.ReplyBean replyBean  = list_reply.get(position);
            // A null user_id would throw NullPointerException on the equals check below.
            String user_id = replyBean.getUser_id();
            //user_id为零表示 是商家回复
            if (user_id.equals("0")){
                replyHolder.tv_content.setText("店家回复:"+replyBean.getContent());
                replyHolder.tv_content.setBackgroundColor(Color.parseColor("#eeeeee"));
                replyHolder.tv_title.setVisibility(View.GONE);
                replyHolder.tv_title.setText("");
            }else{
                // Only the user's follow-up text is trimmed; a shop reply keeps its content
                // untouched.
                replyHolder.tv_content.setText(replyBean.getContent().trim());
                replyHolder.tv_content.setBackgroundColor(Color.parseColor("#ffffff"));
                replyHolder.tv_title.setVisibility(View.VISIBLE);
                replyHolder.tv_title.setText("用户追评:");
            }

        }

        @Override
        public int getCount() {
            // list_reply is whatever getReply() returned, stored without a null check, so the
            // count goes through NullableUtil.listSize.
            return NullableUtil.listSize(list_reply);
        }



        public static class ReplyHolder extends ViewHolder {
            private TextView tv_title, tv_content;
            public ReplyHolder(View itemView) {
                super(itemView);
            }


            @Override
            protected void bindView() {
                this.tv_title = (TextView) findViewById(R.id.tv_title);
                this.tv_content = (TextView) findViewById(R.id.tv_content);
            }
        }
    }


    /**
     * One comment row; bindView looks up its views and bindData fills them.
     */
    @layoutId(R.layout.list_item_goods_evaluate)
    static class EvaluationHolder extends ViewHolder implements DataViewBinder<GoodsInfoBean.CommentListBean> {
        //获取到item中控件
        private ImageView ivAvatar;
        private TextView tvUsername;
        private TextView tvTime;
        private TextView tvContent;

        private SimpleGridView gvPicture;
        private Context context;

        private EvaluationPictureListAdapter mAdapter;
        private RatingBar starView;    //器评价是几星的

        private SimpleListView mSimpleListView;

        private ReplyAdapter replyAdapter;

        public EvaluationHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            // gvPicture is assigned by bindView during super(itemView); the field has no
            // initializer, so Java keeps that value afterwards.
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
            // Null and empty content both fall back to the placeholder, while whitespace-only
            // content is shown unchanged.
            if (data.getContent()!=null && !data.getContent().equals("")){
                tvContent.setText(data.getContent());
            }else{
                tvContent.setText("此用户未填写评论内容");
            }


            // Only the first bind of a holder creates the picture adapter; every bind fills it
            // with the bound comment's pictures.
            if (gvPicture.getAdapter() == null) {
                mAdapter = new EvaluationPictureListAdapter(context);
                gvPicture.setAdapter(mAdapter);
            }
            mAdapter.updateSource(data.getImages());

            List<GoodsInfoBean.CommentListBean.ReplyBean> list_reply = data.getReply();

            // A fresh ReplyAdapter replaces the previous one on every bind, unlike the picture
            // adapter.
            replyAdapter = new ReplyAdapter(context,list_reply);
            mSimpleListView.setAdapter(replyAdapter);
            // comment_rank becomes a float through Float.valueOf; for example, a rank of 3 fills
            // 3.0 stars.
            starView.setRating(Float.valueOf(data.getComment_rank()));
        }

        @Override
        protected void bindView() {
            ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
            tvUsername = (TextView) findViewById(R.id.tv_username);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvContent = (TextView) findViewById(R.id.tv_content);
            gvPicture = (SimpleGridView) findViewById(R.id.gv_picture);
            mSimpleListView=(SimpleListView) findViewById(R.id.mSimpleListView);
            starView=(RatingBar)findViewById(R.id.starView);
        }
    }
}
