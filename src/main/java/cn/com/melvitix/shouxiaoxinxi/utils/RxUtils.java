/*
 * One reusable Transformer that moves subscription work onto Schedulers.io and delivers results on
 * the Android main thread. It is the same pair LoginActivity applies by hand, and it is meant for
 * Observable.compose.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    // 在io线程执行，结果回到主线程
    public static <T> Observable.Transformer<T, T> schedulersTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
