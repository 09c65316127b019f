/*
 * Serializable holder of two doubles, the amount and the discount amount, both 0.0 until set, with
 * no rounding or checks applied.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A withdrawal the server accepted.
 */
public class WithdrawBean implements Serializable {
	private double amount;
	private double discountAmount;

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
}
