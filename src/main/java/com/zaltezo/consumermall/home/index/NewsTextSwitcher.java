/*
 * Rotates through an array of headline strings in a TextSwitcher. The next title slides in from
 * the bottom every two seconds, and a tap reports the index currently shown. start, stop and
 * notifySetChange all guard on isStart. A NewsHandler created on the thread that first calls start
 * drives the rotation by re-posting one delayed message to itself. notifySetChange stops the
 * rotation before swapping the titles, so callers must call start again afterwards.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltezo.consumerstore.R;

public class NewsTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private int index = 0;
    private String[] news;
    private Context context;
    private NewsHandler newsHandler;
    private OnNewsItemClickListener onNewsItemClickListener;

    private boolean isStart = false;


    public NewsTextSwitcher(Context context) {
        this(context, null);
    }

    public NewsTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // TextSwitcher uses makeView to create its child views, so the factory is set here before
        // any text is shown.
        setFactory(this);
        setInAnimation(context, R.anim.switcher_slide_in_bottom);
        setOutAnimation(context, R.anim.switcher_slide_out_up);
    }

    public void setOnNewsItemClickListener(OnNewsItemClickListener onNewsItemClickListener) {
        this.onNewsItemClickListener = onNewsItemClickListener;
    }

    @Override
    public View makeView() {

        TextView textView = new TextView(context);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNewsItemClickListener != null) {
                    // Reports the index field at click time, which is the title currently shown,
                    // not which child view was tapped.
                    onNewsItemClickListener.onNewsItemClick(index);
                }

            }
        });

        return textView;
    }

    public void start(int cur) {
        if (isStart) {
            return;
        }
        if (news == null || news.length == 0) {
            return;
        }


        // cur is used directly as an index into news, so it must lie within the array.
        index = cur;

        // The handler is created once and reused across stop and start cycles.
        if (newsHandler == null) {
            newsHandler = new NewsHandler();
        }
        setText(news[index]);
        newsHandler.startLoop();
        isStart = true;
    }

    public int getIndex() {
        return index;
    }


    public void stop() {
        if (!isStart) {
            return;
        }

        if (newsHandler == null) {
            return;
        }
        newsHandler.stopLoop();
        isStart = false;
    }

    public boolean isStart() {
        return isStart;
    }

    public void notifySetChange(String[] news) {
        stop();
        this.news = news;
    }

    /**
     * 资讯文本点击事件
     */
    interface OnNewsItemClickListener {
        void onNewsItemClick(int position);
    }


    private class NewsHandler extends Handler {
        int delay = 2000;
        private boolean stop = true;

        @Override
        public void handleMessage(Message msg) {

            if (!stop) {
                // Wraps to 0 after the last title. With 3 titles the index runs 0, 1, 2, 0.
                if (index == news.length - 1) {
                    index = 0;
                } else {
                    index++;
                }
                setText(news[index]);
            }
            // The message is re-posted even while stopped. It is stopLoop's removal of pending
            // messages that ends the loop.
            sendEmptyMessageDelayed(msg.what, delay);
        }


        public void startLoop() {
            stop = false;
            // Clears any pending message first, so restarting leaves only one delayed message
            // queued.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(1, delay);
        }

        public void stopLoop() {
            stop = true;
            removeCallbacksAndMessages(null);
        }
    }

}
