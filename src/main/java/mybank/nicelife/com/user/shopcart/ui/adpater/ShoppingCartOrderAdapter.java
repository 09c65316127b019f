/*
 * Supplies one order-list fragment per tab to a pager. Positions 0 to 5 map in order to
 * AllShopCartOrderFragment, WaitShopCartOrderFragment, SendShopCartOrderFragment,
 * OverShopCartOrderFragment, CannelShopCartOrderFragment and CannelMoneyOrderFragment, and each
 * one is created fresh whenever the pager asks for it.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mybank.nicelife.com.user.shopcart.ui.fragment.AllShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.CannelMoneyOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.CannelShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.OverShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.SendShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.WaitShopCartOrderFragment;

public class ShoppingCartOrderAdapter extends FragmentStatePagerAdapter {

    /**
     * Only its length is read; it serves as the page count.
     */
    private String[] tabTilte;

    public ShoppingCartOrderAdapter(FragmentManager fm,String[] tabTilte)

    {
        super(fm);
        this.tabTilte=tabTilte;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Returns a new instance on each call, since FragmentStatePagerAdapter can destroy pages
        // that are out of view and call getItem again when they come back.
        switch (position)
        {
            case 0:
                fragment=new AllShopCartOrderFragment();
                break;
            case 1:
                fragment=new WaitShopCartOrderFragment();
                break;
            case 2:
                fragment=new SendShopCartOrderFragment();
                break;
            case 3:
                fragment=new OverShopCartOrderFragment();
                break;
            case 4:
                fragment=new CannelShopCartOrderFragment();
                break;
            case 5:
                fragment=new CannelMoneyOrderFragment();
                break;
            default:
                break;
        }

        return  fragment;
    }

    @Override
    public int getCount() {
        return tabTilte.length;
    }
}
