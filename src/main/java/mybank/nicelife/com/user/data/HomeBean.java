/*
 * Groups ad, shop and topic lists with three ActivityInfoBean slots (activity, sale, product) in
 * one serializable object, each reached by a get/set pair.
 */
package mybank.nicelife.com.user.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBean implements Serializable{
	/**
	 * Every field starts as a new empty list or bean, so getters return non-null until a setter is
	 * given null. Getters hand back the live object, so adding to a returned list changes this
	 * bean.
	 */
	private ArrayList<ADBean> adList=new ArrayList<ADBean>();
	private ActivityInfoBean activity = new ActivityInfoBean();
	private ActivityInfoBean sale = new ActivityInfoBean();
	private ActivityInfoBean product = new ActivityInfoBean();
	private ArrayList<ShopBean> shopList=new ArrayList<ShopBean>();
	private ArrayList<TopicBean> topicList=new ArrayList<TopicBean>();
	
	public ArrayList<ADBean> getAdList() {
		return adList;
	}
	public void setAdList(ArrayList<ADBean> adList) {
		this.adList = adList;
	}
	public ActivityInfoBean getActivity() {
		return activity;
	}
	public void setActivity(ActivityInfoBean activity) {
		this.activity = activity;
	}
	public ActivityInfoBean getSale() {
		return sale;
	}
	public void setSale(ActivityInfoBean sale) {
		this.sale = sale;
	}
	public ActivityInfoBean getProduct() {
		return product;
	}
	public void setProduct(ActivityInfoBean product) {
		this.product = product;
	}
	public ArrayList<ShopBean> getShopList() {
		return shopList;
	}
	public void setShopList(ArrayList<ShopBean> shopList) {
		this.shopList = shopList;
	}
	public ArrayList<TopicBean> getTopicList() {
		return topicList;
	}
	public void setTopicList(ArrayList<TopicBean> topicList) {
		this.topicList = topicList;
	}

	
}
