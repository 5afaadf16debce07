package com.ixdevel.yunwx.http;

/**
 * 接口返回的统一格式
 */
public class BaseResponse<T> {

    /**
     * 成功时的返回码
     */
    public static final int CODE_OK = 200;

    private int code;

    private String msg;

    private T data;

    /**
     * Any code other than 200 is a failure, including a missing code, which reads as 0.
     */
    public boolean isOk() {
        return code == CODE_OK;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
