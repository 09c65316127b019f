/*
 * Wraps a ShopBeanList kept in the field page, read and replaced through getShopBeanList and
 * setShopBeanList.
 */
package mybank.nicelife.com.user.redata;

import java.io.Serializable;

import mybank.nicelife.com.user.data.ShopBeanList;

public class ShopObjectBean implements Serializable {
    ShopBeanList page = new ShopBeanList();

    public ShopBeanList getShopBeanList() {
        return page;
    }

    public void setShopBeanList(ShopBeanList shopBeanList) {
        this.page = shopBeanList;
    }
}
