/*
 * RecyclerView adapter for the picker grid: an optional camera cell at position 0, then one cell
 * per image held by an ImageDataHelper, which also keeps the selection. Taps and check toggles are
 * reported to the activity through OnImageSelectedListener. For toggles, the adapter updates the
 * helper first and then hands onSelected the live selection list. Replacing either list through
 * updateList or updateSelectList rebinds every cell.
 */
package com.dalmemex.imagepicker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.util.List;

class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    private boolean showCamera;
    private Context context;
    private LayoutInflater mInflater;
    private OnImageSelectedListener listener;
    private ImageDataHelper mHelper;
    public ImagePickerAdapter(Context context ,boolean showCamera,int maxSelectNum) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        mHelper = new ImageDataHelper(maxSelectNum);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_CAMERA) {
            return new CameraHolder(mInflater.inflate(R.layout.item_camera,parent,false));
        }else
            return new ItemHolder(mInflater.inflate(R.layout.item_picture,parent,false));
    }


    public void setOnImageSelectedClickListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Camera cells call takePhoto. The adapter's listener field is read at click time, so a
        // listener set after binding still works.
        if(holder instanceof  CameraHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.takePhoto();
                    }
                }
            });
            ((CameraHolder)holder).listener = listener;
        }else if(holder instanceof ItemHolder){
            final ItemHolder itemHolder = (ItemHolder) holder;
            // With the camera cell present, every image shifts by one. With 10 images the count is
            // 11, and adapter position 3 shows image index 2.
            final int picPosition = showCamera?position-1:position;
            final LocalMedia data = mHelper.getItem(picPosition);
            // Glide decodes from the file, shows a half-size thumbnail first, and uses the
            // placeholder while loading and on error.
            Glide.with(context)
                    .load(new File(data.getPath()))
                    .centerCrop()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .dontAnimate()
                    .into(itemHolder.ivPicture);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onPictureClick(picPosition);
                    }
                }
            });
            // Single-select hides the check mark; a tap on the picture is the selection.
            if (mHelper.getMaxSelectNum()==1) {
                itemHolder.ivCheck.setVisibility(View.GONE);
            }else {
                itemHolder.ivCheck.setSelected(mHelper.isSelected(data));
                // Selected cells get a denser translucent black overlay (alpha 0x80) than
                // unselected ones (alpha 0x20). The toggle below keeps the overlay and the check
                // in step.
                itemHolder.ivPicture.setColorFilter(itemHolder.ivCheck.isSelected()?0x80000000:0x20000000, PorterDuff.Mode.SRC_ATOP);
                itemHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check view's selected flag is the toggle state. At the limit a toast
                        // shows the maximum and nothing changes.
                        if (!v.isSelected()) {
                            if(mHelper.isMaxSelect()) {
                                Context context = v.getContext();
                                Toast.makeText(context,String.format(context.getString(R.string.message_max_num),mHelper.getMaxSelectNum()),Toast.LENGTH_SHORT).show();
                            }else {
                                mHelper.select(data);
                                v.setSelected(true);
                                itemHolder.ivPicture.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
                                if (listener!=null) {
                                    listener.onSelected(mHelper.getSelectList());
                                }
                            }
                        }else {
                            v.setSelected(false);
                            mHelper.removeSelect(data);
                            itemHolder.ivPicture.setColorFilter(0x20000000, PorterDuff.Mode.SRC_ATOP);
                            if (listener!=null) {
                                listener.onSelected(mHelper.getSelectList());
                            }
                        }

                    }
                });
            }
        }
    }

    public List<LocalMedia> getSelectList() {
        return mHelper.getSelectList();
    }

    public List<LocalMedia> getAllList() {
        return mHelper.getAllList();
    }

    public LocalMedia getItem(int position) {
        return mHelper.getItem(position);
    }
    public void updateList(@Nullable List<LocalMedia> list) {
        mHelper.setList(list);
        notifyDataSetChanged();
    }

    public void updateSelectList(@Nullable List<LocalMedia> selectList) {
        mHelper.setSelectList(selectList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // One extra slot for the camera cell ahead of the images.
        return showCamera?mHelper.allSize()+1:mHelper.allSize();
    }

    @Override
    public int getItemViewType(int position) {
        if(showCamera ) {
            if (position==0) {
              return TYPE_CAMERA;
            }
        }
        return TYPE_PICTURE;

    }



    private static class CameraHolder  extends RecyclerView.ViewHolder{
        /**
         * Set from onBindViewHolder, which also replaces the click handler set in this constructor
         * with one that reads the adapter's listener.
         */
        private  OnImageSelectedListener listener;
        public CameraHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.takePhoto();
                    }
                }
            });
        }

    }

    private static class ItemHolder  extends RecyclerView.ViewHolder{
        private ImageView ivPicture,ivCheck;
        public ItemHolder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.check);
            ivPicture = itemView.findViewById(R.id.picture);
        }

    }


    public interface OnImageSelectedListener {
        void takePhoto();
        void onPictureClick(int position);
        void onSelected(List<LocalMedia> selectList);
    }
}
