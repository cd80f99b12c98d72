package com.almelix.tools;

import java.io.ByteArrayOutputStream;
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
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

	/** 按屏幕大小设置布局高度（屏高的四分之一，如广告栏） */
	public static void setLayoutHight(RelativeLayout layout, int width, int height, Context context) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = width;
		params.height = height / 4;
		layout.setLayoutParams(params);
	}

	/** 邮箱格式是否正确 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 把图片存到 MyApp.path 下的 fileName；图片为空时不存 */
	public static boolean saveImgToSD(Bitmap bitmap, String fileName) {
		return bitmap != null && saveImgToSD(bitmap, MyApp.path, fileName);
	}

	/** 图片压成 JPEG 字节 */
	public static ByteArrayOutputStream bitmap2InputStrem(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null)
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out;
	}

	private static final String[] keshi = { "内科", "外科", "妇产科", "儿科", "骨科", "肿瘤科", "口腔科", "五官科",
			"皮肤科", "针灸推拿科", "名老中医科", "康复科", "男科", "特色科室" };

	/** 科室 id（从 1 起）对应的科室名，未知 id 为空 */
	public static String getkeshi(int id) {
		return id >= 1 && id <= keshi.length ? keshi[id - 1] : "";
	}
}
