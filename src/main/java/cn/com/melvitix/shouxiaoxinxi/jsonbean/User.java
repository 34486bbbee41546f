/*
 * Customer record with one code field, filled from reply JSON by Gson.
 */
package cn.com.melvitix.shouxiaoxinxi.jsonbean;

/**
 * 客户
 */
public class User {

    private String code;

    public String getCode() {
        return code;
    }
}
