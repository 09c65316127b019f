/*
 * Serializable wrapper around one list of ADBean that starts empty rather than null; setList
 * replaces it with whatever is passed, null included.
 */
package mybank.nicelife.com.user.redata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.user.data.ADBean;

/**
 * The banners of the old home page.
 */
public class ADObjectBean implements Serializable {
	private List<ADBean> list = new ArrayList<ADBean>();

	public List<ADBean> getList() {
		return list;
	}

	public void setList(List<ADBean> list) {
		this.list = list;
	}
}
