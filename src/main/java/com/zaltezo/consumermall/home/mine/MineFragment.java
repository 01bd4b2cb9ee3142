/*
 * Shows the user's profile page: avatar, name, rank icon, balance, credits and order-count badges,
 * plus a menu list whose items open other screens. refreshUserInfo requests user info for the
 * stored token on the IO scheduler. On the main thread it then fills the views through
 * refreshSuccessView, or resets them through loginOutView when the request fails. A refresh is
 * started by activity creation, pull-to-refresh, visibility changes, the "onPageRefresh" event-bus
 * message and a successful return from login. Every click handler first goes through isLogin, and
 * each request's Disposable is collected so it can be dropped when the view or fragment is
 * destroyed.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.dalmemex.intent.IntentRouter;
import com.dalmemex.intent.ResultObserver;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.mine.account.MyAccountActivity;
import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListActivity;
import com.zaltezo.consumermall.home.mine.complaint.ComplaintRightsActivity;
import com.zaltezo.consumermall.home.mine.coupon.CouponListActivity;
import com.zaltezo.consumermall.home.mine.favourite.FavouriteListActivity;
import com.zaltezo.consumermall.home.mine.feedback.CoupleBackActivity;
import com.zaltezo.consumermall.home.mine.integral.MyIntegralActivity;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.mine.order.OrderAnalysisActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.home.mine.order.service.CustomerServiceActivity;
import com.zaltezo.consumermall.home.mine.review.MemberReviewActivity;
import com.zaltezo.consumermall.home.mine.setting.SettingActivity;
import com.zaltezo.consumermall.home.mine.upgrade.MemberUpgrade;
import com.zaltezo.consumermall.home.mine.withdrawals.WithdrawalsRecordActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.IsSellerBean;
import com.zaltezo.consumermall.model.remote.bean.ShareInfoBean;
import com.zaltezo.consumermall.model.remote.bean.UserBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.ShareUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MineFragment extends GenericFragment {
    /**
     * Created in onViewCreated before setOnMenuItemClickListener runs, which dereferences it;
     * calling that setter any earlier would fail on null.
     */
    private MenuCell menuCell;
    private RecyclerView mRecyclerView;
    private ImageView ivAvatar;
    private TextView tvUserName;
    /**
     * Holds the rank icon, not the avatar: refreshSuccessView loads getRankIcon into it, and both
     * refreshSuccessView and loginOutView hide it with GONE.
     */
    private ImageView icUserImg;
    private TextView tvAccountMoney;
    private TextView tvCredits;
    private TextView tvPayTip;
    private TextView tvSendTip;
    private TextView tvServiceTip;
    private TextView tvEvaluationTip;
    private TextView tvGetGoodsTip;
    private RefreshLayout mRefreshLayout;
    /**
     * Every request stores its Disposable here, replacing the previous one; all of them are also
     * collected in mDisposables, which onDestroyView and onDestroy clear.
     */
    private Disposable mDisposable;
    /**
     * clear() is used on this composite rather than dispose(), so it disposes the current requests
     * but stays usable and can accept new ones when the view is created again.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void bindView() {
        // Each cast assumes the view type declared for that id in fragment_home_mine, which
        // getFragmentLayout returns; a mismatched id or type fails here with a ClassCastException.
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        ivAvatar = (ImageView) findViewById(R.id.ic_personal_message);
        tvUserName = (TextView) findViewById(R.id.tv_username);
        icUserImg = (ImageView) findViewById(R.id.ic_user_img);
        tvAccountMoney = (TextView) findViewById(R.id.tv_account_money);
        tvCredits = (TextView) findViewById(R.id.tv_credits);
        tvPayTip = (TextView) findViewById(R.id.tv_pay_tip);
        tvSendTip = (TextView) findViewById(R.id.tv_send_tip);
        tvServiceTip = (TextView) findViewById(R.id.tv_service_tip);
        tvEvaluationTip = (TextView) findViewById(R.id.tv_evaluation_tip);
        tvGetGoodsTip = (TextView) findViewById(R.id.tv_get_goods_tip);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter holds a single MenuCell; the positions reported by its item clicks (0 to 10)
        // are decoded in setOnMenuItemClickListener.
        LinearRecyclerAdapter adapter = new LinearRecyclerAdapter(getActivity());
        menuCell = new MenuCell();
        adapter.addCell(menuCell);
        adapter.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(adapter);
        //消息
        setOnMessageClickListener();
        //设置
        setOnSettingClickListener();
        //我的积分
        setOnSIntegralClickListener();
        //我的账户
        setOnAccountClickListener();
        //查看全部订单
        setOnLookAllClickListener();
        //待付款
        setOnWaitPayMoneyClickListener();
        //待发货
        setOnWaitSendGoodsClickListener();
        //待收货
        setOnWaitGetGoodsClickListener();
        //待评价
        setOnWaitEvaluateClickListener();
        //售后服务
        setOnAfterServiceClickListener();
        //个人信息
        setOnPersonalMessageClickListener();
        //菜单栏选项点击
        setOnMenuItemClickListener();
        // Loads the avatar with a null URL before any user data exists; refreshSuccessView reloads
        // it with the user's image once the request succeeds.
        GlideHelper.loadAvatarImage(getActivity(), null, ivAvatar);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls refreshUserInfo without checking login; the spinner is
                // stopped by onRefreshComplete in both the success and failure callbacks.
                refreshUserInfo();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Subscriber(tag = "onPageRefresh")
    private void onPageRefresh(String message) {
        refreshUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every visibility change, both shown and hidden, once the view exists and
        // the user is logged in.
        if (getView() != null && LoginHelper.isLogin()) {
            refreshUserInfo();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        if (LoginHelper.isLogin()) {
            refreshUserInfo();
        } else {
            loginOutView();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (!LoginHelper.isLogin()) {
            loginOutView();
        }
    }

    /**
     * 个人信息
     */
    private void setOnPersonalMessageClickListener() {
        findViewById(R.id.ic_personal_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin returns false for a logged-out user after opening the login screen, so
                // the order screen is not opened and the user has to tap again after logging in.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonalMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 待付款
     */
    private void setOnWaitPayMoneyClickListener() {
        findViewById(R.id.ll_personal_wait_pay_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // Opens OrderActivity on tab 1 with no "type" extra, unlike tabs 2 to 4, which
                    // also pass a type string.
                    intent.putExtra("CurrentItem", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 待发货
     */
    private void setOnWaitSendGoodsClickListener() {
        findViewById(R.id.ll_personal_wait_send_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // Worked case: tapping this entry starts OrderActivity with CurrentItem 2 and
                    // type "waitreceiving".
                    intent.putExtra("type", "waitreceiving");
                    intent.putExtra("CurrentItem", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 待收货
     */
    private void setOnWaitGetGoodsClickListener() {
        findViewById(R.id.ll_personal_wait_get_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // Tab 3 carries the type "unreceiving"; the key names and values must match
                    // what OrderActivity reads.
                    intent.putExtra("type", "unreceiving");
                    intent.putExtra("CurrentItem", 3);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 待评价
     */
    private void setOnWaitEvaluateClickListener() {
        findViewById(R.id.ll_personal_wait_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("CurrentItem", 4);
                    // The extras are put in a different order here, but Intent extras are keyed,
                    // so the order has no effect.
                    intent.putExtra("type", "waitcomment");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 售后服务
     */
    private void setOnAfterServiceClickListener() {
        findViewById(R.id.ll_after_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 查看全部订单
     */
    private void setOnLookAllClickListener() {
        findViewById(R.id.rl_look_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // No extras are passed, so OrderActivity falls back to whatever defaults it
                    // uses when CurrentItem and type are absent.
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 我的账户
     */
    private void setOnAccountClickListener() {
        findViewById(R.id.ll_my_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 我的积分
     */
    private void setOnSIntegralClickListener() {
        findViewById(R.id.ll_my_integral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置
     */
    private void setOnSettingClickListener() {
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // Routes through IntentRouter instead of startActivity so the result of
                    // SettingActivity reaches the observer below.
                    IntentRouter.execute(MineFragment.this
                            , new Intent(getActivity(), SettingActivity.class)
                            , new ResultObserver() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    // Only the RESULT_LOGIN_OUT code resets the profile views; any
                                    // other result, including a plain back press, leaves them
                                    // unchanged.
                                    if (resultCode == Constant.RESULT_LOGIN_OUT) {
                                        loginOutView();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 消息
     */
    private void setOnMessageClickListener() {
        findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 菜单栏选项点击
     */
    private void setOnMenuItemClickListener() {
        // The listener receives the index of the tapped menu row; each branch below depends on
        // MenuCell listing its items in this exact order, and any index outside 0 to 10 does
        // nothing.
        menuCell.setOnMenuItemClickListener(new MenuCell.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (isLogin()) {
                    if (position == 0) {
                        //提现记录
                        Intent intent = new Intent(getActivity(), WithdrawalsRecordActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {
                        //我的优惠券
                        Intent intent = new Intent(getActivity(), CouponListActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {
                        //收货地址
                        Intent intent = new Intent(getActivity(), DeliveryAddressListActivity.class);
                        startActivity(intent);
                    } else if (position == 3) {
                        //我的收藏
                        Intent intent = new Intent(getActivity(), FavouriteListActivity.class);
                        startActivity(intent);
                    } else if (position == 4) {
                        //投诉与维权
                        Intent intent = new Intent(getActivity(), ComplaintRightsActivity.class);
                        startActivity(intent);
                    } else if (position == 5) {
                        //意见反馈
                        Intent intent = new Intent(getActivity(), CoupleBackActivity.class);
                        startActivity(intent);
                    } else if (position == 6) {
                        //分享
                        getShareInfo();
                    } else if (position == 7) {
                        //是否是分销商
                        getIsSeller();
                    } else if (position == 8) {
                        //商品销售情况
                        Intent intent = new Intent(getActivity(), OrderAnalysisActivity.class);
                        startActivity(intent);
                    } else if (position == 9) {
                        //会员审核，仅管理员可查看
                        HttpHandler.create(MineService.class)
                                .getUserInfo(LoginHelper.getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<UserBean>() {
                                    @Override
                                    public void onSuccess(UserBean bean) {
                                        // getIs_admin is compared as a string: "1" opens the
                                        // review screen, and any other value shows the
                                        // no-permission toast.
                                        if (bean.getIs_admin().toString().equals("1")) {
                                            Intent intent = new Intent(getActivity(), MemberReviewActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showToast("您暂时无权限查看！");
                                        }
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean bean) {
                                        // Failures are turned into a user message through
                                        // ExceptionConstant.statusCovert, the same handling
                                        // refreshUserInfo uses.
                                        showToast(ExceptionConstant.statusCovert(getActivity(), bean));

                                    }

                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        // Like every request in this class, the disposable
                                        // replaces mDisposable and joins mDisposables, so leaving
                                        // the view cancels a pending admin check.
                                        mDisposable = disposable;
                                        mDisposables.add(disposable);
                                    }
                                });

                    } else if (position == 10) {
                        //vip会员升级
                        Intent intent = new Intent(getActivity(), MemberUpgrade.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 是否可以分销
     */
    private void getIsSeller() {
        // Asks the server whether the user may act as a seller, then either launches another
        // installed app or shows the server's message.
        HttpHandler.create(MineService.class).getIsSeller(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<IsSellerBean>() {
                    @Override
                    public void onSuccess(IsSellerBean bean) {
                        // The server's data field is compared as a string against "2"; any other
                        // value falls through to showing bean.getMessage().
                        if (bean.getData().toString().equals("2")) {
                            //具备分销资格
                            try {
                                //判断是否有软件
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.zaltezo.dealerterrace");
                                startActivity(intent);
                            } catch (Exception e) {
                                //没安装
                                Intent intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.zaltezo.dealerterrace"));
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // Unlike refreshUserInfo, the failure here shows the raw exception message
                        // without going through statusCovert.
                        ToastUtil.showToast(getActivity(), bean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Public so other code can refresh the profile; uses the token from LoginHelper as stored
        // at the moment of the call.
        HttpHandler.create(MineService.class)
                .getUserInfo(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // Fills the avatar, rank icon, name, balance and credits first; the order
                        // badges follow.
                        refreshSuccessView(bean);
                        // Each count is compared with "0" as a string: for example, a
                        // pending-payment count of "3" makes tvPayTip visible showing 3, while "0"
                        // hides it with INVISIBLE so the badge keeps its space in the layout.
                        if (!bean.getWaitPayTotal().toString().equals("0")) {
                            tvPayTip.setVisibility(View.VISIBLE);
                            tvPayTip.setText(bean.getWaitPayTotal());
                        } else {
                            tvPayTip.setVisibility(View.INVISIBLE);
                        }
                        if (!bean.getWaitSendTotal().toString().equals("0")) {
                            tvSendTip.setVisibility(View.VISIBLE);
                            tvSendTip.setText(bean.getWaitSendTotal());
                        } else {
                            tvSendTip.setVisibility(View.INVISIBLE);
                        }
                        if (!bean.getWaitRecvTotal().toString().equals("0")) {
                            tvGetGoodsTip.setVisibility(View.VISIBLE);
                            tvGetGoodsTip.setText(bean.getWaitRecvTotal());
                        } else {
                            tvGetGoodsTip.setVisibility(View.INVISIBLE);
                        }
                        if (!bean.getWaitCommentTotal().toString().equals("0")) {
                            tvEvaluationTip.setVisibility(View.VISIBLE);
                            tvEvaluationTip.setText(bean.getWaitCommentTotal());
                        } else {
                            tvEvaluationTip.setVisibility(View.INVISIBLE);
                        }
                        if (!bean.getAfterSaleTotal().toString().equals("0")) {
                            tvServiceTip.setVisibility(View.VISIBLE);
                            tvServiceTip.setText(bean.getAfterSaleTotal());
                        } else {
                            tvServiceTip.setVisibility(View.INVISIBLE);
                        }
                        // Stops the pull-to-refresh indicator started by beginRefresh or by the
                        // user's pull; it is reached only after all badges are updated.
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // A failed request is treated as logged out for display purposes, so a
                        // network error also blanks the profile.
                        showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                        // Name, avatar, rank icon, balance, credits and badges are all reset
                        // here.
                        loginOutView();
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * 刷新成功
     */
    private void refreshSuccessView(UserBean bean) {
        // Replaces the placeholder loaded in onViewCreated with the user's own image URL.
        GlideHelper.loadAvatarImage(getActivity(), bean.getUserImg(), ivAvatar);
        // The rank icon is hidden with GONE when the URL is null or empty, and shown otherwise.
        if (bean.getRankIcon() != null && !bean.getRankIcon().equals("")) {
            icUserImg.setVisibility(View.VISIBLE);
            GlideHelper.loadImage(getActivity(), bean.getRankIcon(), icUserImg);
        } else {
            icUserImg.setVisibility(View.GONE);
        }
        // An empty nickname falls back to the user_name saved in LoginHelper's login record, so
        // the header never shows a blank name in that case.
        if (bean.getNickName().toString().equals("")) {
            tvUserName.setText(LoginHelper.getLoginBean().getUser_name());
        } else {
            tvUserName.setText(bean.getNickName());
        }
        // The balance goes through StringFormat.formatMoney, while credits are shown as returned
        // by the server.
        tvAccountMoney.setText(StringFormat.formatMoney(bean.getUserTotalMoney()));
        tvCredits.setText(bean.getCredits());

    }

    /**
     * 未登录默认
     */
    private void loginOutView() {
        // Badges use INVISIBLE so the order row keeps its layout, while the rank icon uses GONE
        // and takes no space.
        tvUserName.setText("未登录");
        ivAvatar.setImageResource(R.drawable.ic_user_avatar_default);
        icUserImg.setVisibility(View.GONE);
        tvAccountMoney.setText(R.string.mine_zero_money);
        tvCredits.setText(R.string.mine_zero);
        tvPayTip.setVisibility(View.INVISIBLE);
        tvSendTip.setVisibility(View.INVISIBLE);
        tvGetGoodsTip.setVisibility(View.INVISIBLE);
        tvEvaluationTip.setVisibility(View.INVISIBLE);
        tvServiceTip.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns true for a logged-in user. Otherwise it shows a toast, starts LoginActivity with
     * actionType TYPE_TMP and returns false, so the caller skips its action.
     */
    private boolean isLogin() {
        if (LoginHelper.isLogin()) {
            return true;
        } else {
            showToast(R.string.msg_please_login);
            IntentRouter.execute(MineFragment.this,
                    new Intent(getActivity(), LoginActivity.class).putExtra("actionType", LoginActivity.TYPE_TMP)
                    , loginResultObserver);
            return false;
        }
    }

    /**
     * Shared by every isLogin call; after a login that returns RESULT_CODE_LOGIN_SUCCESS only the
     * profile is refreshed, and the action the user first tapped is not resumed.
     */
    private ResultObserver loginResultObserver = new ResultObserver() {
        @Override
        public void onActivityResult(int resultCode, @Nullable Intent data) {
            if (resultCode == LoginActivity.RESULT_CODE_LOGIN_SUCCESS) {
                refreshUserInfo();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Receives "onPageRefresh" from the order screens; undone in onDestroy.
        EventBus.getDefault().register(this);
        // Shows the refresh indicator before the first request, so the user sees loading until
        // onRefreshComplete runs in either callback.
        mRefreshLayout.beginRefresh();
        refreshUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes every request still in flight so no callback arrives after the views are gone.
        DisposableUtil.dispose(mDisposable);
        mDisposables.clear();
    }

    public void getShareInfo() {
        HttpHandler.create(MineService.class).shareInfo(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShareInfoBean>() {
                    @Override
                    public void onSuccess(ShareInfoBean bean) {
                        ShareUtil.showShareDialog(getActivity(), bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        showToast(bean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        mDisposables.clear();
        EventBus.getDefault().unregister(this);
    }
}
