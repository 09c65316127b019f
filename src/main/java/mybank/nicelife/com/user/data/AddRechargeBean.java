/*
 * Carries the amount, the discount and the payment order id for one recharge, with no arithmetic
 * between them.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * The recharge order the server made for an amount.
 */
public class AddRechargeBean implements Serializable {
	private double amount;
	private double discountAmount;
	/**
	 * This is the only String field; it stays null until set, while the two amounts start at 0.0.
	 */
	private String payOrderId;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
}
