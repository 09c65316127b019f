/*
 * Carries two amounts, marketAmount and saleMoney, as doubles, the order id as a long, and a
 * separate payOrderId as a String, each behind a get/set pair.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

public class PayConfirmBean implements Serializable{
	
	double marketAmount;
	long orderId;
	String payOrderId;
	double saleMoney;
	public double getMarketAmount() {
		return marketAmount;
	}
	public void setMarketAmount(double marketAmount) {
		this.marketAmount = marketAmount;
	}
	public String getPayOrderId() {
		return payOrderId;
	}
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public double getSaleMoney() {
		return saleMoney;
	}
	public void setSaleMoney(double saleMoney) {
		this.saleMoney = saleMoney;
	}


}
