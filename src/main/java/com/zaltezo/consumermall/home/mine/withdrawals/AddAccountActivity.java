/*
 * A form for adding, editing or deleting an account, driven by Intent extras and EventBus
 * messages. onViewCreated fills the fields from the extras and picks add or edit mode. Tapping the
 * type opens AccountTypeActivity, whose "getItemName" and "getItemID" posts arrive here and set
 * the type text and its tag. Saving validates the fields and sends the tag, account number and
 * name together with the login token. A successful save or delete posts "getManageAccount" and
 * closes the form. The EventBus registration lasts from onViewCreated to onDestroy, and
 * mDisposable holds whichever request was subscribed last.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加账户
 */
public class AddAccountActivity extends GenericActivity {
    private static final String TAG = "AddAccountActivity";
    private ImageView icback;
    private TextView tAccountType, tAccountNumber, tName, tvTitle, tvAddAccount;
    private EditText eAccountNumber, eName;
    private Disposable mDisposable;
    private FreeTitleBar fFreetitlebar;
    /**
     * Account id from the "id" extra, sent with both save and delete. ManageAccountActivity's add
     * button passes no id, so in that case it is null.
     */
    private String id;
    /**
     * These type names are compared against the chosen type in getItemName to decide the field
     * labels and hints.
     */
    private String AIPAY="支付宝";
    private String WECHAT="微信";
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registered during setup so that the type picker's posts can reach getItemName and
        // getItemID; onDestroy unregisters it.
        EventBus.getDefault().register(this);//注册eventbus
        id = getIntent().getStringExtra("id");
        tAccountType.setText(getIntent().getStringExtra("typeName"));
        // The type id is carried on the type view as its tag. Save reads it back from there, and
        // getItemID overwrites it when a new type is picked.
        tAccountType.setTag(getIntent().getStringExtra("typeId"));
        eAccountNumber.setText(getIntent().getStringExtra("account"));
        eName.setText(getIntent().getStringExtra("accountName"));
        setOnBackListener();
        setOnDelClickListener();
        setOnAddAccountClickListener();
        setonAccountTypeClickListener();
        Logger.d(TAG,id);
        // Only action 1 is edit mode, which changes the title and button text and leaves delete
        // visible. Any other value is add mode and hides delete, including 2 from
        // ManageAccountActivity's add button or a missing extra.
        if (getIntent().getIntExtra("action", 0) == 1) {
            tvTitle.setText("编辑账户");
            tvAddAccount.setText("保存");
        } else {
            tvTitle.setText(R.string.add_account);
            findViewById(R.id.ic_del).setVisibility(View.GONE);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册eventbus
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    @Subscriber(tag = "getItemName")//接收eventbus的消息
    private void getItemName(String name){
        tAccountType.setText(name);

        if (AIPAY.equals(tAccountType.getText().toString())){
            tAccountNumber.setText("账号");
            eAccountNumber.setHint("输入支付宝账号");
            eName.setHint("输入姓名");
            tName.setText("姓名");
        }else if (WECHAT.equals(tAccountType.getText().toString())){
            tAccountNumber.setText("账号");
            eAccountNumber.setHint("输入微信账号");
            eName.setHint("输入姓名");
            tName.setText("姓名");
        }
    }
    @Subscriber(tag = "getItemID")//接收eventbus的消息
    private void getItemID(String id){
    // Stores the chosen type id where the save click reads it.
    tAccountType.setTag(id);
    }
    /**
     * 跳转到选择账户类型界面
     */
    private void setonAccountTypeClickListener() {
        findViewById(R.id.tv_account_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without asking for a result; the choice comes back through the EventBus
                // subscribers above.
                Intent intent =new Intent(AddAccountActivity.this,AccountTypeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnAddAccountClickListener() {
        tvAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidity()) {
                    // Reads the id that was set as the type view's tag, either from the "typeId"
                    // extra or by getItemID.
                    String typeId=tAccountType.getTag().toString();
                    // The same call serves add and edit, and only id tells them apart; id is null
                    // in add mode when opened from ManageAccountActivity.
                    HttpHandler.create(MineService.class)
                            .setAccount(LoginHelper.getToken(), id,typeId , eAccountNumber.getText().toString(), eName.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean data) {
                                    ToastUtil.showToast(AddAccountActivity.this, data.getMessage());
                                    // The server message is toasted for any response code. Only
                                    // the success code refreshes the account list and closes the
                                    // form, so a rejected save keeps the user's input.
                                    if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                        EventBus.getDefault().post("","getManageAccount");//添加成功后跳转到管理账户界面刷新数据
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(ExceptionBean exception) {
                                    ToastUtil.showToast(AddAccountActivity.this, exception.getMessage());
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                }
                            });
                }
            }
        });
    }

    private void setOnDelClickListener() {
        findViewById(R.id.ic_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete runs without validation and sends only the token and id; its icon is
                // hidden in add mode.
                HttpHandler.create(MineService.class)
                        .setDelAccount(LoginHelper.getToken(), id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean data) {
                                ToastUtil.showToast(AddAccountActivity.this, data.getMessage());
                                // As with save, a non-success code only shows the message and
                                // keeps the form open.
                                if (data.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    // ManageAccountActivity reloads its list on this tag.
                                    EventBus.getDefault().post("","getManageAccount");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean exception) {
                                ToastUtil.showToast(AddAccountActivity.this, exception.getMessage());
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    private void setOnBackListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void bindView() {
        tvTitle = findViewById(R.id.tv_title);
        tAccountType = findViewById(R.id.tv_account_type);
        tAccountNumber = findViewById(R.id.tv_account_number);
        eAccountNumber = findViewById(R.id.et_account_number);
        eName = findViewById(R.id.et_name);
        tName = findViewById(R.id.tv_name);
        tvAddAccount = findViewById(R.id.tv_add_account);

    }

    /**
     * Checks the type, then the number, then the name, and stops at the first empty field with
     * that field's toast. For example, an empty number with a filled name reports only the number.
     */
    public boolean isValidity() {
        if (TextUtils.isEmpty(tAccountType.getText())) {
            ToastUtil.showToast(this, "账户类型不允许为空！");
            return false;
        } else if (TextUtils.isEmpty(eAccountNumber.getText())) {
            ToastUtil.showToast(this, "银行卡号不允许为空！");
            return false;
        } else if (TextUtils.isEmpty(eName.getText())) {
            ToastUtil.showToast(this, "姓名不允许为空！");
            return false;
        }
        return true;
    }
}
