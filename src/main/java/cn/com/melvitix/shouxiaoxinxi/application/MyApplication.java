/*
 * Stores the running Application in static fields during onCreate so that code holding no Context,
 * such as OpsUtils and ResponseCallBack, can reach one; getMyContext returns null until onCreate
 * has run.
 */
package cn.com.melvitix.shouxiaoxinxi.application;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context context;//上下文
    public static MyApplication myapplication;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        myapplication = this;
    }

    public static Context getMyContext() {
        return context;
    }

    public static MyApplication getmyApplication() {
        if (myapplication == null)
            myapplication = new MyApplication();
        return myapplication;
    }
}
