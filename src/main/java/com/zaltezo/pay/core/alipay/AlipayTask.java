/*
 * Runs an Alipay payment off the main thread and keeps at most one pending result. pay first
 * cancels any earlier subscription. It then calls the package-level client on an RxJava io thread
 * with the weakly held activity and the order string. The answer is wrapped in AlipayResultBean
 * and delivered on the Android main thread. The listener gets onPaySuccess only when the status
 * equals the success code; any other status, or an exception thrown while paying, reaches
 * onFailure. The disposable field is the state that pay and dispose share.
 */
package com.zaltezo.pay.core.alipay;

import android.app.Activity;
import android.util.Log;

import com.zaltezo.pay.core.PayUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 支付宝支付：把签好名的订单信息交给支付宝客户端，在主线程回调结果。
 * 支付宝是收费服务，本应用里没有支付宝客户端（SDK）：交出去的订单一律答复"用户中途取消"（6001），
 * 不会支付成功。只有测试能通过包内的 {@link #client} 换一个客户端。
 */
public class AlipayTask {
    private static final String TAG = "AlipayTask";

    /**
     * 接收订单信息并答复支付结果的支付宝客户端
     */
    interface Client {
        /**
         * Receives the activity, which is null if it has already been collected, plus the order
         * string, and returns the raw map that AlipayResultBean reads.
         */
        Map<String, String> payV2(Activity activity, String orderInfo);
    }

    /**
     * 替身：没有支付宝客户端，什么也不支付，答复用户取消
     */
    static final Client NO_CLIENT = new Client() {
        @Override
        public Map<String, String> payV2(Activity activity, String orderInfo) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", AlipayConstant.RESULT_CANCEL);
            result.put("memo", "没有支付宝客户端，支付已取消");
            result.put("result", "");
            return result;
        }
    };

    /**
     * 包内可见：只有测试会替换它
     */
    static Client client = NO_CLIENT;

    /**
     * Held weakly so that a payment still running in the background does not keep a finished
     * activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private Disposable disposable;

    public AlipayTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 在后台线程发起支付，结果在主线程回调：9000 为成功，其余结果码交给 onFailure
     */
    public void pay(final String orderInfo, final PayResultListener listener) {
        // Drops any earlier subscription first, so only the latest pay call can still reach its
        // listener.
        dispose();
        if (PayUtil.isDebug()) {
            Log.d(TAG, "orderInfo: " + orderInfo);
        }
        disposable = Observable.fromCallable(new Callable<AlipayResultBean>() {
            @Override
            public AlipayResultBean call() throws Exception {
                // The static client is read when this runs on the io thread; a null map from it
                // gives a bean whose fields are all null.
                return new AlipayResultBean(client.payV2(activityRef.get(), orderInfo));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlipayResultBean>() {
                    @Override
                    public void accept(AlipayResultBean result) throws Exception {
                        if (PayUtil.isDebug()) {
                            Log.d(TAG, result.toString());
                        }
                        // With a null listener the payment and the debug log still happen, and the
                        // result is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (AlipayConstant.RESULT_SUCCESS.equals(result.getResultStatus())) {
                            listener.onPaySuccess(result);
                        } else {
                            listener.onFailure(result.getResultStatus(), result.getMemo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Exceptions from the client or from building the bean are reported with
                        // the generic failure code and the exception message, which may be null.
                        if (listener != null) {
                            listener.onFailure(AlipayConstant.RESULT_FAILED, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 取消还没回调的支付结果（页面销毁时调用）
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Reset so that a second dispose finds nothing to cancel and pay starts with no
        // subscription held.
        disposable = null;
    }

    public interface PayResultListener {
        void onPaySuccess(AlipayResultBean result);

        void onFailure(String status, String message);
    }
}
