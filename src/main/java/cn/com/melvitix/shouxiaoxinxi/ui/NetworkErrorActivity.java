/*
 * Shows a network-error screen whose only action is a button that opens XingYueWebActivity for a
 * result with request code 100. The back key is swallowed, so that button is the only way on from
 * here. The TextWatcher methods are empty, so the interface adds no behaviour.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

public class NetworkErrorActivity extends BaseActivity implements TextWatcher {
    private Button btn_login;         //登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_error);
        Constant.addActivity(this);
        btn_login = (Button) findViewById(R.id.btn_submit);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoLogin();
            }
        });
    }
    /**
     * Posting through runOnUiThread keeps the activity start on the main thread even when this is
     * called from a background thread, as calls arriving through a WebView JavaScript bridge are.
     * A click on the button already runs on the main thread.
     */
    @JavascriptInterface
    public void gotoLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NetworkErrorActivity.this, XingYueWebActivity.class);
                startActivityForResult(intent, 100);

            }
        });


    }


    /**
     * Returning true for BACK consumes the key, so the activity is never closed by the back key.
     * Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
