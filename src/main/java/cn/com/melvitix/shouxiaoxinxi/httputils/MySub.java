/*
 * Subscriber base whose callbacks do nothing except onError, which prints the stack trace;
 * subclasses override only what they need.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import rx.Subscriber;

public class MySub<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
    }
}
