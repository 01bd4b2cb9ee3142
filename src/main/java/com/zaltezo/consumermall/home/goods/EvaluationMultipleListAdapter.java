/*
 * Renders product comments from GoodsCommentInfoBean as list rows through the
 * BaseSimpleListviewAdapter base. Each row shows the avatar, name, date, the text or a
 * placeholder, a star rating, a grid of pictures and a nested list of replies. Comment lists reach
 * the adapter through the two-argument constructor or through updateSource, and onBindView passes
 * the comment at a position to an EvaluationHolder. The holder keeps one
 * EvaluationPictureListAdapter across binds but builds a new ReplyAdapter on every bind. Tapping a
 * picture opens ImagePageActivity with the comment's whole URL list, and reply rows are styled one
 * way for shop replies and another for the user's follow-ups. With a null Context no inflater is
 * made, and the view-creating methods return null.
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
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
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
class EvaluationMultipleListAdapter extends BaseSimpleListviewAdapter implements DataSourceUpdater<List<GoodsCommentInfoBean.CommentListBean>> {

    /**
     * Stays null when a constructor gets a null Context; onCreateView and the nested adapters
     * check for this before inflating.
     */
    private LayoutInflater mInflater;
    public EvaluationMultipleListAdapter(Context context) {
        super(context);
        if (context != null){
            mInflater = LayoutInflater.from(context);
        }
    }

    /**
     * Set only by updateSource and by the two-argument constructor when its context is non-null;
     * otherwise it stays null.
     */
    private List<GoodsCommentInfoBean.CommentListBean> list;
    public EvaluationMultipleListAdapter(Context context,List<GoodsCommentInfoBean.CommentListBean> list) {
        // The list goes to the base class unconditionally, but the field below is set only when
        // context is non-null.
        super(list,context);
        if (context != null){
            mInflater = LayoutInflater.from(context);
            this.list=list;
        }
    }

    /**
     * loadState is passed on to the base adapter unchanged; list stays null until updateSource.
     */
    public EvaluationMultipleListAdapter(Context context, int loadState) {
        super(context, loadState);
        if (context != null){
            mInflater = LayoutInflater.from(context);
        }
    }


    @Override
    protected ViewHolder onCreateView(ViewGroup parent, int viewType) {
        if (mInflater != null){
            return new EvaluationHolder(mInflater.inflate(R.layout.list_item_goods_evaluate, parent, false));
        }else{
            // Returns null instead of a holder when there was no Context to inflate with.
            return null;
        }

    }

    /**
     * Every holder from onCreateView is an EvaluationHolder, so the cast holds; position must
     * index into list, which has to be set by this point.
     */
    @Override
    protected void onBindView(ViewHolder holder, int position) {
        ((EvaluationHolder)holder).bindData(list.get(position));
    }


    @Override
    public void updateSource(List<GoodsCommentInfoBean.CommentListBean> source) {
        // Stores the caller's list object itself, then notifies so that rows are rebound against
        // it.
        this.list = source;
        notifySetChange();
    }

    /**
     * Picture grid for one comment; the cell size is set in PictureHolder.bindView rather than by
     * a layout manager.
     */
    static class EvaluationPictureListAdapter extends SimpleGridView.Adapter<EvaluationPictureListAdapter.PictureHolder>
            implements DataSourceUpdater<List<String>> {

        private LayoutInflater mInflater;

        private List<String> urlList;

        private Context context;

        public EvaluationPictureListAdapter(Context context) {
            // With a null Context neither the inflater nor the context is stored, so
            // onCreateHolder returns null and image loading is given a null context.
            if (context != null){
                mInflater = LayoutInflater.from(context);
                this.context = context;
            }
        }
        @Override
        public PictureHolder onCreateHolder(ViewGroup parent, int position) {
            if (mInflater!=null){
                return new PictureHolder(mInflater.inflate(R.layout.list_item_img, parent, false));
            }else{
                return null;
            }
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            // urlList must already be set through updateSource, and position must lie below its
            // size.
            GlideHelper.loadImage(context, urlList.get(position), holder.ivImg);

            // Each bind replaces any earlier listener on the cell; the listener reads urlList when
            // tapped, so it sends whatever list the adapter holds at that moment.
            holder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImagePageActivity.class);
                    // The whole URL list, not the tapped index, goes under the key "list"; the
                    // cast requires the list object to be Serializable, otherwise it throws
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
         * Only defers to the base class; no layout manager is installed, so the cell size comes
         * from PictureHolder.bindView.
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
               // Square cell a quarter of the screen width minus 6dp; for example, on a 1080 px
               // screen where dip2px(6) gives 18 px, the width and height both become 270 - 18 =
               // 252 px.
               int width = screenWidth / 4 - DisplayUtil.dip2px(ivImg.getContext(), 6);
              // The cast requires iv_img's parent in list_item_img to be a LinearLayout; any other
              // parent type throws ClassCastException.
              LinearLayout.LayoutParams  ivImagMyLayoutParams =
                        (LinearLayout.LayoutParams) ivImg.getLayoutParams();
                ivImagMyLayoutParams.width=width;
                ivImagMyLayoutParams.height=width;

                // Setting the params back makes the view request a new layout with the changed
                // size.
                ivImg.setLayoutParams(ivImagMyLayoutParams);

            }

        }
    }


    /**
     * Lists the replies to one comment; the reply list is fixed at construction, since this
     * adapter has no updateSource.
     */
    public static class ReplyAdapter extends SimpleListView.Adapter {

        private List<GoodsCommentInfoBean.CommentListBean.ReplyBean> list_reply;

        private LayoutInflater mInflater;

        public ReplyAdapter(Context context,List<GoodsCommentInfoBean.CommentListBean.ReplyBean> list_reply) {
            this.list_reply = list_reply;
            this.mInflater = LayoutInflater.from(context);
        }


        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int position) {
            if (mInflater != null){
                return new ReplyHolder(mInflater.inflate(R.layout.layout_textview_reply, parent, false));
            }else{
                return null;
            }

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
           // Both branches set the content text, the background colour, the title's visibility and
           // the title's text, so nothing from a reply previously bound to this holder carries
           // over; getUser_id must be non-null for the equals check.
           ReplyHolder replyHolder = (ReplyHolder) holder;
            GoodsCommentInfoBean.CommentListBean.ReplyBean replyBean  = list_reply.get(position);
            //user_id为零表示 是商家回复
            if (replyBean.getUser_id().equals("0")){
                replyHolder.tv_content.setText("店家回复:"+replyBean.getContent());
                replyHolder.tv_content.setBackgroundColor(Color.parseColor("#eeeeee"));
                replyHolder.tv_title.setVisibility(View.GONE);
                replyHolder.tv_title.setText("");
            }else{
                // Only the user's follow-up text is trimmed; a shop reply keeps its content
                // exactly as given.
                replyHolder.tv_content.setText(replyBean.getContent().trim());
                replyHolder.tv_content.setBackgroundColor(Color.parseColor("#ffffff"));
                replyHolder.tv_title.setVisibility(View.VISIBLE);
                replyHolder.tv_title.setText("用户追评:");
            }
        }

        @Override
        public int getCount() {
            // list_reply is whatever getReply() returned, with no null check at construction, so
            // the count goes through NullableUtil.listSize.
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
     * One comment row; its view fields are looked up in bindView and filled by bindData.
     */
    @layoutId(R.layout.list_item_goods_evaluate)
    static class EvaluationHolder extends ViewHolder implements DataViewBinder<GoodsCommentInfoBean.CommentListBean> {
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

            // gvPicture is assigned by bindView during super(itemView); because the field has no
            // initializer, Java keeps that value after the super call returns.
            gvPicture.setColumnCount(4);
        }

        @Override
        public void bindData(GoodsCommentInfoBean.CommentListBean data) {
            /**
             * 头像，name,创建时间，内容
             */
            GlideHelper.loadAvatarImage(context, data.getUser_img(), ivAvatar);
            tvUsername.setText(data.getUser_name());
            tvTime.setText(TimeUtil.getDateString(data.getCreated()));
            // Null and empty content both show the placeholder, while whitespace-only content is
            // shown as is.
            if (data.getContent()!=null && !data.getContent().equals("")){
                tvContent.setText(data.getContent());
            }else{
                tvContent.setText("此用户未填写评论内容");
            }


            // Only the first bind of a holder creates the picture adapter; every bind loads the
            // bound comment's images into it.
            if (gvPicture.getAdapter() == null) {
                mAdapter = new EvaluationPictureListAdapter(context);
                gvPicture.setAdapter(mAdapter);
            }
            mAdapter.updateSource(data.getImages());

            List<GoodsCommentInfoBean.CommentListBean.ReplyBean> list_reply = data.getReply();

            // Unlike the picture adapter, a new ReplyAdapter is built and attached on every bind,
            // carrying this comment's replies.
            replyAdapter = new ReplyAdapter(context,list_reply);
            mSimpleListView.setAdapter(replyAdapter);
            // comment_rank becomes a float through Float.valueOf; for example, a rank of 4 shows
            // as 4.0 on the bar.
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
