/*
 * Shows the details of one complaint. onViewCreated fetches the complaint whose id arrives as the
 * "id" intent extra. The success callback keeps the result in mBean, fills the text views and
 * chooses the status label, the footer buttons and their handlers from the status. Each button
 * handler confirms in a dialog, then sends an operate request with mBean's id and an action of
 * "remove", "cancle" or "platform"; a success code closes the screen. Two instances of the nested
 * adapter fill the buyer and seller image grids, and every request stores its Disposable in one
 * field that onDestroy disposes.
 */
package com.zaltezo.consumermall.home.mine.complaint;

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
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsDetailBean;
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
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumermall.view.dialog.PromptDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 投诉详情
 */

public class ComplaintDetailActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    /**
     * Holds the Disposable of the most recently started request: the load and each operate request
     * write it in onSubscribe, and onDestroy disposes whichever one it holds.
     */
    private Disposable mDisposable;
    /**
     * Assigned only in the load success callback. Every operate handler reads its id, and those
     * handlers are attached only later in that same callback, so it is set before any of them can
     * run.
     */
    private ComplaintRightsDetailBean mBean;
    /**
     * End-time row, made visible only for status 3 and for the final else branch.
     */
    private LinearLayout llEndData;
    /**
     * Footer with the two operate buttons, made visible only in the status 1 and 2 branches.
     */
    private LinearLayout llFootMenu;
    private TextView tOrderSn;
    private TextView tvEndData;
    private TextView tvType;
    private TextView tShopName;
    private TextView tvMoney;
    private TextView tvStartData;
    private TextView tvBuyer;
    private TextView tvResult;
    private TextView tvRemarks;
    private TextView tvSellerAppeal;
    /**
     * Platform ruling block. It is hidden for status 1 or 2, and also when is_resolve is neither 1
     * nor 2.
     */
    private LinearLayout llTerraceItem;
    private LinearLayout llSellerAppeal;
    /**
     * Its click handler depends on status: delete for 1, withdraw for 2.
     */
    private TextView tvOperateOne;
    /**
     * Platform intervention button, hidden when applyPlateform is "0".
     */
    private TextView tvOperateTwo;
    private TextView tvBuylerContent;
    private TextView tvSellerContent;
    private SimpleGridView gvBuyerPicture;
    private SimpleGridView gvSellerPicture;
    private List<ComplaintRightsDetailBean.SellerReplyBean> complaintBeanList;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.complaint_detail);
        OnContentData();
    }

    /**
     * Asks for the complaint by the "id" extra and the login token. The request runs on the io
     * scheduler and results arrive on the main thread, so the callbacks can touch views.
     */
    private void OnContentData() {
        String id = getIntent().getStringExtra("id");
        HttpHandler.create(MineService.class)
                .getComplaintInfo(LoginHelper.getToken(),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ComplaintRightsDetailBean>() {
                    @Override
                    public void onSuccess(ComplaintRightsDetailBean complaintRightsDetailBean) {
                        mBean = complaintRightsDetailBean;
                        tShopName.setText(complaintRightsDetailBean.getShop_name());
                        tOrderSn.setText(complaintRightsDetailBean.getOrder_sn());
                        // Both timestamps pass through ServerFiled.covertTime and are formatted as
                        // yyyy-MM-dd HH:mm:ss.
                        tvStartData.setText(TimeUtil.formatDate(ServerFiled.covertTime(complaintRightsDetailBean.getCreated()),"yyyy-MM-dd HH:mm:ss"));
                        tvEndData.setText(TimeUtil.formatDate(ServerFiled.covertTime(complaintRightsDetailBean.getUpdated()),"yyyy-MM-dd HH:mm:ss"));
                        tvBuylerContent.setText(complaintRightsDetailBean.getContent());
                        // The buyer heading shows the formatted updated time inside 买家投诉( ), not
                        // the created time.
                        tvBuyer.setText("买家投诉("+TimeUtil.formatDate(ServerFiled.covertTime(complaintRightsDetailBean.getUpdated()),"yyyy-MM-dd HH:mm:ss")+")");
                        tvRemarks.setText(complaintRightsDetailBean.getRemark());
                        tvMoney.setText(complaintRightsDetailBean.getPayed_money());
                        //买家投诉
                        ComplaintDetailListAdapter buyerAdapter = new ComplaintDetailListAdapter(ComplaintDetailActivity.this);
                        gvBuyerPicture.setAdapter(buyerAdapter);
                        //商家申诉
                        ComplaintDetailListAdapter sellerAdapter = new ComplaintDetailListAdapter(ComplaintDetailActivity.this);
                        gvSellerPicture.setAdapter(sellerAdapter);
                        // Status is compared through toString, so it must be non-null. Its value
                        // selects the branch: 1 waiting for appeal, 2 appealed, 3 withdrawn by the
                        // buyer, 4 waiting to be handled, any other value handled.
                        if (complaintRightsDetailBean.getStatus().toString().equals("1")){
                            tvType.setText("待申诉");
                            // When applyPlateform is "0" the second button is hidden, though its
                            // text and click handler are still set below.
                            if (complaintRightsDetailBean.getApplyPlateform().toString().equals("0")){
                                tvOperateTwo.setVisibility(View.GONE);
                            }
                            llFootMenu.setVisibility(View.VISIBLE);
                            llTerraceItem.setVisibility(View.GONE);
                            tvOperateOne.setText("删除投诉");
                            tvOperateTwo.setText("申请平台介入");
                            // For status 1 the first button deletes the complaint and the second
                            // asks the platform to step in.
                            DelComplaintItem();
                            TerraceInterveneItem();
                        }else if (complaintRightsDetailBean.getStatus().toString().equals("2")){
                            tvType.setText("已申诉");
                            if (complaintRightsDetailBean.getApplyPlateform().toString().equals("0")){
                                tvOperateTwo.setVisibility(View.GONE);
                            }
                            llFootMenu.setVisibility(View.VISIBLE);
                            llTerraceItem.setVisibility(View.GONE);
                            tvOperateOne.setText("撤销投诉");
                            tvOperateTwo.setText("申请平台介入");
                            // For status 2 the first button withdraws the complaint instead of
                            // deleting it.
                            TerraceInterveneItem();
                            RevocationComplaintItem();
                        }else if (complaintRightsDetailBean.getStatus().toString().equals("3")){
                            tvType.setText("买家撤诉");
                            // Only this branch and the final else show the end-time row. Status 4
                            // sets just the label and leaves the footer and the end time as they
                            // were.
                            llEndData.setVisibility(View.VISIBLE);
                        } else if (complaintRightsDetailBean.getStatus().toString().equals("4")){
                            tvType.setText("待处理");
                        }else {
                            tvType.setText("已处理");
                            llEndData.setVisibility(View.VISIBLE);
                        }
                        // A size of zero hides the buyer grid. Otherwise the URLs go to the
                        // adapter, which redraws.
                        if (NullableUtil.listSize(complaintRightsDetailBean.getImg())!=0){
                            buyerAdapter.updateSource(complaintRightsDetailBean.getImg());
                        }else {
                            gvBuyerPicture.setVisibility(View.GONE);
                        }
                        // is_resolve 1 means the complaint was upheld and 2 means it was not. Any
                        // other value hides the ruling block; it is also compared through
                        // toString.
                        if (complaintRightsDetailBean.getIs_resolve().toString().equals("1")){
                            tvResult.setText("投诉成立");
                        }else if (complaintRightsDetailBean.getIs_resolve().toString().equals("2")){
                            tvResult.setText("投诉不成立");
                        }else {
                            llTerraceItem.setVisibility(View.GONE);
                        }
                        //服务卖家回复
                        if (complaintRightsDetailBean.getSeller_reply()!=null){
                            // The seller heading uses the reply's own updated time, formatted the
                            // same way as the buyer heading.
                            tvSellerAppeal.setText("商家申诉（"+TimeUtil.formatDate(ServerFiled.covertTime(complaintRightsDetailBean.getSeller_reply().getUpdated()),"yyyy-MM-dd HH:mm:ss")+")");
                            tvSellerContent.setText(complaintRightsDetailBean.getSeller_reply().getContent());
                            // Same rule as the buyer grid: a zero size hides the seller grid,
                            // otherwise its adapter gets the reply's URLs.
                            if (NullableUtil.listSize(complaintRightsDetailBean.getSeller_reply().getImg())!=0){
                                sellerAdapter.updateSource(complaintRightsDetailBean.getSeller_reply().getImg());
                            }else {
                                gvSellerPicture.setVisibility(View.GONE);
                            }
                        }else {
                            llSellerAppeal.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // A failed load only shows a converted message; the views keep their
                        // layout defaults.
                        showToast(ExceptionConstant.statusCovert(ComplaintDetailActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that onDestroy can cancel the load if the screen closes first.
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_complaint_detail);
        llEndData = (LinearLayout) findViewById(R.id.ll_end_data);
        llFootMenu = (LinearLayout) findViewById(R.id.ll_foot_menu);
        tOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvEndData = (TextView) findViewById(R.id.tv_end_data);
        tvType = (TextView) findViewById(R.id.tv_company_type);
        // The shop name is shown in the view with id tv_invoice_no, and the paid money in
        // tv_claim_amount.
        tShopName = (TextView) findViewById(R.id.tv_invoice_no);
        tvMoney = (TextView) findViewById(R.id.tv_claim_amount);
        tvStartData = (TextView) findViewById(R.id.tv_start_data);
        tvBuyer = (TextView) findViewById(R.id.tv_buyer_complaints);
        tvResult = (TextView) findViewById(R.id.tv_treatment_result);
        tvRemarks = (TextView) findViewById(R.id.tv_treatment_remarks);
        tvSellerAppeal = (TextView) findViewById(R.id.tv_seller_appeal);
        llTerraceItem = (LinearLayout) findViewById(R.id.ll_terrace_item);
        llSellerAppeal = (LinearLayout) findViewById(R.id.ll_seller_appeal);
        tvOperateOne = (TextView) findViewById(R.id.tv_operate_one);
        tvOperateTwo = (TextView) findViewById(R.id.tv_operate_two);
        tvBuylerContent = (TextView) findViewById(R.id.tv_buyer_content);
        tvSellerContent = (TextView) findViewById(R.id.tv_seller_content);
        gvBuyerPicture = (SimpleGridView) findViewById(R.id.gv_buyer_picture);
        gvSellerPicture = (SimpleGridView) findViewById(R.id.gv_seller_picture);
    }

    //删除投诉
    public void DelComplaintItem(){
        tvOperateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(ComplaintDetailActivity.this).builder()
                        .setMsg("确认要删除该投诉？")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // mBean is set here, because this listener is attached only after
                                // the load callback has assigned it.
                                HttpHandler.create(MineService.class)
                                        .getOperateComplainSeller(
                                                LoginHelper.getToken(),
                                                mBean.getId(),
                                                "remove"
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean baseBean) {
                                                ToastUtil.showToast(ComplaintDetailActivity.this,baseBean.getMessage());
                                                if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                                    ComplaintDetailActivity.this.finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean exceptionBean) {
                                                showToast(ExceptionConstant.statusCovert(ComplaintDetailActivity.this, exceptionBean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Overwrites the field, so onDestroy now disposes
                                                // this request rather than the load.
                                                mDisposable = d;
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        });
    }

    //撤销投诉
    public void RevocationComplaintItem(){
        tvOperateOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(ComplaintDetailActivity.this).builder()
                        .setMsg("确认要删除该投诉？")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HttpHandler.create(MineService.class)
                                        .getOperateComplainSeller(
                                                LoginHelper.getToken(),
                                                mBean.getId(),
                                                "cancle"
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean baseBean) {
                                                ToastUtil.showToast(ComplaintDetailActivity.this,baseBean.getMessage());
                                                if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                                    ComplaintDetailActivity.this.finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean exceptionBean) {
                                                showToast(ExceptionConstant.statusCovert(ComplaintDetailActivity.this, exceptionBean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                mDisposable = d;
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        });
    }

    //平台介入
    public void TerraceInterveneItem(){
        tvOperateTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PromptDialog(ComplaintDetailActivity.this).builder()
                        .setTitle("请与在商家沟通无法解决时再申请平台处理！")
                        .setMsg("确定要申请平台介入？")
                        .setPositiveButton("申请平台介入", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HttpHandler.create(MineService.class)
                                        .getOperateComplainSeller(
                                                LoginHelper.getToken(),
                                                mBean.getId(),
                                                "platform"
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean baseBean) {
                                                // On success a second prompt says a result is
                                                // expected within three working days, and its button
                                                // closes the screen. Any other code shows nothing
                                                // and leaves the screen open.
                                                if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                                    new PromptDialog(ComplaintDetailActivity.this).builder()
                                                            .setTitle("已申请平台介入处理")
                                                            .setMsg("预计三个工作日内得出处理结果")
                                                            .setNegativeButton("确定", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    ComplaintDetailActivity.this.finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean exceptionBean) {
                                                showToast(ExceptionConstant.statusCovert(ComplaintDetailActivity.this, exceptionBean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                mDisposable = d;
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Feeds a list of image URLs into a SimpleGridView. getCount sizes the grid from the list,
     * each cell inflates list_item_img and loads its URL through GlideHelper, and updateSource
     * swaps the list in and calls notifySetChange to redraw.
     */
    static class ComplaintDetailListAdapter extends SimpleGridView.Adapter<ComplaintDetailListAdapter.PictureHolder> implements DataSourceUpdater<List<String>> {
        private LayoutInflater mInflater;
        private List<String> urlList;
        private Context context;
        public ComplaintDetailListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public PictureHolder onCreateHolder(ViewGroup viewGroup, int i) {
            return new PictureHolder(mInflater.inflate(R.layout.list_item_img, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PictureHolder pictureHolder, int i) {
            // Position i indexes urlList directly and stays within the count that getCount
            // reports.
            GlideHelper.loadImage(context,urlList.get(i),pictureHolder.ivImg);
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(urlList);
        }

        @Override
        public void updateSource(List<String> data) {
            this.urlList = data;
            notifySetChange();
        }

        /**
         * When attached to a grid, installs a layout manager that places items in row-major order
         * and sets each cell's width and margin.
         */
        @Override
        public void onAttachedToGridLayout(final SimpleGridView gridLayout) {
            super.onAttachedToGridLayout(gridLayout);
            gridLayout.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridLayout, int itemPosition) {
                    // Row-major order: with 4 columns, item 6 gives row 6/4 = 1 and column 6%4 =
                    // 2.
                    int row = itemPosition / gridLayout.getColumnCount();
                    int column = itemPosition % gridLayout.getColumnCount();

                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            GridLayout.spec(row),
                            GridLayout.spec(column)
                    );

                    // Each cell is a quarter of the screen width, for example 270 px on a 1080 px
                    // wide screen. The cast requires the grid's context to be an Activity.
                    lp.width = DisplayUtil.getPhoneScreenParam((Activity) gridLayout.getContext())[0]/4;
                    // Columns where column%4 is 3 get no right margin, and every other column gets
                    // 10 dp. In a four-column grid, that leaves only the last column without a
                    // margin.
                    if ((column % 4) != 3)
                        lp.rightMargin = DisplayUtil.dip2px(gridLayout.getContext(), 10f);
                        return lp;
                    }
                });
            }
        /**
         * Holds the ImageView of one list_item_img cell; bindView looks it up by iv_img.
         */
        @layoutId(R.layout.list_item_img)
        public static class PictureHolder extends ViewHolder {
            ImageView ivImg;
            public PictureHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivImg = (ImageView) findViewById(R.id.iv_img);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_complaint_detail;
    }
}
