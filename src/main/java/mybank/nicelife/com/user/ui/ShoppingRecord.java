/*
 * Shows two tabs and a ViewPager fed by ShoppingRecordAdapter with the same titles; a tapped tab
 * sets the page, and a swipe moves the tab indicator. findByAllID must run before setLisnters,
 * because the listeners need the views it finds. The back button only finishes the activity.
 */
package mybank.nicelife.com.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.ui.adpater.ShoppingRecordAdapter;

/**
 * 全部订单：消费记录（OrderRecordFragment）和话费流量记录（PhoneRecordFragment）两个标签
 */
public class ShoppingRecord extends FragmentActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageButton btn_back;
    /**
     * 顺序与 ShoppingRecordAdapter.getItem 一致：0 消费记录，1 话费流量
     */
    private String[] tabTitle = {"消费记录", "话费流量"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_record);
        findByAllID();
        setLisnters();
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        mTabLayout = (TabLayout) findViewById(R.id.tl_shopping_record);
        mViewPager = (ViewPager) findViewById(R.id.vp_shopping_record);
        for (int i = 0; i < tabTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[i]));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Unselected tabs are gray, and the selected tab uses the bg_main colour resource.
        mTabLayout.setTabTextColors(Color.GRAY, getResources().getColor(R.color.bg_main));
        mViewPager.setAdapter(new ShoppingRecordAdapter(getSupportFragmentManager(), tabTitle));
    }

    private void setLisnters() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Keeps the tab strip in step with swipes; without it, the indicator would move only when
        // a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position is used as the page index, which relies on the order given at
                // tabTitle.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
