/*
 * UI hooks that ResponseCallBack calls to show or hide a progress dialog and to show messages.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

public interface BaseView {
    void showDialog();

    void cancleDialog();

    void baseToast(String msg);

}
