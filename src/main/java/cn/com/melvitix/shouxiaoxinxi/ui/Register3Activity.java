/*
 * Sets the login password, entered twice, as the last step after RegisterPhoneActivity. The
 * "title" extra picks the mode. If it equals 找回密码, the button calls updatePasswordSubmit;
 * otherwise it calls toRegister. Both send the trimmed passwords with the "phone" and "smscode"
 * extras, and both handle the reply the same way: show a dialog on subscribe and close it on error
 * or reply. The body is parsed as HttpResult, and the user goes to LoginActivity on success or
 * sees the server message as a toast. The latest request's Subscription is kept so onDestroy can
 * unsubscribe it.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.httputils.ApiInterface;
import cn.com.melvitix.shouxiaoxinxi.httputils.HttpUtils;
import cn.com.melvitix.shouxiaoxinxi.httputils.MySub;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.HttpResult;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe 输入登录密码
 */
public class Register3Activity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText edt_loginpwd;
    private EditText edt_confirmpwd;
    private boolean running = false;
    private Button btn_register;
    private ImageView iv_clean_pwd, iv_clean_repwd;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1153; //请求码
    /**
     * Holds only the most recent request, since each submit overwrites it. onDestroy can therefore
     * unsubscribe only that one.
     */
    private Subscription subscription;
    private ApiInterface apiInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_3);
        apiInterface = HttpUtils.getInstance();
        context = this;
        initView();
        Constant.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        initTitleBar("设置登录密码");
        iv_clean_pwd = (ImageView) findViewById(R.id.iv_clean_pwd);
        iv_clean_repwd = (ImageView) findViewById(R.id.iv_clean_repwd);
        edt_loginpwd = (EditText) findViewById(R.id.edt_paypwd);
        edt_confirmpwd = (EditText) findViewById(R.id.edt_confirm);
        btn_register = (Button) findViewById(R.id.btn_register);
        // TextUtils.equals accepts null, so a missing "title" extra counts as registration and the
        // button reads 注册.
        if (TextUtils.equals("找回密码", getIntent().getStringExtra("title"))) {
            btn_register.setText("找回密码");
        } else {
            btn_register.setText("注册");
        }
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before checking, so a field holding only spaces counts
                // as empty and shows the same toast as a blank one.
                if (TextUtils.isEmpty(edt_loginpwd.getText().toString().trim()) || TextUtils.isEmpty(edt_confirmpwd.getText().toString().trim())) {
                    showToast("请设置登录密码");
                } else if (!TextUtils.equals(edt_loginpwd.getText().toString().trim(), edt_confirmpwd.getText().toString().trim())) {
                    showToast("登录密码不一致");
                } else {
                    // Reads the intent extra again at click time to choose the request, using the
                    // same test that set the button label.
                    if (TextUtils.equals("找回密码", getIntent().getStringExtra("title"))) {
                        updatePasswordSubmit();
                    }else{
                        toRegister();
                    }
                }
            }
        });
        iv_clean_pwd.setOnClickListener(this);
        iv_clean_repwd.setOnClickListener(this);

    }


    /**
     * Handles only the two clear icons; each empties its own password field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clean_pwd:
                edt_loginpwd.setText("");
                break;
            case R.id.iv_clean_repwd:
                edt_confirmpwd.setText("");
                break;
        }
    }


    private void toRegister() {
        // Field names are the ones the server call expects. "phone" and "smscode" come from the
        // extras that RegisterPhoneActivity puts on the intent.
        Map<String, String> map = new HashMap<>();
        map.put("password", edt_loginpwd.getText().toString().trim());
        map.put("confirmPassword", edt_confirmpwd.getText().toString().trim());
        map.put("phone", getIntent().getStringExtra("phone"));
        map.put("messageCode", getIntent().getStringExtra("smscode"));
        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // which is why they can touch the dialog and start activities directly.
        subscription = apiInterface.customerRegist(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySub<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Closes the dialog opened in onStart so a failed request doesn't leave it
                        // on screen.
                        cancleDialog();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // Closing the dialog first means it is gone even if reading or parsing the
                        // body below fails.
                        cancleDialog();
                        String response = "";
                        Gson gson = new Gson();
                        try {
                            // If reading the body fails, nothing more is done; the dialog is
                            // already closed.
                            response = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        Type resultType = new TypeToken<HttpResult>() {
                        }.getType();
                        // HttpResult supplies the success flag (isResult) and the message shown to
                        // the user on failure.
                        HttpResult result = gson.fromJson(response, resultType);
                        if (result.isResult()) {
                            // On success, LoginActivity is started on top. This activity is not
                            // finished here.
                            Intent intent = new Intent(Register3Activity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            baseToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when subscribe() is called, on the clicking (main) thread
                        // and before the request is sent, so the dialog appears straight away.
                        showDialog();
                    }
                });
    }
    /**
     * Same flow as toRegister, including the parameters and the success and failure handling. Only
     * the endpoint differs: updatePasswordSubmit.
     */
    private void updatePasswordSubmit() {
        Map<String, String> map = new HashMap<>();
        map.put("password", edt_loginpwd.getText().toString().trim());
        map.put("confirmPassword", edt_confirmpwd.getText().toString().trim());
        map.put("phone", getIntent().getStringExtra("phone"));
        map.put("messageCode", getIntent().getStringExtra("smscode"));
        subscription = apiInterface.updatePasswordSubmit(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySub<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        cancleDialog();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        cancleDialog();
                        String response = "";
                        Gson gson = new Gson();
                        try {
                            response = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        Type resultType = new TypeToken<HttpResult>() {
                        }.getType();
                        HttpResult result = gson.fromJson(response, resultType);
                        if (result.isResult()) {
                            Intent intent = new Intent(Register3Activity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            baseToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late reply from closing dialogs or starting activities after this
        // screen is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
