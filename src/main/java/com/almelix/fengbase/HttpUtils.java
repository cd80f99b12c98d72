package com.almelix.fengbase;

import org.apache.http.Header;

import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 网络请求：交给 loopj 在后台执行，回调回到发起请求的线程；不缓存响应
 */
public class HttpUtils {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * @param method 请求方式（只有 GET）
     * @param url 请求地址
     * @param callBack 回调
     * @param key 调用方传入的 key，不做检查
     */
    public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack, String key) {
        callBack.onStart();
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callBack.onSuccess(new ResponseInfo<String>(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String msg = throwable != null && throwable.getMessage() != null ? throwable.getMessage()
                        : "请求失败";
                callBack.onFailure(new HttpException(statusCode, throwable), msg);
            }
        });
    }
}
