/*
 * A StatusLayout in which each constructor installs a private Adapter that turns a status id into
 * a view holder. The Adapter first looks for a creator registered through addStatusViewCreator. If
 * none is found, it falls back to built-in holders for the empty, network-failure and refresh
 * statuses, and it returns null for any other id. notifyRefresh, notifySuccess and notifyFailure
 * switch the status on display, and notifyRefresh also calls OnPageRefreshListener so the page can
 * reload. The refresh holder's spinner starts and stops through the attach and detach callbacks
 * the Adapter forwards.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmemex.combineview.common.ViewHolderLifecycle;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumerstore.R;

/**
 * 类描述：内容显示状态布局
 */

public final class QHStatusLayout extends StatusLayout {

    public QHStatusLayout(@NonNull Context context) {
        super(context);
        Adapter adapter = new Adapter();
        setAdapter(adapter);
    }

    public QHStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Adapter adapter = new Adapter();
        setAdapter(adapter);
    }

    public QHStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Adapter adapter = new Adapter();
        setAdapter(adapter);
    }


    /**
     * 添加自定义的状态View创建者
     * @param stateID 状态标记，允许自定义
     * @param creator Holder创建者
     */
    public void addStatusViewCreator(int stateID, StatusHolderCreator creator) {
        // The cast relies on the adapter still being the one installed by the constructor.
        Adapter adapter = (Adapter) getAdapter();
        adapter.addStatusViewCreator(stateID, creator);
    }


    /**
     * 状态布局项创建
     */
    public interface StatusHolderCreator {
        @NonNull
        StatusLayout.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent);
    }


    private static final class Adapter extends StatusLayout.Adapter<StatusLayout.ViewHolder> {
        private SparseArray<StatusHolderCreator> statusCreatorArray;

        public void addStatusViewCreator(int stateID, StatusHolderCreator creator) {
            // A null creator is ignored, so it never hides a built-in holder.
            if (creator == null) {
                return;
            }
            // The array is created only when the first creator is registered, so the lookup in
            // onCreateViewHolder checks for null.
            if (statusCreatorArray == null) {
                statusCreatorArray = new SparseArray<>();
            }
            // Putting again under the same id replaces the earlier creator.
            statusCreatorArray.put(stateID, creator);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Registered creators are checked before the defaults, so a creator added for the
            // empty, failure or refresh id replaces that built-in holder.
            if (statusCreatorArray != null) {
                StatusHolderCreator creator = statusCreatorArray.get(viewType);
                if (creator != null) {
                    return creator.createStatusHolder(LayoutInflater.from(parent.getContext()), parent);
                }
            }

            // 21：空状态
            if (viewType == Constant.VIEW_STATUS_EMPTY) {
                DefaultEmptyHolder emptyHolder = new DefaultEmptyHolder(
                        LayoutInflater.from(parent.getContext()), parent);
                // The default empty holder is given a fixed illustration as soon as it is created.
                emptyHolder.ivImg.setImageResource(R.drawable.ic_empty_default);
                return emptyHolder;
            }

            // 22：网络失败
            if (viewType == Constant.VIEW_STATUS_NETWORK_FAILURE) {
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_status_network_failure_default, parent, false)
                );
            }

            // 23：刷新中
            if( viewType == Constant.VIEW_STATUS_REFRESH){
                return new RefreshHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_status_refresh, parent, false)
                );
            }

            return null;
        }

        /**
         * Every holder sets up its content when it is created, so nothing is bound here.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder) {

        }


        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Only holders that implement ViewHolderLifecycle, such as RefreshHolder, receive the
            // attach and detach calls.
            if (holder instanceof ViewHolderLifecycle) {
                ((ViewHolderLifecycle) holder).onViewAttachedToWindow();
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof ViewHolderLifecycle) {
                ((ViewHolderLifecycle) holder).onViewDetachedFromWindow();
            }
        }
    }


    /**
     * 默认的空状态项
     */
    @layoutId(R.layout.layout_status_empty_default)
    public static class DefaultEmptyHolder extends ViewHolder{
        public ImageView ivImg;

        public DefaultEmptyHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_status_empty_default, parent, false));
            // iv_img must exist in layout_status_empty_default, or the field stays null.
            ivImg = (ImageView) findViewById(R.id.iv_img);
        }
    }


    @layoutId(R.layout.layout_status_refresh)
    public static class RefreshHolder extends ViewHolder implements ViewHolderLifecycle {
        private MaterialProgressDrawable mProgressDrawable;
        private ImageView ivLoading;
        public RefreshHolder(View view) {
            super(view);
            ivLoading = (ImageView) findViewById(R.id.iv_status);
            Context context = view.getContext();
           // The progress drawable draws into ivLoading, with a 0xfffafafa background and its arc
           // color taken from R.color.loading.
           mProgressDrawable = new MaterialProgressDrawable(context, ivLoading);
           mProgressDrawable.updateSizes(MaterialProgressDrawable.DEFAULT);
           mProgressDrawable.setBackgroundColor(0xfffafafa);
           mProgressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.loading));
           ivLoading.setImageDrawable(mProgressDrawable);
        }

        @Override
        public void onViewAttachedToWindow() {
            // Rotation, trim and full alpha are reset before start() each time the holder is
            // attached, so every time it is shown the spinner begins from the same pose.
            mProgressDrawable.setProgressRotation(0.8f);
            mProgressDrawable.setStartEndTrim(0,0.5f);
            mProgressDrawable.setAlpha(255);
            mProgressDrawable.start();
        }

        @Override
        public void onViewDetachedFromWindow() {
            // Stopping the spinner on detach keeps it from animating while it is off screen.
            mProgressDrawable.stop();
        }
    }


    //------------------------Refresh---------------------
    private OnPageRefreshListener mOnPageRefreshListener;

    public void setOnPageRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        mOnPageRefreshListener = onPageRefreshListener;
    }

    public void notifyRefresh() {
       // The refresh status is shown before the listener runs, so the spinner is already visible
       // while the reload starts.
       notifyStatus(Constant.VIEW_STATUS_REFRESH);
        if (mOnPageRefreshListener != null) {
            mOnPageRefreshListener.onPageRefresh();
        }
    }

    public void notifySuccess() {
        showContentView();
    }

    public void notifyFailure() {
        notifyStatus(Constant.VIEW_STATUS_NETWORK_FAILURE);
    }

}
