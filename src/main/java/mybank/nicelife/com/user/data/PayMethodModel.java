/*
 * Describes one payment option by id, pay_code and pay_name, plus the selection flag.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;

/**
 * A way to pay, built on the client; isCheck marks the chosen one.
 */
public class PayMethodModel implements Serializable {
	/**
	 * Public, with a setter but no getter, so callers read the field directly; it starts false.
	 */
	public boolean isCheck;
	private String id;
	private String pay_code;
	private String pay_name;

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
}
