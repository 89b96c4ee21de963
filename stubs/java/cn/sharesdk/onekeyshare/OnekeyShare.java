/*
 * Stand-in for ShareSDK's one-key share UI (cn.sharesdk.onekeyshare.OnekeyShare; not on a public
 * registry): show() hands the title, text and link to the platform's ACTION_SEND chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imagePath;
	private String imageUrl;
	private String comment;
	private String site;
	private String siteUrl;
	private boolean sso = true;

	public void disableSSOWhenAuthorize() {
		sso = false;
	}

	/** 系统分享界面不发通知，图标和文字不用 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Unlike ShareSDK's platform grid, only text goes out: the image path and URL, comment, site,
	 * site URL and SSO flag are stored but never sent.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		String link = url != null ? url : titleUrl;
		send.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + "\n" + link);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
