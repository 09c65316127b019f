/*
 * Wraps one page of CommentBean entries with its page number; getList returns the live list, so
 * adding to it changes this object.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list.
 */
public class CommentBeanList implements Serializable {
	private int nowPage;
	private List<CommentBean> list = new ArrayList<CommentBean>();

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public List<CommentBean> getList() {
		return list;
	}

	public void setList(List<CommentBean> list) {
		this.list = list;
	}
}
