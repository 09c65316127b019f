/*
 * Holds a page number and the HisCallFlowBean rows of that page; nowPage starts at 0 and the list
 * starts as an empty ArrayList.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class HisCallFlowBeanList implements Serializable {
	private int nowPage;
	private List<HisCallFlowBean> list = new ArrayList<HisCallFlowBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<HisCallFlowBean> getList() {
		return list;
	}

	public void setList(List<HisCallFlowBean> list) {
		this.list = list;
	}
}
