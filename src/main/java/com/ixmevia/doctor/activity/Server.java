/*
 * Sends HTTP GET or POST requests built from flat key/value string arrays and wraps each outcome
 * in a CallResult. request either runs the call on a new thread and hands the result to the
 * waitor's onResponse through a Handler made on the calling thread, or runs it in place and
 * returns the result when no waitor is given. One shared loading dialog is shown before an
 * asynchronous call and closed by get or post once the response arrives or the call fails. Both
 * dialog methods are synchronized on the class because they are called from the worker thread too.
 */
package com.ixmevia.doctor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.almelix.tools.MyTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Server {

	/**
	 * Returns "" for null or empty input and also when encoding throws; otherwise UTF-8
	 * percent-encoding, e.g. "a b&c" becomes "a+b%26c".
	 */
	public static String toURLEncoded(String paramString) {

		if (paramString == null || paramString.equals("")) {

			return "";

		}

		try {

			String str = new String(paramString.getBytes(), "UTF-8");

			return URLEncoder.encode(str, "UTF-8");

		} catch (Exception localException) {

		}

		return "";

	}

	/**
	 * Mirror of toURLEncoded with the same "" results for null, empty or failing input, e.g.
	 * "a+b%26c" becomes "a b&c".
	 */
	public static String toURLDecoded(String paramString) {

		if (paramString == null || paramString.equals("")) {

			return "";

		}
		try {
			String str = new String(paramString.getBytes(), "UTF-8");

			return URLDecoder.decode(str, "UTF-8");

		} catch (Exception localException) {

		}

		return "";

	}

	/**
	 * At most one dialog object exists at a time; closeDialog clears it, so the next showDialog
	 * builds a fresh one for the context it is given.
	 */
	static Dialog waitingDlg = null;

	/**
	 * Does nothing when ctx is null, and reuses an open dialog instead of stacking a second one.
	 */
	private static synchronized void showDialog(Context ctx, String msg) {
		if (ctx != null) {
			if (waitingDlg == null) {
				waitingDlg = MyTools.createLoadingDialog(ctx, msg);
			}
			waitingDlg.show();
		}
	}

	/**
	 * get and post call this twice per request, after execute and again in finally; the null check
	 * turns the second call into a no-op.
	 */
	private static synchronized void closeDialog() {
		if (waitingDlg != null) {
			waitingDlg.dismiss();
			waitingDlg = null;
		}

	}
	
	/**
	 * @param uriAPI 调用uri
	 * @param paramArrays key-Value array
	 * @param post true - post method, false - get method
	 * @param aw wait context if available;
	 * @return CallResult to current thread
	 */
	public static CallResult request (final String uriAPI, final String []paramArrays,final boolean post,final IAsyncWaitor aw){
		// With a waitor the call is asynchronous: the dialog is shown, the work runs on a new
		// thread, and the caller must take the result from onResponse rather than from the return
		// value.
		if(aw!=null){
			// The Handler is bound to the calling thread's Looper, so onResponse runs back on that
			// thread; request must therefore be called from a thread that has a Looper.
			final Handler m=new Handler();
			showDialog(aw.getContext(),"");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final CallResult cr;
					if(post)
						cr=Server.post(uriAPI, paramArrays);
					else
						cr=Server.get(uriAPI, paramArrays);
					m.post(new Runnable() {
						
						@Override
						public void run() {							
							aw.onResponse(cr);
						}
					});
				}
			}).start();
			return null;
		}
		// Without a waitor the call blocks the current thread and no dialog is shown.
		if(post)
			return Server.post(uriAPI, paramArrays);
		else
			return Server.get(uriAPI, paramArrays);
	}
	/**
	 * paramArrays holds keys at even indexes and values at odd ones, so its length must be even;
	 * each pair is encoded and joined into a query string.
	 */
	static CallResult get(String uriAPI, String[] paramArrays) {
		// query parameters may carry credentials, so only the bare uri is logged
		String logUri=uriAPI;
		String params="";
		if(paramArrays !=null){//形成查询串；
			if(!uriAPI.contains("?"))
				uriAPI+="?";
			for(int i=0;i<paramArrays.length;i+=2){
				if(i!=0) params+="&";
				params+=toURLEncoded(paramArrays[i])+"="+toURLEncoded(paramArrays[i+1]);
			}
			if(uriAPI.contains("?") && !uriAPI.endsWith("?"))
				uriAPI+="&";
			uriAPI+=params;
		}
		Log.e("get", logUri);
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			closeDialog();			
			int code=httpResponse.getStatusLine().getStatusCode();
			// The body is read before the status check so that a failure message can include it.
			String js=EntityUtils.toString(httpResponse.getEntity());
			// Only status 200 counts as success; any other code yields ERROR_HTTP with text like
			// "ERROR: 404 \n<body>".
			if (code == 200) {

				return new CallResult(js);
			}
			httpRequest.abort();
			return new CallResult(CallResult.CALL_ERROR.ERROR_HTTP,String.format("ERROR: %d \n%s",code,js));
		} catch (ClientProtocolException e) {
			Log.e("url", logUri);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,e.toString());
		} catch (IOException e) {
			Log.e("url", logUri);
			return new CallResult(CallResult.CALL_ERROR.ERROR_IO,e.toString());
		} finally {
			closeDialog();			
		}
	}
	
	/**
	 * paramArrays must be non-null with even length; the pairs are sent as a UTF-8 form body.
	 * Unlike get, a non-200 reply carries the response's toString, not its body.
	 */
	static CallResult post(String uriAPI, String[] paramArrays) {
		Log.e("post", uriAPI);
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(int i=0;i<paramArrays.length;i+=2){
			params.add(new BasicNameValuePair(paramArrays[i], paramArrays[i+1]));
		}
		try {

			// An unsupported charset here is reported as ERROR_CLIENT_PROTOCAL, the same code as a
			// protocol failure.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse;

			httpResponse = new DefaultHttpClient().execute(httpRequest);
			closeDialog();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				String js=EntityUtils.toString(httpResponse.getEntity());
				return new CallResult(js);
			}
			httpRequest.abort();
			return new CallResult(CallResult.CALL_ERROR.ERROR_HTTP,httpResponse.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("url", uriAPI);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,e.toString());
		} catch (ClientProtocolException e) {
			Log.e("url", uriAPI);
			return new CallResult(CallResult.CALL_ERROR.ERROR_CLIENT_PROTOCAL,e.toString());
		} catch (IOException e) {
			Log.e("url", uriAPI);			
			return new CallResult(CallResult.CALL_ERROR.ERROR_IO,e.toString());
		} finally {
			closeDialog();
		}
	}
	
}
