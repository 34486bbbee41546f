/*
 * A callback pair for an operation that either completes or is refused.
 */
package cn.com.melvitix.shouxiaoxinxi.utils.inter;

public interface ICall {
    void onComplete();
    void onRefuse();
}
