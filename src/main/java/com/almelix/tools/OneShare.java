/*
 * Builds and shows a one-key share sheet through ShareSDK's OnekeyShare, filling title, text,
 * link, image and site fields from the arguments. Before the sheet opens it tries to fetch the
 * image locally and closes the caller's dialog. A callback replaces the text for Sina Weibo.
 */
package com.almelix.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixmevia.doctor.R;

public class OneShare {
	/**
	 * 分享
	 * 
	 * @param Title
	 *            标题
	 * @param shareText
	 *            分享内容
	 * @param imagePath
	 *            图片地址
	 * @param Url
	 *            分享链接
	 * @param dialog
	 *            关闭对话框
	 *            **/

	public static void share(final Context context, final String Title,final String shareText,
			String imagePath, final String Url, Dialog dialog) {
		// The SDK is initialised before any OnekeyShare object is built or shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(Title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(Url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareText);
		// A failed download is only printed, and sharing goes on without stopping.
		try {
			MyTools.downloadLy(imagePath);//下载到本地才能分享到微信
		} catch (Exception e) {
			e.printStackTrace();
		}
		oks.setDialogMode();
		// A null dialog is allowed, and imagePath must be non-null because it is compared with the
		// empty string below.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		// imagePath是图片的本地路径
		if(!imagePath.equals("")){
			// Any non-empty imagePath maps to this one fixed local file, whatever the remote
			// address was.
			oks.setImagePath(Environment.getExternalStorageDirectory()+"/Zhongyibao/pic/Myshare.jpg");
		}

		// The raw imagePath is passed as the image URL even when it is empty.
		oks.setImageUrl(imagePath);
		// url在微信、Facebook等平台中使用
		oks.setUrl(Url);
		// filePath是待分享应用程序的路径，仅在微信中使用
		oks.setFilePath("http://www.share-host.example/apk/\u8033\u9f3b\u5589.apk");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(Url);
		// The callback runs per chosen platform, so it can override the parameters shared with
		// each one.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				System.out.println(platform.getName().toString());
				// 新浪微博分享文本为标题加链接
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(Title + Url);
				}
			}
		});
		// show comes last, after every field and the callback are set.
		oks.show(context);
	}
}
