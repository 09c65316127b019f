/*
 * Holds the user's uid, name, picture link, balances and carry.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * The logged-in user.
 */
public class UserInfoBean implements Serializable {
	/**
	 * uid is a String and stays null until set.
	 */
	private String uid;
	private String username;
	private String imgUrl;
	/**
	 * balances is a String while carry is a double, so only carry can be used in arithmetic
	 * without parsing it first.
	 */
	private String balances;
	private double carry;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBalances() {
		return balances;
	}

	public void setBalances(String balances) {
		this.balances = balances;
	}

	public double getCarry() {
		return carry;
	}

	public void setCarry(double carry) {
		this.carry = carry;
	}
}
