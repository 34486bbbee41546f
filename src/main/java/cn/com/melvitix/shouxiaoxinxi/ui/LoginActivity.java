/*
 * Phone-and-password login screen. onCreate wires the login, register and forgot-password views to
 * onClick. login validates the two fields, sends them through ApiInterface.login on an io thread
 * and handles the reply on the main thread. On a successful HttpResult it stores the User in
 * Constant.mUser and opens the web screen. The request's Subscription is kept so that onDestroy
 * can stop callbacks that would arrive after the screen is gone.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.melvitix.shouxiaoxinxi.BuildConfig;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.httputils.ApiInterface;
import cn.com.melvitix.shouxiaoxinxi.httputils.HttpUtils;
import cn.com.melvitix.shouxiaoxinxi.httputils.MySub;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.HttpResult;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.User;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;
import cn.com.melvitix.shouxiaoxinxi.utils.FormartUtils;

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
 * @describe 手机号、密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_phone;
    private EditText edt_password;
    /**
     * Set in onCreate, before any click can reach login, which relies on it.
     */
    private ApiInterface apiInterface;
    /**
     * Replaced on each login tap that passes validation and null before the first one, which is
     * why onDestroy checks it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiInterface = HttpUtils.getInstance();
        initTitleBar("登录");
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_password = (EditText) findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        // Registers the screen on AppManager's shared activity stack.
        Constant.addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                // Both links open RegisterPhoneActivity and differ only in their extras: a title,
                // plus the typed phone in the forgot-password case.
                Intent register = new Intent(this, RegisterPhoneActivity.class);
                register.putExtra("title", "注册");
                startActivity(register);
                break;
            case R.id.tv_forget:
                Intent forget = new Intent(this, RegisterPhoneActivity.class);
                forget.putExtra("title", "找回密码");
                // Passes whatever is typed, even an empty or malformed number, because no check
                // runs on this path.
                forget.putExtra("phone", edt_phone.getText().toString());
                startActivity(forget);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Checks run in order (empty phone, phone format, empty password), and the first failure
        // shows its message and returns before any request. For example, "138" passes the empty
        // check but fails the format check.
        String phone = edt_phone.getText().toString();
        String password = edt_password.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            baseToast("请输入手机号");
            return;
        }
        // Needs 11 digits, a leading 1 and a second digit of 3 to 9, so 12800000000 is rejected
        // here.
        if (!FormartUtils.isMobileNO(phone)) {
            baseToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            baseToast("请输入登录密码");
            return;
        }
        // The map becomes the request's parameters; NetworkingTest shows login sending them as a
        // GET query.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // The network work runs on Schedulers.io and the callbacks run on the main thread, so they
        // can touch dialogs and start activities.
        subscription = apiInterface.login(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySub<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        // super only prints the stack trace; the user sees no message, just the
                        // waiting dialog closing.
                        super.onError(e);
                        cancleDialog();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // The dialog is closed before parsing, so it goes away even when reading
                        // the body fails below.
                        cancleDialog();
                        String response = "";
                        try {
                            // Reading the body can throw IOException; the error is then logged and
                            // the reply ignored.
                            response = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The anonymous TypeToken subclass keeps the full type HttpResult<User>,
                        // so Gson builds data as a User rather than a generic map.
                        Type resultType = new TypeToken<HttpResult<User>>() {
                        }.getType();
                        HttpResult<User> result = new Gson().fromJson(response, resultType);
                        if (result.isResult()) {
                            // Stored globally for later requests; NetworkingTest shows the user's
                            // code then sent as CustomerNo.
                            Constant.mUser = result.getData();
                            toWebActivity(BuildConfig.BASE_WEB_URL, "");
                        } else {
                            // On failure the server's own message text is what the user sees.
                            baseToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs synchronously inside subscribe on the calling main thread,
                        // before the request starts, so the waiting dialog shows at once.
                        super.onStart();
                        showDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Unsubscribing stops onNext and onError from running against a destroyed activity.
            subscription.unsubscribe();
        }
    }
}
