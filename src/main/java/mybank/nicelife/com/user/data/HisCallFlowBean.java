/*
 * Carries one top-up record for call credit or mobile data: amounts, discount figures, pay and
 * processing status, phone and card numbers, and the recharge and third-party order ids. Every
 * field is public and also has a plain get/set pair, so callers may use either route and both see
 * the same value.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * 购买流量和电话费返回
 */
public class HisCallFlowBean implements Serializable{
	
	/**
	 * These accessors sit above the declaration of spordertatus; Java allows this, because method
	 * bodies may use fields declared later in the class.
	 */
	public int getSpordertatus() {
		return spordertatus;
	}

	public void setSpordertatus(int spordertatus) {
		this.spordertatus = spordertatus;
	}

	/**
	 * 处理状态 0:未处理 1:已处理
	 */
	public int spordertatus;
	
	public String cardnum;

	public double amount;
	
	public long crtcde;
	
	public long crttm;
	
	public double discount;
	
	public double discountamount;
	

	public long id;
	
	public long payid;
	
	/**
	 * paystatus and paytype are plain ints whose codes come from whoever fills the bean; nothing
	 * here limits their range.
	 */
	public int paystatus;
	
	public int paytype;
	
	public String phoneno;
	/**充值单Id
	 * 流程 amount 充值金额 生成充值单Id 对应phoneno 手机号 type充值类型（0，充值话费，1，充值流量）
	 */
	public String rechargeid;
/**第三方流水号
***/
	public String sporderid;
	/**充值类型 0:充值话费 1:充值流量
	***/
	public int type;
	
	/**
	 * userid, rechargeid and sporderid are Strings, while id and payid are long, so moving a value
	 * between the two kinds needs a conversion.
	 */
	public String userid;


	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public double getDiscountamount() {
		return discountamount;
	}

	public void setDiscountamount(double discountamount) {
		this.discountamount = discountamount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	public long getPayid() {
		return payid;
	}

	public void setPayid(long payid) {
		this.payid = payid;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getRechargeid() {
		return rechargeid;
	}

	public void setRechargeid(String rechargeid) {
		this.rechargeid = rechargeid;
	}

	public String getSporderid() {
		return sporderid;
	}

	public void setSporderid(String sporderid) {
		this.sporderid = sporderid;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stores any int; the field's own comment lists only 0 and 1, and nothing here rejects other
	 * values.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
