/*
 * Carries one page of ShopBean results plus the page number; the list begins as an empty ArrayList
 * and setList replaces it wholesale.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class ShopBeanList implements Serializable {
	private int nowPage;
	private List<ShopBean> list = new ArrayList<ShopBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<ShopBean> getList() {
		return list;
	}

	public void setList(List<ShopBean> list) {
		this.list = list;
	}
}
