/*
 * Stores one package's id, name, type, p and inprice, all as Strings.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A phone-credit or data package.
 */
public class CallFlowBean implements Serializable {
	private String id;
	/**
	 * A price held as text, so it must be parsed before any arithmetic; parsing null or
	 * non-numeric text throws.
	 */
	private String inprice;
	private String p;
	private String type;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInprice() {
		return inprice;
	}

	public void setInprice(String inprice) {
		this.inprice = inprice;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
