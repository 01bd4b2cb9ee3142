/*
 * Custom bottom bar that inflates five items into itself and stores them in an array indexed by
 * the INDEX_ constants. It tracks which index is selected and marks that item's view as selected.
 * A click is only reported to the listener with its index. The selection changes only when a
 * caller invokes update, as HomeActivity does after any login check. The selected index is saved
 * and restored through SavedState so it survives recreation of the view.
 */
package com.zaltezo.consumermall.home;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltezo.consumerstore.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 描述：首页底部的导航栏
 * 步骤一：初始化控件
 * 步骤二：检测控件的点击事件
 * 步骤三：更新控件效果
 * 步骤四：处理屏幕旋转的数据处理
 */

public class HomeBottomNavigate extends LinearLayout {
    /**
     * 声明注解
     * 限定参数的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INDEX_HOME, INDEX_CATEGORY, INDEX_PURCHASES, INDEX_BUYS, INDEX_MINE})
    public @interface HomeIndex {
    }

    // 导航的首页
    public static final int INDEX_HOME = 0x00;
    // 商品种类
    public static final int INDEX_CATEGORY = 0x01;
    // 发现
    public static final int INDEX_PURCHASES = 0x02;
    // 购物车
    public static final int INDEX_BUYS = 0x03;
    // 我的
    public static final int INDEX_MINE = 0x04;

    /**
     * 功能：描述
     * 1. 内部接口用来实现点击事件的处理：使用的是接口回调的方式
     */
    public interface OnNavigateItemClickListener {

        /**
         * 功能：描述，实现的回调：监听，状态码用来显示到那一个模块中去了
         *
         * @param position 被点击的导航项的索引
         */
        void onItemClick(@HomeIndex int position);
    }


    // 底部导航的各项
    private LinearLayout llHome, llCategory, llPurchases, llBuys, llMine;
    // 当前选中的索引的位置
    private int selectedIndex;
    // 存放View对象
    private View[] viewArray = new View[5];
    // 点击回调
    private OnNavigateItemClickListener mOnItemClickListener;

    /**
     * 用来初始化的方法
     *
     * @param context     上下文的环境
     * @param attrs       AttributeSet里面包含了自定义属性
     * @param defStyleRes 默认样式属性
     */
    public HomeBottomNavigate(Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        // The item views are placed into viewArray at their INDEX_ positions so that update can
        // switch the highlight by index alone.
        super(context, attrs, defStyleRes);
        // 初始化控件
        inflate(context, R.layout.navigate_home_bottom, this);
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        viewArray[INDEX_HOME] = llHome;
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        viewArray[INDEX_CATEGORY] = llCategory;
        llPurchases = (LinearLayout) findViewById(R.id.ll_purchases);
        viewArray[INDEX_PURCHASES] = llPurchases;
        llBuys = (LinearLayout) findViewById(R.id.ll_buys);
        viewArray[INDEX_BUYS] = llBuys;
        llMine = (LinearLayout) findViewById(R.id.ll_mine);
        viewArray[INDEX_MINE] = llMine;
        // Home starts selected. HomeActivity's initial pager page must match this.
        selectedIndex = INDEX_HOME;
        viewArray[selectedIndex].setSelected(true);
    }

    /**
     * 功能：描述，代码创建时使用的构造方法
     *
     * @param context 上下文
     */
    public HomeBottomNavigate(Context context) {
        // Delegates through the two-argument constructor to the three-argument one with a style of
        // 0.
        this(context, null);
    }

    /**
     * 功能：带属性的构造方法
     *
     * @param context 上下文
     * @param attrs   是属性参数
     */
    public HomeBottomNavigate(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 功能：描述，设置导航项的点击回调
     */
    public void setOnNavigateItemClickListener(@Nullable OnNavigateItemClickListener onItemClickListener) {
        // A null listener is ignored, so any earlier listener and its click handlers stay in
        // place.
        if (null != onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
            llHome.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(INDEX_HOME);
                    }
                }
            });
            llCategory.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(INDEX_CATEGORY);
                    }
                }
            });
            llPurchases.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(INDEX_PURCHASES);
                    }
                }
            });
            llBuys.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(INDEX_BUYS);
                    }
                }
            });
            llMine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(INDEX_MINE);
                    }
                }
            });
        }
    }

    /**
     * 功能：移除的过程中的时候使用回收资源
     */
    @Override
    protected void onDetachedFromWindow() {
        // Clearing the handlers means that, after a later re-attach, clicks report nothing until
        // setOnNavigateItemClickListener is called again.
        super.onDetachedFromWindow();
        llHome.setOnClickListener(null);
        llCategory.setOnClickListener(null);
        llPurchases.setOnClickListener(null);
        llBuys.setOnClickListener(null);
        llMine.setOnClickListener(null);
    }

    /**
     * 功能：描述，当前是否是当前显示的部分
     *
     * @param index 要判断的索引
     */
    public boolean isSelected(@HomeBottomNavigate.HomeIndex int index) {
        // Compares against the tracked index only, not the view's selected flag.
        return selectedIndex == index;
    }


    /**
     * 功能：描述 - 从新定位到第几个View的下面
     */
    public void update(@HomeBottomNavigate.HomeIndex int index) {
        // Calling this with the current index does nothing. Any other index must be 0 to 4, or the
        // array access throws.
        if (selectedIndex != index) {
            viewArray[selectedIndex].setSelected(false);
            viewArray[index].setSelected(true);
            selectedIndex = index;
        }

    }


    // --------------------处理横竖屏切换的位置显示的信息
    /**
     * 功能：描述，重写的方法用来实现当前显示的数据的保存内容
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state and adds the selected index to it.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedIndex = selectedIndex;
        return savedState;
    }

    /**
     * 功能：描述，当屏幕旋转的时候实现当前需使用的数据情况
     *
     * @param state
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. Restoring through update moves
        // the selected flag as well as the index.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        update(savedState.selectedIndex);
    }

    /**
     * 功能：描述，本类的内容进行Parcelable实现
     */

    static class SavedState extends BaseSavedState {
        /**
         * Written after the super state in writeToParcel and read in the same order by the Parcel
         * constructor. The two orders must stay matched.
         */
        int selectedIndex;
        public SavedState(Parcelable superState) {
            super(superState);

        }
        private SavedState(Parcel in){
            super(in);
            selectedIndex = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedIndex);
        }

        // 序列化类设置的功能实现的对象的设置
        public static final Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            // Rebuilds a SavedState from a parcel through the private constructor.
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
