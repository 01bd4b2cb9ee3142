/*
 * Builds the editable review list for an order's products, where each row shows one product with a
 * star rating, a text box, a toggle and a grid of picked photos. updateSource creates a CommitBean
 * and an empty photo path list for each product, and keeps both lists parallel to the source. The
 * CommitBean starts with the product's name and ids and a rank of 5. Each bound row's holder
 * writes user edits straight into its CommitBean, and its nested PictureListAdapter shows that
 * row's path list with a trailing add cell. Clicks on photos or the add cell go out through
 * OnPictureClickListener with the row index, new paths come back in through addPathList, and
 * getCommitBeanList and generatePathList read the collected input.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;
import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.dalmemex.widget.StarView;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.SimpleTextWatcher;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ItemCell extends RecyclerViewCell<ItemCell.ItemHolder>
        implements DataSourceUpdater<List<OrderDetailBean.ChildBean>> {
    /**
     * One path list per product row, at the same index as source; each inner list is handed to
     * that row's PictureListAdapter, which keeps the same list object rather than a copy.
     */
    private ArrayList<ArrayList<String>> pictureList;
    /**
     * Holds the user's input per row; rows read and write these beans, so the input survives view
     * recycling.
     */
    private List<CommitBean> commitBeanList;
    private List<OrderDetailBean.ChildBean> source;
    private OnPictureClickListener onPictureClickListener;

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    @Override
    protected ItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.list_item_evaluation_edit, parent, false));
        return holder;
    }

    @Override
    protected void onBindViewHolder(ItemHolder holder, int position) {
        // The adapter's row index and listener are reassigned on every bind because holders, and
        // the adapter each one owns, are reused across rows.
        holder.bindData(source.get(position));
        holder.bindCommitBean(commitBeanList.get(position));
        holder.mAdapter.goodsPosition = position;
        holder.mAdapter.onPictureClickListener = onPictureClickListener;
        holder.mAdapter.updateSource(pictureList.get(position));
    }

    /**
     * Appends picked paths to one row's list and rebinds only that row, which regrows its grid;
     * nothing here caps the list, so getPictureSize lets a caller work out the room left, e.g. 5 -
     * 3 = 2.
     */
    public void addPathList(int position, List<String> pathList) {
        pictureList.get(position).addAll(pathList);
        notifyItemChanged(position);
    }

    public List<CommitBean> getCommitBeanList() {
        return commitBeanList;
    }

    public int getPictureSize(int position) {
        return pictureList.get(position).size();
    }

    /**
     * Flattens every row's paths in row order, then in pick order, e.g. rows [a, b] and [c] give
     * [a, b, c]; the row each path came from is not kept.
     */
    public List<String> generatePathList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < pictureList.size(); i++) {
            for (int j = 0; j < pictureList.get(i).size(); j++) {
                list.add(pictureList.get(i).get(j));
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<OrderDetailBean.ChildBean> source) {
        // Replaces all per-row state, dropping earlier beans and picked paths even for the same
        // products; when the size is 0 both lists stay null, so per-position methods and
        // getCommitBeanList only have data after a non-empty source.
        this.pictureList = null;
        this.commitBeanList = null;
        this.source = source;
        int size = NullableUtil.listSize(source);
        if (size != 0) {
            commitBeanList = new ArrayList<>(size);
            pictureList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Initial capacity matches the adapter's default limit of five photos.
                final ArrayList<String> pictures = new ArrayList<>(5);
                pictureList.add(pictures);
                CommitBean commitBean = new CommitBean();
                OrderDetailBean.ChildBean bean = source.get(i);
                commitBean.setGoodsName(bean.getName());
                commitBean.setOrderProductId(bean.getOrder_products_id());
                commitBean.setGoodsId(bean.getGoods_id());
                // Each review starts at five stars, which bindCommitBean then pushes into the
                // StarView.
                commitBean.setCommentRank(5);
                commitBeanList.add(commitBean);
            }
        }
    }

    @layoutId(R.layout.list_item_evaluation_edit)
    static class ItemHolder extends RecyclerItemHolder
            implements DataViewBinder<OrderDetailBean.ChildBean> {
        private StarView mStarView;
        private TextView tvSpecificationName;
        private TextView tvName;
        private EditText etContent;
        private ImageView ivGoodsIcon;
        private ImageView checkbox;
        /**
         * Bean of the row currently bound, null until the first bindCommitBean; the listeners
         * below write into whichever bean this holds at the time.
         */
        private CommitBean commitBean;
        private PictureListAdapter mAdapter;


        private SimpleGridView mGridView;


        public ItemHolder(View itemView) {
            // The view fields are used right after this call, so they must already be filled by
            // bindView during the super constructor.
            super(itemView);
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the checkbox itself, so this flips its selected state, and
                    // ServerFiled.convertFlag maps the new state to the bean's int flag.
                    checkbox.setSelected(!v.isSelected());
                    if (commitBean != null) {
                        commitBean.setFlag(ServerFiled.convertFlag(v.isSelected()));
                    }
                }
            });

            etContent.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // The watcher also fires when bindCommitBean calls setText, which writes the
                    // bean's own content back into it.
                    if (commitBean != null) {
                        commitBean.setContent(s.toString());
                    }
                }
            });
            mStarView.setOnStarViewChangeListener(new StarView.OnStarViewChangeListener() {
                @Override
                public void onChange(float score) {
                    if (commitBean != null) {
                        // Fractional scores are truncated, e.g. 3.5 is stored as 3.
                        commitBean.setCommentRank((int) score);
                    }
                }
            });
            // One adapter per holder, reused for whichever row the holder is bound to.
            mAdapter = new PictureListAdapter(itemView.getContext());

            mGridView.setAdapter(mAdapter);
        }

        private void bindCommitBean(CommitBean commitBean) {
            // Assigned before the views are updated so that the text watcher, triggered by
            // setText, writes into this row's bean and not into the previously bound one.
            this.commitBean = commitBean;
            etContent.setText(commitBean.getContent());
            checkbox.setSelected(ServerFiled.convertBoolean(commitBean.getFlag()));
            mStarView.setRating(commitBean.getCommentRank());
        }

        @Override
        public void bindData(OrderDetailBean.ChildBean data) {
            GlideHelper.loadImage(itemView.getContext(), data.getGoods_img_url(), ivGoodsIcon);
            tvSpecificationName.setText(String.format("规格: %s", StringFormat.string(data.getPvname())));
            tvName.setText(data.getName());
        }

        @Override
        protected void bindView() {
            ivGoodsIcon = (ImageView) findViewById(R.id.iv_goods_icon);
            mGridView = (SimpleGridView) findViewById(R.id.mGridView);
            // The toggle's id comes from the com.dalmemex library's resources rather than this
            // app's R.
            checkbox = (ImageView) findViewById(com.dalmemex.R.id.checkbox);
            etContent = (EditText) findViewById(R.id.et_content);
            mStarView = (StarView) findViewById(R.id.starView);
            tvSpecificationName = (TextView) findViewById(R.id.tv_specification_name);
            tvName = (TextView) findViewById(R.id.tv_name);
        }
    }

    /**
     * Grid of one row's photos plus an add cell, at most maxCount cells in all; which cell is the
     * add cell depends only on pathList's size.
     */
    static class PictureListAdapter
            extends SimpleGridView.Adapter<PictureListAdapter.ItemHolder>
            implements DataSourceUpdater<List<String>> {
        private LayoutInflater mInflater;
        private Context context;
        private final int maxCount;
        /**
         * Codes returned by getViewType and passed to onCreateHolder as viewType.
         */
        private final int TYPE_ADD = 0, TYPE_ITEM = 1;
        /**
         * Index of the product row this grid belongs to, set by ItemCell on each bind and reported
         * with every click.
         */
        private int goodsPosition;
        private OnPictureClickListener onPictureClickListener;

        public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
            this.onPictureClickListener = onPictureClickListener;
        }

        public PictureListAdapter(Context context) {
            this(context, 5);
        }

        public PictureListAdapter(Context context, int maxCount) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.maxCount = maxCount;
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            ItemHolder holder =
                    new ItemHolder(mInflater.inflate(R.layout.list_item_operation_picture, parent, false));
            // Only the add cell gets its icon here; photo cells get their image in
            // onBindViewHolder.
            if (viewType == TYPE_ADD) {
                holder.ivImg.setImageResource(R.drawable.ic_add_picture);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            if (getViewType(position) == TYPE_ADD) {
                // position is fixed when the cell is bound, while the photo count is read from
                // pathList at click time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPictureClickListener != null) {
                            onPictureClickListener.onAddClick(
                                    goodsPosition,
                                    position,
                                    pathList.size());
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPictureClickListener != null) {
                            onPictureClickListener.onPictureClick(
                                    goodsPosition,
                                    position,
                                    pathList.size());
                        }
                    }
                });
                holder.ivImg.setImageResource(R.drawable.test_shop_picture);
                // Paths are local files; Glide center-crops them, shows a half-resolution
                // thumbnail first, and uses the placeholder while loading and on error.
                Glide.with(context)
                        .load(new File(pathList.get(position)))
                        .centerCrop()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .dontAnimate()
                        .into(holder.ivImg);
            }
        }

        @Override
        public void onAttachedToGridLayout(SimpleGridView mGridView) {
            super.onAttachedToGridLayout(mGridView);
            // One column per allowed photo, so a full grid fits in a single row.
            mGridView.setColumnCount(maxCount);
            mGridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView view, int adapterPosition) {
                    // Cells fill rows left to right, e.g. with 5 columns position 3 is row 0,
                    // column 3, and position 6 would be row 1, column 1.
                    int rowIndex = adapterPosition / view.getColumnCount();
                    int columnIndex = adapterPosition % view.getColumnCount();

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(rowIndex),
                            GridLayout.spec(columnIndex));
                    // Each cell gets an equal share of the first value from getPhoneScreenParam,
                    // e.g. 1080 / 5 = 216 px; the cast requires the grid's context to be an
                    // Activity.
                    params.width = DisplayUtil.getPhoneScreenParam((Activity) view.getContext())[0] / maxCount;
                    params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                    return params;
                }
            });
        }

        /**
         * Starts empty so getCount works before the first updateSource; after that it is the
         * caller's list object itself, so ItemCell.addPathList changes show here once the grid is
         * rebound.
         */
        private List<String> pathList = new ArrayList<>();

        @Override
        public void updateSource(@NonNull List<String> source) {
            this.pathList = source;
            // Rebuilds the grid's cells for the new list.
            notifySetChange();
        }

        @Override
        public int getCount() {
            // With 0 photos only the add cell shows, and a full list shows only photos; any count
            // in between adds one add cell, e.g. 3 photos give 4 cells.
            if (pathList.size() == 0) {
                return 1;
            } else if (pathList.size() == maxCount) {
                return pathList.size();
            } else {
                return pathList.size() + 1;
            }

        }

        /**
         * With no photos the single cell at 0 is the add cell; with 3 photos, positions 0 to 2 are
         * photos and 3 is the add cell.
         */
        @Override
        public int getViewType(int position) {
            // the last cell is the add button unless the list is full
            if (position == getCount() - 1 && pathList.size() != maxCount) {
                return TYPE_ADD;
            }
            return TYPE_ITEM;
        }

        @layoutId(R.layout.list_item_operation_picture)
        static class ItemHolder extends ViewHolder {

            private ImageView ivImg;

            public ItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivImg = (ImageView) findViewById(R.id.iv_img);
            }
        }


    }

    /**
     * Review payload for one product, serialized by Gson under the names in SerializedName;
     * ItemCell fills the ids and name, and the row holder fills content, rank and flag.
     */
    public static class CommitBean {
        @SerializedName("start")
        private int start = 0;
        @SerializedName("num")
        private int num = 0;
        @SerializedName("goods_id")
        private String goodsId;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("order_product_id")
        private String orderProductId;
        /**
         * Defaults to an empty string so a fresh bean binds as an empty text box.
         */
        @SerializedName("content")
        private String content = "";
        /**
         * Stays 0 only until updateSource sets it to 5.
         */
        @SerializedName("comment_rank")
        private int commentRank = 0;
        /**
         * Int form of the row's toggle, converted to and from the selected state by ServerFiled.
         */
        @SerializedName("flag")
        private int flag = 0;


        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getOrderProductId() {
            return orderProductId;
        }

        public void setOrderProductId(String orderProductId) {
            this.orderProductId = orderProductId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCommentRank() {
            return commentRank;
        }

        public void setCommentRank(int commentRank) {
            this.commentRank = commentRank;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }

    /**
     * goodsPosition is the product row, position is the cell index in its grid, and count is the
     * row's photo count at click time; onAddClick comes from the add cell, onPictureClick from a
     * photo.
     */
    interface OnPictureClickListener {
        void onPictureClick(int goodsPosition, int position, int count);

        void onAddClick(int goodsPosition, int position, int count);
    }
}
