/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.*), which no registry serves: it hands
 * what was set to the system's share chooser (ACTION_SEND) instead of the SDK's own panel.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title = "";
	private String text = "";
	private String url = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		if (url.isEmpty())
			url = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	/** The SDK's own sign-in for platforms; the system chooser has none. */
	public void disableSSOWhenAuthorize() {
	}

	/** The SDK's panel as a dialog; the system chooser is one already. */
	public void setDialogMode() {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.isEmpty() ? url : text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
