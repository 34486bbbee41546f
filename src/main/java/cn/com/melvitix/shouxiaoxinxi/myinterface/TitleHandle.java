/*
 * Callbacks for a title bar's action text and back button.
 */
package cn.com.melvitix.shouxiaoxinxi.myinterface;

public interface TitleHandle {
    void handleTitle();
    void handlefinish();
}
