/*
 * Shows one system message, found by the id the launching intent carries under the key "id". A
 * status layout wraps the content area, and the screen registers itself as that layout's refresh
 * listener, then asks it to refresh. onPageRefresh fetches the message with the saved token and
 * fills the date, content and letter-name views. It then switches the layout to its success or
 * failure state. The subscription of the running request is kept so onDestroy can dispose it.
 */
package com.zaltezo.consumermall.home.mine.message;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.QHStatusLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageDetailActivity extends GenericActivity implements OnPageRefreshListener {
    private FreeTitleBar fFreetitlebar;
    private TextView tvData, tvContent, tvLetter;
    private Disposable mDisposable;
    private QHStatusLayout mStatusLayout;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_message_detail;
    }

    /**
     * The content view is given to the status layout before the refresh is requested, so the
     * layout already wraps it when the result arrives.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.message_detail);
        fFreetitlebar.setBackgroundResource(R.color.white);
        mStatusLayout.setContentView(findViewById(R.id.ll_content));
        mStatusLayout.setOnPageRefreshListener(this);
        mStatusLayout.notifyRefresh();
    }

    @Override
    protected void bindView() {
        tvData = findViewById(R.id.tv_data);
        tvContent = findViewById(R.id.tv_content);
        tvLetter = findViewById(R.id.tv_letter_name);
        mStatusLayout = findViewById(R.id.mStatusLayout);
        fFreetitlebar = findViewById(R.id.fb_message_detail);
    }

    @Override
    public void onPageRefresh() {
        // The id is read from the intent on every refresh, so a retry asks for the same message.
        // If the extra is missing, null is passed on as the id.
        String letterId= getIntent().getStringExtra("id");
        HttpHandler.create(MineService.class)
                .getSystemMessageInfo(LoginHelper.getToken(),letterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SystemMessageBean>() {
                    @Override
                    public void onSuccess(SystemMessageBean bean) {
                       // A null body still counts as success: the layout switches to its success
                       // state and the views keep their previous text.
                       if (bean!=null){
                           tvContent.setText(bean.getContent());
                           tvLetter.setText(bean.getLetter_name());
                           tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getCreated()), "yyyy-MM-dd HH:mm:ss"));
                       }
                        mStatusLayout.notifySuccess();
                    }
                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // statusCovert turns the failure into a readable message for the toast,
                        // and then the layout shows its failure state.
                        showToast(ExceptionConstant.statusCovert(MessageDetailActivity.this,bean));
                        mStatusLayout.notifyFailure();
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each refresh overwrites this, so only the subscription of the latest
                        // request is held for disposal.
                        mDisposable = disposable;
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposal runs after super.onDestroy here, and DisposableUtil receives the field even
        // when no request has subscribed yet.
        DisposableUtil.dispose(mDisposable);
    }
}
