/*
 * Shows a swipeable full-size preview of the image list passed in the launching intent, lets the
 * user tick or untick each image up to a selection cap, and returns the selection as the activity
 * result. ImageDataHelper holds both the full list and the selection, and the pager, title,
 * checkbox and done label all read from it. onBack puts the selection into the result intent
 * before each exit: back arrow, done label and system back. Preview fragments call changeView
 * through the ActivityHandler interface to toggle full-screen mode.
 */
package com.dalmemex.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity implements ImagePreviewFragment.ActivityHandler {
    /**
     * Holds the full image list and the current selection; it is the only source for the adapter
     * count, the title and the checkbox state.
     */
    private ImageDataHelper mHelper;

    private ViewPager mViewPager;

    private TextView actionDone;
    private TextView tvTitle;
    private CheckBox checkBox;

    private ViewGroup mToolbar;
    private ViewGroup mBottomBar;
    /**
     * Read before it is flipped, so it names the mode the next changeView call enters: with false
     * at start, the first call makes the bars visible and only the second call hides them.
     */
    private boolean isFullScreen = false;

    /**
     * Index of the page on screen; the checkbox listener uses it to pick which item to select or
     * remove.
     */
    private int currentPosition;
    private int maxSelectNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to a cap of 1 and start page 1; for example, startPosition 0
        // among 10 images gives the title "1/10".
        maxSelectNum = intent.getIntExtra("maxSelectNum", 1);
        currentPosition = intent.getIntExtra("startPosition", 1);

        // The helper is seeded with the already selected items and the cap, then given the full
        // list; the raw List casts accept any serializable list the caller put in.
        mHelper = new ImageDataHelper((List) intent.getSerializableExtra("select"), maxSelectNum);
        mHelper.setList((List) intent.getSerializableExtra("all"));

        setContentView(R.layout.activity_preview);
        mToolbar = (ViewGroup) findViewById(R.id.toolbar);
        actionDone = (TextView) findViewById(R.id.action_done);
        checkBox = (CheckBox) findViewById(com.dalmemex.R.id.checkbox);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mBottomBar = (ViewGroup) findViewById(R.id.select_bar_layout);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                finish();
            }
        });
        // The title is 1-based: page index 3 of 10 shows "4/10".
        tvTitle.setText(String.format("%1$s/%2$s", currentPosition + 1, mHelper.allSize()));
        actionDone.setText(getString(R.string.format_image_num, mHelper.selectedSize(), maxSelectNum));

        mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
        // Keeps up to five pages on each side alive so nearby images are not rebuilt on every
        // swipe.
        mViewPager.setOffscreenPageLimit(5);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updating currentPosition first keeps later checkbox clicks acting on the page
                // now shown.
                currentPosition = position;
                if (mHelper.isSelected(mHelper.getItem(position))) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                tvTitle.setText(String.format("%1$s/%2$s", currentPosition + 1, mHelper.allSize()));
            }
        });
        mViewPager.setCurrentItem(currentPosition);
        // Sets the checkbox directly for the start page instead of relying on the page-change
        // listener.
        checkBox.setChecked(mHelper.isSelected(mHelper.getItem(currentPosition)));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so isChecked is the state
                // the user asked for; at the cap the tick is undone and a toast shows the limit.
                if (checkBox.isChecked()) {
                    if (mHelper.isMaxSelect()) {
                        Toast.makeText(ImagePreviewActivity.this,
                                String.format(getString(R.string.message_max_num), mHelper.getMaxSelectNum()), Toast.LENGTH_SHORT)
                                .show();
                        checkBox.setChecked(false);
                    } else {
                        mHelper.select(mHelper.getItem(currentPosition));
                        checkBox.setChecked(true);
                    }
                } else {
                    mHelper.removeSelect(mHelper.getItem(currentPosition));
                    checkBox.setChecked(false);
                }
                // The done label is refreshed after every click from the selected count and the
                // cap.
                actionDone.setText(getString(R.string.format_image_num, mHelper.selectedSize(), maxSelectNum));
            }
        });


        actionDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                finish();
            }
        });

    }

    /**
     * Stores the selection as the "select" extra with ImagePickerHelper.RESULT_OK; every caller
     * runs it before finish or super.onBackPressed, so the result is set before the activity ends.
     */
    private void onBack() {
        Intent backIntent = new Intent();
        backIntent.putExtra("select", (ArrayList) mHelper.getSelectList());
        setResult(ImagePickerHelper.RESULT_OK, backIntent);
    }


    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }


    /**
     * Toggles the toolbar, the bottom bar and the window's FLAG_FULLSCREEN together, then flips
     * isFullScreen for the next call.
     */
    @Override
    public void changeView() {
        mToolbar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mBottomBar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
        isFullScreen = !isFullScreen;
    }

    /**
     * Builds one ImagePreviewFragment per item from its path, and its page count follows the size
     * of the helper's full list.
     */
    public class SimpleFragmentAdapter extends FragmentPagerAdapter {
        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return ImagePreviewFragment.newInstance(mHelper.getItem(i).getPath());
        }

        @Override
        public int getCount() {
            return mHelper.allSize();
        }
    }
}
