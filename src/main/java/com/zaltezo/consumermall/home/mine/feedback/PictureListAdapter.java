/*
 * Keeps the local file paths a caller adds and shows each one as a tile, followed by an add tile
 * while fewer than maxCount are held. Tile clicks go to the registered OnPictureClickListener.
 * Callers read the chosen paths back through getPathList. The grid is fixed at three columns, and
 * each cell is a third of the screen value wide.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local picture file paths for a form, with a trailing add tile. getCount and getViewType
 * apply the limit given at construction, three pictures by default.
 */
public class PictureListAdapter extends SimpleGridView.Adapter<PictureListAdapter.ItemHolder> {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * View type codes: getViewType returns one per position, and onCreateHolder receives it to
     * pick the tile's starting image.
     */
    private final int TYPE_ADD = 0;
    private final int TYPE_ITEM = 1;
    private OnPictureClickListener onPictureClickListener;

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    /**
     * Once pathList holds exactly this many paths, the add tile is dropped. addPath does not check
     * this limit, so callers must keep the count at or below it.
     */
    private final int maxCount;

    public PictureListAdapter(Context context, int max) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        maxCount = max;
    }

    public PictureListAdapter(Context context) {
        this(context, 3);
    }

    /**
     * This is the live list; getPathList returns the same object. addPath appends without
     * notifying the grid, so the caller must refresh the view.
     */
    private List<String> pathList = new ArrayList<>();

    @Override
    public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = new ItemHolder(
                mInflater.inflate(R.layout.list_item_operation_picture,
                        parent, false));
        // Only the add tile gets its image at creation; picture tiles are filled in
        // onBindViewHolder.
        if (viewType == TYPE_ADD) {
            holder.ivImg.setImageResource(R.drawable.ic_add_picture);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (getViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is ignored when no listener is registered.
                    if (onPictureClickListener != null) {
                        onPictureClickListener.onAddClick();
                    }
                }
            });
        } else {
            // The add tile is always last, so a picture's grid position equals its index in
            // pathList.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPictureClickListener != null) {
                        onPictureClickListener.onPictureClick(position);
                    }
                }
            });
            // Loads the file center-cropped, with a half-size thumbnail first. The placeholder
            // shows while loading and on error, and the transition animation is skipped.
            Glide.with(context).load(new File(pathList.get(position)))
                    .centerCrop()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .dontAnimate()
                    .into(holder.ivImg);
        }

    }


    @Override
    public void onAttachedToGridLayout(SimpleGridView gridView) {
        super.onAttachedToGridLayout(gridView);
        // Three columns match the default three-picture limit, so a full grid is one row.
        gridView.setColumnCount(3);
        gridView.setLayoutManager(new SimpleGridView.LayoutManager() {
            @Override
            public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int itemPosition) {
                // With three columns, item 4 lands in row 1, column 1. The context cast means the
                // grid must live in an Activity, and the height wraps the content.
                int rowindex = itemPosition / gridView.getColumnCount();
                int columnindex = itemPosition % gridView.getColumnCount();
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(rowindex), GridLayout.spec(columnindex));
                params.width = DisplayUtil.getPhoneScreenParam((Activity) gridView.getContext())[0] / 3;
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                return params;
            }
        });

    }

    public List<String> getPathList() {
        return pathList;
    }

    public void addPath(String path) {
        this.pathList.add(path);
    }

    // the trailing add item is shown until maxCount pictures are chosen
    @Override
    public int getCount() {
        // For example, with the default limit of three, 0 paths gives 1 (add only), 2 paths gives 3
        // (two pictures plus add), and 3 paths gives 3 (pictures only).
        return (pathList.size() == 0) ? 1 : (pathList.size() == maxCount) ? pathList.size() : pathList.size() + 1;
    }

    /**
     * For example, with two paths getCount is 3, so position 2 is TYPE_ADD and positions 0 and 1
     * are pictures.
     */
    @Override
    public int getViewType(int position) {
        // Only the last cell can be the add tile, and only while fewer than maxCount paths are held.
        return (position == getCount() - 1 && pathList.size() != maxCount) ? TYPE_ADD : TYPE_ITEM;
    }


    @layoutId(R.layout.list_item_operation_picture)
    static class ItemHolder extends ViewHolder {
        private ImageView ivImg;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            ivImg = findViewById(R.id.iv_img);
        }
    }

    /**
     * onAddClick fires for the add tile; onPictureClick receives the tile's position, which is
     * also its pathList index.
     */
    public interface OnPictureClickListener {
        void onAddClick();

        void onPictureClick(int position);
    }
}
