/*
 * Shows one shop's header (picture, name, ad text, address) above a two-tab pager whose pages
 * ShopCartDetailAdapter builds from the shop's supplier id. The shop arrives as a serializable
 * ShopBean under the "shop_detail_bean" intent extra, and without it the activity closes before
 * any view is bound. Tab taps and pager swipes are linked both ways. A RESULT_OK from a started
 * activity clears this shop's stored cart count and selection list in shared preferences, then
 * closes the screen.
 */
package mybank.nicelife.com.user.shopcart.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.adpater.ShopCartDetailAdapter;
import mybank.nicelife.com.user.shopcart.ui.fragment.ShopCartDeailCommentFragment;
import mybank.nicelife.com.util.SharedPreferencesUtils;
import mybank.nicelife.com.volley.BaseRequest;

public class ShopCart extends FragmentActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * These titles set both how many tabs initData adds and the adapter's page count, so each
     * added title needs a page position the adapter can build.
     */
    private String[] tabTitle = {"点餐", "评价"};
    private TextView tv_shop_cart_name, tv_shop_cart_ad, tv_shop_cart_address;
    private RoundedImageView img_shop_cart_shop;
    private ImageButton btn_back;
    /**
     * This is set from shopBean before initData runs, because the adapter captures the value when
     * it is constructed.
     */
    private long suppID = 0;
    ShopBean shopBean = null;

    protected BaseRequest baseRequest;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart);
        sharedPreferencesUtils = new SharedPreferencesUtils(ShopCart.this, "mybankshare");
        mViewPager = (ViewPager) findViewById(R.id.vp_shopping_cart);
        mTabLayout = (TabLayout) findViewById(R.id.slt_shopping_cart);
        img_shop_cart_shop = (RoundedImageView) findViewById(R.id.img_shop_cart_shop);
        tv_shop_cart_name = (TextView) findViewById(R.id.tv_shop_cart_name);
        tv_shop_cart_ad = (TextView) findViewById(R.id.tv_shop_cart_ad);
        tv_shop_cart_address = (TextView) findViewById(R.id.tv_shop_cart_address);
        shopBean = (ShopBean) getIntent().getSerializableExtra("shop_detail_bean");
        // Returning here skips initData and setViews, since both dereference shopBean.
        if (shopBean == null) {
            finish();
            return;
        }
        suppID = shopBean.getSuppId();
        ShopCartDeailCommentFragment shopCartDeailCommentFragment = new ShopCartDeailCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("shopID", suppID);
        shopCartDeailCommentFragment.setArguments(bundle);
        initData();
        setViews();
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopCart.this.finish();
            }
        });

    }

    private void initData() {
        for (int i = 0; i < tabTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[i]));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Unselected tabs are gray and the selected tab uses a fixed hex color.
        mTabLayout.setTabTextColors(Color.GRAY, Color.parseColor("#FF4081"));
        ShopCartDetailAdapter shopCartDetailAdapter = new ShopCartDetailAdapter(getSupportFragmentManager(), tabTitle, suppID);
        mViewPager.setAdapter(shopCartDetailAdapter);
        // This listener moves the tab indicator when the page is swiped. The tab listener below
        // does the reverse and sets the page when a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    private void setViews() {
        // Glide loads the picture asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(shopBean.getImgUrl()).into(img_shop_cart_shop);
        tv_shop_cart_name.setText(shopBean.getUsername());
        tv_shop_cart_ad.setText(shopBean.getAd());
        tv_shop_cart_address.setText(shopBean.getAddr());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("2223334444", "1");
        // Keys are the supplier id followed by a suffix. For supplier 42 they are "42allCount" and
        // "42selectlist", and both are reset to zero and empty before finishing.
        if (resultCode == Activity.RESULT_OK) {
            String suppIDS = shopBean.getSuppId() + "";
            sharedPreferencesUtils.commitInt(suppIDS + "allCount", 0);
            sharedPreferencesUtils.commitString(suppIDS + "selectlist", "");
            finish();
        }
    }
}
