/*
 * Keeps a post's title, body and picture link, its column name, its author's name and picture
 * link, and crttm, all as plain fields.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A post of the news board.
 */
public class NewsBean implements Serializable {
	private String title;
	/**
	 * The column is stored by name only, while ColumnBean holds both an id and a name.
	 */
	private String catName;
	private String userName;
	private String userImgUrl;
	private String content;
	private String img;
	/**
	 * crttm is the only long field; it stays 0 until set, and formatting it is left to the caller.
	 */
	private long crttm;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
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

	public long getCrttm() {
		return crttm;
	}

	public void setCrttm(long crttm) {
		this.crttm = crttm;
	}
}
