package com.almelix.fengbase;

import java.nio.charset.StandardCharsets;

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

    static {
        // loopj 默认把整个地址解码后重新拼装，会破坏调用方已编码的参数（& + %）
        client.setURLEncodingEnabled(false);
    }

    /**
     * @param method 请求方式（只有 GET）
     * @param url 请求地址
     * @param callBack 回调
     * @param key 调用方传入的 key，不做检查
     */
    public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack, String key) {
        callBack.onStart();
        client.get(escapeIllegal(url), new TextHttpResponseHandler() {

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

    /** 按调用方拼好的地址发送，不解码；只把 URI 不能直接含的字符（空格、换行、引号、中文等）按 UTF-8 转为 %XX */
    private static String escapeIllegal(String url) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0)
                b.append((char) c);
            else
                for (byte x : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8))
                    b.append(String.format("%%%02X", x & 0xff));
        }
        return b.toString();
    }
}
