package com.almelix.fengbase.exception;

/**
 * 请求失败，exceptionCode 为 HTTP 状态码，没有响应时为 0
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, Throwable cause) {
        super(cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
