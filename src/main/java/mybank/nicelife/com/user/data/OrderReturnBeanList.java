/*
 * Pairs a page number with its OrderReturnBean withdrawals; getList hands back the stored list, so
 * edits made through it show in this object.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class OrderReturnBeanList implements Serializable {
	private int nowPage;
	private List<OrderReturnBean> list = new ArrayList<OrderReturnBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<OrderReturnBean> getList() {
		return list;
	}

	public void setList(List<OrderReturnBean> list) {
		this.list = list;
	}
}
