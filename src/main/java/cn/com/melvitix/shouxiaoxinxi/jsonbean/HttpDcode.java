/*
 * Serializable holder for a message, a reject code, an _encstr_ string and one generic payload t.
 * Java serialization of an instance succeeds only when the payload stored in t is itself
 * serializable or null.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

import java.io.Serializable;

public class HttpDcode<T> implements Serializable{

    private String message;
    private String _RejCode;
    private String _encstr_;

    private T t;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String get_RejCode() {
        return _RejCode;
    }

    public void set_RejCode(String _RejCode) {
        this._RejCode = _RejCode;
    }

    public String get_encstr_() {
        return _encstr_;
    }

    public void set_encstr_(String _encstr_) {
        this._encstr_ = _encstr_;
    }


    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
