package com.almelix.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 常用工具
 */
public class MyTools {

	/** 是否有可用网络 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 加载框（未显示，由调用方 show） */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		if (!TextUtils.isEmpty(msg)) {
			TextView tv = new TextView(context);
			tv.setText(msg);
			tv.setPadding(pad, 0, 0, 0);
			layout.addView(tv);
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/** 图片加载选项：加载中、空地址、失败都显示 drawableRes，内存和磁盘缓存 */
	public static DisplayImageOptions createOptions(int drawableRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 把图片以 PNG 存到 dir/fileName */
	public static boolean saveImgToSD(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs())
			return false;
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 开启 JavaScript，链接在本 WebView 内打开 */
	public static void webviewRegister(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	private static final String[] keshi = { "内科", "外科", "妇产科", "儿科", "骨科", "肿瘤科", "口腔科", "五官科",
			"皮肤科", "针灸推拿科", "名老中医科", "康复科", "男科", "特色科室" };

	/** 科室 id（从 1 起）对应的科室名，未知 id 为空 */
	public static String getkeshi(int id) {
		return id >= 1 && id <= keshi.length ? keshi[id - 1] : "";
	}

	/** 把图片存到 MyApp.path/fileName */
	public static boolean saveImgToSD(Bitmap bitmap, String fileName) {
		return saveImgToSD(bitmap, MyApp.path, fileName);
	}
}
