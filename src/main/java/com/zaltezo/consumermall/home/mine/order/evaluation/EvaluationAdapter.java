/*
 * Builds the evaluation list from three cells (a merchant header, one row per goods item and a
 * rating footer) and turns what the user entered into the parts of the publish request. An order
 * detail goes whole to the header and footer, while only its child list reaches the item cell; a
 * null detail is passed as null to all three. At publish time the activity reads the ratings, the
 * goods JSON, the picture count, the extension JSON and the picture part map. The last three each
 * rebuild the item cell's path list.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class EvaluationAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<OrderDetailBean> {
    private HeaderCell headerCell;
    private ItemCell itemCell;
    private FooterCell footerCell;

    public EvaluationAdapter(Context context) {
        super(context);
        headerCell = new HeaderCell();
        itemCell = new ItemCell();
        footerCell = new FooterCell();
        // Cells are registered in header, item, footer order; the adapter also hands a
        // LinearLayoutManager to its base class.
        addCell(headerCell);
        addCell(itemCell);
        addCell(footerCell);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnPictureClickListener(ItemCell.OnPictureClickListener onPictureClickListener) {
        itemCell.setOnPictureClickListener(onPictureClickListener);
    }

    @Override
    public void updateSource(OrderDetailBean source) {
        if (source == null) {
            headerCell.updateSource(null);
            itemCell.updateSource(null);
            footerCell.updateSource(null);
        } else {
            headerCell.updateSource(source);
            itemCell.updateSource(source.getChild());
            footerCell.updateSource(source);
        }
        // Runs for null as well as non-null input, once every cell has its new source.
        notifySuccess();
    }

    public void addPathList(int goodsPosition, List<String> paths) {
        itemCell.addPathList(goodsPosition, paths);
    }

    public int getAttitudeRating() {
        return footerCell.getAttitudeRating();
    }

    public int getLogisticsRating() {
        return footerCell.getLogisticsRating();
    }

    public int getStarViewBearing() {
        return footerCell.getStarViewBearing();
    }

    /**
     * Each goods entry records where its pictures start in the flat picture list and how many it
     * has. With 2, 0 and 3 pictures the starts are 0, 2 and 2 and the nums are 2, 0 and 3, because
     * size is a running sum.
     */
    public String generateGoodsData() {
        List<ItemCell.CommitBean> commitBeanList = itemCell.getCommitBeanList();
        for (int i = 0, size = 0; i < commitBeanList.size(); i++) {
            ItemCell.CommitBean commitBean = commitBeanList.get(i);
            commitBean.setStart(size);
            commitBean.setNum(itemCell.getPictureSize(i));
            size += itemCell.getPictureSize(i);
        }
        return new Gson().toJson(commitBeanList);
    }

    public int getCommitPictureCount() {
        return itemCell.generatePathList().size();
    }

    /**
     * Every file is tagged "jpg" whatever its real type, and its size is File.length(), which is 0
     * for a path with no file.
     */
    public String generatePictureExt() {
        List<String> pathList = itemCell.generatePathList();
        List<ExtBean> paths = new ArrayList<>(pathList.size());
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            ExtBean extBean = new ExtBean();
            extBean.setExt("jpg");
            extBean.setSize(file.length());
            paths.add(extBean);
        }
        return new Gson().toJson(paths);
    }

    public Map<String, RequestBody> generatePictureMap() {
        List<String> pathList = itemCell.generatePathList();
        Map<String, RequestBody> imageMap = new HashMap<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            imageMap.put("img" + i + "\"", body);
        }
        return imageMap;
    }
}
