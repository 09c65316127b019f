/*
 * Holds two CallFlowBean lists, flowList and telList, plus limit, qCellCore and sale as Strings,
 * each behind a get/set pair.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购买流量和电话费套餐列表显示信息返回
 */
public class PakeageFlowCallBean implements Serializable {

	// 套餐额度列表
	String limit;
	/**
	 * Both lists start empty, so their getters return non-null until a setter stores null.
	 */
	ArrayList<CallFlowBean> flowList = new ArrayList<CallFlowBean>();
	ArrayList<CallFlowBean> telList = new ArrayList<CallFlowBean>();
	String qCellCore;
	String sale;
	 public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public ArrayList<CallFlowBean> getFlowList() {
			return flowList;
		}
	public void setFlowList(ArrayList<CallFlowBean> flowList) {
			this.flowList = flowList;
		}
	public ArrayList<CallFlowBean> getTelList() {
			return telList;
		}
	public void setTelList(ArrayList<CallFlowBean> telList) {
			this.telList = telList;
		}
/**
 * The accessors keep the field's lowercase q, so callers must write getqCellCore and setqCellCore.
 */
public String getqCellCore() {
		return qCellCore;
	}
	public void setqCellCore(String qCellCore) {
		this.qCellCore = qCellCore;
	}

	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}

}
