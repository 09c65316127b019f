/*
 * Groups the OrderRecordBean rows of one page with the page number; the list is never null unless
 * a caller sets it to null.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class OrderRecordBeanList implements Serializable {
	private int nowPage;
	private List<OrderRecordBean> list = new ArrayList<OrderRecordBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<OrderRecordBean> getList() {
		return list;
	}

	public void setList(List<OrderRecordBean> list) {
		this.list = list;
	}
}
