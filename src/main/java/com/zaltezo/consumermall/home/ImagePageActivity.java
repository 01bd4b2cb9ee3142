/*
 * Reads the picture list once in onCreateViewBefore, finds the pager and the index label in
 * bindView, then in onViewCreated sets the adapter and shows the starting index. urlList is shared
 * by the adapter and showIndex and is never changed afterwards, so page count and label stay in
 * step. Each page is a new ImageView filled through GlideHelper. Leaving pages have their Glide
 * request cleared before they are removed from the pager.
 */
package com.zaltezo.consumermall.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片
 * <p>
 * The "list" extra holds the picture addresses (a serializable List of String, full or relative as
 * the server sends them). They are shown one per page, starting with the first, with "current/total"
 * below; a tap on a picture closes the page.
 */
public class ImagePageActivity extends GenericActivity {

    private ViewPager mViewPager;
    private TextView tvPageIndex;
    private List<String> urlList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_image_page;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        Object extra = getIntent().getSerializableExtra("list");
        // A missing extra or one that is not a List becomes an empty list, so getCount and
        // showIndex never meet null. The elements are not checked, so a List holding other types
        // would fail only when a page reads them.
        urlList = extra instanceof List ? (List<String>) extra : new ArrayList<String>();
    }

    @Override
    protected void bindView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        tvPageIndex = (TextView) findViewById(R.id.tv_page_index);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The page listener only reports later changes, so the starting page's label is set here
        // by hand.
        showIndex(mViewPager.getCurrentItem());
    }

    /**
     * "1/3" on the first of three pictures; nothing when there is no picture.
     */
    private void showIndex(int position) {
        if (urlList.isEmpty()) {
            tvPageIndex.setText("");
        } else {
            // The format string takes the one-based page number first and the total second.
            tvPageIndex.setText(getString(R.string.image_page_index, position + 1, urlList.size()));
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager keeps only the pages near the current one, so pages are created here and
            // removed again in destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added to the container and also returned as the page key;
            // isViewFromObject relies on that identity.
            GlideHelper.loadImage(ImagePageActivity.this, urlList.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Cancelling the image load before removal keeps a slow download from landing in a
            // page that is no longer shown.
            Glide.clear(view);
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
