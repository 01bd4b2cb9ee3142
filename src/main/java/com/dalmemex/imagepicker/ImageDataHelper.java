/*
 * Keeps the image list the picker grid is showing and the user's selection, and enforces the
 * selection limit. The grid list can be null and is swapped whole through setList. The selection
 * list is created non-null by both constructors and is changed in place by select and
 * removeSelect. Items match when compareTo returns 0, so selecting an equal item replaces the
 * stored one instead of adding a duplicate.
 */
package com.dalmemex.imagepicker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmemex.imagepicker.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageDataHelper {
    /**
     * isMaxSelect compares against this with equality, so the limit is reached once the selection
     * holds exactly this many items.
     */
    private int maxSelectNum;
    private List<LocalMedia> list;

    private List<LocalMedia> selectList;

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public ImageDataHelper(int maxSelectNum) {
        if (maxSelectNum>0) {
            selectList = new ArrayList<>(maxSelectNum);
        }else {
            selectList = new ArrayList<>();
        }
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * Adopts the given list object itself, so items already in it count as selected, and later
     * changes made here show up in the caller's list.
     */
    public ImageDataHelper(List<LocalMedia> selectList,int maxSelectNum) {
        if (selectList==null) {
            this.selectList = new ArrayList<>(maxSelectNum);
        }else {
            this.selectList = selectList;
        }
        this.maxSelectNum = maxSelectNum;
    }

    public boolean isMaxSelect() {
        return selectList.size()==maxSelectNum;
    }


    /**
     * May be null; allSize then reports 0. getItem dereferences the list directly, so it is only
     * valid while allSize is above 0.
     */
    public void setList(@Nullable List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectList(List<LocalMedia> selectList) {
        this.selectList = selectList;
    }

    public LocalMedia getItem(int p) {
        return list.get(p);
    }

    public int allSize() {
        return list==null?0:list.size();
    }
    public int selectedSize() {
        return selectList.size();
    }

    public List<LocalMedia> getSelectList() {
        return selectList;
    }

    public boolean isSelected(@NonNull LocalMedia media) {
        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            LocalMedia localMedia = selectList.get(i);
            if (media.compareTo(localMedia)==0) {
                return true;
            }
        }
        return false;
    }

    public List<LocalMedia> getAllList() {
        return list;
    }

    /**
     * An equal entry is overwritten at its existing index, which keeps selection order and size
     * unchanged; otherwise the item is appended. No limit check is made here, so the adapter
     * checks isMaxSelect first.
     */
    public void select(@NonNull LocalMedia media) {
        int location = -1;
        for (int i = 0; i < selectList.size(); i++) {
            if(media.compareTo(selectList.get(i))==0) {
                location = i;
                break;
            }
        }

        if (location==-1) {
            selectList.add(media);
        }else {
            selectList.set(location,media);
        }
    }


    public void removeSelect(@NonNull LocalMedia media ) {
        for(LocalMedia localMedia : selectList) {
            if(localMedia.compareTo(media)==0) {
                // Removing inside the for-each works only because the loop breaks right after;
                // continuing the iteration after remove would normally throw
                // ConcurrentModificationException.
                selectList.remove(localMedia);
                break;
            }
        }
    }
}
