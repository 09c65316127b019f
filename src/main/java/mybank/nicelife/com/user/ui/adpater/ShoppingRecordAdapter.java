/*
 * Supplies the pages of a tabbed pager: position 0 builds an order record page and position 1 a
 * phone record page. Each page is created fresh when the pager asks for it. The page count comes
 * from the length of the title array.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mybank.nicelife.com.user.ui.OrderRecordFragment;
import mybank.nicelife.com.user.ui.PhoneRecordFragment;

public class ShoppingRecordAdapter extends FragmentStatePagerAdapter {

    /**
     * Only its length is read, as the page count.
     */
    private String[] tabTilte;

    public ShoppingRecordAdapter(FragmentManager fm, String[] tabTitle) {
        super(fm);
        tabTilte = tabTitle;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 have no case and return null.
        switch (position) {
            case 0:
                fragment = new OrderRecordFragment();
                break;
            case 1:
                fragment = new PhoneRecordFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTilte.length;
    }
}
