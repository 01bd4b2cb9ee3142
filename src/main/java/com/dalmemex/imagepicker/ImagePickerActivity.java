/*
 * Full-screen grid picker that loads device images by folder and lets the user pick one image or
 * up to a configured count. It returns the choice to its caller as a LocalMedia list under
 * KEY_IMAGE_LIST. Launch extras choose the mode: a limit of 1 allows an optional camera cell and a
 * crop step, while larger limits enable the preview and done buttons. Selection state lives in the
 * adapter; this activity reacts to its callbacks, sends picks on to the preview, crop and camera
 * activities, and reconciles their replies in onActivityResult. Gallery taps and the done button
 * also post the chosen paths on the default EventBus.
 */
package com.dalmemex.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.imagepicker.model.LocalMedia;
import com.dalmemex.imagepicker.model.LocalMediaFolder;
import com.dalmemex.imagepicker.util.LocalMediaLoader;
import com.dalmemex.imagepicker.util.MediaFileManager;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import static com.dalmemex.imagepicker.ImagePickerHelper.KEY_CROP_ENABLE;
import static com.dalmemex.imagepicker.ImagePickerHelper.KEY_IMAGE_LIST;
import static com.dalmemex.imagepicker.ImagePickerHelper.KEY_MAX_SELECT_NUM;
import static com.dalmemex.imagepicker.ImagePickerHelper.KEY_PREVIEW_ENABLE;
import static com.dalmemex.imagepicker.ImagePickerHelper.KEY_SHOW_CAMERA;

public class ImagePickerActivity extends AppCompatActivity{
    /**
     * Request codes that route replies in onActivityResult. Preview and crop answer with
     * ImagePickerHelper.RESULT_OK, and the camera answers with the platform's Activity.RESULT_OK.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PREVIEW = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * File the camera is told to write to. It is saved in onSaveInstanceState because the camera
     * reply can arrive after this activity has been destroyed and rebuilt.
     */
    public String cameraPath;
    private RecyclerView mRecyclerView;
    private FolderWindow folderWindow;
    private TextView tvDone,actionPreview,tvFolderName;
    private ImagePickerAdapter mAdapter;
    private ViewGroup bottomNavigate;

    private int maxSelectNum;
    private boolean  showCamera = false;
    private boolean enablePreview = false;
    private boolean enableCrop = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to single selection when the caller passes no limit.
        maxSelectNum = intent.getIntExtra(KEY_MAX_SELECT_NUM,1);
        // Preview is read only for multi-select, and camera and crop only for single-select, so
        // the other flags stay false whatever the caller passed.
        if(maxSelectNum != 1){
            enablePreview = intent.getBooleanExtra(KEY_PREVIEW_ENABLE,false);
        }

        if(maxSelectNum == 1) {
            showCamera = intent.getBooleanExtra(KEY_SHOW_CAMERA,false);
            enableCrop = intent.getBooleanExtra(KEY_CROP_ENABLE,false);
        }
        // Restores the saved camera path so a camera reply after recreation still knows which file
        // was written.
        if (savedInstanceState!=null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        setContentView(R.layout.activity_image_picker);
        tvDone = findViewById(R.id.action_done);
        tvFolderName = findViewById(R.id.tv_folder_name);
        actionPreview= findViewById(R.id.action_preview);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        bottomNavigate = findViewById(R.id.navigate_bottom);
        folderWindow = new FolderWindow(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // The adapter builds its own ImageDataHelper with this limit and owns the selection from
        // here on.
        mAdapter = new ImagePickerAdapter(this,showCamera,maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        // Single-select ends on the first tap, so preview and done are hidden. In multi-select
        // they start disabled until onSelected reports at least one item.
        if(maxSelectNum == 1) {
            actionPreview.setVisibility(View.GONE);
            tvDone.setVisibility(View.GONE);
        }else {
            actionPreview.setEnabled(false);
            tvDone.setEnabled(false);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        setOnDoneClickListener();
        setOnFolderClickListener();
        setOnPreviewClickListener();
        setOnFolderItemClickListener();
        mAdapter.setOnImageSelectedClickListener(new ImagePickerAdapter.OnImageSelectedListener() {
            @Override
            public void takePhoto() {
                // The capture intent starts only after the runtime camera permission is granted.
                // The denial callbacks are empty, so a refused tap does nothing.
                PermissionDispatcher.with(ImagePickerActivity.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onGranted() {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Ensure that there's a camera activity to handle the intent
                                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = MediaFileManager.createImageFile(ImagePickerActivity.this);
                                    // The path is stored before launching so onActivityResult can
                                    // scan, crop or return the file. The Uri from createMediaUri
                                    // is what the camera writes through.
                                    cameraPath = photoFile.getAbsolutePath();
                                    Uri mUri = MediaFileManager.createMediaUri(ImagePickerActivity.this,photoFile);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                                }
                            }

                            @Override
                            public void onDenied(String[] permission) {

                            }


                            @Override
                            public void onDeniedForever(String[] permission) {

                            }
                        });


            }

            @Override
            public void onPictureClick(int position) {
                // position is already an image index, shifted past the camera cell by the adapter.
                if(maxSelectNum!=1) {
                    // Preview gets the whole current folder plus the selection and opens at the
                    // tapped image. It replies with the updated selection under "select".
                    Intent intent = new Intent(ImagePickerActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("startPosition", position);
                    intent.putExtra("maxSelectNum",maxSelectNum);
                    intent.putExtra("select", (ArrayList<? extends Serializable>) mAdapter.getSelectList());
                    intent.putExtra("all", (ArrayList<? extends Serializable>) mAdapter.getAllList());
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }else {
                    if (enableCrop) {
                        Intent intent = new Intent(ImagePickerActivity.this,ImageCropActivity.class);
                        intent.putExtra("path",mAdapter.getItem(position).getPath());
                        startActivityForResult(intent,REQUEST_CROP);

                    }else {
                        // Without crop, a tap ends the picker at once with a one-item list, and
                        // the path is also posted under the "getPath" tag.
                        Intent intent = new Intent();
                        ArrayList<LocalMedia> list = new ArrayList<>();
                        list.add(mAdapter.getItem(position));
                        intent.putExtra(KEY_IMAGE_LIST,list);
                        setResult(ImagePickerHelper.RESULT_OK,intent);
                        EventBus.getDefault().post(mAdapter.getItem(position).getPath(), "getPath");
                        finish();
                    }
                }
            }

            @Override
            public void onSelected(List<LocalMedia> selectList) {
                // Mirrors the selection count onto the buttons. For example, with 2 of 9 chosen,
                // format_preview gets 2 and format_image_num gets 2 and 9.
                if(selectList.size()==0) {
                    actionPreview.setText(R.string.preview);
                    actionPreview.setEnabled(false);
                    tvDone.setText(R.string.complete);
                    tvDone.setEnabled(false);
                }else {

                    actionPreview.setEnabled(true);
                    actionPreview.setText(String.format(getString(R.string.format_preview),selectList.size()));
                    tvDone.setEnabled( true);
                    tvDone.setText(String.format(getString(R.string.format_image_num),selectList.size(),maxSelectNum));

                }

            }
        });
        // Folders load asynchronously. The first folder's images fill the grid and all folders go
        // to the folder window. With no folders the adapter keeps a null list, so the grid shows
        // only the camera cell if it is enabled.
        new LocalMediaLoader(this,LocalMediaLoader.TYPE_IMAGE).loadAllImages(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                if (folders!=null && folders.size() != 0) {
                    folderWindow.bindFolder(folders);
                    mAdapter.updateList(folders.get(0).getImages());
                }
            }
        });
    }

    private void setOnDoneClickListener() {
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The adapter's live selection is cast to ArrayList for the extra. Its paths are
                // also collected and posted under "getPathList" before finishing.
                intent.putExtra(KEY_IMAGE_LIST, (ArrayList<? extends Serializable>) mAdapter.getSelectList());
                setResult(ImagePickerHelper.RESULT_OK, intent);

                List<String> list = new ArrayList<>();
                List<LocalMedia> localMediaList = mAdapter.getSelectList();
                for (int i = 0; i < localMediaList.size(); i++) {
                    list.add(localMediaList.get(i).getPath());
                }
                EventBus.getDefault().post(list, "getPathList");
                finish();
            }
        });
    }
    private void setOnFolderClickListener() {
        findViewById(R.id.container_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder popup, which is anchored on the bottom bar.
                if (folderWindow.isShowing()) {
                    folderWindow.dismiss();
                }else {
                    folderWindow.show(bottomNavigate);
                }
            }
        });
    }
    private void setOnPreviewClickListener() {
        actionPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a grid tap, this opens on the selection only, passing it as both the full
                // and the selected list and starting at its first item.
                if(maxSelectNum!=1) {
                    Intent intent = new Intent(ImagePickerActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("startPosition", 0);
                    intent.putExtra("maxSelectNum",maxSelectNum);
                    intent.putExtra("select", (ArrayList<? extends Serializable>) mAdapter.getSelectList());
                    intent.putExtra("all", (ArrayList<? extends Serializable>) mAdapter.getSelectList());
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 marks replies from the picker's own preview and crop screens. It is checked
        // before the platform's RESULT_OK, which only the camera branch uses.
        if (resultCode==ImagePickerHelper.RESULT_OK) {
            if(requestCode == REQUEST_PREVIEW) {
                // The preview's returned selection replaces the adapter's list, and the buttons
                // are refreshed the same way onSelected does it.
                List<LocalMedia> resultList = (List<LocalMedia>) data.getSerializableExtra("select");
                mAdapter.updateSelectList(resultList);
                int selectSize = mAdapter.getSelectList().size();
                if(selectSize == 0) {
                    actionPreview.setText(R.string.preview);
                    actionPreview.setEnabled(false);
                    tvDone.setText(R.string.complete);
                    tvDone.setEnabled(false);
                }else {

                    actionPreview.setEnabled(true);
                    actionPreview.setText(String.format(getString(R.string.format_preview),selectSize));
                    tvDone.setEnabled( true);
                    tvDone.setText(String.format(getString(R.string.format_image_num),selectSize,maxSelectNum));

                }
            }else if(requestCode ==  REQUEST_CROP) {
                Intent intent = new Intent();
                ArrayList<LocalMedia> list = new ArrayList<>();
                // The cropped file's path arrives as outPath and is returned as a one-item list.
                list.add(new LocalMedia(data.getStringExtra("outPath")));
                intent.putExtra(KEY_IMAGE_LIST,list);
                setResult(ImagePickerHelper.RESULT_OK,intent);
                finish();
            }
        }else if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CAMERA) {
                // Asks the media scanner to index the new photo so it shows up in later media
                // queries.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                       Uri.fromFile(new File(cameraPath))));

                // With crop enabled the photo goes through the crop screen, and its REQUEST_CROP
                // reply finishes the picker.
                if (enableCrop) {
                    Intent intent = new Intent(ImagePickerActivity.this,ImageCropActivity.class);
                    intent.putExtra("path",cameraPath);
                    startActivityForResult(intent,REQUEST_CROP);
                }else {
                    Intent intent = new Intent();
                    ArrayList<LocalMedia> list = new ArrayList<>();
                    list.add(new LocalMedia(cameraPath));
                    intent.putExtra(KEY_IMAGE_LIST,list);
                    setResult(ImagePickerHelper.RESULT_OK,intent);
                    finish();
                }
            }
        }


    }

    private void setOnFolderItemClickListener() {
        folderWindow.setOnItemClickListener(new FolderWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String name, List<LocalMedia> images) {
                // Switching folders swaps the grid contents but keeps the selection, then scrolls
                // back to the top.
                folderWindow.dismiss();
                mAdapter.updateList(images);
                tvFolderName.setText(name);
                mRecyclerView.smoothScrollToPosition(0);

            }
        });

    }
}
