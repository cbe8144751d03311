// Stand-in for ShareSDK's OnekeyShare: show() records what would be shared in OnekeyShare.shown.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

/**
 * Unlike ShareSDK, whose show opens a share menu, show here opens no UI and shares nothing; every
 * call appends this instance to the static shown list, which nothing here clears.
 */
public class OnekeyShare {
	public static final List<OnekeyShare> shown = new ArrayList<OnekeyShare>();
	public int notificationIcon;
	public String notificationTitle, title, titleUrl, text, imagePath, url, comment, site, siteUrl;
	public boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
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

	public void show(Context context) {
		Log.i("OnekeyShare", "分享: " + title + " " + text + " " + url);
		shown.add(this);
	}
}
