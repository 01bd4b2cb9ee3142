/*
 * Shows one news item. It reads the "id" extra from the launching intent, fetches the detail with
 * IndexService.getAnnounceInfo, and fills a title view, a formatted update time and a WebView
 * holding the HTML content. The request runs on the io scheduler and its result is handled on the
 * main thread. The subscription is kept in mDisposable and disposed in onDestroy before the base
 * class is destroyed.
 */
package com.zaltezo.consumermall.home.index;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.NewsDetailBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailActivity extends GenericActivity {

    private WebView mWebView;
    private TextView tvNewsName;
    private TextView tvNewsData;
    private FreeTitleBar fFreetitlebar;
    private Disposable mDisposable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("资讯新闻");
        // Runs after bindView has set the views that the success callback fills.
        getAnnounceInfo();
    }

    @Override
    protected void bindView() {
        mWebView = findViewById(R.id.mWebView);
        tvNewsName = findViewById(R.id.tv_news_name);
        tvNewsData = findViewById(R.id.tv_news_data);
        fFreetitlebar = findViewById(R.id.fb_news_detail);



    }




    public void getAnnounceInfo(){


        HttpHandler.create(IndexService.class)
                .getAnnounceInfo(LoginHelper.getToken(),getIntent().getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<NewsDetailBean>() {
                    @Override
                    public void onSuccess(final NewsDetailBean data) {
                        tvNewsName.setText(data.getTitle());
                        // The raw updated value is converted by ServerFiled.covertTime and printed
                        // as yyyy-MM-dd HH:mm:ss, the same format the list rows use.
                        tvNewsData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getUpdated()),"yyyy-MM-dd HH:mm:ss"));

                        // The content string is loaded as HTML with an empty base URL and UTF-8
                        // encoding. The WebSettings below are set after this call.
                        mWebView.loadDataWithBaseURL("", data.getContent(), "text/html", "utf-8", null);

                        WebSettings setting = mWebView.getSettings();
                        // The settings enable JavaScript and zoom without on-screen zoom controls,
                        // use the largest text size, and turn on a wide viewport with overview
                        // mode so the page fits the view width.
                        setting.setJavaScriptEnabled(true);
                        setting.setSupportZoom(true);
                        setting.setTextSize(WebSettings.TextSize.LARGEST);
                        setting.setLoadWithOverviewMode(true);
                        setting.setSupportZoom(true);
                        setting.setUseWideViewPort(true);  //将图片调整到适合webview的大小
                        setting.setDisplayZoomControls(false);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // On failure only a toast is shown; the title, time and WebView are not
                        // filled.
                        showToast(ExceptionConstant.statusCovert(NewsDetailActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before the request has subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }


}
