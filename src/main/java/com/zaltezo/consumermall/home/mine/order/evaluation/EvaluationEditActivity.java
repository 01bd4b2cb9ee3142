/*
 * Screen where a user rates an order and publishes the evaluation. The order number arrives as the
 * "order_sn" intent extra, and the adapter's page refresh loads the order detail, which fills the
 * cells and is kept in orderDetailBean. Tapping add on a goods row asks for storage permissions
 * and opens the image picker for the slots left under three. The returned paths go back to the row
 * stored in mgoodsPosition. The title bar's complete action sends ratings, goods data and picture
 * parts in one request and shows a loading dialog while it runs.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.EvaluationService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumermall.view.dialog.LoadingDialog;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class EvaluationEditActivity extends GenericActivity implements ItemCell.OnPictureClickListener, QHStatusCell.OnPageRefreshListener {
    private static final String TAG = "EvaluationEditActivity";
    private FreeTitleBar mTitlebar;
    private RecyclerView mRecyclerView;

    private EvaluationAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private Disposable mDisposable;
    private Disposable mCommitDisposable;
    private String order_sn;
    private OrderDetailBean orderDetailBean;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        // Read before the views exist; with no extra, order_sn is null and is sent as such in the
        // detail request.
        order_sn = getIntent().getStringExtra("order_sn");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mTitlebar.setTitle(R.string.evaluate);
        mTitlebar.setCompleteVisible();
        mTitlebar.setTitleComplete("发布");
        mTitlebar.setBackgroundResource(R.color.white);
        mLoadingDialog = new LoadingDialog(this);
        mAdapter = new EvaluationAdapter(this);
        mAdapter.setOnPictureClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.beginPageRefresh();
        // The publish handler reads mAdapter only when tapped, and by then the adapter has been
        // created above.
        setOnCompleteClickListener();
    }

    @Override
    public void onPageRefresh() {
        // Loads the order detail that fills every cell. mDisposable is overwritten by each later
        // load, so it only ever holds the latest one.
        HttpHandler.create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(),order_sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean data) {
                        // The adapter gets the data before the field is set, and the field is what
                        // lets publishing go ahead.
                        mAdapter.updateSource(data);
                        orderDetailBean = data;
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // On failure orderDetailBean keeps its previous value, so publishing stays
                        // ignored if no detail has loaded yet.
                        showToast(ExceptionConstant.statusCovert(EvaluationEditActivity.this, bean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    private void setOnCompleteClickListener() {
        mTitlebar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                // The order number and seller id come from the loaded detail, so a tap before it
                // arrives does nothing.
                if (orderDetailBean == null) {
                    return;
                }

                // Java evaluates every argument on the click's thread, including the goods JSON
                // and the file-backed picture bodies; only the request itself is subscribed on the
                // io scheduler.
                HttpHandler.create(EvaluationService.class)
                        .commitEvaluation(LoginHelper.getToken(),//token
                                orderDetailBean.getOrder_sn(),//订单号
                                orderDetailBean.getSeller_id(),//商户id
                                LoginHelper.getLoginBean().getUser_name(),//用户名
                                mAdapter.getAttitudeRating(),//服务态度
                                mAdapter.getLogisticsRating(),//物流速度
                                mAdapter.getStarViewBearing(),//订单承载
                                mAdapter.generateGoodsData(),//商品数据
                                mAdapter.getCommitPictureCount(),//图片总数
                                mAdapter.generatePictureExt(),//后缀名
                                mAdapter.generatePictureMap()
                        )//图片
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean data) {
                                mLoadingDialog.dismiss();
                                showToast(data.getMessage());
                                // Only the server success code sets RESULT_OK and posts an empty
                                // string under the "evaluationSuccess" tag. Other codes still show
                                // the server message.
                                if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    setResult(Constant.RESULT_OK);
                                    EventBus.getDefault().post("", "evaluationSuccess");
                                    onPageRefresh();
                                }
                                // Reached after any response that arrives through onSuccess,
                                // whatever its code.
                                finish();
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                mLoadingDialog.dismiss();
                                showToast(ExceptionConstant.statusCovert(EvaluationEditActivity.this, bean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The dialog appears as soon as the subscription starts; the
                                // success and failure paths each dismiss it.
                                mLoadingDialog.show();
                                mCommitDisposable = d;
                            }
                        });
            }
        });
    }

    /**
     * Tapping an existing picture has no effect on this screen.
     */
    @Override
    public void onPictureClick(int goodsPosition, int pictureIndex, int pictureCount) {

    }

    /**
     * Goods row that the latest picker launch belongs to; onActivityResult reads it, so the images
     * go to the row that last opened the picker.
     */
    private int mgoodsPosition;

    @Override
    public void onAddClick(final int goodsPosition, int pictureIndex, final int count) {
        PermissionDispatcher.with(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new PermissionObserver() {
                    @Override
                    public void onGranted() {
                        // count is the number of pictures the row already has, and maxNum is the
                        // room left under three; for example, 1 existing gives maxNum 2. At three
                        // or more the picker does not open.
                        if (count < 3) {
                            Intent imagePickerIntent = new Intent(EvaluationEditActivity.this, ImagePickerActivity.class);
                            mgoodsPosition = goodsPosition;
                            imagePickerIntent.putExtra("maxNum", 3 - count);
                            imagePickerIntent.putExtra("showCamera", false);
                            imagePickerIntent.putExtra("enablePreview", true);
                            imagePickerIntent.putExtra("enableCrop", false);
                            // onActivityResult checks only the result code and data, not this
                            // request code 200.
                            startActivityForResult(imagePickerIntent, 200);
                        }
                    }

                    @Override
                    public void onDenied(String[] PermissionFailureList) {

                    }

                    @Override
                    public void onDeniedForever(String[] PermissionFailureList) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePickerHelper.RESULT_OK && data != null) {
            // The picker returns a serialized list of LocalMedia, and only each item's path is
            // kept.
            List<LocalMedia> selectImages = (List<LocalMedia>) data.getSerializableExtra("imagePathList");
            List<String> imagePathList = new ArrayList<>();
            for (LocalMedia media : selectImages) {
                imagePathList.add(media.getPath());
            }
            // Appends the new paths to the row saved when the picker was opened.
            mAdapter.addPathList(mgoodsPosition, imagePathList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the latest load and the latest publish subscription.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mCommitDisposable);
    }

    @Override
    protected void bindView() {
        mTitlebar = (FreeTitleBar) findViewById(R.id.mTitlebar);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_evaluation_edit;
    }
}
