/*
 * Builds a merchant sign-up form at runtime from a server list of items, then sends the entered
 * values back as a multipart-style map of request bodies. The list of items is fetched once when
 * the view is created; each top-level group adds a header row, and each child adds a row whose
 * widget type is chosen by its input type. Every input widget carries a ParamInfo in its view tag,
 * which holds the item id, the input type, a prompt and the value picked or typed. Pickers for
 * options, regions, categories, dates and images write their result into that tag. The submit
 * button gathers the tags from the content layout and posts them together with the login token.
 */
package com.zaltezo.consumermall.home.mine.settled;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.permission.PermissionDispatcher;
import com.dalmemex.permission.PermissionObserver;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.SettledDataService;
import com.zaltezo.consumermall.model.remote.bean.JoinSellerItemsBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.model.remote.bean.SellerCategoryListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.util.ViewUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.dialog.AreaPickerWindow;
import com.zaltezo.consumermall.view.dialog.DateRangDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Activity whose form rows are not declared in a layout but inflated into ll_content once the item
 * list arrives, so the screen is empty until that request succeeds. The shared iv_current and
 * tv_current fields link an image row to the picker result that arrives later through the event
 * bus.
 */
@Deprecated
public class SettledDataActivity extends GenericActivity {
    private static final String TAG="SettledDataActivity";
    /**
     * Title bar, form container, submit button, and the image row currently waiting for a picked
     * path; the first three are looked up in bindView before onViewCreated uses them.
     */
    private FreeTitleBar fFreetitlebar;
    /**
     * Parent of every header, divider and input row; the submit step reads the entered values back
     * out of this layout.
     */
    private LinearLayout ll_content;
    private TextView tv_submit_data;
    /**
     * Thumbnail of the image row whose picker was opened last; getPath loads the chosen file into
     * it.
     */
    private ImageView iv_current;
    /**
     * Hidden value view of the same image row; its ParamInfo tag receives the chosen file path in
     * getPath.
     */
    private TextView  tv_current;
    /**
     * Layout that holds the title bar, the empty content container and the submit button.
     */
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_settled_data;
    }

    /**
     * Looks up the views that the later steps need, so it must run before onViewCreated.
     */
    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_settled_data);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_submit_data=(TextView)findViewById(R.id.tv_submit_data);
    }

    /**
     * Sets the title, starts loading the form rows, registers for picker events and attaches the
     * submit handler, in that order.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.merchants_settled);
        // Clears the container so the inflated rows are the only children that the submit step
        // walks.
        ll_content.removeAllViews();
        // Starts an asynchronous request; its rows are added to ll_content on the main thread
        // later, after this method has returned.
        initItemView();

        // Registration lets getPath receive the image path event; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        // Only attaches a click listener; nothing is sent until the button is tapped.
        submitData();
    }

    /**
     * Unregisters from the event bus so that no picker event reaches getPath after the activity
     * has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the activity stays registered while the base class tears
        // down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the file path posted under the "getPath" tag after the image picker opened from an
     * image row has finished. It relies on iv_current and tv_current having been set by that row's
     * permission callback before the event arrives.
     */
    @Subscriber(tag = "getPath")
    private void getPath(String path){
        Logger.d(TAG,path);
        // Shows the picked file as a 300 by 300 thumbnail in the row that opened the picker.
        GlideHelper.loadImagePath(this,path,iv_current,300,300);
        // The instanceof test also covers a null tag, so the extra null check adds nothing; the
        // value is written only when the row carries a ParamInfo.
        if(tv_current.getTag()!=null&&tv_current.getTag() instanceof ParamInfo){
            ParamInfo paramInfo=(ParamInfo) tv_current.getTag();
            // Stores the local file path; createSubmitBody later turns any imageUpload value into
            // a file body built from this path.
            paramInfo.setValue(path);
            tv_current.setTag(paramInfo);
        }
    }

    /**
     * Fetches the item definitions and turns them into rows. Items with level "0" become group
     * headers, and their son entries become input rows. Each branch below inflates a row, writes
     * the item name into tv_key, and tags the input view with a ParamInfo that holds the item id,
     * the input type and, for most types, a prompt. Before every child except the first in a group
     * it adds a divider line. When the request fails nothing is added, so the form stays empty.
     */
    private void initItemView(){
        HttpHandler.create(SettledDataService.class)
                .getJoinSellerItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<JoinSellerItemsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread because of observeOn, which is required here since
                    // it inflates views and adds them to ll_content.
                    @Override
                    public void onSuccess(final JoinSellerItemsBean value) {
                        // The order of this list decides the order of the groups on screen;
                        // entries whose level is not "0" are skipped and add nothing.
                        final List<JoinSellerItemsBean.DataBean> list = value.getData();
                        for (int i=0;i<list.size();i++) {
                            // A null level would throw here, because equals is called on the level
                            // value itself.
                            if(list.get(i).getLevel().equals("0")){
                                // The header layout's root view is a TextView, so the inflated
                                // view is cast and given the group name directly.
                                TextView itemView = (TextView) View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_parent_item, null);
                                itemView.setText(list.get(i).getName());
                                ll_content.addView(itemView);
                                // Each child is taken from this entry's son list, so a group with
                                // an empty son list shows only its header.
                                final JoinSellerItemsBean.DataBean son=list.get(i);
                                // The index j decides the divider placement: j equal to 0 means
                                // the child sits directly under its header and gets no line above
                                // it.
                                for (int j = 0; j < son.getSon().size(); j++) {
                                    final JoinSellerItemsBean.DataBean.SonBean sonBean = son.getSon().get(j);
                                    //固定选择
                                    if (sonBean.getInput_type().equals("select")) {
                                        // Fixed-option row. The choices come from the item's
                                        // comma-separated input content and are offered in an
                                        // action sheet when the value is tapped.
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_select_item, null);
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                                        tv_key.setText(sonBean.getName());
                                        // The prompt is the item name followed by a suffix saying
                                        // that nothing has been chosen; the value stays unset
                                        // until an option is picked.
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("select");
                                        paramInfo.setTip(sonBean.getName()+"未选择");
                                        // The tag sits on tv_value, which is also the view that
                                        // the option listener reads and updates.
                                        tv_value.setTag(paramInfo);
                                        // The options are split again on every tap instead of
                                        // once, so each tap reads the current input content.
                                        tv_value.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String content=sonBean.getInput_content();
                                                // String.split drops trailing empty pieces, so "A,B"
                                                // becomes "A,B," and splits into ["A", "B"]; an
                                                // empty piece between two commas is kept as an empty
                                                // option.
                                                final String strs[] = (content+",").split(",");
                                                ActionSheetDialog dialog = new ActionSheetDialog(SettledDataActivity.this).builder();
                                                // The sheet reports which as 1-based, so which 1
                                                // selects strs[0]; the same index feeds both the
                                                // stored value and the shown text.
                                                dialog.addItemList(strs, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        if(tv_value.getTag()!=null&&tv_value.getTag() instanceof ParamInfo) {
                                                            ParamInfo paramInfo = (ParamInfo) tv_value.getTag();
                                                            // Stores the option text itself rather than its
                                                            // index, so the submitted value is the chosen label.
                                                            paramInfo.setValue(strs[which - 1]);
                                                            tv_value.setTag(paramInfo);
                                                        }
                                                        tv_value.setText(strs[which - 1]);
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        });
                                        // A divider is added only between siblings in the same
                                        // group; adding it before the row keeps the first child
                                        // right under its header.
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this, R.layout.layout_line, null);

                                            ll_content.addView(divider);
                                        }

                                        // The row is added after its divider, so the dividers and
                                        // rows keep the order of the son list.
                                        ll_content.addView(view);
                                    }else if (sonBean.getInput_type().equals("region")){
                                        //选择区域
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_select_item, null);
                                        // Region row. It reuses the select layout, but its click
                                        // handler comes from initRegion instead of an action
                                        // sheet.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

                                        tv_key.setText(sonBean.getName());
                                        // Attaching the listener before the tag is set is fine,
                                        // because the tag is read only when the picker completes.
                                        initRegion(tv_value);
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("region");
                                        paramInfo.setTip(sonBean.getName()+"未选择");
                                        tv_value.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("idcard")){
                                        //身份证
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_input_item, null);
                                        // Identity-number row with a free-text EditText; the input
                                        // type keeps the layout's default, unlike the phone row.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        EditText et_value = (EditText) view.findViewById(R.id.et_value);
                                        tv_key.setText(sonBean.getName());
                                        // The prompt says the item has not been entered; the typed
                                        // text is not copied into the tag here, so it is read from
                                        // the EditText at submit time.
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("idcard");
                                        paramInfo.setTip(sonBean.getName()+"未输入");
                                        // The tag sits on the EditText, which is the view the
                                        // value is read from when the form is collected.
                                        et_value.setTag(paramInfo);
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("email")){
                                        //电子邮箱
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_input_item, null);
                                        // Email row, built the same way as the identity row and
                                        // differing only in the type string stored in its
                                        // ParamInfo.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        EditText et_value = (EditText) view.findViewById(R.id.et_value);
                                        tv_key.setText(sonBean.getName());
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("email");
                                        paramInfo.setTip(sonBean.getName()+"未输入");
                                        et_value.setTag(paramInfo);
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("mobile")){
                                        //手机号
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_input_item, null);
                                        // Mobile row; it keeps the layout's default keyboard,
                                        // while the phone row below switches to digits.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        EditText et_value = (EditText) view.findViewById(R.id.et_value);
                                        tv_key.setText(sonBean.getName());
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("mobile");
                                        paramInfo.setTip(sonBean.getName()+"未输入");
                                        et_value.setTag(paramInfo);
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("phone")){
                                        //电话
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_input_item, null);
                                        // Phone row; it is identical to the other input rows
                                        // except for the numeric keyboard.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        EditText et_value = (EditText) view.findViewById(R.id.et_value);
                                        tv_key.setText(sonBean.getName());
                                        // TYPE_CLASS_NUMBER limits the soft keyboard to digits,
                                        // which also keeps characters such as "+" or "-" out of
                                        // this field.
                                        et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("phone");
                                        paramInfo.setTip(sonBean.getName()+"未输入");
                                        et_value.setTag(paramInfo);
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("imageUpload")){
                                        //图片上传
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_imageupload_item, null);
                                        // Image row. Tapping the thumbnail asks for permissions
                                        // and then opens the picker; the chosen path comes back
                                        // through getPath.
                                        final TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                                        // Kept final so that the permission callback can store
                                        // this exact thumbnail as iv_current.
                                        final ImageView iv_pic=(ImageView)view.findViewById(R.id.iv_pic);
                                        tv_key.setText(sonBean.getName());
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("imageUpload");
                                        paramInfo.setTip(sonBean.getName()+"未选择图片");
                                        // The ParamInfo goes on the hidden value view, and getPath
                                        // finds it there through tv_current.
                                        tv_value.setTag(paramInfo);
                                        // The click is on the thumbnail, not on the value text, so
                                        // iv_pic is the only entry point to the picker.
                                        iv_pic.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // Both storage read and camera access are requested
                                                // together, and the picker starts only when they are
                                                // granted.
                                                PermissionDispatcher.with(SettledDataActivity.this)
                                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.CAMERA)
                                                        .subscribe(new PermissionObserver(){

                                                            @Override
                                                            public void onGranted() {
                                                                // These two fields must be set before the picker
                                                                // starts, because getPath writes into whichever row
                                                                // they point to when the path event arrives.
                                                                iv_current=iv_pic;
                                                                tv_current=tv_value;
                                                                // Started with startActivity rather than for a
                                                                // result, because the path comes back through the
                                                                // event bus.
                                                                Intent intent = new Intent(SettledDataActivity.this, ImagePickerActivity.class);
                                                                startActivity(intent);
                                                            }

                                                            // When the permission is denied, either now or for
                                                            // good, nothing happens: the picker is not opened
                                                            // and the row keeps its previous value.
                                                            @Override
                                                            public void onDeniedForever(String[] deniedPermissions) {

                                                            }

                                                            @Override
                                                            public void onDenied(String[] deniedPermissions) {

                                                            }

                                                            @Override
                                                            public void onComplete() {

                                                            }
                                                        });
                                            }
                                        });
                                        if (j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("category")){
                                        //分类选择
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_select_item, null);
                                        // Category row. It reuses the select layout and gets its
                                        // click handler from initCategory, which loads the options
                                        // from the server on each tap.
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

                                        tv_key.setText(sonBean.getName());
                                        // initCategory stores the category id rather than its name
                                        // in the tag, so the submitted value differs from the
                                        // shown text.
                                        initCategory(tv_value);
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("category");
                                        paramInfo.setTip(sonBean.getName()+"未选择");
                                        tv_value.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("date")){
                                        // Single-date row; tapping the value opens the platform
                                        // date picker set to today.
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_date_item, null);
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                                        tv_key.setText(sonBean.getName());
                                        tv_value.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Used only to give the dialog today's year, month
                                                // and day as its starting selection.
                                                Calendar calendar=Calendar.getInstance();
                                                new DatePickerDialog(SettledDataActivity.this, new DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                                                        // DatePicker months are 0-based, hence month+1;
                                                        // month index 0 with day 5 is written as -01-05
                                                        // after the year. Locale.US keeps the digits ASCII
                                                        // whatever the device language is.
                                                        String date=String.format(Locale.US,"%d-%02d-%02d",year,month+1,dayOfMonth);
                                                        tv_value.setText(date);
                                                        // The same date string goes to both the visible text
                                                        // and the ParamInfo value, so they cannot differ.
                                                        if(tv_value.getTag()!=null&&tv_value.getTag() instanceof ParamInfo){
                                                            ParamInfo paramInfo=(ParamInfo) tv_value.getTag();
                                                            paramInfo.setValue(date);
                                                            tv_value.setTag(paramInfo);
                                                        }
                                                    }
                                                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
                                            }
                                        });
                                        // The tag is set after the listener is attached; this
                                        // works because the tag is read only when a date is
                                        // chosen.
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("date");
                                        paramInfo.setTip(sonBean.getName()+"未选择");
                                        // Here the date row gets its ParamInfo, on the same view
                                        // that the date listener reads.
                                        tv_value.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("dateRange")){
                                        // Date-range row using the same layout as the single date,
                                        // with a custom range dialog instead.
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_date_item, null);
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                                        tv_key.setText(sonBean.getName());
                                        // A new range dialog is created on each tap, so no state
                                        // carries over between openings.
                                        tv_value.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog is shown before the listener is
                                                // attached; the completion callback fires only after
                                                // user input, so the order works.
                                                DateRangDialog dateRangDialog=new DateRangDialog(SettledDataActivity.this);
                                                dateRangDialog.show();
                                                dateRangDialog.setOnCompleteListener(new DateRangDialog.OnCompleteListener() {
                                                    @Override
                                                    public void onComplete(String startDate, String endDate) {
                                                        // The range is shown as start and end joined by a
                                                        // comma; this handler updates only the visible text.
                                                        tv_value.setText(startDate+","+endDate);
                                                    }
                                                });
                                            }
                                        });
                                        // The prompt is a not-chosen message built from the item
                                        // name, like the other picker rows.
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("dateRange");
                                        paramInfo.setTip(sonBean.getName()+"未选择");
                                        tv_value.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("checkbox")){
                                        // Yes/no row built from a RadioGroup; it gets no prompt,
                                        // because one button is always checked.
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_checkbox_item, null);
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        // The RadioGroup, not a text view, carries the ParamInfo,
                                        // so reading it back must look at the checked button.
                                        RadioGroup rb_checkbox = (RadioGroup) view.findViewById(R.id.rg_checkbox);
                                        tv_key.setText(sonBean.getName());
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("checkbox");
                                        // rb_no is checked by default, so the row always has an
                                        // answer even if the user never touches it.
                                        rb_checkbox.check(R.id.rb_no);
                                        // No value is put into the ParamInfo here, so the answer
                                        // has to come from the checked button.
                                        rb_checkbox.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }else if(sonBean.getInput_type().equals("text")){
                                        // Plain text row; it has no prompt, unlike the other input
                                        // rows.
                                        View view = View.inflate(SettledDataActivity.this, R.layout.layout_joinseller_child_input_item, null);
                                        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
                                        // The input view is typed as a TextView here, while the
                                        // other input rows use EditText for the same view id.
                                        TextView et_value = (TextView) view.findViewById(R.id.et_value);
                                        tv_key.setText(sonBean.getName());
                                        ParamInfo paramInfo=new ParamInfo();
                                        paramInfo.setId(sonBean.getId());
                                        paramInfo.setType("text");
                                        // Without a prompt this tag carries only the id and the
                                        // type.
                                        et_value.setTag(paramInfo);
                                        if(j!=0){
                                            View divider=View.inflate(SettledDataActivity.this,R.layout.layout_line,null);
                                            ll_content.addView(divider);
                                        }
                                        ll_content.addView(view);
                                    }
                                }

                            }
                        }

                    }

                    // On failure no rows are added and nothing is shown to the user, so the form
                    // stays empty.
                    @Override
                    public void onFailure(ExceptionBean bean) {

                    }
                });
    }

    /**
     * Makes tv_category open a category sheet. Each tap requests the category list again, shows
     * the names, and on a pick writes the name to the text and the matching category id to the
     * tag.
     */
    private void initCategory(final TextView tv_category){
        tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh request is made per tap with no cache, so a failed request just leaves
                // the row unchanged.
                HttpHandler.create(SettledDataService.class)
                        .getJoinSellerCategory()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<SellerCategoryListBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(final SellerCategoryListBean value) {
                                Logger.d(TAG,value.toString());
                                // The names are copied in server order, which keeps sheet
                                // positions aligned with value.getList() for the id lookup.
                                final List<String> list=new ArrayList<>();
                                for(int i=0;i<value.getList().size();i++){
                                    list.add(value.getList().get(i).getName());
                                }
                                // The sheet is built inside the success callback, so it appears
                                // only after the list has loaded.
                                ActionSheetDialog dialog = new ActionSheetDialog(SettledDataActivity.this).builder();
                                dialog.addItemList(list, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // which is 1-based, so which 1 shows list.get(0); the same
                                        // offset is applied to both lists.
                                        tv_category.setText(list.get(which-1));
                                        if(tv_category.getTag()!=null&&tv_category.getTag() instanceof ParamInfo){
                                            ParamInfo paramInfo=(ParamInfo) tv_category.getTag();
                                            // Stores the category id, not the name, so the server
                                            // gets the id while the user sees the name.
                                            paramInfo.setValue(value.getList().get(which-1).getId());
                                            tv_category.setTag(paramInfo);
                                        }
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {

                            }
                        });
            }
        });
    }

    /*
     *
     * 选择地区
     */
    private void initRegion(final TextView tv){
        // Makes tv open an area picker. On tap it disables the view to block repeated opens, then
        // uses the cached region list when one exists and downloads and caches it otherwise. Both
        // paths store "provinceId,cityId,districtId" in the tag and re-enable the view when the
        // picker completes or closes.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every path out of the click re-enables the view: a completed pick, a closed
                // picker, or a failed request.
                tv.setEnabled(false);

                // The cache key is the class's simple name; when the read returns null, the
                // network branch fetches the list.
                if( NetUtil.read(SettledDataActivity.this,RegionListBean.class.getSimpleName())!=null){
                    Logger.d(TAG,"读取本地文件");
                    // The cache is read a second time here, and the result of this read is the one
                    // the picker uses.
                    RegionListBean regionListBean= (RegionListBean) NetUtil.read(SettledDataActivity.this,RegionListBean.class.getSimpleName());
                    // The picker is built from the cached data and shown before its listeners are
                    // attached.
                    AreaPickerWindow areaPickerWindow=new AreaPickerWindow(SettledDataActivity.this,regionListBean);
                    areaPickerWindow.show();
                    // The id and name callbacks are separate: the ids go into the tag for
                    // submission, and the names go into the visible text.
                    areaPickerWindow.setOnCompleteListener(new AreaPickerWindow.OnCompleteListener() {
                        @Override
                        public void onCompleteID(String provinceId, String cityId, String districtId) {
                            // The three ids are joined with commas; ids 1, 2 and 3 become "1,2,3".
                            if(tv.getTag()!=null&&tv.getTag() instanceof ParamInfo){
                                ParamInfo paramInfo=(ParamInfo)tv.getTag();
                                paramInfo.setValue(provinceId+","+cityId+","+districtId);
                                tv.setTag(paramInfo);
                            }
                            // Re-enabling on completion lets the user open the picker again to
                            // change the region.
                            tv.setEnabled(true);
                        }

                        @Override
                        public void onCompleteName(String provinceName, String cityName, String districtName) {
                            // The province and city are separated by two spaces but the city and
                            // district by one; this text is for display only.
                            tv.setText(provinceName+"  "+cityName+" "+districtName);
                        }
                    });
                    // Closing without a pick also re-enables the view; otherwise the row would
                    // stay disabled.
                    areaPickerWindow.setOnCloseListener(new AreaPickerWindow.OnCloseListener() {
                        @Override
                        public void onClose() {
                            tv.setEnabled(true);
                        }
                    });
                }else{
                    // This branch runs only on the first use, when nothing has been cached yet;
                    // later taps read the saved copy.
                    Logger.d(TAG,"请求网络数据");
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, so the picker can be shown directly.
                    HttpHandler.create(SettledDataService.class)
                            .getRegions()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<RegionListBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(RegionListBean regionListBean) {
                                    // The download is saved before the picker opens, so the next
                                    // tap takes the cache branch.
                                    NetUtil.write(SettledDataActivity.this,regionListBean);
                                    // From here on the flow is the same as the cached branch: show
                                    // the picker, then attach the completion and close listeners.
                                    AreaPickerWindow areaPickerWindow=new AreaPickerWindow(SettledDataActivity.this,regionListBean);
                                    areaPickerWindow.show();
                                    areaPickerWindow.setOnCompleteListener(new AreaPickerWindow.OnCompleteListener() {
                                        @Override
                                        public void onCompleteID(String provinceId, String cityId, String districtId) {
                                            if(tv.getTag()!=null&&tv.getTag() instanceof ParamInfo){
                                                ParamInfo paramInfo=(ParamInfo)tv.getTag();
                                                paramInfo.setValue(provinceId+","+cityId+","+districtId);
                                                tv.setTag(paramInfo);
                                            }
                                            // The tag is updated before the view is re-enabled, so
                                            // a repeat tap sees the latest stored ids.
                                            tv.setEnabled(true);
                                        }

                                        @Override
                                        public void onCompleteName(String provinceName, String cityName, String districtName) {
                                            tv.setText(provinceName+"  "+cityName+" "+districtName);
                                        }
                                    });
                                    areaPickerWindow.setOnCloseListener(new AreaPickerWindow.OnCloseListener() {
                                        @Override
                                        public void onClose() {
                                            tv.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    // A failed download only re-enables the view so the user can
                                    // tap again; no message is shown.
                                    tv.setEnabled(true);
                                }
                            });
                }

            }
        });
    }

    /**
     * Attaches the submit handler. A tap collects the ParamInfo values from the rows in
     * ll_content, builds the request map, posts it, shows the server message, and closes the
     * screen only on the success code.
     */
    private void submitData(){
        tv_submit_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is passed in on every tap, so values from an earlier attempt are
                // not sent again.
                List<ParamInfo> list=new ArrayList<ParamInfo>();
                // A null result stops the submission here, before any request is made.
                List<ParamInfo> params= ViewUtil.getDataFromView(SettledDataActivity.this,ll_content,list);
                // Only a non-null result reaches the network, so nothing is sent when collection
                // returns null.
                if(params!=null){
                    // The body is built on the main thread before subscribeOn takes effect; only
                    // the call itself runs on the io scheduler.
                    HttpHandler.create(SettledDataService.class)
                            .sumitSettledData(createSubmitBody(params))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(BaseBean value) {
                                    // The server message is shown whether or not the code is the
                                    // success code.
                                    ToastUtil.showToast(SettledDataActivity.this,value.getMessage());
                                    // The screen is finished only on the success code; any other
                                    // code leaves the form filled in for a retry.
                                    if(value.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    // A transport or parse failure shows its message and keeps the
                                    // form open.
                                    ToastUtil.showToast(SettledDataActivity.this,bean.getMessage());
                                }
                            });
                }
            }
        });
    }



    /**
     * Turns the collected items into named parts keyed by item id, with the login token added
     * first. The map holds one body per key, so a repeated id keeps only its last value, and an
     * item id equal to "token" would replace the token part.
     */
    private Map<String,RequestBody> createSubmitBody(List<ParamInfo> list) {

        // HashMap keeps no order, so the parts are not sent in form order.
        Map<String, RequestBody> param = new HashMap<>();

        // The token is always included, even when every item is empty.
        param.put("token", RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), LoginHelper.getToken()));
        // Items are processed in collection order, which matters only when two share an id and the
        // later one wins.
        for (ParamInfo paramInfo : list) {
            String value=paramInfo.getValue();
            // Image items hold a local file path, as set in getPath, and are sent as the file's
            // bytes instead of as text.
            if(paramInfo.getType().equals("imageUpload")){
                // An empty path means no image was chosen, so the part is left out rather than
                // sent empty.
                if(!TextUtils.isEmpty(value)) {
                    param.put(paramInfo.getId(), RequestBody.create(MediaType.parse("image/*"), new File(value)));
                }
            }else {
                // Empty text values are left out as well, so an unanswered optional item sends no
                // part at all.
                if(!TextUtils.isEmpty(value)) {
                    // Every non-image value is sent as UTF-8 plain text, including region id
                    // triples and category ids.
                    param.put(paramInfo.getId(), RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value));
                }
            }
        }
        // The returned map can hold only the token part when every value is empty.
        return param;
    }
}
