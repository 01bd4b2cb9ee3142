/*
 * Switches a frame layout between a content view and one status view built by an Adapter. Callers
 * set the content view and the adapter, then call notifyStatus with a status code. The content
 * view goes GONE, the previous holder's view is removed, and the adapter creates and binds a new
 * holder whose itemView is inserted at index 0. showContentView reverses this. The adapter also
 * gets attach and detach callbacks when the layout itself enters or leaves a window.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于统一的加载数据的状态显示
 */

public class StatusLayout extends FrameLayout {
    private Adapter mAdapter;
    /**
     * Holder whose itemView is currently a child of this layout; null while content is shown or
     * after the adapter returned no holder.
     */
    private ViewHolder currentHolder;
    /**
     * Starts at 0, so a first notifyStatus(0) returns early and shows nothing unless content is shown.
     */
    private int mStatus;
    private SparseArray<ViewHolder> mCacheViewHolder;
    private List<View> viewList;
    private View mContentView;
    private boolean isShowContentView = false;

    public StatusLayout(@NonNull Context context) {
        super(context);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(View view) {
        setContentView(view, false);
    }

    /**
     * 设置内容控件
     *
     * @param view          内容控件
     * @param isShowContent 默认是否显示内容控件
     */
    public void setContentView(View view, boolean isShowContent) {
        mContentView = view;
        if (mContentView.getVisibility() != View.VISIBLE) {
            if (isShowContent) {
                mContentView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isShowContent) {
                mContentView.setVisibility(View.GONE);
            }
        }
        isShowContentView = isShowContent;
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter is detached before the new one is attached; passing null only detaches.
        // The current holder is kept as it is and not rebuilt for the new adapter.
        if (mAdapter != null) {
            mAdapter.onDetachedFromStatusLayout(this);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.onAttachFromStatusLayout(this);
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 只在第一次调用时记录这些控件
     *
     * @param views
     */
    public void addOtherView(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        // A null or empty call returns before this point, so it does not use up the first-call
        // slot.
        if (viewList == null) {
            viewList = new ArrayList<>(views.length);
            for (int i = 0; i < views.length; i++) {
                viewList.add(views[i]);
            }
        }
    }


    /**
     * 显示内容控件
     */
    public void showContentView() {
        if (mContentView == null) {
            throw new IllegalStateException("statusLayout hasn't content view");
        }
        if (!isShowContentView) {
            // currentHolder is only set by notifyStatus after its adapter check, so mAdapter is
            // expected to be set here.
            if (currentHolder != null) {
                removeView(currentHolder.itemView);
                mAdapter.onViewDetachedFromWindow(currentHolder);
                currentHolder = null;
            }
            mContentView.setVisibility(View.VISIBLE);
            // mStatus keeps its value; notifying the same status again afterwards still shows it,
            // because the early return only applies while content is hidden.
            isShowContentView = true;
        }
    }

    private void hideContentView() {
        if (isShowContentView) {
            mContentView.setVisibility(View.GONE);
            isShowContentView = false;
        }
    }

    private ViewHolder getViewHolder(int viewType) {
        if (mCacheViewHolder == null) {
            return mAdapter.onCreateViewHolder(this, viewType);
        }
        ViewHolder mViewHolder = mCacheViewHolder.get(viewType);
        if (mViewHolder == null) {
            mViewHolder = mAdapter.onCreateViewHolder(this, viewType);
        }
        return mViewHolder;
    }

    public void notifyStatus(int status) {
        if (mAdapter == null) {
            throw new IllegalStateException("adapter is null");
        }
        // Repeated notifications of the current status are ignored while its view is shown, and the
        // holder is not rebuilt.
        if (mStatus == status && !isShowContentView) {
            return;
        }
        mStatus = status;
        // Content goes GONE on every status change, even if the adapter then returns no holder.
        hideContentView();
        // The previous holder's view is removed and reported detached before a fresh holder is
        // created; this method never reuses holders.
        if (currentHolder != null) {
            removeView(currentHolder.itemView);
            mAdapter.onViewDetachedFromWindow(currentHolder);
        }
        currentHolder = mAdapter.onCreateViewHolder(this, status);
        // A null holder leaves the layout empty, with content hidden and no status view, and
        // mStatus already updated, so a repeat of the same status returns early.
        if (currentHolder == null) {
            return;
        }
        mAdapter.onBindViewHolder(currentHolder);
        // Index 0 draws the status view first, beneath any other children of the frame.
        addView(currentHolder.itemView, 0);
        mAdapter.onViewAttachedToWindow(currentHolder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the current holder as attached again each time the layout enters a window, in
        // addition to the call made in notifyStatus.
        if (mAdapter != null && currentHolder != null) {
            mAdapter.onViewAttachedToWindow(currentHolder);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null && currentHolder != null) {
            mAdapter.onViewDetachedFromWindow(currentHolder);
        }
    }

    public static class ViewHolder {
        public View itemView;
        public boolean isCache;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void setCache(boolean cache) {
            isCache = cache;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * 按用户{@link #notifyStatus(int)}时，callback
     *
     * @param <VH>
     */
    public static abstract class Adapter<VH extends ViewHolder> {
        /**
         * Called from setAdapter once this adapter becomes current; onDetachedFromStatusLayout
         * follows when another adapter or null replaces it.
         */
        public void onAttachFromStatusLayout(StatusLayout statusLayout) {
        }

        /**
         * 不代表{@link ViewHolder#itemView}已经被添加到StatusLayout
         */
        public void onViewAttachedToWindow(VH holder) {
        }

        /**
         * 回调不代表{@link ViewHolder#itemView}已经被移出到StatusLayout
         */
        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onDetachedFromStatusLayout(StatusLayout statusLayout) {
        }

        /**
         * Receives this layout as parent and the code passed to notifyStatus as viewType;
         * returning null shows no status view.
         */
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /**
         * Takes the base ViewHolder type, so implementations cast to VH themselves; it runs once
         * per holder, right after creation and before the view is added.
         */
        public abstract void onBindViewHolder(ViewHolder holder);


    }
}
