package com.dalmemex.imagepicker.util;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.imagepicker.model.LocalMediaFolder;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the images of the device's media store through the activity's LoaderManager and groups
 * them by directory. The listener gets an "all images" folder first, then one folder per
 * directory, each newest first. It is called again whenever the media store changes while the
 * activity lives (for example after the media scanner indexes a new photo).
 */
public class LocalMediaLoader {
    /** Images (JPEG, PNG, GIF, WebP). Also the loader id. */
    public static final int TYPE_IMAGE = 1;

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID};

    private static final String IMAGE_SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=?";
    private static final String[] IMAGE_SELECTION_ARGS = {"image/jpeg", "image/png", "image/gif", "image/webp"};

    private final FragmentActivity activity;
    private final int type;

    public LocalMediaLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void loadAllImages(final LocalMediaLoadListener listener) {
        activity.getSupportLoaderManager().initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, IMAGE_SELECTION, IMAGE_SELECTION_ARGS,
                        MediaStore.Images.Media.DATE_ADDED + " DESC") {
                    @Override
                    public Cursor loadInBackground() {
                        try {
                            return super.loadInBackground();
                        } catch (SecurityException e) {
                            // Storage permission refused: the picker shows an empty grid.
                            return null;
                        }
                    }
                };
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                // The cursor belongs to the loader, which closes it; it is only read here.
                listener.loadComplete(groupByFolder(data));
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    private List<LocalMediaFolder> groupByFolder(@Nullable Cursor data) {
        List<LocalMediaFolder> folders = new ArrayList<>();
        if (data == null || !data.moveToFirst()) {
            return folders;
        }
        LocalMediaFolder allFolder = new LocalMediaFolder(activity.getString(R.string.all_images), "");
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        int pathColumn = data.getColumnIndex(MediaStore.Images.Media.DATA);
        int dateColumn = data.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        do {
            String path = pathColumn < 0 ? null : data.getString(pathColumn);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            LocalMedia media = new LocalMedia(path, dateColumn < 0 ? 0 : data.getLong(dateColumn));
            File dir = file.getParentFile();
            String dirPath = dir == null ? "" : dir.getAbsolutePath();
            LocalMediaFolder folder = byDir.get(dirPath);
            if (folder == null) {
                folder = new LocalMediaFolder(dir == null ? dirPath : dir.getName(), dirPath);
                folder.setFirstImagePath(path);
                byDir.put(dirPath, folder);
            }
            folder.getImages().add(media);
            allFolder.getImages().add(media);
        } while (data.moveToNext());

        if (allFolder.getImageNum() == 0) {
            return folders;
        }
        allFolder.setFirstImagePath(allFolder.getImages().get(0).getPath());
        folders.add(allFolder);
        folders.addAll(byDir.values());
        return folders;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
