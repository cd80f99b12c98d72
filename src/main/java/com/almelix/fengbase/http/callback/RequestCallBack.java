package com.almelix.fengbase.http.callback;

import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;

/**
 * 请求回调，在发起请求的线程（UI 线程）上执行
 */
public abstract class RequestCallBack<T> {

    /** 请求开始前调用 */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
