/*
 * Builds six tabs from tabTitle and a pager fed by ShoppingCartOrderAdapter, then links the two so
 * a swipe moves the tab indicator and a tapped tab moves the pager. onCreate must call initViews
 * before initEvents, because the listeners are attached to the views that initViews finds. The
 * back button only finishes the activity.
 */
package mybank.nicelife.com.user.shopcart.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.shopcart.ui.adpater.ShoppingCartOrderAdapter;

/**
 * The user's take-out orders: six tabs over a pager, in the order of ShoppingCartOrderAdapter
 * (all, awaiting, delivering, done, cancelled, refunds).
 */
public class ShopCartOrder extends FragmentActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageButton btn_back;
    /**
     * The same array is passed to the adapter below, so tab labels and adapter titles come from
     * one list.
     */
    private String[] tabTitle = {"全部", "待接单", "配送中", "已完成", "已取消", "退款"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart_order);
        initViews();
        initEvents();
    }

    private void initViews() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        mTabLayout = (TabLayout) findViewById(R.id.tl_shop_cart_order);
        mViewPager = (ViewPager) findViewById(R.id.vp_shop_cart_order);
        for (int i = 0; i < tabTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[i]));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabTextColors(Color.GRAY, Color.parseColor("#FF4081"));
        mViewPager.setAdapter(new ShoppingCartOrderAdapter(getSupportFragmentManager(), tabTitle));
    }

    private void initEvents() {
        // Forwards page swipes to the tab strip so the highlighted tab follows the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped tab's index is used directly as the page index, which relies on tabs
                // and pages sharing one order.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
