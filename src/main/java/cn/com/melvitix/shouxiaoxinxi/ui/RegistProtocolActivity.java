/*
 * Static screen for the user registration agreement: it sets the layout and title bar text and
 * registers itself on the shared activity stack, with no other behavior.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.os.Bundle;

import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

/**
 * @describe 用户注册协议
 */
public class RegistProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_protocol);
        initTitleBar("用户注册协议");
        Constant.addActivity(this);
    }
}
