/*
 * Collects a phone number and a 6-digit SMS code as the first step of registration or password
 * recovery. The "title" extra is both the title-bar text and the mode: 找回密码 hides the agreement
 * row and drops the checkbox requirement. The next button stays disabled until isClickable sees an
 * 11-character phone, a 6-character code and, when registering, a ticked agreement; the text
 * watcher and toCheack re-run it. getCode validates the phone, calls sendSMS and starts a
 * 60-second countdown on the get-code text. cheackInput re-validates and forwards phone, code and
 * mode to Register3Activity.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.httputils.ApiInterface;
import cn.com.melvitix.shouxiaoxinxi.httputils.HttpUtils;
import cn.com.melvitix.shouxiaoxinxi.httputils.MySub;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.HttpResult;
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
 * @describe 输入预留手机号、短信验证码
 */
public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Context context;
    private EditText edt_phone;
    private EditText edt_dtpwd;
    private TextView tv_protocol, tv_getcode;                   //获取验证码
    private Button btn_register;     //下一步
    /**
     * Set by the countdown's ticks and cleared in onFinish. startCountDown reads it to avoid
     * starting a second timer.
     */
    private boolean running = false;                 //是否处于倒计时状态
    private ImageView img_check;
    private ImageView iv_clean_phone, iv_clean_vif;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1153; //请求码
    /**
     * Agreement checkbox state, flipped only by toCheack. It matters only outside recovery mode.
     */
    private boolean checked = false;
    /**
     * phone starts from the "phone" extra and is replaced with the field text by getCode and
     * cheackInput. smscode is filled only by cheackInput.
     */
    private String phone, smscode;
    private Subscription subscription;
    /**
     * Keeps the started timer so onDestroy can cancel it. startCountDown builds its timer in a
     * local variable and stores it here only when it actually starts it.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout protocol_ll;
    private ApiInterface apiInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        apiInterface = HttpUtils.getInstance();
        context = this;
        phone = getIntent().getStringExtra("phone");
        initView();
        Constant.addActivity(this);
    }

    private void initView() {
        initTitleBar(getIntent().getStringExtra("title"));
        iv_clean_phone = (ImageView) findViewById(R.id.iv_clean_phone);
        iv_clean_vif = (ImageView) findViewById(R.id.iv_clean_vif);
        edt_phone = (EditText) findViewById(R.id.edt_cardno);
        edt_dtpwd = (EditText) findViewById(R.id.edt_dtpwd);
        btn_register = (Button) findViewById(R.id.btn_register);
        // Starts disabled; only isClickable enables it.
        btn_register.setEnabled(false);
        img_check = (ImageView) findViewById(R.id.img_check);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        protocol_ll = (LinearLayout) findViewById(R.id.protocol_ll);
        // In recovery mode the agreement row is hidden, matching isClickable and cheackInput,
        // which then skip the checked test.
        if (TextUtils.equals("找回密码", getIntent().getStringExtra("title"))) {
            protocol_ll.setVisibility(View.GONE);
        } else {
            protocol_ll.setVisibility(View.VISIBLE);
        }
        tv_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        img_check.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        iv_clean_phone.setOnClickListener(this);
        iv_clean_vif.setOnClickListener(this);
        // This watcher is attached before setText(phone), so the prefilled number already runs
        // onTextChanged: it re-checks the button and shows the phone's clear icon. The code
        // field's watcher is added after.
        edt_phone.addTextChangedListener(this);
        edt_phone.setText(phone);
        edt_dtpwd.addTextChangedListener(this);
        // This second watcher on the phone field also calls isClickable, so each phone edit
        // evaluates the button twice, with the same result.
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_phone.setFocusable(true);
        edt_phone.setFocusableInTouchMode(true);
        edt_phone.requestFocus();
    }

    /**
     * Checks raw text lengths only, without trimming or format checks. For example, an
     * 11-character phone and code "123456" enable the button in recovery mode, while registration
     * also needs checked to be true. A 7-character code keeps it disabled.
     */
    private void isClickable() {
        if (TextUtils.equals("找回密码", getIntent().getStringExtra("title"))) {
            if (edt_phone.getText().toString().length() == 11 && edt_dtpwd.getText().toString().length() == 6) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        } else {
            if (edt_phone.getText().toString().length() == 11 && edt_dtpwd.getText().toString().length() == 6 && checked) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                cheackInput();
                break;
            case R.id.img_check:
                toCheack();
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.iv_clean_phone:
                edt_phone.setText("");
                break;
            case R.id.iv_clean_vif:
                edt_dtpwd.setText("");
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(RegisterPhoneActivity.this, RegistProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 获取短信验证码
     */
    public void getCode() {

        // Read without trimming, so surrounding spaces reach the FormartUtils.isMobileNO check.
        phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            baseToast("请输入手机号");
            return;
        }
        if (!FormartUtils.isMobileNO(phone)) {
            baseToast("请输入正确的手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("resouce", "1");
        // Callbacks are delivered on the main thread, which the countdown and toasts need. No
        // dialog is shown in onStart here, though the callbacks still call cancleDialog.
        subscription = apiInterface.sendSMS(map).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new MySub<ResponseBody>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                cancleDialog();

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
                // The countdown starts on both branches, so the get-code text is locked for 60
                // seconds even when the server reports a failure; in that case the server's
                // message is also shown.
                if (result.isResult()) {
                    startCountDown();
                } else {
                    startCountDown();
                    baseToast(result.getMessage());
                }
            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }


    /**
     * Toggles the flag and its icon, then re-evaluates the button, since the agreement is one of
     * its conditions when registering.
     */
    private void toCheack() {
        if (checked) {
            checked = false;
            img_check.setImageResource(R.drawable.check_nol);
        } else {
            checked = true;
            img_check.setImageResource(R.drawable.cbselect);
        }
        isClickable();
    }

    /**
     * 验证第一步输入的信息
     */
    private void cheackInput() {
        phone = edt_phone.getText().toString();
        smscode = edt_dtpwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            baseToast("请输入手机号");
            return;
        }
        if (!FormartUtils.isMobileNO(phone)) {
            baseToast("请输入正确的手机号");
            return;
        }

        // Only codes shorter than 6 are rejected here. A longer code would pass, but isClickable
        // keeps the button disabled unless the length is exactly 6.
        if (TextUtils.isEmpty(smscode) || smscode.length() < 6) {
            baseToast("请输入6位短信验证码");
            return;
        }
        // Recovery mode skips the agreement; registration needs checked.
        if (TextUtils.equals("找回密码", getIntent().getStringExtra("title")) || checked) {
            if (TextUtils.equals("找回密码", getIntent().getStringExtra("title"))) {
                Intent intent = new Intent(context, Register3Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("smscode", smscode);
                // Passing the title on makes Register3Activity label its button 找回密码 and call
                // updatePasswordSubmit. Registration omits it, so that screen falls back to
                // toRegister.
                intent.putExtra("title", "找回密码");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, Register3Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("smscode", smscode);
                startActivity(intent);
            }
        } else {
            baseToast("请阅读并同意星月之家平台用户注册协议");
        }

    }

    /**
     * 开始执行倒计时
     */
    private void startCountDown() {
        // Runs for 60000 ms, ticking every 1000 ms. Each tick shows whole seconds left by integer
        // division; for example, 45300 ms left shows "45s".
        CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick makes the get-code text unclickable, so taps during the countdown
                // don't reach getCode.
                running = true;
                tv_getcode.setText(millisUntilFinished / 1000 + "s");
                tv_getcode.setClickable(false);
            }

            //当时间到了后调用
            @Override
            public void onFinish() {
                running = false;
                tv_getcode.setText("重新获取");
                tv_getcode.setClickable(true);
            }
        };
        // While a countdown is running, the new timer is never started and the text just stays
        // unclickable. Otherwise the started timer (start() returns it) replaces the field.
        if (running) {
            tv_getcode.setClickable(false);
        } else {
            this.countDownTimer = countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Cancelling stops ticks from updating the text view after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by both fields, so it reads both edit texts rather than s. It re-checks the button
     * and shows each clear icon only while its field is non-empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isClickable();
        if (edt_phone.getText().toString().length() != 0) {
            iv_clean_phone.setVisibility(View.VISIBLE);
        } else {
            iv_clean_phone.setVisibility(View.GONE);
        }
        if (edt_dtpwd.getText().toString().length() != 0) {
            iv_clean_vif.setVisibility(View.VISIBLE);
        } else {
            iv_clean_vif.setVisibility(View.GONE);
        }

    }


    @Override
    public void afterTextChanged(Editable editable) {

    }
}
