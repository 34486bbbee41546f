/*
 * Result holder with an error count and limit, a reject code and message, an error message and a
 * success flag. The primitive fields default to 0 and false when never set.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

public class HttpResultUpdatepwd {

    /**
     * ErrorTimes and ErrorTimesLimit are int, so an unset value reads as 0, the same as an
     * explicit 0.
     */
    private int ErrorTimes;
    private int ErrorTimesLimit;

    private String _RejCode;
    private String _RejMessage;


    public int getErrorTimes() {
        return ErrorTimes;
    }

    public void setErrorTimes(int ErrorTimes) {
        this.ErrorTimes = ErrorTimes;
    }

    public int getErrorTimesLimit() {
        return ErrorTimesLimit;
    }

    public void setErrorTimesLimit(int ErrorTimesLimit) {
        this.ErrorTimesLimit = ErrorTimesLimit;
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

    private String ErrorMessage;
    /**
     * Succeed is a primitive boolean, so it reads false until set to true.
     */
    private boolean Succeed;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean Succeed) {
        this.Succeed = Succeed;
    }
}
