/*
 * Shows the summary part of a goods detail page from the GoodsInfoBean in the fragment's
 * arguments: a banner of images and an optional video, the name, price or price range, coupons,
 * freight, shop, comments and an optional activity price block with a countdown. After the views
 * are bound, onViewCreated fills them and initAddress loads the user's delivery addresses. The
 * chosen address, or one posted later under the EventBus tag "getAddress", is checked for delivery
 * range, and the answer is stored in isSend. selectSku reads the stored address, opens a SkuDialog
 * and passes cart or buy choices to OnSkuListener. onDestroy releases the network subscriptions
 * and undoes the EventBus registration made in onCreate.
 */
package com.zaltezo.consumermall.home.goods;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListBean;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AddressService;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.CheckIsSendLocalBean;
import com.zaltezo.consumermall.model.remote.bean.DeliveryAddressBean;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.HttpURL;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ActivityCountDownTimer;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.CircleIndicator;
import com.zaltezo.consumermall.view.dialog.SkuDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Hosts receive results through setOnSkuListener and setOnEvaluationListener; both listeners may
 * stay null, and every call site checks for that.
 */
public class GoodsSummaryFragment extends GenericFragment {
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;

    private TextView tv_goods_desc;

    private TextView tv_price;

    private LinearLayout ll_discount;
    private TextView tv_discount;

    private TextView tv_address;
    private LinearLayout ll_address;

    private TextView tv_freight;

    private RelativeLayout rl_model;
    private TextView tv_model;

    private ImageView iv_pic;
    private TextView tv_shop_name;
    private ImageView iv_rank;
    private TextView tv_shop;

    private SimpleListView lv_evaluation;
    private LinearLayout ll_evaluation;
    private TextView tv_evaluation_quantity;

    /**
     * Created by the first selectSku call that passes the account and address checks, then reused,
     * so its listener is set only once.
     */
    private SkuDialog skuDialog;

    private static final String TAG = GoodsSummaryFragment.class.getSimpleName();

    private LinearLayout ll_activity;
    private LinearLayout ll_normal;
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private GoodsInfoBean goodsInfoBean;


    /**
     * Stays null until initAddress or a "getAddress" event supplies an address; selectSku and both
     * dialog buttons refuse to continue while it is null.
     */
    private DeliveryAddressBean deliveryAddressBean;
    OnSkuListener onSkuListener;
    //0代表不在配送范围，1是在配送范围
    private int isSend;

    /**
     * Undoes onCreate's EventBus registration so no more "getAddress" events reach this fragment;
     * clear() disposes every request collected in mDisposables, including ones that mDisposable no
     * longer points to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DisposableUtil.dispose(mDisposable);
        mDisposables.clear();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_goods_summary;
    }

    /**
     * Because isSend starts at 0, this returns false until a delivery check answers with a
     * non-zero value; any non-zero value counts as in range.
     */
    public boolean checkIsSendLocal() {
        if (isSend == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fires for each DeliveryAddressBean posted with tag "getAddress". The address parts are
     * joined with single spaces, the bean replaces the stored address, and a new delivery-range
     * check starts for it. It uses tv_address and goodsInfoBean, which are set only once the view
     * exists.
     */
    @Subscriber(tag = "getAddress")
    private void getAddress(DeliveryAddressBean deliveryAddressBean) {
        tv_address.setText(deliveryAddressBean.getProvinceName() + " " + deliveryAddressBean.getCityName() + " " + deliveryAddressBean.getDistrictName() + " " + deliveryAddressBean.getTown_name() + " " + deliveryAddressBean.getVill_name() + " " + deliveryAddressBean.getAddress());
        this.deliveryAddressBean = deliveryAddressBean;
        checkIsSendLocal(deliveryAddressBean);
    }

    private void checkIsSendLocal(DeliveryAddressBean deliveryAddressBean) {
        // Asks whether this goods' seller delivers to the given address, using goodsInfoBean's
        // seller id. The result is kept in isSend. 0 marks the freight label and shows a toast;
        // otherwise the label shows the freight template name again.
        HttpHandler.create(GoodsService.class).checkIsSendLocal(goodsInfoBean.getSeller_id(), deliveryAddressBean.getProvinceId(), deliveryAddressBean.getCityId(), deliveryAddressBean.getDistrictId(), deliveryAddressBean.getTown(), deliveryAddressBean.getVill()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<CheckIsSendLocalBean>() {
            @Override
            public void onSuccess(CheckIsSendLocalBean checkIsSendLocalBean) {
                // isSend is stored before the label changes, so checkIsSendLocal() matches the
                // newest reply. If replies arrive out of order, the one that arrives last wins.
                isSend = checkIsSendLocalBean.getIsSend();
                if (checkIsSendLocalBean.getIsSend() == 0) {
                    tv_freight.setText("不在配送范围");
                    tv_freight.setTextColor(getActivity().getResources().getColor(R.color.money_text));
                    ToastUtil.showToast(getActivity(), "不在配送范围");
                } else {
                    tv_freight.setText(goodsInfoBean.getTemplate_name());
                    tv_freight.setTextColor(getActivity().getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onFailure(ExceptionBean exception) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                // Shares mDisposable with the address-list request. The latest subscription
                // replaces the stored one; mDisposables keeps all of them for onDestroy.
                mDisposable = d;
                mDisposables.add(d);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the banner square with the screen width as its side, e.g. 1080 px wide gives
        // 1080×1080. The cast requires the pager's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        mViewPager.setLayoutParams(layoutParams);

        // The key is the simple class name, so the caller must put the bean into the arguments
        // under "GoodsInfoBean"; every later step reads this bean.
        goodsInfoBean = (GoodsInfoBean) getArguments().getSerializable(GoodsInfoBean.class.getSimpleName());

        BannerAdapter bannerAdapter = new BannerAdapter(goodsInfoBean.getImg_ext(), goodsInfoBean.getVideo_file());
        mViewPager.setAdapter(bannerAdapter);

        mIndicator.setViewPager(mViewPager);

        tv_goods_desc.setText(Html.fromHtml(goodsInfoBean.getName()));
        // The two price strings are compared as text. Equal values give one price, e.g. "99" and
        // "99" give "¥99"; "99" and "129" give "¥99~¥129".
        if (goodsInfoBean.getShop_price().equals(goodsInfoBean.getMax_price())) {
            tv_price.setText("¥" + goodsInfoBean.getShop_price());
        } else {
            tv_price.setText("¥" + goodsInfoBean.getShop_price() + "~" + "¥" + goodsInfoBean.getMax_price());
        }

        // The freight label starts as the template name; checkIsSendLocal later replaces it when
        // an address turns out to be outside the delivery range.
        tv_freight.setText(goodsInfoBean.getTemplate_name());

        // A comment total of 12 shows as "评价（12）".
        tv_evaluation_quantity.setText(String.format("评价（%s）", goodsInfoBean.getCommentTotal()));

        GlideHelper.loadImage(getActivity(), goodsInfoBean.getShop().getLogo(), iv_pic);

        tv_shop_name.setText(goodsInfoBean.getShop().getName());
        GlideHelper.loadImage(getActivity(), goodsInfoBean.getShop().getRank_icon(), iv_rank);

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeliveryAddressListActivity.class);
                startActivity(intent);
            }
        });

        // The coupon row is hidden when the list is null or empty; otherwise it keeps the
        // visibility set in the layout.
        if (goodsInfoBean.getCoupon_list() != null && goodsInfoBean.getCoupon_list().size() != 0) {

        } else {
            ll_discount.setVisibility(View.GONE);
        }


        ll_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login instead. The host activity's "id" extra and its
                // class name are passed along, so login reopens this goods.
                if (!LoginHelper.isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("className", GoodsDetailActivity.class.getName());
                    intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
                    startActivity(intent);
                    return;
                }

                List<GoodsInfoBean.CouponListBean> couponListBeen = goodsInfoBean.getCoupon_list();
                CouponDialog couponDialog = new CouponDialog(getActivity(), couponListBeen);
                couponDialog.show();
            }
        });

        // The SKU dialog opens from this row only when the goods has a non-null skuResult list;
        // selectSku applies its own checks after that.
        rl_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<GoodsInfoBean.SkuResultBean> skuResultBeen = goodsInfoBean.getSkuResult();

                if (skuResultBeen != null) {
                    List<String> modelList = new ArrayList<>();
                    for (int i = 0; i < skuResultBeen.size(); i++) {
                        modelList.add(skuResultBeen.get(i).getPvname());
                    }
                    selectSku();
                }
            }
        });


        tv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MerchantActivity.class);
                Logger.d(TAG, "id:" + goodsInfoBean.getSeller_id());
                // The seller id is turned into a String through concatenation because
                // MerchantActivity reads the "id" extra as text.
                intent.putExtra("id", goodsInfoBean.getSeller_id() + "");
                startActivity(intent);
            }
        });

        ll_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full comment list is left to the host; without a listener the tap does
                // nothing.
                if (mEvaluationListener != null) {
                    mEvaluationListener.onCheckAll();
                }
            }
        });

        List<GoodsInfoBean.CommentListBean> commentList = goodsInfoBean.getCommentList();
        // The adapter gets the same comment list twice, once in the constructor and again through
        // updateSource, before it is attached.
        EvaluationSingleListAdapter evaluationAdapter = new EvaluationSingleListAdapter(getActivity(), commentList);

        evaluationAdapter.updateSource(commentList);
        lv_evaluation.setAdapter(evaluationAdapter);


        // Runs after the views are filled, because its reply writes into tv_address and
        // tv_freight. It reads the id from LoginHelper.getLoginBean() directly, so it needs a
        // login bean to be present.
        initAddress();


        // When activity info is present, the activity block takes the place of the normal price
        // block. The activity min and max follow the same text-equality rule as the shop price,
        // and the shop price is shown again in tv_max_min_price_activity.
        if (goodsInfoBean.getActivityInfo() != null) {
            ll_activity.setVisibility(View.VISIBLE);
            ll_normal.setVisibility(View.GONE);
            TextView tv_name = (TextView) findViewById(R.id.tv_name);
            TextView tv_max_min_price = (TextView) findViewById(R.id.tv_max_min_price);
            TextView tv_max_left_time = (TextView) findViewById(R.id.tv_left_time);
            TextView tv_max_min_price_activity = (TextView) findViewById(R.id.tv_max_min_price_activity);
            tv_name.setText(goodsInfoBean.getName());
            if (goodsInfoBean.getActivityInfo().getAct_min_price().equals(goodsInfoBean.getActivityInfo().getAct_max_price())) {
                tv_max_min_price.setText("¥" + goodsInfoBean.getActivityInfo().getAct_min_price());
            } else {
                tv_max_min_price.setText("¥" + goodsInfoBean.getActivityInfo().getAct_min_price() + "~" + "¥" + goodsInfoBean.getActivityInfo().getAct_max_price());
            }
            if (goodsInfoBean.getShop_price().equals(goodsInfoBean.getMax_price())) {
                tv_max_min_price_activity.setText("¥" + goodsInfoBean.getShop_price());
            } else {
                tv_max_min_price_activity.setText("¥" + goodsInfoBean.getShop_price() + "~" + "¥" + goodsInfoBean.getMax_price());
            }

            long leftSecs = goodsInfoBean.getActivityInfo().getLeftSecs();
            // Converts leftSecs to milliseconds and ticks once a second, e.g. 3600 s gives a
            // 3,600,000 ms countdown written into tv_left_time.
            ActivityCountDownTimer activityCountDownTimer = new ActivityCountDownTimer(leftSecs * 1000, 1000, tv_max_left_time);
            activityCountDownTimer.start();
        } else {
            ll_activity.setVisibility(View.GONE);
            ll_normal.setVisibility(View.VISIBLE);
        }


    }

    private void initAddress() {

        // Asks for the user's addresses with the login token and user id. Like checkIsSendLocal,
        // the reply is handled on the main thread.
        HttpHandler.create(AddressService.class).getDeliveryAddressList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<DeliveryAddressListBean>() {
            @Override
            public void onSuccess(DeliveryAddressListBean deliveryAddressListBean) {
                // Picks the first address whose flag is 1 and stops there, so later flag-1 entries
                // are ignored.
                for (int i = 0; i < deliveryAddressListBean.getList().size(); i++) {
                    DeliveryAddressBean deliveryAddressBean = deliveryAddressListBean.getList().get(i);
                    if (deliveryAddressBean.getFlag() == 1) {
                        GoodsSummaryFragment.this.deliveryAddressBean = deliveryAddressBean;
                        tv_address.setText(deliveryAddressBean.getProvinceName() + " " + deliveryAddressBean.getCityName() + " " + deliveryAddressBean.getDistrictName() + " " + deliveryAddressBean.getTown_name() + " " + deliveryAddressBean.getVill_name() + " " + deliveryAddressBean.getAddress());
                        checkIsSendLocal(deliveryAddressBean);

                        break;
                    }
                }

                // Falls back to the first address in the list when no flag-1 address was shown.
                // The test uses the label text, so if a "getAddress" event already filled
                // tv_address, no fallback happens. With an empty list the label stays as it is and
                // deliveryAddressBean stays null.
                if (tv_address.getText().toString().trim().equals("") && deliveryAddressListBean.getList().size() > 0) {
                    DeliveryAddressBean deliveryAddressBean = deliveryAddressListBean.getList().get(0);
                    GoodsSummaryFragment.this.deliveryAddressBean = deliveryAddressBean;
                    tv_address.setText(deliveryAddressBean.getProvinceName() + " " + deliveryAddressBean.getCityName() + " " + deliveryAddressBean.getDistrictName() + " " + deliveryAddressBean.getTown_name() + " " + deliveryAddressBean.getVill_name() + " " + deliveryAddressBean.getAddress());
                    checkIsSendLocal(deliveryAddressBean);
                }

            }

            @Override
            public void onFailure(ExceptionBean exception) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                mDisposables.add(d);
            }
        });

    }

    public void selectSku() {
        // Blocks buying only when a login bean exists, has a status, and that status is not "1". A
        // missing login bean or a null status passes this check.
        if (LoginHelper.getLoginBean() != null && LoginHelper.getLoginBean().getStatus() != null && !LoginHelper.getLoginBean().getStatus().equals("1")) {
            showToast("账户异常，无法购物");
            return;
        }

        if (deliveryAddressBean == null) {
            ToastUtil.showToast(getActivity(), "请选择配送地址");
            return;
        }
        // The button callbacks read onSkuListener and deliveryAddressBean when they are clicked,
        // not when the dialog is built, so later changes to either still apply.
        if (skuDialog == null) {
            skuDialog = new SkuDialog(getActivity(), goodsInfoBean);
            skuDialog.setOnButtonListener(new SkuDialog.OnButtonListener() {
                @Override
                public void onShopcart(String sku, int quantity) {
                    if (onSkuListener != null) {
                        if (deliveryAddressBean != null) {
                            onSkuListener.onShopcart(sku, quantity);
                        } else {
                            ToastUtil.showToast(getActivity(), "请选择配送地址");
                        }
                    }
                }

                @Override
                public void onBuy(String sku, int quantity) {
                    if (onSkuListener != null) {
                        if (deliveryAddressBean != null) {
                            // Only the buy path passes the address id; the cart path sends just
                            // the sku and quantity.
                            onSkuListener.onBuy(sku, quantity, deliveryAddressBean.getId());
                        } else {
                            ToastUtil.showToast(getActivity(), "请选择配送地址");
                        }

                    }
                }
            });
            skuDialog.show();
        } else {
            skuDialog.show();

        }
    }

    @Override
    protected void bindView() {
        // Every view field that onViewCreated and the click handlers use is assigned here, so this
        // must run before onViewCreated reads them.
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mIndicator = (CircleIndicator) findViewById(R.id.mIndicator);
        tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        rl_model = (RelativeLayout) findViewById(R.id.rl_model);
        tv_model = (TextView) findViewById(R.id.tv_model);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_shop_name = (TextView) findViewById(R.id.tv_invoice_no);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        iv_rank = (ImageView) findViewById(R.id.iv_rank);
        lv_evaluation = (SimpleListView) findViewById(R.id.lv_evaluation);
        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        tv_evaluation_quantity = (TextView) findViewById(R.id.tv_evaluation_quantity);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
    }

    OnEvaluationListener mEvaluationListener;

    /**
     * Receives taps on the comment section so the host can show every comment.
     */
    public void setOnEvaluationListener(OnEvaluationListener l) {
        this.mEvaluationListener = l;
    }


    public void setOnSkuListener(OnSkuListener onSkuListener) {
        this.onSkuListener = onSkuListener;
    }

    /**
     * onCheckAll is called when the user taps the comment section.
     */
    public interface OnEvaluationListener {
        void onCheckAll();
    }

    /**
     * skuId and quantity come from SkuDialog; addressId is the id of the address stored in the
     * fragment when buy is pressed.
     */
    public interface OnSkuListener {
        void onShopcart(String skuId, int quantity);

        void onBuy(String skuId, int quantity, String addressId);
    }

    /**
     * Pages are the images in list_ext plus one leading page when a video file is set. The video
     * page sits at position 0, and each image page's index in list_ext is one less than its
     * position.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<String> list_ext;
        /**
         * Points only at the page inflated most recently; instantiateItem adds it to the container
         * and returns it as the page's key object.
         */
        private View view;
        private String vide_file;


        private VideoView mVideo;
        private FrameLayout mControl;
        private ImageView mImage;
        private ImageView mPlayer;
        private String mPlayerPath;

        /**
         * Playback states kept in state. Because state starts at 0, its initial value equals PLAY.
         */
        private final int PLAY = 0x0;
        private final int PAUSE = 0x1;
        private final int COMPLETE = 0x2;

        private int state;

        /**
         * While true, the next tap on the video page prepares and starts the video instead of
         * toggling play and pause.
         */
        private boolean isFirst = true;

        public BannerAdapter(List<String> list_ext, String vide_file) {
            this.list_ext = list_ext;
            this.vide_file = vide_file;
        }

        @Override
        public int getCount() {
            // Three images plus a non-empty video file give 4 pages; an empty video string adds no
            // page.
            int size = NullableUtil.listSize(list_ext);
            if (vide_file != null && !vide_file.isEmpty()) {
                size += 1;
            }
            return size;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The video page is only ever page 0. Position is 0 here, so the first image in
            // list_ext serves as its cover; with no image the cover stays the placeholder.
            if (vide_file != null && !vide_file.isEmpty() && position == 0) {
                // Each time the video page is created, the video view fields are replaced with the
                // new page's views, and the click handlers then act on that page.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_videoview, container, false);
                mVideo = (VideoView) view.findViewById(R.id.video);
                mControl = (FrameLayout) view.findViewById(R.id.control);
                mImage = (ImageView) view.findViewById(R.id.image);
                mPlayer = (ImageView) view.findViewById(R.id.player);

                int width = getActivity().getResources().getDisplayMetrics().widthPixels;


                //设置界面所用的视频文件路径
                mPlayerPath = HttpURL.getPictureUrl(vide_file);

                //设置界面
                initImage(NullableUtil.listSize(list_ext) == 0 ? null : list_ext.get(position));

                //设置监听
                initListener();


                // Reset so that a recreated video page prepares its player again on the first tap.
                isFirst = true;

            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_imageview, container, false);
                ImageView ivBanner = (ImageView) view.findViewById(R.id.banner);

                int width = getActivity().getResources().getDisplayMetrics().widthPixels;

                // Each image page is a square as wide as the screen; the cast requires the
                // ImageView's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBanner.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                ivBanner.setLayoutParams(layoutParams);


                // With a video, page 1 shows list_ext[0], so the first image appears both as the
                // video cover and as the page after it.
                if (vide_file != null && !vide_file.isEmpty()) {
                    GlideHelper.loadImage(getActivity(), list_ext.get(position - 1), ivBanner);
                } else {
                    GlideHelper.loadImage(getActivity(), list_ext.get(position), ivBanner);
                }

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            // Glide.clear cancels any image load still pending for the page before its view is
            // removed.
            Glide.clear(v);
            container.removeView(v);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so matching uses
            // identity.
            return view == object;
        }

        /**
         * 设置视频封面
         */
        private void initImage(String path) {
            // Shows the cover and keeps the VideoView hidden until the first tap; a null path
            // leaves the ImageView to Glide's handling of a null model.
            mVideo.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            GlideHelper.loadImage(getActivity(), path, mImage);
        }

        /**
         * 设置视频播放，暂停等监听
         */
        private void initListener() {
            mControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap only prepares the video, and playback starts in onPrepared.
                    // Later taps pause while playing, call resume after completion, and otherwise
                    // call start.
                    if (isFirst) {
                        initVideo();
                        isFirst = false;
                    } else {
                        if (mVideo.isPlaying()) {
                            mVideo.pause();
                            state = PAUSE;
                            // 0x66000000 is a translucent black overlay, shown together with the
                            // play icon whenever playback is paused or finished.
                            mControl.setBackgroundColor(0x66000000);
                            mPlayer.setVisibility(View.VISIBLE);
                        } else {
                            if (state == COMPLETE) {
                                mVideo.resume();
                                state = PLAY;
                                mControl.setBackgroundColor(Color.TRANSPARENT);
                                mPlayer.setVisibility(View.GONE);
                            } else {
                                mVideo.start();
                                state = PLAY;
                                mControl.setBackgroundColor(Color.TRANSPARENT);
                                mPlayer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

        /**
         * 准备播放视频
         */
        private void initVideo() {
            mVideo.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            mVideo.setVideoPath(mPlayerPath);
            // Playback starts only when the player reports it is prepared, so a slow load leaves
            // the cover hidden and the VideoView visible until then.
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideo.start();
                    state = PLAY;
                    mControl.setBackgroundColor(Color.TRANSPARENT);
                    mPlayer.setVisibility(View.GONE);
                }
            });
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Marking COMPLETE makes the next tap take the resume branch rather than
                    // start, and the overlay and play icon come back.
                    state = COMPLETE;
                    mControl.setBackgroundColor(0x66000000);
                    mPlayer.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
