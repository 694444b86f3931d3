// Stand-in for ShareSDK's OnekeyShare: show() shares nothing, it records the share in lastShown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {
	public static volatile OnekeyShare lastShown;
	/** title, titleUrl, text, imageUrl, url, comment, site, siteUrl as set. */
	public final Map<String, String> params = new HashMap<String, String>();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		lastShown = this;
	}
}
