/*
 * Uses the same placeholder scheme as the RecyclerView base adapter, built on SimpleListView's
 * adapter. A loading, network-failure or empty row is shown until list data exists, and then
 * subclasses create and bind the rows. Here getCount also reports one row in the failure state.
 */
package com.zaltezo.consumermall.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.SimpleListView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.consumerstore.R;

import java.util.List;

public abstract class BaseSimpleListviewAdapter extends SimpleListView.Adapter {
    private int load_state = 0;
    /**
     * Only the failure state is public, so outside callers can name just that state when using the
     * two-argument constructor.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    public static final int STATE_LOAD_FAILURE = 2;

    private Context context;
    private LayoutInflater inflater;
    protected List<?> list;

    public BaseSimpleListviewAdapter(Context context) {
        this.context = context;
        // The inflater is created only for a non-null context, and placeholder rows are inflated
        // through it, so those rows need a context.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        load_state = STATE_LOADING;
    }

    public BaseSimpleListviewAdapter(Context context, final int load_state) {
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.load_state = load_state;
    }

    public BaseSimpleListviewAdapter(List<?> list, Context context) {
        this.list = list;
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.load_state = STATE_LOADED;
    }

    @Override
    public com.dalmemex.combineview.common.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (load_state == STATE_LOADING) {
            // Checks run in order: loading first, then failure, then a null or empty list. A state
            // constant therefore wins over the list contents.
            return new ViewHolder(inflater.inflate(R.layout.layout_status_refresh_default, parent, false));
        } else if (load_state == STATE_LOAD_FAILURE) {
            return new ViewHolder(inflater.inflate(R.layout.layout_status_network_failure_default, parent, false));
        } else if (list == null || list.size() == 0) {
            return new ViewHolder(inflater.inflate(R.layout.layout_status_empty_default, parent, false));
        } else {
            return onCreateView(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(com.dalmemex.combineview.common.ViewHolder holder, final int position) {
        // Placeholder rows are left unbound, and subclasses bind only when the list has items.
        if (list != null && list.size() > 0) {
            onBindView(holder, position);
        }

    }

    @Override
    public int getCount() {
        // Any loading or failure state, or a null or empty list, yields exactly 1. Otherwise the
        // count is the list size, so 4 items give 4.
        return load_state == STATE_LOADING || load_state == STATE_LOAD_FAILURE || list == null || list.size() == 0 ? 1 : list.size();
    }

    protected abstract com.dalmemex.combineview.common.ViewHolder onCreateView(ViewGroup parent, int viewType);

    protected abstract void onBindView(com.dalmemex.combineview.common.ViewHolder holder, int position);

}
