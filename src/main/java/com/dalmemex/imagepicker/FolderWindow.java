package com.dalmemex.imagepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.imagepicker.model.LocalMediaFolder;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing the image folders, shown just above the picker's bottom bar. A tap on a folder
 * marks it as the current one and reports its name and images; the caller dismisses the window.
 */
public class FolderWindow extends PopupWindow {
    /** Share of the screen height the list takes. */
    private static final float HEIGHT_RATIO = 0.6f;

    private final Context context;
    private final FolderAdapter mAdapter;
    private OnItemClickListener onItemClickListener;

    public FolderWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_folder, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.folder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new FolderAdapter();
        recyclerView.setAdapter(mAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * HEIGHT_RATIO));
        // Focusable with a background, so a touch outside or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * Replaces the listed folders; the first one becomes the current folder.
     */
    public void bindFolder(List<LocalMediaFolder> folders) {
        mAdapter.bind(folders);
    }

    /**
     * Shows the window with its bottom edge on the top edge of the anchor.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, -(anchor.getHeight() + getHeight()));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        private final List<LocalMediaFolder> folders = new ArrayList<>();
        private int checkedIndex = 0;

        void bind(List<LocalMediaFolder> list) {
            folders.clear();
            if (list != null) {
                folders.addAll(list);
            }
            checkedIndex = 0;
            notifyDataSetChanged();
        }

        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(final FolderHolder holder, int position) {
            final LocalMediaFolder folder = folders.get(position);
            holder.tvName.setText(folder.getName());
            holder.tvNum.setText(context.getString(R.string.format_folder_image_num, folder.getImageNum()));
            holder.itemView.setSelected(position == checkedIndex);
            if (folder.getFirstImagePath() != null) {
                Glide.with(context)
                        .load(new File(folder.getFirstImagePath()))
                        .centerCrop()
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .dontAnimate()
                        .into(holder.ivCover);
            } else {
                holder.ivCover.setImageResource(R.drawable.ic_placeholder);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    checkedIndex = index;
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        LocalMediaFolder clicked = folders.get(index);
                        onItemClickListener.onItemClick(clicked.getName(), clicked.getImages());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    private static class FolderHolder extends RecyclerView.ViewHolder {
        private final ImageView ivCover;
        private final TextView tvName;
        private final TextView tvNum;

        FolderHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_folder_cover);
            tvName = itemView.findViewById(R.id.tv_folder_item_name);
            tvNum = itemView.findViewById(R.id.tv_folder_image_num);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String name, List<LocalMedia> images);
    }
}
