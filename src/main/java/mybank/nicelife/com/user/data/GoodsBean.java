/*
 * Holds one item's catalogue data plus the client's cart count num. No setter checks one value
 * against another, so each field keeps exactly what it was given.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * One of a shop's goods; num is the count the user put in the cart.
 */
public class GoodsBean implements Serializable {
	private long id;
	/**
	 * catId and catName describe the item's category side by side; changing one does not update
	 * the other.
	 */
	private long catId;
	private String catName;
	private String caption;
	private String ad;
	private String takeoutAd;
	private String img;
	private int salesCount;
	/**
	 * collCount and collected are separate, so flipping collected leaves the count as it was and
	 * callers adjust both.
	 */
	private int collCount;
	private boolean collected;
	/**
	 * Both price and specialPrice are kept; this class never chooses between them or treats 0.0 as
	 * unset.
	 */
	private double price;
	private double specialPrice;
	/**
	 * Only stored: for example, setNum(5) is kept even when limitAmount is 3, so the caller
	 * compares the two.
	 */
	private int limitAmount;
	private double lunchBoxFee;
	/**
	 * Starts at 0, meaning none of this item is in the cart yet.
	 */
	private int num;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getTakeoutAd() {
		return takeoutAd;
	}

	public void setTakeoutAd(String takeoutAd) {
		this.takeoutAd = takeoutAd;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(int salesCount) {
		this.salesCount = salesCount;
	}

	public int getCollCount() {
		return collCount;
	}

	public void setCollCount(int collCount) {
		this.collCount = collCount;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(double specialPrice) {
		this.specialPrice = specialPrice;
	}

	public int getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(int limitAmount) {
		this.limitAmount = limitAmount;
	}

	public double getLunchBoxFee() {
		return lunchBoxFee;
	}

	public void setLunchBoxFee(double lunchBoxFee) {
		this.lunchBoxFee = lunchBoxFee;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
