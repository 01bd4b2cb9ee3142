/*
 * Shows a row of five review-filter tabs (all, with pictures, good, middle, bad), each pairing a
 * count label with an indicator icon. The constructor inflates the layout, stores each tab
 * container in viewArray at its EVALUATE_* constant, and starts with the all tab selected.
 * setTextNum fills in the counts. setOnNavigateItemClickListener wires the tabs so that a click
 * moves the visible icon and reports that tab's constant, while update moves the selected state
 * recorded in selectedIndex. onSaveInstanceState and onRestoreInstanceState carry selectedIndex
 * through a SavedState parcel, so the chosen tab and its icon survive recreation.
 */
package com.zaltezo.consumermall.home.goods;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumerstore.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoodsEvaluateTitleNavigate extends LinearLayout {
    /**
     * Tab indices. Each one is also a slot in viewArray and the value passed to the listener, so
     * they must stay unique and within 0..4.
     */
    public static final int EVALUATE_ALL = 0;
    public static final int EVALUATE_PIC = 1;
    public static final int EVALUATE_GOOD = 2;
    public static final int EVALUATE_MIDDLE = 3;
    public static final int EVALUATE_BAD = 4;


    /**
     * Set only when setOnNavigateItemClickListener receives a non-null listener, and read by the
     * tab handlers each time a tab is clicked.
     */
    private OnNavigateItemClickListener mOnItemClickListener;


    private TextView tv_all;
    private TextView tv_good;
    private TextView tv_middle;
    private TextView tv_bad;
    private ImageView iv_all;
    private ImageView iv_good;
    private ImageView iv_middle;
    private ImageView iv_bad;
    private LinearLayout llAll;
    private LinearLayout llGood;
    private LinearLayout llMiddle;
    private LinearLayout llBad;
    private LinearLayout llPic;
    private ImageView iv_pic;
    private TextView tv_pic;
    /**
     * Index into viewArray of the container that holds selected state. It starts at EVALUATE_ALL
     * and is changed only through update, including during restore.
     */
    @GoodsEvaluateTitleNavigate.HomeIndex
    private int selectedIndex; //记录选中的item
    /**
     * Tab containers indexed by the EVALUATE_* constants, so update can toggle selection from an
     * index alone. The length of 5 matches the five constants.
     */
    private View[] viewArray = new View[5];

    /**
     * Receives the EVALUATE_* constant of the tab that was clicked.
     */
    public interface OnNavigateItemClickListener {
        void onItemClick(@HomeIndex int index);
    }

    /**
     * Delegates to the three-argument constructor with no attributes and default style 0.
     */
    public GoodsEvaluateTitleNavigate(Context context) {
        this(context, null);
    }

    public GoodsEvaluateTitleNavigate(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view itself, so each findViewById below finds a child of that
     * layout. Every field must be assigned here, because later methods use them without null
     * checks.
     */
    public GoodsEvaluateTitleNavigate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化View
        inflate(context, R.layout.navigate_goods_evaluate_title, this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_good = (TextView) findViewById(R.id.tv_good);
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_bad = (TextView) findViewById(R.id.tv_bad);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_good = (ImageView) findViewById(R.id.iv_good);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        iv_bad = (ImageView) findViewById(R.id.iv_bad);
        llPic = (LinearLayout) findViewById(R.id.ll_pic);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_pic = (TextView) findViewById(R.id.tv_pic);


        // Each container goes into its constant's slot. The picture tab's slot (1) is filled last,
        // from the llPic found above.
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        viewArray[EVALUATE_ALL] = llAll;
        llGood = (LinearLayout) findViewById(R.id.ll_good);
        viewArray[EVALUATE_GOOD] = llGood;
        llMiddle = (LinearLayout) findViewById(R.id.ll_middle);
        viewArray[EVALUATE_MIDDLE] = llMiddle;
        llBad = (LinearLayout) findViewById(R.id.ll_bad);
        viewArray[EVALUATE_BAD] = llBad;
        viewArray[EVALUATE_PIC] = llPic;


        // Initial state: the all tab is selected and its icon is the only one shown, which matches
        // what a click on it would display.
        selectedIndex = EVALUATE_ALL;
        viewArray[EVALUATE_ALL].setSelected(true);                 //有商品即可显示前全部这个
        iv_all.setVisibility(View.VISIBLE);
        iv_good.setVisibility(View.GONE);
        iv_middle.setVisibility(View.GONE);
        iv_bad.setVisibility(View.GONE);
        iv_pic.setVisibility(View.GONE);                           //隐藏有图的图标


    }

    /**
     * Writes each count wrapped in parentheses; for example, a total of 12 becomes "(12)". A null
     * bean leaves all labels unchanged.
     */
    public void setTextNum(GoodsCommentInfoBean.CommentBean bean) {
        if(bean != null){
            tv_all.setText(String.format("(%d)",bean.getTotal()));
            tv_good.setText(String.format("(%d)",bean.getWell()));
            tv_middle.setText(String.format("(%d)",bean.getMedium()));
            tv_bad.setText(String.format("(%d)",bean.getBay()));
            tv_pic.setText(String.format("(%d)",bean.getPicture()));
        }

    }


    /**
     * Handlers are installed only when a listener is given, so passing null keeps whatever
     * listener and handlers were set before. Each handler shows only its own tab's icon and then
     * reports its constant. The handlers do not call update, so the selected state moves only when
     * the caller calls update.
     */
    public void setOnNavigateItemClickListener(@Nullable OnNavigateItemClickListener onClickListener) {
        if (onClickListener != null) {
            mOnItemClickListener = onClickListener;
            llAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_all.setVisibility(View.VISIBLE);
                    iv_good.setVisibility(View.GONE);
                    iv_middle.setVisibility(View.GONE);
                    iv_bad.setVisibility(View.GONE);
                    iv_pic.setVisibility(View.GONE);  //有图标签点击消失
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(EVALUATE_ALL);
                    }
                }
            });
            llGood.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_all.setVisibility(View.GONE);
                    iv_good.setVisibility(View.VISIBLE);
                    iv_middle.setVisibility(View.GONE);
                    iv_bad.setVisibility(View.GONE);
                    iv_pic.setVisibility(View.GONE);  //有图标签点击消失
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(EVALUATE_GOOD);
                    }
                }
            });
            llMiddle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_all.setVisibility(View.GONE);
                    iv_good.setVisibility(View.GONE);
                    iv_middle.setVisibility(View.VISIBLE);
                    iv_bad.setVisibility(View.GONE);
                    iv_pic.setVisibility(View.GONE);  //有图标签点击消失
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(EVALUATE_MIDDLE);
                    }
                }
            });
            llBad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_all.setVisibility(View.GONE);
                    iv_good.setVisibility(View.GONE);
                    iv_middle.setVisibility(View.GONE);
                    iv_bad.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.GONE);  //有图标签点击消失
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(EVALUATE_BAD);
                    }
                }
            });
            llPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_all.setVisibility(View.GONE);
                    iv_good.setVisibility(View.GONE);
                    iv_middle.setVisibility(View.GONE);
                    iv_bad.setVisibility(View.GONE);
                    iv_pic.setVisibility(View.VISIBLE);
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(EVALUATE_PIC);
                    }
                }
            });
        }
    }

    /**
     * Marker annotation kept only in source. It tags fields and parameters that hold an EVALUATE_*
     * index and does not itself list the allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeIndex {
    }

    /**
     * True when index equals the stored selection; for example, isSelected(EVALUATE_ALL) is true
     * right after construction.
     */
    public boolean isSelected(@HomeIndex int index) {
        return (selectedIndex == index);
    }

    /**
     * Clears selected state on the old container, sets it on the new one and records the index.
     * Passing the current index does nothing. index must be in 0..4, or the array access throws.
     * Icons are not changed here.
     */
    public void update(@HomeIndex int index) {
        if (selectedIndex != index) {
            viewArray[selectedIndex].setSelected(false);
            viewArray[index].setSelected(true);
            selectedIndex = index;
        }

    }

    /**
     * Removes the click handlers from the all, good, middle and bad containers when the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        llAll.setOnClickListener(null);
        llGood.setOnClickListener(null);
        llMiddle.setOnClickListener(null);
        llBad.setOnClickListener(null);
    }


    /**
     * 保存当前界面的状态
     * <p>
     * 因支持被系统回收时能够保存当前所在的位置
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState. The parent's state is
        // restored before this view's own field.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // update assigns selectedIndex, so the icon lines after it read the restored value; for
        // example, a saved 3 leaves only the middle icon visible.
        update(savedState.selectedIndex);
        iv_all.setVisibility(selectedIndex == EVALUATE_ALL ? View.VISIBLE : View.GONE);
        iv_good.setVisibility(selectedIndex == EVALUATE_GOOD ? View.VISIBLE : View.GONE);
        iv_middle.setVisibility(selectedIndex == EVALUATE_MIDDLE ? View.VISIBLE : View.GONE);
        iv_bad.setVisibility(selectedIndex == EVALUATE_BAD ? View.VISIBLE : View.GONE);
        iv_pic.setVisibility(selectedIndex == EVALUATE_PIC ? View.VISIBLE : View.GONE);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state so that it and selectedIndex travel together in one parcel.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedIndex = selectedIndex;

        return savedState;
    }

    /**
     * Parcelable holder for selectedIndex. The Parcel constructor must read fields in the same
     * order writeToParcel writes them, after the parent's data.
     */
    static class SavedState extends BaseSavedState {
        int selectedIndex;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState instances and arrays from
         * a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
