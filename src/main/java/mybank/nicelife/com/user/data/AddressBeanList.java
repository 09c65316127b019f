/*
 * Pairs a page number with the addresses on that page. The list starts empty rather than null, so
 * getList returns an empty list unless setList was given null.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class AddressBeanList implements Serializable {
	private int nowPage;
	private List<AddressBean> list = new ArrayList<AddressBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<AddressBean> getList() {
		return list;
	}

	public void setList(List<AddressBean> list) {
		this.list = list;
	}
}
