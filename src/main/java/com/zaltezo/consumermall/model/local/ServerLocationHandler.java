/*
 * Loads the region list, reading a JSON file in the app's files directory first and the server
 * second. subscribe takes one observer: a usable cached file is delivered at once, and otherwise a
 * network request is made whose result is passed on and saved to the file for next time. Once a
 * result or failure has been delivered, dispose drops both the observer and the context, so each
 * instance serves one subscribe call. The context is held only weakly.
 */
package com.zaltezo.consumermall.model.local;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 本地服务区域信息缓存处理类，采用文件存储方式
 */
public class ServerLocationHandler {

    /**
     * On the network path, onSubscribe comes first, followed by exactly one of onSuccess or
     * onFailure. A cache hit calls only onSuccess.
     */
    public interface OnServerLocationObserver {

        void onFailure();

        void onSuccess(RegionListBean listBean);

        void onSubscribe(@Nullable Disposable disposable);
    }

    static final String FILE_NAME = "location";

    /**
     * A weak reference lets the Context be collected while a request is still in flight.
     */
    private WeakReference<Context> mContext;

    private OnServerLocationObserver mObserver;

    private ServerLocationHandler(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public static ServerLocationHandler create(Context context) {
        return new ServerLocationHandler(context);
    }

    public void subscribe(OnServerLocationObserver observer) {
        // A null observer is ignored, and neither the cache nor the network is touched.
        if (observer == null) return;
        this.mObserver = observer;
        RegionListBean listBean = preRead();
        if (listBean != null) {
            observer.onSuccess(listBean);
            dispose();
            return;
        }

        // The request runs on an IO thread and its callbacks run on the Android main thread.
        HttpHandler.create(GoodsService.class).getRegions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RegionListBean>() {
                    @Override
                    public void onSuccess(RegionListBean regionListBean) {
                        ServerLocationHandler.this.mObserver.onSuccess(regionListBean);
                        // write must run before dispose, because dispose clears mContext, which
                        // write needs.
                        ServerLocationHandler.this.write(regionListBean);
                        ServerLocationHandler.this.dispose();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        ServerLocationHandler.this.mObserver.onFailure();
                        ServerLocationHandler.this.dispose();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the disposable on lets the caller cancel the request.
                        ServerLocationHandler.this.mObserver.onSubscribe(d);
                    }
                });
    }


    /**
     * 预读本地传递数据
     * @return 本地返回的数据
     */
    public RegionListBean preRead() {
        FileInputStream fis = null;
        try {
            Context context = mContext.get();
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                // A missing file is created empty and reported as no cache, which sends subscribe
                // to the network.
                file.createNewFile();
                return null;
            }
            // A file shorter than 50 bytes, including the empty one just created, counts as no
            // cache.
            if (file.length() < 50)
                return null;

            fis = context.openFileInput(FILE_NAME);
            // available() is used as the file size, so the whole file is read into one buffer.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            // The bytes are decoded with the platform default charset, the same one write uses in
            // getBytes.
            return new Gson().fromJson(new String(bytes), RegionListBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    private void write(RegionListBean bean) {

        FileOutputStream fos = null;

        try {
            Context context = mContext.get();
            // If the Context has been collected, the result is not cached.
            if (context == null) return;
            // MODE_PRIVATE overwrites the previous cache file completely.
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            String content = new Gson().toJson(bean);
            fos.write(content.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves this instance holding no observer or context once it has delivered its single result.
     */
    private void dispose() {
        this.mObserver = null;
        this.mContext = null;
    }
}
