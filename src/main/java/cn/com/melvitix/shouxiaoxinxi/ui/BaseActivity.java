/*
 * Base screen that subclasses extend for shared dialogs, navigation and broadcast handling. On
 * creation it checks for su binaries and, if one is present, shows a dialog whose button kills the
 * process. Between onResume and onPause it keeps two permission-guarded receivers registered: one
 * opens the web screen with the broadcast's URL, the other opens the login screen. Subclasses call
 * initTitleBar after their layout is set, pair showDialog with cancleDialog, and use requestThread
 * to apply the RxUtils schedulers to an observable.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melvitix.shouxiaoxinxi.Manifest;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.httputils.BaseView;
import cn.com.melvitix.shouxiaoxinxi.myinterface.TitleHandle;
import cn.com.melvitix.shouxiaoxinxi.utils.RxUtils;
import cn.com.melvitix.shouxiaoxinxi.view.MyDialog;

import java.io.File;

import rx.Observable;

/**
 * ============================================
 * Other:
 *  基础的AlertDialog定制
 * ============================================
 */

public abstract class BaseActivity extends Activity implements BaseView{

    private LinearLayout ll_back;
    private TextView tv_title;
    /**
     * Set to this in onCreate; the dialog, toast and navigation helpers all use it, so they work
     * only after onCreate has run.
     */
    private Context context;
    /**
     * Each showDialog call replaces this reference, so cancleDialog cancels only the most recently
     * shown wait dialog.
     */
    private Dialog alertDialog;
    /**
     * Both receivers are created anew on each onResume and released in onPause.
     */
    private WebUrlBroadcastReceiver webreceiver;
    private LoginBroadcastReceiver loginreceiver;
    private TextView tv_handle;
    /**
     * 广播接受器
     */
    class WebUrlBroadcastReceiver extends BroadcastReceiver {
        public WebUrlBroadcastReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the broadcast has no url extra, and that null is
            // passed on to the web screen; the type passed is always empty.
            Log.e("广播", "我收到了");
            toWebActivity(intent.getStringExtra("url"),"");
        }

    }

    /**
     * 未登录或登录失效时回到登录界面
     */
    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the login action and the offline action reach this receiver, and it handles
            // them the same way by opening LoginActivity.
            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The check does not stop onCreate; the process ends only when the user taps the dialog's
        // positive button.
        if (isRoot()){

                new MyDialog.Builder(this).setTitle("安全警告!")
                        .setMessage("手机存在ROOT风险，APP停止运行。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
                            }
                        }).create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只在这里的注册广播：只由前台界面接收，且只收持有本应用签名权限的发送方发出的
        IntentFilter filter = new IntentFilter( "com.qny.broadcasttest.weburl");
        webreceiver = new WebUrlBroadcastReceiver();
        // Registering in onResume and unregistering in onPause must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(webreceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        IntentFilter loginfilter = new IntentFilter("com.qny.broadcasttest.login");
        // One filter carries two actions, so a single receiver handles both.
        loginfilter.addAction("com.qny.broadcasttest.login.offline");
        loginreceiver = new LoginBroadcastReceiver();
        registerReceiver(loginreceiver, loginfilter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    /**
     * The layout must already be set, since findViewById returns null otherwise and the following
     * setText call would throw. Back always calls finish.
     */
    public void initTitleBar(String title){
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        // TextUtils.isEmpty is true for both null and "", so either one gives a blank title.
        if (TextUtils.isEmpty(title)){
            tv_title.setText("");
        }else {
            tv_title.setText(title);
        }
        ll_back = (LinearLayout) findViewById(R.id.ll_head_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Back calls handlefinish instead of finish, so the handler must finish the screen itself if
     * that is wanted. titleHandle must be non-null before either control is tapped.
     */
    public void initTitleBar(String title, String handleText, final TitleHandle titleHandle){
        tv_title= (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText(title);
        ll_back= (LinearLayout) findViewById(R.id.ll_head_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleHandle.handlefinish();
            }
        });

        tv_handle= (TextView) findViewById(R.id.tv_head_handle);
        // With an empty or null handleText, the action view keeps its layout text and gets no
        // click listener.
        if (!TextUtils.isEmpty(handleText)){
            tv_handle.setText(handleText);
            tv_handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleHandle.handleTitle();
                }
            });
        }

    }

    @Override
    public void showDialog() {
        //获得一个LayoutInflater实例，用来调用View的进度显示
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //创建自定义AlertDialog样式
        alertDialog = new Dialog(context, R.style.Dialog2);
        View view = inflater.inflate(R.layout.progressdialog, null);
        alertDialog.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        TextView tv_pdmsg= (TextView) view.findViewById(R.id.tv_pdmsg);
        tv_pdmsg.setText("请等待");


        // Not cancelable, so the back key cannot close it; only cancleDialog can.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The window is a fixed 350 by 300 pixels, with no scaling for screen density.
        alertDialog.getWindow().setLayout(350,300);
    }

    @Override
    public void cancleDialog() {
        // The null check covers cancleDialog being called before any showDialog.
        if (alertDialog!=null){
            alertDialog.cancel();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 定制跳转的逻辑
     * @param nextActivity
     * @param bundle
     */
    public void toActivity( Class nextActivity, Bundle bundle) {
        Intent intent = new Intent(context,nextActivity);
        // With a null bundle the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到Html5界面
     * */
    public void toWebActivity(String next_url,String type){
        Intent intent=new Intent(context,XingYueWebActivity.class);
        intent.putExtra("url",next_url);
        // The web screen receives the URL under "url" and the caller's type under "from".
        intent.putExtra("from",type);
        startActivity(intent);
    }

    /**
     * Shows a modal tips dialog rather than a Toast; its cancel button only closes it.
     */
    @Override
    public void baseToast(String msg) {
        WindowManager windowManager = getWindowManager();
        //获得一个LayoutInflater实例，用来调用View的进度显示
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //创建自定义AlertDialog样式
        final Dialog alertDialogtips = new Dialog(context, R.style.Dialog2);
        View view = inflater.inflate(R.layout.progressdialogtips, null);
        alertDialogtips.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        final TextView tv_pdmsg= (TextView) view.findViewById(R.id.tv_pdmsg);
        tv_pdmsg.setText(msg);


        // getLineCount is 0 until the text has been laid out, so the check is posted to run after
        // layout; text longer than two lines is left-aligned, and shorter text keeps the layout's
        // gravity.
        tv_pdmsg.post(new Runnable() {
            @Override
            public void run() {

                int lineCount = tv_pdmsg.getLineCount();
                if (lineCount>2){
                    tv_pdmsg.setGravity(Gravity.LEFT);
                }
            }
        });


        alertDialogtips.setCancelable(false);
        alertDialogtips.show();
        // Width is the screen width divided by 1.2, for example 1080 pixels gives 900, and the
        // height wraps the content.
        int width = (int) (windowManager.getDefaultDisplay().getWidth()/1.2);
        alertDialogtips.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btn_cancle= (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogtips.cancel();
            }
        });

    }

    /**
     * Same dialog without the line-count alignment; its cancel button also finishes the given
     * activity.
     */
    public void baseToast(String msg, final BaseActivity activity) {
        WindowManager windowManager = getWindowManager();
        //获得一个LayoutInflater实例，用来调用View的进度显示
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //创建自定义AlertDialog样式
        final Dialog alertDialogtips = new Dialog(context, R.style.Dialog2);
        View view = inflater.inflate(R.layout.progressdialogtips, null);
        alertDialogtips.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        TextView tv_pdmsg= (TextView) view.findViewById(R.id.tv_pdmsg);
        tv_pdmsg.setText(msg);
        alertDialogtips.setCancelable(false);
        alertDialogtips.show();
        int width = (int) (windowManager.getDefaultDisplay().getWidth()/1.2);
        alertDialogtips.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btn_cancle= (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogtips.cancel();
                activity.finish();
            }
        });

    }

    /**
     * The raw Observable type leaves element typing unchecked for callers.
     */
    public Observable requestThread(Observable observable){
        return observable.compose(RxUtils.schedulersTransformer());
    }



    /**
     * 判断Root风险
     *
     * @return
     */
    public boolean isRoot() {
        // The result is true if either su path exists. For example, when only /system/xbin/su is
        // present the combined check is false and the result is true. Any exception leaves the
        // result false.
        boolean bool = false;

        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {

        }
        return bool;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers were registered in onResume, which keeps each pause matched with one
        // registration.
        unregisterReceiver(webreceiver);
        unregisterReceiver(loginreceiver);
    }
}
