/*
 * Holds one ordered item's title, quantity, price and lunch box fee.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A line of a take-out order.
 */
public class TakeoutOrderProdBean implements Serializable {
	private String title;
	private int quantity;
	/**
	 * No line total is kept: for quantity 2, price 10.5 and lunchBoxFee 1.0 the bean keeps just
	 * those three numbers, and any sum is the caller's job.
	 */
	private double price;
	private double lunchBoxFee;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getLunchBoxFee() {
		return lunchBoxFee;
	}

	public void setLunchBoxFee(double lunchBoxFee) {
		this.lunchBoxFee = lunchBoxFee;
	}
}
