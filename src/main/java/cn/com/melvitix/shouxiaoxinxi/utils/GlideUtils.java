/*
 * Shared singleton that loads an image with Glide into an ImageView, from either a resource id or
 * a URL string. The load is tied to the given Activity's lifecycle through Glide.with.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtils {
    /**
     * Created eagerly when the class loads; the instance holds no state.
     */
    private static GlideUtils utils = new GlideUtils();

    public static GlideUtils getUtils() {
        return utils;
    }

    public void display(Activity activity, int res, ImageView imageView) {
        Glide.with(activity).load(res).into(imageView);
    }

    public void display(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }
}
