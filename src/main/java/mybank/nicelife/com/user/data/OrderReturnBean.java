/*
 * Holds one withdrawal's id, crttm, amount and payStatus.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A withdrawal record; payStatus 0 pending, 2 cancelled, other done.
 */
public class OrderReturnBean implements Serializable {
	private long id;
	private long crttm;
	/**
	 * Starts at 0, so a bean whose status was never set reads as pending under the class's codes.
	 */
	private int payStatus;
	/**
	 * Kept as a double, with no rounding done here.
	 */
	private double amount;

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

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
