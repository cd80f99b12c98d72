package com.almelix.fengbase.http.client;

/**
 * 请求方式，HttpUtils.send 的第一个参数
 */
public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
