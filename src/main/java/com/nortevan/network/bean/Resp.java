package com.nortevan.network.bean;

/**
 * Every answer of the API: code 0 is success and carries data, any other code is a refusal with msg.
 */
public class Resp<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
