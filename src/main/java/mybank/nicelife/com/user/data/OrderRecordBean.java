/*
 * Holds one row of an order list: amounts, pay, close and order status codes, a commented flag, an
 * order number, and the supplier's and member's ids, names and images. Each accessor only reads or
 * writes its own field and checks nothing.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

public class OrderRecordBean implements Serializable{
	
	
	int closeStatus;
	/**
	 * Because this is a boolean, its getter follows the bean convention isCommented rather than
	 * getCommented.
	 */
	boolean  commented;
	/**
	 * This field is spelled crtime, unlike crttm in the other beans of this package, so code
	 * copying between them must map the names by hand.
	 */
	long crtime;
	long id;

	int isTakeout;
	double market;
	/**
	 * This is named payStats, but OrderDetailBean uses payStatus, so the two do not match by name.
	 */
	int payStats;
	double sale;
	long suppId;
	String suppImg;
	String suppName;
	long vipId;

	String vipImg;
	String vipName;
	
	long orderNum;
	
	public long getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(long orderNum) {
		this.orderNum = orderNum;
	}
	/**
	 * The Javadoc below comes after this field, so documentation tools attach it to getStatus. The
	 * codes it lists include the negatives -8 and -7, which an int holds.
	 */
	int status;
	/**
	 * 0初始化0，1已点餐，2已付款3已接单4配送中5重新分配订单6用户拒绝接货 7已送达8订单完成 9已完成 10下单待抢单11下单已抢单12取餐13出发14配送中15送达16取消-8用户取消-7商家拒绝
	 */
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getIsTakeout() {
		return isTakeout;
	}
	public void setIsTakeout(int isTakeout) {
		this.isTakeout = isTakeout;
	}
	public boolean isCommented() {
		return commented;
	}
	public void setCommented(boolean commented) {
		this.commented = commented;
	}
	public int getCloseStatus() {
		return closeStatus;
	}
	public void setCloseStatus(int closeStatus) {
		this.closeStatus = closeStatus;
	}
	public long getCrtime() {
		return crtime;
	}
	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getMarket() {
		return market;
	}
	public void setMarket(double market) {
		this.market = market;
	}
	public int getPayStats() {
		return payStats;
	}
	public void setPayStats(int payStats) {
		this.payStats = payStats;
	}
	public double getSale() {
		return sale;
	}
	public void setSale(double sale) {
		this.sale = sale;
	}
	public long getSuppId() {
		return suppId;
	}
	public void setSuppId(long suppId) {
		this.suppId = suppId;
	}
	public String getSuppImg() {
		return suppImg;
	}
	public void setSuppImg(String suppImg) {
		this.suppImg = suppImg;
	}
	public String getSuppName() {
		return suppName;
	}
	public void setSuppName(String suppName) {
		this.suppName = suppName;
	}
	public long getVipId() {
		return vipId;
	}
	public void setVipId(long vipId) {
		this.vipId = vipId;
	}
	public String getVipImg() {
		return vipImg;
	}
	public void setVipImg(String vipImg) {
		this.vipImg = vipImg;
	}
	public String getVipName() {
		return vipName;
	}
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}


}
