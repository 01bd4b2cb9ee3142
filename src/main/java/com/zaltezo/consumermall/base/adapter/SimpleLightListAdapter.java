package com.zaltezo.consumermall.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：描述，轻量的列表适配器，用于 SimpleGridView
 * <p>
 * Holds the item list and a LayoutInflater for subclasses, so they only create and bind holders.
 * getCount follows the list unless a subclass overrides it.
 *
 * @param <T>  item type
 * @param <VH> holder type
 */
public abstract class SimpleLightListAdapter<T, VH extends ViewHolder> extends SimpleGridView.Adapter<VH> {

    protected final LayoutInflater mInflater;
    private List<T> mList = new ArrayList<>();

    public SimpleLightListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items (null counts as empty) and rebuilds the grid if the adapter is set on one.
     */
    public void setList(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        notifySetChange();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
