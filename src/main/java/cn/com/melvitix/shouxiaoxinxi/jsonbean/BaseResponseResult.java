/*
 * Response holder with an _encstr_ string, a reject code and message, and three separate payload
 * slots of the same type T: data, list and a capital-named List. None of the accessors validate or
 * copy their values.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

public class BaseResponseResult<T> {
    public String get_encstr_() {
        return _encstr_;
    }

    public void set_encstr_(String _encstr_) {
        this._encstr_ = _encstr_;
    }

    public String get_RejCode() {
        return _RejCode;
    }

    public void set_RejCode(String _RejCode) {
        this._RejCode = _RejCode;
    }

    public String get_RejMessage() {
        return _RejMessage;
    }

    public void set_RejMessage(String _RejMessage) {
        this._RejMessage = _RejMessage;
    }



    private String _encstr_;
    private String _RejCode;
    private String _RejMessage;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    private T data;
    private T list;

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }

    /**
     * setLList and getLList reach the capital-named field List, which is separate from list, so a
     * value stored through one pair is not seen through the other.
     */
    public void setLList(T tList) {
        List = tList;
    }

    public T getLList() {
        return List;
    }

    private T List;
}
