/*
 * Generic envelope for a back-end reply: a success flag, a message, an _encstr_ string and a
 * payload of type T that may arrive under data or under list. There are no setters;
 * deserialization, as with Gson in LoginActivity, fills the fields.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

public class HttpResult<T> {

    private boolean result;
    private String message;
    private String _encstr_;
    private T data;
    private T list;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String get_encstr_() {
        return _encstr_;
    }

    public T getData() {
        return data;
    }

    public T getList() {
        return list;
    }
}
