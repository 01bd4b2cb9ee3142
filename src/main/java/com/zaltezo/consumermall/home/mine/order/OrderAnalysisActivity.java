/*
 * Shows an order analysis screen with two grids for a date range: one has a row per item with
 * three quantities, the other a row per month with a total and two gain percentages. Tapping the
 * start or end text opens a date picker that writes a year-month-day string into that text view.
 * The select button sends both strings and the login token to getMyShipAnalysis. The request runs
 * on the io scheduler, and on the main thread its result becomes map rows for two SimpleAdapters.
 * The mDisposable field is shared by every query and by onDestroy, so only the most recent request
 * can still deliver a result.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.ShipAnalysis;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are held in fields that bindView fills; onViewCreated only wires the listeners and starts
 * the first query.
 */
public class OrderAnalysisActivity extends GenericActivity {
    /**
     * Holds only the subscription of the latest query; each call to loadShipAnalysis replaces it.
     */
    private Disposable mDisposable;
    private FreeTitleBar fFreetitlebar;
    private TextView tvend;
    private TextView tvstart;
    private TextView tv_order;
    private Button btn_select;
    private GridView gv_order;
    private GridView gv_monthh;
    private TabLayout tb_order;

    private TextView tv_head;
    private TextView tv_head2;
    private TextView tv_head3;
    private TextView tv_head4;
    private TextView tv_head5;
    private TextView tv_head6;
    private TextView tv_head7;
    private TextView tv_head8;
    private TextView tv_month;


    /**
     * Both pickers share these two fields, and each tap replaces them with new instances.
     */
    private Calendar calendar;
    private DatePickerDialog dialog;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.product_ananly);

        tvstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar on every tap makes the picker open on the current date rather
                // than on the last date chosen.
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(OrderAnalysisActivity.this,

                        new DatePickerDialog.OnDateSetListener() {
                            // The text is written without zero padding, e.g. month index 2 and day
                            // 7 give year-3-7, and the select button later sends this text to the
                            // server unchanged as the start.
                            @Override
                            public void onDateSet(DatePicker view, int year, int month,
                                                  int dayOfMonth) {
                                // DatePicker months are 0-based
                                tvstart.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

                            }
                        },

                        calendar.get(Calendar.YEAR),     //传入年份

                        calendar.get(Calendar.MONTH),    //传入月份

                        calendar.get(Calendar.DAY_OF_MONTH)  //传入天数
                );
                dialog.show();
            }
        });
        tvend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(OrderAnalysisActivity.this,

                        new DatePickerDialog.OnDateSetListener() {
                            // Same format as the start picker; this text becomes the end bound of
                            // the next query.
                            @Override
                            public void onDateSet(DatePicker view, int year, int month,
                                                  int dayOfMonth) {
                                // DatePicker months are 0-based
                                tvend.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

                            }
                        },

                        calendar.get(Calendar.YEAR),     //传入年份

                        calendar.get(Calendar.MONTH),    //传入月份

                        calendar.get(Calendar.DAY_OF_MONTH)  //传入天数
                );
                dialog.show();

            }
        });

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is sent as-is, so the range is whatever a picker or the last
                // successful response last wrote into these views.
                String start = tvstart.getText().toString();
                String end = tvend.getText().toString();
                loadShipAnalysis(start, end);
            }
        });
        // The first load sends empty strings; onSuccess then writes the response's start and end
        // into the two text views, so the fields show the range the response reports.
        loadShipAnalysis("", "");

    }


    /**
     * Builds the MineService request with the current token, runs it off the main thread and fills
     * both grids and both date fields on success.
     */
    private void loadShipAnalysis(String start, String end) {
        // Disposing the previous request first stops a slower earlier response from overwriting
        // the grids after a newer one has arrived.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        HttpHandler.create(MineService.class)
                .getMyShipAnalysis(LoginHelper.getToken(), start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShipAnalysis>() {
                    @Override
                    public void onSuccess(ShipAnalysis shipAnalysis) {
                        // Each bean becomes a map keyed by the names in the from-array below;
                        // SimpleAdapter binds from[i] to to[i] by position, so "quantity" is shown
                        // in tv_pvname and "squantity" in tv_quantity.
                        List<Map<String, Object>> goodsRows = new ArrayList<Map<String, Object>>();
                        List<ShipAnalysis.shipAnalysBean> goodsData = shipAnalysis.getData();
                        for (int i = 0; i < goodsData.size(); i++) {
                            Map<String, Object> goodsRow = new HashMap<String, Object>();
                            goodsRow.put("name", goodsData.get(i).getName());
                            goodsRow.put("quantity", goodsData.get(i).getQuantity());
                            goodsRow.put("squantity", goodsData.get(i).getSquantity());
                            goodsRow.put("uquantity", goodsData.get(i).getUquantity());
                            goodsRows.add(goodsRow);
                        }
                        SimpleAdapter goodsAdapter = new SimpleAdapter(OrderAnalysisActivity.this, goodsRows, R.layout.item_ship_analys,
                                new String[]{"name", "quantity", "squantity", "uquantity"},
                                new int[]{R.id.tv_name, R.id.tv_pvname, R.id.tv_quantity, R.id.tv_uquanity});
                        gv_order.setAdapter(goodsAdapter);
                        // Cells are separated by one pixel in each direction.
                        gv_order.setVerticalSpacing(1);
                        gv_order.setHorizontalSpacing(1);

                        // The month grid reuses the item layout and view ids of the goods grid,
                        // with only the map keys changed.
                        List<Map<String, Object>> monthRows = new ArrayList<Map<String, Object>>();
                        List<ShipAnalysis.shipMonthBean> monthData = shipAnalysis.getMonthlist();
                        for (int i = 0; i < monthData.size(); i++) {
                            Map<String, Object> monthRow = new HashMap<String, Object>();
                            monthRow.put("time", monthData.get(i).getTime());
                            monthRow.put("total_amount", monthData.get(i).getTotalamount());
                            // A percent sign is appended to the value as returned, e.g. a
                            // last-gains value of 12.5 is shown as "12.5%".
                            monthRow.put("last_gains", monthData.get(i).getLastgains() + "%");
                            monthRow.put("year_gains", monthData.get(i).getYeargains() + "%");
                            monthRows.add(monthRow);
                        }
                        SimpleAdapter monthAdapter = new SimpleAdapter(OrderAnalysisActivity.this, monthRows, R.layout.item_ship_analys,
                                new String[]{"time", "total_amount", "last_gains", "year_gains"},
                                new int[]{R.id.tv_name, R.id.tv_pvname, R.id.tv_quantity, R.id.tv_uquanity});
                        gv_monthh.setAdapter(monthAdapter);
                        gv_monthh.setVerticalSpacing(1);
                        gv_monthh.setHorizontalSpacing(1);
                        // Overwrites the picked dates with the range from the response, so the
                        // next tap on select reuses that range unless a picker changes it.
                        tvstart.setText(shipAnalysis.getStart());
                        tvend.setText(shipAnalysis.getEnd());
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // A failure only shows the message as a toast; both grids keep the
                        // adapters from the last success.
                        ToastUtil.showToast(OrderAnalysisActivity.this, e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the handle of this request. A second query disposes and replaces
                        // it, even if the first has not finished.
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void bindView() {
        // Every view used in onViewCreated and loadShipAnalysis must be bound here.
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_favourite_freetoolbar);
        tvend = findViewById(R.id.tvend);
        tvstart = findViewById(R.id.tvstart);
        tv_order = findViewById(R.id.tv_order);
        btn_select = findViewById(R.id.btn_select);
        gv_order = findViewById(R.id.gv_order);
        gv_monthh = findViewById(R.id.gv_monthh);
        tv_head = findViewById(R.id.tv_head);
        tv_head2 = findViewById(R.id.tv_head2);
        tv_head3 = findViewById(R.id.tv_head3);
        tv_head4 = findViewById(R.id.tv_head4);
        tv_head5 = findViewById(R.id.tv_head5);
        tv_head6 = findViewById(R.id.tv_head6);
        tv_head7 = findViewById(R.id.tv_head7);
        tv_head8 = findViewById(R.id.tv_head8);
        tv_month = findViewById(R.id.tv_head4);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_analysis;
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending request from reaching onSuccess and touching views after
        // the activity is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
