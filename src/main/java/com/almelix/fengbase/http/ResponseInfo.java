package com.almelix.fengbase.http;

/**
 * 请求结果，result 为响应内容
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
