/*
 * Subscriber base class that turns an HttpResult into a typed result for a screen. It shows the
 * BaseView dialog on start and hides it on every outcome. An OK message goes to responseSuccese,
 * any other message goes to responseFail, and exceptions go to responseError. When the payload
 * comes in the _encstr_ string, Gson parses it against the type argument of the concrete subclass,
 * so subclasses must name T directly, e.g. new ResponseCallBack<User>(view){...}.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.melvitix.shouxiaoxinxi.application.MyApplication;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.BaseResponseResult;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.HttpResult;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

public abstract class ResponseCallBack<T> extends Subscriber<HttpResult<T>> {
    private BaseView view;

    public ResponseCallBack(BaseView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        view.showDialog();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        view.cancleDialog();
        responseError(e);
    }

    @Override
    public void onNext(HttpResult<T> response) {
        view.cancleDialog();
        // Only the exact message OK counts as success; any other message goes to responseFail.
        if (TextUtils.equals(response.getMessage(), "OK")) {
            Gson gson = new Gson();
            Object obj = null;
            Type type = null;

            // Without _encstr_, data is taken before list; if both are null, responseSuccese
            // receives null.
            if (TextUtils.isEmpty(response.get_encstr_())) {
                if (null!= response.getData()) {
                    obj = response.getData();
                } else if (null!= response.getList()){
                    obj = response.getList();
                }
                responseSuccese((T) obj);

            } else {
                String resultStr=response.get_encstr_();
                Log.e("resultStr",resultStr);
                // 有data/list字段的
                if(resultStr.contains("data")||resultStr.contains("list")||resultStr.contains("List")){
                    // Reads T from the subclass's declaration; if the superclass is not
                    // parameterized, bean stays null and null is passed on.
                    Type superclass = this.getClass().getGenericSuperclass();
                    BaseResponseResult bean = null;
                    if (superclass instanceof ParameterizedType) {
                        ParameterizedType parameterized = (ParameterizedType) superclass;
                        Type[] typeArguments = parameterized.getActualTypeArguments();
                        // Foo<A,B,C> => [A, B, C]
                        Type beanType = new ParameterizedTypeImpl(BaseResponseResult.class,
                                new Type[]{typeArguments[0]});
                        bean = gson.fromJson(resultStr, beanType);
                    }
                    // Fields are checked in the order data, then list, then lList; if none is set,
                    // obj stays null.
                    if (null!=bean){
                        if (null!=bean.getData()){
                            obj= bean.getData();
                        }else if (null!=bean.getList()){
                            obj= bean.getList();
                        }else if (null!=bean.getLList()){
                            obj= bean.getLList();
                        }
                    }
                    responseSuccese((T) obj);
                }else {
                    Type superclass = this.getClass().getGenericSuperclass();
                    if (superclass instanceof ParameterizedType) {
                        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                    }
                    T obj1= gson.fromJson(resultStr, type);
                    responseSuccese(obj1);
                }
            }
        } else {
            responseFail(response.getMessage());
        }
    }

    public abstract void responseSuccese(T t);

    /**
     * The messages about a login on another device and an expired login send the same offline
     * broadcast, a missing login sends the login broadcast, and any other text is shown as a
     * toast; subclasses may override this.
     */
    public void responseFail(String msg) {
        if (msg.contains("用户未登录")){
            Intent intent = new Intent();
            intent.setAction("com.qny.broadcasttest.login");
            MyApplication.getMyContext().sendBroadcast(intent);
        }else if (msg.contains("您的账号已在另一台设备登录")){
            Intent intent = new Intent();
            intent.setAction("com.qny.broadcasttest.login.offline");
            MyApplication.getMyContext().sendBroadcast(intent);
        } else if (msg.contains("您的登录已失效")){
            Intent intent = new Intent();
            intent.setAction("com.qny.broadcasttest.login.offline");
            MyApplication.getMyContext().sendBroadcast(intent);
        } else {
            view.baseToast(msg);
        }
    }

    /**
     * Shows the exception's message as a toast; subclasses may override this for other handling.
     */
    public void responseError(Throwable e) {
        view.baseToast(e.getMessage());
    }
}
