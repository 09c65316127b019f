/*
 * Wraps one ShopBean in the field info, preset to an empty bean so getInfo returns non-null until
 * replaced.
 */
package mybank.nicelife.com.user.redata;

import java.io.Serializable;

import mybank.nicelife.com.user.data.ShopBean;

public class ShopDetailObjectBean  implements Serializable {
    ShopBean info = new ShopBean();

    public ShopBean getInfo() {
        return info;
    }

    public void setInfo(ShopBean info) {
        this.info = info;
    }
}
