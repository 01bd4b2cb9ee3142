/*
 * Footer row holding three star ratings for the order: attitude, logistics and the one stored as
 * starViewBearing. The ratings live in the cell rather than in the views. Binding pushes them into
 * the star views, and listeners write changes back as integers, so the adapter's getters read the
 * latest values at publish time. A new source resets all three to 5, and the row shows only while
 * a source is set.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.dalmemex.widget.StarView;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumerstore.R;

class FooterCell extends RecyclerViewCell<FooterCell.FooterHolder> implements DataSourceUpdater<OrderDetailBean> {
    private OrderDetailBean orderDetailBean;
    /**
     * Each rating starts at 5 and goes back to 5 on every source update.
     */
    private int attitudeRating = 5;             //服务态度
    private int logisticsRating = 5;           //物流速度
    private int starViewBearing = 5;            //订单承载

    @Override
    protected FooterHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new FooterHolder(inflater.inflate(R.layout.item_evaluation_edit_footer, parent, false));
    }

    @Override
    protected void onBindViewHolder(FooterHolder holder, int position) {
        // Star views are set from the stored values on each bind, so a reused row shows this
        // cell's ratings instead of whatever it showed before.
        holder.starViewAttitude.setRating(attitudeRating);
        holder.starViewLogistics.setRating(logisticsRating);
        holder.starViewBearing.setRating(starViewBearing);
        holder.starViewAttitude.setOnStarViewChangeListener(new StarView.OnStarViewChangeListener() {
            @Override
            public void onChange(float star) {
                // The float star value is truncated toward zero; 3.5 is stored as 3.
                attitudeRating = (int) star;

            }
        });

        holder.starViewLogistics.setOnStarViewChangeListener(new StarView.OnStarViewChangeListener() {
            @Override
            public void onChange(float star) {
                logisticsRating = (int) star;
            }
        });

        holder.starViewBearing.setOnStarViewChangeListener(new StarView.OnStarViewChangeListener() {
            @Override
            public void onChange(float star) {
                starViewBearing = (int) star;
            }
        });


    }

    @Override
    public void updateSource(OrderDetailBean source) {
        // Any update, null included, replaces the held detail and resets the ratings the user
        // chose.
        orderDetailBean = source;
        attitudeRating = 5;
        logisticsRating = 5;
        starViewBearing = 5;
    }

    public int getAttitudeRating() {
        return attitudeRating;
    }

    public int getLogisticsRating() {
        return logisticsRating;
    }

    public int getStarViewBearing() {
        return starViewBearing;
    }

    @Override
    public int getCount() {
        // One row while a detail is held, none otherwise.
        return orderDetailBean == null ? 0 : 1;
    }

    @layoutId(R.layout.item_evaluation_edit_footer)
    static class FooterHolder extends RecyclerItemHolder {
        private StarView starViewBearing;
        private StarView starViewAttitude;
        private StarView starViewLogistics;

        public FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            starViewBearing = (StarView) findViewById(R.id.starView_bearing);
            starViewAttitude = (StarView) findViewById(R.id.starView_attitude);
            starViewLogistics = (StarView) findViewById(R.id.starView_logistics);
        }
    }


}
