/*
 * Holds one page of OrderRechargeBean records and its number; the list is created empty, so a new
 * instance reports no records and page 0.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class OrderRechargeBeanList implements Serializable {
	private int nowPage;
	private List<OrderRechargeBean> list = new ArrayList<OrderRechargeBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<OrderRechargeBean> getList() {
		return list;
	}

	public void setList(List<OrderRechargeBean> list) {
		this.list = list;
	}
}
