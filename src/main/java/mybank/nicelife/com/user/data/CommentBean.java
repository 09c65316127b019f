/*
 * Holds one review record as a plain serializable bean: its text, a level, and the ids, names and
 * image strings of the order, the supplier and the member. Data moves in and out only through the
 * get/set pairs, and no method reads another field or checks a value.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * The fields have no access modifier, so other classes in this package can read them directly;
 * code elsewhere must use the accessors.
 */
public class CommentBean implements Serializable{
	
	/**
	 * 订单评价
	 */
	 String content;
	 long crttm;
	 long id;
	 long level;
	 long orderId;
	 long suppId;
	 String suppImg;
	 String suppName;
	 long vipId;
     String vipImg;
	 String vipName;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCrttm() {
		return crttm;
	}
	public void setCrttm(long crttm) {
		this.crttm = crttm;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getLevel() {
		return level;
	}
	public void setLevel(long level) {
		this.level = level;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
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
