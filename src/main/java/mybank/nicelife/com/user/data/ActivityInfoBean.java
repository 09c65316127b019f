/*
 * Holds one promotion tile's text, picture link and tap target as plain fields with getters and
 * setters.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A promotion tile of the home page: linkType 1 opens the shop whose id is linkUrl, else linkUrl as a web page.
 */
public class ActivityInfoBean implements Serializable {
	private String title;
	private String content;
	private String img;
	private int linkType;
	/**
	 * The meaning of this value depends on linkType, so read linkType first; with linkType at its
	 * unset default of 0, the value is not treated as a shop id.
	 */
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
