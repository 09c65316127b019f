/*
 * Holds one delivery address with its contact name and phone, plus an id and a default flag.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A delivery address; isDefault 1 marks the default one.
 */
public class AddressBean implements Serializable {
	/**
	 * A long that is 0 until set.
	 */
	private long id;
	/**
	 * An int, not a boolean; it starts at 0, which is not the default-marking value 1.
	 */
	private int isDefault;
	private String address;
	private String linkMan;
	private String linkPhone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}
}
