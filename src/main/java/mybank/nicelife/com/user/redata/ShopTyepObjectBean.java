/*
 * Serializable wrapper around one list of ShopTypeBean that starts empty rather than null; setList
 * replaces it with whatever is passed, null included.
 */
package mybank.nicelife.com.user.redata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.user.data.ShopTypeBean;

/**
 * The shop categories.
 */
public class ShopTyepObjectBean implements Serializable {
	private List<ShopTypeBean> list = new ArrayList<ShopTypeBean>();

	public List<ShopTypeBean> getList() {
		return list;
	}

	public void setList(List<ShopTypeBean> list) {
		this.list = list;
	}
}
