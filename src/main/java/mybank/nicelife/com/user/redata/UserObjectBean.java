/*
 * Wraps one UserInfoBean in info, preset to an empty bean so getInfo starts non-null.
 */
package mybank.nicelife.com.user.redata;

import mybank.nicelife.com.user.data.UserInfoBean;

public class UserObjectBean {

	//obj: {"info":{.....}}
	private UserInfoBean info = new UserInfoBean();

	public UserInfoBean getInfo() {
		return info;
	}

	public void setInfo(UserInfoBean info) {
		this.info = info;
	}
}
