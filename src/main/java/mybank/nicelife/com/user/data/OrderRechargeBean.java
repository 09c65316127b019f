/*
 * Holds one past recharge: its id, crttm, amount and discount.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A recharge record.
 */
public class OrderRechargeBean implements Serializable {
	private long id;
	private long crttm;
	private double amount;
	/**
	 * Kept beside amount, not subtracted from it; for example, amount 100.0 and discountAmount 5.0
	 * stay as two values for the caller to combine.
	 */
	private double discountAmount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCrttm() {
		return crttm;
	}

	public void setCrttm(long crttm) {
		this.crttm = crttm;
	}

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
