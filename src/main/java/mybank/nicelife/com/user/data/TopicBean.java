/*
 * Groups a titled topic and its picture with the ShopBean entries listed under it.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topic of the home page with its shops.
 */
public class TopicBean implements Serializable {
	private String title;
	private String img;
	/**
	 * Starts as an empty list; setShops stores the caller's list itself, not a copy.
	 */
	private ArrayList<ShopBean> shops = new ArrayList<ShopBean>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<ShopBean> getShops() {
		return shops;
	}

	public void setShops(ArrayList<ShopBean> shops) {
		this.shops = shops;
	}
}
