/*
 * Base RecyclerView adapter that shows a single loading, network-failure or empty placeholder row
 * until it has list data, and otherwise hands row creation and binding to subclasses. The
 * constructor chooses the load state. getItemViewType and onCreateViewHolder check that state in
 * the same order: loading first, then failure, then a null or empty list. Subclasses set list and
 * implement onCreateView and onBindView.
 */
package com.zaltezo.consumermall.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumerstore.R;

import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Holds one of the STATE_ constants below and selects which placeholder, if any, is shown.
     */
    private int load_state = 0;
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_LOAD_FAILURE = 2;

    private Context context;
    private LayoutInflater inflater;
    protected List<?> list;//如果需要使用list的数据，需要在继承该类的子类里面赋值

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        load_state = STATE_LOADING;
    }

    public BaseRecyclerViewAdapter(Context context, final int load_state) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.load_state = load_state;
    }

    public BaseRecyclerViewAdapter(List<?> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Passing a list means the data is already loaded, so rows come from the list at once.
        this.load_state = STATE_LOADED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (load_state == STATE_LOADING) {
            return new BaseViewHolder(inflater.inflate(R.layout.layout_status_refresh_default, parent, false));
        } else if (load_state == STATE_LOAD_FAILURE) {
            return new BaseViewHolder(inflater.inflate(R.layout.layout_status_network_failure_default, parent, false));
        } else if (list == null || list.size() == 0) {
            return new BaseViewHolder(inflater.inflate(R.layout.layout_status_empty_default, parent, false));
        } else {
            return onCreateView(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (load_state == STATE_LOADING) {
            // Layout ids double as view types, so a placeholder holder is never recycled for a
            // data row or for another placeholder.
            return R.layout.layout_status_refresh_default;
        } else if (load_state == STATE_LOAD_FAILURE) {
            return R.layout.layout_status_network_failure_default;
        } else if (list == null || list.size() == 0) {
            return R.layout.layout_status_empty_default;
        }
        // Data rows get the default type from super, and subclasses receive that type in
        // onCreateView unless they override this method.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows have nothing to bind, so subclasses are called only when the list has
        // items.
        if (list != null && list.size() > 0) {
            onBindView(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // For example, the loading state gives 1, a null or empty list gives 1, and a loaded list
        // of 3 items gives 3.
        return load_state == STATE_LOADING || list == null || list.size() == 0 ? 1 : list.size();
    }

    protected abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    protected abstract void onBindView(RecyclerView.ViewHolder holder, int position);

    private class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
