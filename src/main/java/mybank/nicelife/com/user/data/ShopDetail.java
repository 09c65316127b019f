/*
 * Holds a shop's details in public fields with no accessors. Unlike the other beans in this
 * package it does not implement Serializable, and imgs starts as an empty list.
 */
package mybank.nicelife.com.user.data;

import java.util.ArrayList;

public class ShopDetail {
	
	
	public ArrayList<String> imgs=new ArrayList<String>();
	public String username;

	public String ad;
	public long bigCatId;
	public String bigCatCaption;
	public long cityId;
	public long countyId;
	public String addr;
	public double latitude;
	public String linkPhone;
	public String linkMan;
	public String remark;
	public int level;
	public double longitude;
	public long crttm;
	public String imgUrl;
	public long uid;
	

}
