/*
 * Holds the full detail of one order: supplier data, amounts and discounts, payment, close and
 * delivery fields, receiver contact data, remarks and share text, plus a list of handled history
 * entries and a list of product lines. Every get/set pair only reads or writes its own field. No
 * method derives one value from another or checks a range, so any consistency among amounts or
 * statuses must come from whoever fills the bean.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean implements Serializable{

	/**
	 * The suppMobile accessors come before the field's declaration; Java resolves field names in
	 * method bodies regardless of declaration order.
	 */
	public String getSuppMobile() {
		return suppMobile;
	}
	public void setSuppMobile(String suppMobile) {
		this.suppMobile = suppMobile;
	}
	/**
	 * isTakeout is an int rather than a boolean, so callers compare it with a code instead of
	 * testing truth, and this class fixes no range for it.
	 */
	int isTakeout;
	 /**
	  * Unlike its accessors getDeliverType and setDeliverType, this field name is capitalised.
	  * Anything that maps by field name sees DeliverType, and anything that maps by accessor sees
	  * deliverType.
	  */
	 int DeliverType;
	

	public int getIsTakeout() {
		return isTakeout;
	}
	public void setIsTakeout(int isTakeout) {
		this.isTakeout = isTakeout;
	}
	public int getDeliverType() {
		return DeliverType;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment needs no this
	 * qualifier. If the field were renamed to deliverType, this line would assign the parameter to
	 * itself.
	 */
	public void setDeliverType(int deliverType) {
		DeliverType = deliverType;
	}
	
	
	/**
	 * 订单已处理动态
	 */
private List<TakeoutOrderHisBean>  takeoutOrderHis = new ArrayList<TakeoutOrderHisBean>();
/**
 * 订单菜品明细
 */
private List<TakeoutOrderProdBean> takeoutOrderProd = new ArrayList<TakeoutOrderProdBean>();
	
	 /**
	  * closeStatus is a long here but an int in OrderRecordBean, so copying it from this bean into
	  * that one needs a cast.
	  */
	 long closeStatus;
	 long closeTime;
	 long closeUserid;
	 long crtcde;
	 long crttm;
	 double discount;
	 double discountAmount;
	 long id;
	 double marketAmount;
	 /**
	  * orderId is a String here but a long in CommentBean and PayConfirmBean. Matching them needs
	  * a conversion such as Long.parseLong, which throws NumberFormatException on non-numeric
	  * text.
	  */
	 String orderId;
	 long payId;
	 int payStatus;
	 long payTime;
	 int payType;
	 double saleAmount;
	 long suppId;
	 String suppName;
	 String suppMobile;
	 String suppImg;
	 /**
	  * deliverFee and lunchBoxFee are stored apart from saleAmount and marketAmount, and nothing
	  * here adds them together.
	  */
	 double  deliverFee;
	/**	集团之选对应ID**/
	 long   deliverId;
	/**	联系人**/
	 String   deliverLinkMan;
	/**联系电话**/
	 String   deliverLinkPhone;
	/**餐盒费**/
	 double   lunchBoxFee;
	/**用餐人数**/
	 int  numberPeople;
	/**客户收货地址**/
	 String   receiverAddress;
	/**收货地址ID**/
	 long   receiverAddressId;
	/**联系人**/
	 String   receiverLinkMan;
	/**联系电话**/
	 String   receiverLinkPhone;
	/**订单备注**/
	 String   remark;
	/**派送时间**/
	 long   sendTime;
	/**订单状态[0:待付款，10：下单待抢单；20：下单已抢单；30：客户拒收，等待集团重新配送；40：客户拒收，集团取消配送；50：商家拒绝订单]**/
	 int   status;
	/**分享备注**/
	 String   shareRemark;
	/**分享文字**/
	 String   shareText;

	
	
	/**
	 * Because the list starts empty, this returns non-null unless setTakeoutOrderHis was given
	 * null. It returns the live list, not a copy.
	 */
	public List<TakeoutOrderHisBean> getTakeoutOrderHis() {
		return takeoutOrderHis;
	}
	/**
	 * Stores the caller's own list, so later changes the caller makes to it show up in this bean.
	 */
	public void setTakeoutOrderHis(List<TakeoutOrderHisBean> takeoutOrderHis) {
		this.takeoutOrderHis = takeoutOrderHis;
	}
	public List<TakeoutOrderProdBean> getTakeoutOrderProd() {
		return takeoutOrderProd;
	}
	public void setTakeoutOrderProd(List<TakeoutOrderProdBean> takeoutOrderProd) {
		this.takeoutOrderProd = takeoutOrderProd;
	}
	public double getDeliverFee() {
		return deliverFee;
	}
	public void setDeliverFee(double deliverFee) {
		this.deliverFee = deliverFee;
	}
	public long getDeliverId() {
		return deliverId;
	}
	public void setDeliverId(long deliverId) {
		this.deliverId = deliverId;
	}
	public String getDeliverLinkMan() {
		return deliverLinkMan;
	}
	public void setDeliverLinkMan(String deliverLinkMan) {
		this.deliverLinkMan = deliverLinkMan;
	}
	public String getDeliverLinkPhone() {
		return deliverLinkPhone;
	}
	public void setDeliverLinkPhone(String deliverLinkPhone) {
		this.deliverLinkPhone = deliverLinkPhone;
	}
	public double getLunchBoxFee() {
		return lunchBoxFee;
	}
	public void setLunchBoxFee(double lunchBoxFee) {
		this.lunchBoxFee = lunchBoxFee;
	}
	public int getNumberPeople() {
		return numberPeople;
	}
	public void setNumberPeople(int numberPeople) {
		this.numberPeople = numberPeople;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	public long getReceiverAddressId() {
		return receiverAddressId;
	}
	public void setReceiverAddressId(long receiverAddressId) {
		this.receiverAddressId = receiverAddressId;
	}
	public String getReceiverLinkMan() {
		return receiverLinkMan;
	}
	public void setReceiverLinkMan(String receiverLinkMan) {
		this.receiverLinkMan = receiverLinkMan;
	}
	public String getReceiverLinkPhone() {
		return receiverLinkPhone;
	}
	public void setReceiverLinkPhone(String receiverLinkPhone) {
		this.receiverLinkPhone = receiverLinkPhone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	/**
	 * No check is made, so a value outside the codes listed on the field, such as 60, is stored
	 * and returned unchanged.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getShareRemark() {
		return shareRemark;
	}
	public void setShareRemark(String shareRemark) {
		this.shareRemark = shareRemark;
	}
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public String getSuppImg() {
		return suppImg;
	}
	public void setSuppImg(String suppImg) {
		this.suppImg = suppImg;
	}
	public long getCloseStatus() {
		return closeStatus;
	}
	public void setCloseStatus(long closeStatus) {
		this.closeStatus = closeStatus;
	}
	public long getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}
	public long getCloseUserid() {
		return closeUserid;
	}
	public void setCloseUserid(long closeUserid) {
		this.closeUserid = closeUserid;
	}
	public long getCrtcde() {
		return crtcde;
	}
	public void setCrtcde(long crtcde) {
		this.crtcde = crtcde;
	}
	public long getCrttm() {
		return crttm;
	}
	public void setCrttm(long crttm) {
		this.crttm = crttm;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public double getDiscountAmount() {
		return discountAmount;
	}
	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getMarketAmount() {
		return marketAmount;
	}
	public void setMarketAmount(double marketAmount) {
		this.marketAmount = marketAmount;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public long getPayId() {
		return payId;
	}
	public void setPayId(long payId) {
		this.payId = payId;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public long getPayTime() {
		return payTime;
	}
	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public double getSaleAmount() {
		return saleAmount;
	}
	public void setSaleAmount(double saleAmount) {
		this.saleAmount = saleAmount;
	}
	public long getSuppId() {
		return suppId;
	}
	public void setSuppId(long suppId) {
		this.suppId = suppId;
	}
	public String getSuppName() {
		return suppName;
	}
	public void setSuppName(String suppName) {
		this.suppName = suppName;
	}

	
}
