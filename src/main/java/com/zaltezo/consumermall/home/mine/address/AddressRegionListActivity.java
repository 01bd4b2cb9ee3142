/*
 * Lets the user pick an address region by drilling down a tree of regions, one level per list,
 * then posts the chosen path over EventBus and closes. The tree is read from NetUtil's store under
 * RegionListBean's simple name when present; otherwise it is fetched from GoodsService and stored.
 * Two stacks move in step: stack keeps the list that was on screen before each tap, and stack_name
 * keeps the item tapped. This lets the back button climb one level at a time and lets the leaf's
 * path be rebuilt from the root.
 */
package com.zaltezo.consumermall.home.mine.address;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.simple.eventbus.EventBus;

/**
 * 收货地址联级联选择器
 */
public class AddressRegionListActivity extends GenericActivity {

    private static final String TAG = "AddressRegionListActivity";
    private ListView address_list_listview;
    private ImageView address_back;
    private AddressListAdapter adapter;
    /**
     * Holds one entry per tap. Its depth always equals stack_name's, since onItemClick pushes both
     * together and the back button pops both together.
     */
    private Stack<List<RegionListBean.SonRegionBean>> stack = new Stack<>();
    /**
     * Holds the tapped items in tap order, so iterating it runs from the top-level choice down to
     * the latest one.
     */
    private Stack<RegionListBean.SonRegionBean> stack_name = new Stack<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        initView();
        initData();

    }

    private void initData() {

        // When a stored tree is found, the network request is skipped entirely and the stored copy
        // is used as is.
        if (NetUtil.read(this, RegionListBean.class.getSimpleName()) != null) {
            List<RegionListBean.SonRegionBean> result = ((RegionListBean) NetUtil.read(this, RegionListBean.class.getSimpleName())).getList();
            adapter = new AddressListAdapter(result);
            address_list_listview.setAdapter(adapter);
            return;
        }

        HttpHandler.create(GoodsService.class)
                .getRegions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RegionListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onSuccess(RegionListBean result) {
                        // Stores the fetched tree through NetUtil before showing its top level.
                        NetUtil.write(AddressRegionListActivity.this, result);
                        List<RegionListBean.SonRegionBean> result1 = result.getList();
                        adapter = new AddressListAdapter(result1);
                        address_list_listview.setAdapter(adapter);

                    }

                    @Override
                    public void onFailure(ExceptionBean failure) {


                    }
                });
    }

    private void initView() {

        address_list_listview = (ListView) findViewById(R.id.address_list_listview);
        address_back = (ImageView) findViewById(R.id.address_back);

        address_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RegionListBean.SonRegionBean item = (RegionListBean.SonRegionBean) parent.getItemAtPosition(position);

                if (stack_name == null) {
                    stack_name = new Stack<>();
                }
                if (stack == null) {
                    stack = new Stack<>();
                }

                // The tapped item is pushed before the leaf check, so a leaf is part of the path
                // built below.
                stack_name.add(item);
                stack.add(adapter.getList());

                // A leaf is an item whose getSon() is null. An empty child list is not a leaf and
                // is shown as an empty level.
                if (item != null && item.getSon() == null) {
                    Iterator<RegionListBean.SonRegionBean> iterator = stack_name.iterator();
                    String region_name = "";
                    List<RegionListBean.SonRegionBean> result = new ArrayList<>();
                    // Builds the slash-joined name and the matching item list from stack_name.
                    // Picking A, then B, then leaf C gives "A/B/C" and [A, B, C].
                    while (iterator.hasNext()) {

                        RegionListBean.SonRegionBean next = iterator.next();
                        result.add(next);
                        if (!region_name.equals("")) {
                            region_name += "/" + next.getRegionName();
                        } else {
                            region_name = next.getRegionName();
                        }
                    }

                    //地址名称
                    EventBus.getDefault().post(region_name, "getRegionName");
                    //地址列表
                    EventBus.getDefault().post(result, "getSonRegionBeanList");

                    Logger.d(TAG,region_name);
                    finish();
                } else {

                    // Descends one level; the list being replaced is already on stack.
                    adapter = new AddressListAdapter(item.getSon());
                    address_list_listview.setAdapter(adapter);
                }

            }
        });

        address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back undoes one tap. After taps on A and B, the first back shows the list B was
                // picked from, the second shows the top level, and the third finishes.
                if (!stack.isEmpty()) {
                    List<RegionListBean.SonRegionBean> pop = stack.pop();
                    stack_name.pop();
                    if (pop != null) {

                        adapter = new AddressListAdapter(pop);
                        address_list_listview.setAdapter(adapter);
                    }
                } else {
                    finish();
                }

            }
        });
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_address_list;
    }


    private class AddressListAdapter extends BaseAdapter {

        private List<RegionListBean.SonRegionBean> list;

        /**
         * Wraps the list for one level; getCount and getView assume it is non-null.
         */
        public AddressListAdapter(List<RegionListBean.SonRegionBean> list) {
            this.list = list;
        }

        public List<RegionListBean.SonRegionBean> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up tv_name
            // again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(AddressRegionListActivity.this, R.layout.layout_area_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }

            holder.tv_name.setText(list.get(position).getRegionName());

            return convertView;

        }

        public class ViewHolder {
            public TextView tv_name;
        }

    }
}
