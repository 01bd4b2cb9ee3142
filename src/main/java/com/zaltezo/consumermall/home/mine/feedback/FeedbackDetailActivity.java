/*
 * Shows one submitted feedback entry, identified by the "id" intent extra. On view creation it
 * requests the entry from MineService with the login token, then fills in the feedback text, a
 * timestamp header, an optional platform reply and a grid of image URLs. A delete button sends the
 * same service's delete request and closes the screen on a success code, while the back button
 * simply closes it. The views are looked up in bindView and read by the response handlers, and the
 * detail request's subscription is held in mDisposables, which onDestroy disposes.
 */
package com.zaltezo.consumermall.home.mine.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;
import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.FeedbackDetailBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FeedbackDetailActivity extends GenericActivity {
    private TextView tvFeedbackData, tvFeedbackContent;
    private TextView tvPlatformData, tvPlatformContent;
    private SimpleGridView mSimpleGridView;
    private LinearLayout PlatformReply;
    private String id;
    private Disposable mDisposable;
    /**
     * Holds the detail request's subscription so that onDestroy can cancel it with a single call.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy keeps a late detail response from reaching the success
        // handler, which writes to this screen's views.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Read before the fetch and the delete listener are set up, because both send this value
        // as the entry's key.
        id = getIntent().getStringExtra("id");
        getComplainInfo();
        setOnBackClickListener();
        setOnDelClickListener();
    }


    private void setOnDelClickListener() {
        // Each tap sends a new delete request on an IO thread and handles the result on the main
        // thread. The server message is toasted whatever the code is, and the screen closes only
        // when the code equals CODE_SERVER_SUCCESS.
        findViewById(R.id.ic_del).setOnClickListener(v ->
                HttpHandler.create(MineService.class).delComplain(LoginHelper.getToken(), id).
                        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }

                            @Override
                            public void onSuccess(BaseBean bean) {
                                ToastUtil.showToast(FeedbackDetailActivity.this, bean.getMessage());
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                ToastUtil.showToast(FeedbackDetailActivity.this, e.getMessage());
                            }
                        }));
    }

    private void setOnBackClickListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void bindView() {
        tvFeedbackData = findViewById(R.id.tv_feedback_data);
        tvPlatformData = findViewById(R.id.tv_platform_data);
        mSimpleGridView = findViewById(R.id.mSimpleGridView);
        tvPlatformContent = findViewById(R.id.tv_platform_content);
        tvFeedbackContent = findViewById(R.id.tv_feedback_content);
        PlatformReply = findViewById(R.id.ll_platform_reply);
    }

    /**
     * Fetches the entry on an IO thread and delivers the result on the main thread, so the
     * handlers can touch views directly. A failure only shows its error message.
     */
    public void getComplainInfo() {
        HttpHandler.create(MineService.class).getComplainInfo(LoginHelper.getToken(), id).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<FeedbackDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(FeedbackDetailBean bean) {
                        // A status of "0" hides the reply section and "1" fills it. Any other
                        // status leaves that section as the layout defines it.
                        if (bean.getStatus().toString().equals("0")) {
                            PlatformReply.setVisibility(View.GONE);
                        } else if (bean.getStatus().toString().equals("1")) {
                            tvPlatformContent.setText(bean.getReply().getContent());
                            // The reply's created value is converted by ServerFiled.covertTime and
                            // formatted as "yyyy-MM-dd HH:mm:ss" inside the reply header. The
                            // feedback header below is built the same way from the entry's own
                            // created value.
                            tvPlatformData.setText("平台回复(" + TimeUtil.formatDate(ServerFiled.covertTime(bean.getReply().getCreated()), "yyyy-MM-dd HH:mm:ss") + ")");
                        }
                        tvFeedbackContent.setText(bean.getContent());
                        tvFeedbackData.setText("问题反馈(" + TimeUtil.formatDate(ServerFiled.covertTime(bean.getCreated()), "yyyy-MM-dd HH:mm:ss") + ")");
                        // A fresh adapter is attached on every successful response. When the image
                        // list size is zero, the grid is hidden instead of filled.
                        FeedbackDetailListAdapter mAdapter = new FeedbackDetailListAdapter(FeedbackDetailActivity.this);
                        mSimpleGridView.setAdapter(mAdapter);
                        if (NullableUtil.listSize(bean.getImg()) != 0) {
                            mAdapter.updateSource(bean.getImg());
                        } else {
                            mSimpleGridView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        ToastUtil.showToast(FeedbackDetailActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    /**
     * Binds a list of image URLs to grid cells, loading each through GlideHelper, and installs a
     * layout manager that sizes and spaces the cells.
     */
    static class FeedbackDetailListAdapter extends SimpleGridView.Adapter<FeedbackDetailListAdapter.PictureHolder> implements DataSourceUpdater<List<String>> {
        private LayoutInflater mInflater;
        private List<String> urlList;
        private Context context;

        public FeedbackDetailListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public PictureHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new PictureHolder(mInflater.inflate(R.layout.list_item_img, parent, false));
        }

        @Override
        public void onBindViewHolder(PictureHolder holder, int position) {
            // Positions run below getCount, which is NullableUtil.listSize of urlList, so each
            // position indexes a stored URL.
            GlideHelper.loadImage(context, urlList.get(position), holder.ivImg);
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(urlList);
        }

        @Override
        public void updateSource(List<String> dataSource) {
            // Keeps the caller's list reference and calls notifySetChange so the grid rebuilds its
            // cells.
            this.urlList = dataSource;
            notifySetChange();
        }

        @Override
        public void onAttachedToGridLayout(SimpleGridView gridView) {
            super.onAttachedToGridLayout(gridView);
            gridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int itemPosition) {
                    // Cells fill row by row using the grid's column count; for example, with four
                    // columns, item 5 lands in row 1, column 1.
                    int rowindex = itemPosition / gridView.getColumnCount();
                    int columnindex = itemPosition % gridView.getColumnCount();
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(rowindex), GridLayout.spec(columnindex));
                    // The grid's context is cast to Activity, so the grid must live in an
                    // Activity. Each cell is a quarter of the first value getPhoneScreenParam
                    // returns.
                    params.width = DisplayUtil.getPhoneScreenParam((Activity) gridView.getContext())[0] / 4;
                    // every column except the last of four gets a right gap
                    if (columnindex % 4 != 3) {
                        // The 10 dp gap is converted to pixels for the current display density.
                        params.rightMargin = DisplayUtil.dip2px(gridView.getContext(), 10);
                    }
                    return params;
                }
            });

        }

        /**
         * Holder whose bindView finds the single image view that onBindViewHolder loads into.
         */
        @layoutId(R.layout.list_item_img)
        public static class PictureHolder extends ViewHolder {
            ImageView ivImg;

            public PictureHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivImg = findViewById(R.id.iv_img);
            }
        }
    }
}
