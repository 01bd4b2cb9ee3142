/*
 * Builds a horizontal row of three NumberPicker columns, each mirrored by a list of region beans.
 * updateRegion refills the first list and column, then updateSecond and updateThird derive each
 * next list from the entry selected to its left through sonsOf. Scrolling the first or second
 * column runs the same cascade from that column onward, and the getters map the current picker
 * values back to beans.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zaltezo.consumermall.model.remote.bean.RegionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：省、市、区三列滚轮地区选择器
 * <p>
 * The first column lists the regions of {@link RegionListBean#getList()}, the second the sons of
 * the chosen first-level region and the third the sons of the chosen second-level region. Changing
 * a column resets the columns to its right to their first entry. A region without sons repeats
 * itself in the next column, so all three getters always return a region once data is set.
 */
public class AreaPicker extends LinearLayout {

    /**
     * Each picker's value is an index into the list in the same position (first, second, third);
     * setColumn keeps every picker's range in step with its list.
     */
    private NumberPicker npFirst;
    private NumberPicker npSecond;
    private NumberPicker npThird;

    private List<RegionListBean.SonRegionBean> firstList = new ArrayList<>();
    private List<RegionListBean.SonRegionBean> secondList = new ArrayList<>();
    private List<RegionListBean.SonRegionBean> thirdList = new ArrayList<>();

    public AreaPicker(Context context) {
        this(context, null);
    }

    public AreaPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        npFirst = createColumn(context);
        npSecond = createColumn(context);
        npThird = createColumn(context);

        npFirst.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker reports user scrolls here but not setValue calls, so programmatic
                // resets cascade through the explicit updateSecond and updateThird calls instead.
                updateSecond();
            }
        });
        npSecond.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateThird();
            }
        });
        setColumn(npFirst, firstList);
        setColumn(npSecond, secondList);
        setColumn(npThird, thirdList);
    }

    private NumberPicker createColumn(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        // 禁止弹出键盘编辑
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 更新省级数据，并选中各级第一项
     */
    public void updateRegion(RegionListBean bean) {
        firstList = new ArrayList<>();
        // A null bean or list leaves firstList empty, so all three columns become blank and
        // disabled and every getter returns null.
        if (bean != null && bean.getList() != null) {
            firstList.addAll(bean.getList());
        }
        setColumn(npFirst, firstList);
        updateSecond();
    }

    private void updateSecond() {
        // getFirst reads the value npFirst holds now: the scrolled-to entry after a user change,
        // or entry 0 after updateRegion.
        secondList = sonsOf(getFirst());
        setColumn(npSecond, secondList);
        updateThird();
    }

    private void updateThird() {
        thirdList = sonsOf(getSecond());
        setColumn(npThird, thirdList);
    }

    /**
     * The sons of a region, or the region itself when it has none; empty for no region.
     */
    private static List<RegionListBean.SonRegionBean> sonsOf(RegionListBean.SonRegionBean parent) {
        List<RegionListBean.SonRegionBean> sons = new ArrayList<>();
        if (parent != null) {
            if (parent.getSon() != null && parent.getSon().size() > 0) {
                sons.addAll(parent.getSon());
            } else {
                // A first-level region with no sons fills the second column with itself, and its
                // son list is checked again for the third column, so it appears there too.
                sons.add(parent);
            }
        }
        return sons;
    }

    private static void setColumn(NumberPicker picker, List<RegionListBean.SonRegionBean> list) {
        // 先清空显示值，避免新范围与旧数组长度不符
        picker.setDisplayedValues(null);
        // Min and value go to 0 first, so every column refresh selects its first entry.
        picker.setMinValue(0);
        picker.setValue(0);
        if (list.isEmpty()) {
            picker.setMaxValue(0);
            // One blank label with the picker disabled; getValue stays 0, which selected treats as
            // no region because the list is empty.
            picker.setDisplayedValues(new String[]{""});
            picker.setEnabled(false);
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            String name = list.get(i).getRegionName();
            names[i] = name == null ? "" : name;
        }
        // The maximum is set while displayed values are still null, then the label array of
        // exactly max + 1 entries is attached.
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setEnabled(true);
    }

    private static RegionListBean.SonRegionBean selected(NumberPicker picker, List<RegionListBean.SonRegionBean> list) {
        int index = picker.getValue();
        // The bounds check turns an empty list or an out-of-range value into null instead of an
        // exception.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * @return 选中的省级地区，没有数据时为null
     */
    public RegionListBean.SonRegionBean getFirst() {
        return selected(npFirst, firstList);
    }

    /**
     * @return 选中的市级地区，没有数据时为null
     */
    public RegionListBean.SonRegionBean getSecond() {
        return selected(npSecond, secondList);
    }

    /**
     * @return 选中的区级地区，没有数据时为null
     */
    public RegionListBean.SonRegionBean getThird() {
        return selected(npThird, thirdList);
    }
}
