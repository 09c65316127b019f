/*
 * Carries a page number with the NewsBean posts on that page; setList stores the given list itself
 * rather than copying its items.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class NewsBeanList implements Serializable {
	private int nowPage;
	private List<NewsBean> list = new ArrayList<NewsBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<NewsBean> getList() {
		return list;
	}

	public void setList(List<NewsBean> list) {
		this.list = list;
	}
}
