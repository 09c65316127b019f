/*
 * Holds the list of shop service categories from a reply; it starts as an empty list, so reading
 * it before setCategorys gives an empty list rather than null.
 */
package mybank.nicelife.com.user.redata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.user.data.ShopTypeBean;

/**
 * 商户服务项目列表
 */

public class CarryTyepObjectBean implements Serializable {
private List<ShopTypeBean> categorys = new ArrayList<ShopTypeBean>();
    public List<ShopTypeBean> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<ShopTypeBean> categorys) {
        this.categorys = categorys;
    }

}
