package com.dalmemex.imagepicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltezo.consumerstore.R;

import java.io.File;

/**
 * One page of ImagePreviewActivity: the whole image, fitted to the screen on a black background.
 * A tap asks the activity to toggle its bars through {@link ActivityHandler#changeView()}.
 */
public class ImagePreviewFragment extends Fragment {
    private static final String KEY_PATH = "path";

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ActivityHandler) {
                    ((ActivityHandler) getActivity()).changeView();
                }
            }
        });
        return imageView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() == null ? null : getArguments().getString(KEY_PATH);
        ImageView imageView = (ImageView) view;
        if (path == null) {
            imageView.setImageResource(R.drawable.ic_placeholder);
            return;
        }
        Glide.with(this)
                .load(new File(path))
                .fitCenter()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Implemented by the activity hosting the pages.
     */
    public interface ActivityHandler {
        /** Shows or hides the activity's bars (full-screen toggle). */
        void changeView();
    }
}
