/*
 * Response holder with a reject code, a reject message and a list of T elements.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

import java.util.List;

public class HttpList<T> {

    private String _RejCode;
    private String _RejMessage;
    private List<T> List;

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

    /**
     * The getter and setter use the raw List type, so callers read elements without compile-time
     * typing and get unchecked warnings when they assign the result.
     */
    public List getList() {
        return List;
    }

    public void setList(List List) {
        this.List = List;
    }


}
