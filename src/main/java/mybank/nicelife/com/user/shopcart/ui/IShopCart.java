/*
 * Declares cart callbacks: animate from a start location, update a goods count, and look up the
 * selected count by id.
 */
package mybank.nicelife.com.user.shopcart.ui;

import android.view.View;

import mybank.nicelife.com.user.data.GoodsBean;

public interface IShopCart {

    void setAnim(final View v, int[] start_location);

    void handlerCarNum(int type, GoodsBean good, boolean doAnim);

    int getSelectedItemCountById(int id);
}
