/*
 * Holds one shop's profile, location, counts, opening times, delivery terms and flags, plus its
 * pictures and goods. Every field is read and written only through its getter and setter, and the
 * class computes nothing from them.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop. Times are in ms; isCollect 2 means collected by the user.
 */
public class ShopBean implements Serializable {
	/**
	 * suppId, a long, is the only id field for the shop, and it starts at 0.
	 */
	private long suppId;
	private String username;
	private String ad;
	private String addr;
	private String imgUrl;
	private String linkPhone;
	/**
	 * distance is kept as a String, unlike latitude and longitude, so it is shown as given and is
	 * not worked out from them here.
	 */
	private String distance;
	private long bigCatId;
	private long cityId;
	private double latitude;
	private double longitude;
	/**
	 * These counts are plain ints. Changing isCollect leaves collectCount as it was, so a caller
	 * that toggles a collection adjusts both.
	 */
	private int orderCount;
	private int commentCount;
	private int collectCount;
	/**
	 * The default 0 is not 2, so a new bean reads as not collected.
	 */
	private int isCollect;
	/**
	 * isTakeout, onlyTakeout and onBusiness are int flags stored as given; this class ties none of
	 * them to another field.
	 */
	private int isTakeout;
	private int onlyTakeout;
	private int onBusiness;
	/**
	 * Both times hold milliseconds; nothing here checks that the start comes before the end.
	 */
	private long officeStartTime;
	private long officeEndTime;
	/**
	 * minDeliverAmount and deliverFee are doubles stored as given; comparing a cart total against
	 * the minimum is left to callers.
	 */
	private double minDeliverAmount;
	private double deliverFee;
	private int deliverType;
	/**
	 * selectCount starts at 0 and is not summed from the num values of the goods here, so whoever
	 * changes a GoodsBean's num keeps this count in step.
	 */
	private int selectCount;
	/**
	 * Both lists start empty, not null, and stay non-null unless a setter is given null.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	private ArrayList<GoodsBean> goods = new ArrayList<GoodsBean>();

	public long getSuppId() {
		return suppId;
	}

	public void setSuppId(long suppId) {
		this.suppId = suppId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getBigCatId() {
		return bigCatId;
	}

	public void setBigCatId(long bigCatId) {
		this.bigCatId = bigCatId;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsTakeout() {
		return isTakeout;
	}

	public void setIsTakeout(int isTakeout) {
		this.isTakeout = isTakeout;
	}

	public int getOnlyTakeout() {
		return onlyTakeout;
	}

	public void setOnlyTakeout(int onlyTakeout) {
		this.onlyTakeout = onlyTakeout;
	}

	public int getOnBusiness() {
		return onBusiness;
	}

	public void setOnBusiness(int onBusiness) {
		this.onBusiness = onBusiness;
	}

	public long getOfficeStartTime() {
		return officeStartTime;
	}

	public void setOfficeStartTime(long officeStartTime) {
		this.officeStartTime = officeStartTime;
	}

	public long getOfficeEndTime() {
		return officeEndTime;
	}

	public void setOfficeEndTime(long officeEndTime) {
		this.officeEndTime = officeEndTime;
	}

	public double getMinDeliverAmount() {
		return minDeliverAmount;
	}

	public void setMinDeliverAmount(double minDeliverAmount) {
		this.minDeliverAmount = minDeliverAmount;
	}

	public double getDeliverFee() {
		return deliverFee;
	}

	public void setDeliverFee(double deliverFee) {
		this.deliverFee = deliverFee;
	}

	public int getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(int deliverType) {
		this.deliverType = deliverType;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public ArrayList<GoodsBean> getGoods() {
		return goods;
	}

	/**
	 * Stores the given list itself, so later changes to that list show here, and getGoods hands
	 * out the same live list.
	 */
	public void setGoods(ArrayList<GoodsBean> goods) {
		this.goods = goods;
	}
}
