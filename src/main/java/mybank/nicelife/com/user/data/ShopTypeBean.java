/*
 * Holds a category's id, name and picture link, plus two ints, indexS and count, that start at 0.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A shop or goods category; indexS and count are worked out on the client.
 */
public class ShopTypeBean implements Serializable {
	/**
	 * The id is a String, while GoodsBean holds its category as the long catId, so matching the
	 * two needs a conversion.
	 */
	private String id;
	private String catName;
	private String img;
	private int indexS;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIndexS() {
		return indexS;
	}

	public void setIndexS(int indexS) {
		this.indexS = indexS;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
