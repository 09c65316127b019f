/*
 * Holds one banner's picture links and tap target as plain fields; nothing is checked or derived,
 * and unset fields stay null or 0.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A banner of the home page (adList) or of the old home (list).
 */
public class ADBean implements Serializable {
	private String imgUrl;
	/**
	 * targetType with targetId and linkType with targetData form separate pairs; setting one pair
	 * leaves the other as it was.
	 */
	private int targetType;
	private String targetId;
	private String img;
	private int linkType;
	private String targetData;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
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

	public String getTargetData() {
		return targetData;
	}

	public void setTargetData(String targetData) {
		this.targetData = targetData;
	}
}
