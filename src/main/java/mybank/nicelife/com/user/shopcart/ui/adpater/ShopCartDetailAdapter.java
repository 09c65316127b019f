/*
 * Supplies the pages for the shop screen's pager. Position 0 is the goods fragment and position 1
 * the comments fragment, and each gets the supplier id passed at construction. The page count is
 * the title array's length. As a FragmentStatePagerAdapter it may destroy pages and later call
 * getItem again, which builds fresh fragments.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mybank.nicelife.com.user.shopcart.ui.fragment.ShopCartDeailCommentFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.ShopCartDeailFragment;

public class ShopCartDetailAdapter extends FragmentStatePagerAdapter {

    private String[] tabTilte;

    public ShopCartDetailAdapter(FragmentManager fm, String[] tabTitle, long shopID) {
        super(fm);
        tabTilte = tabTitle;
        this.shopID = shopID;
    }

    /**
     * Fixed at construction, and handed to every fragment that getItem builds.
     */
    long shopID = 0;

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions above 1 match no case and return null, so the title array can hold at most two
        // entries.
        switch (position) {
            case 0:
                ShopCartDeailFragment shopCartDeailFragment = new ShopCartDeailFragment();
                fragment = shopCartDeailFragment;
                shopCartDeailFragment.setSuppID(shopID);
                break;
            case 1:
                ShopCartDeailCommentFragment shopCartDeailCommentFragment = new ShopCartDeailCommentFragment();
                shopCartDeailCommentFragment.setSuppID(shopID);
                fragment = shopCartDeailCommentFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return tabTilte.length;
    }
}
