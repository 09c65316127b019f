/*
 * Shows the signed-in user's collected shops in one list that does not page. onCreate reads the
 * uid, builds the list and sends a single request for up to 50 shops. The reply in
 * onSuccessResponse replaces mList and redraws the list. Tapping a shop opens ShopCart when its
 * onlyTakeout flag is 1 and ShopDetail otherwise.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.ShopBeanList;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.adpater.ShopAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class CollectShop extends Activity implements OnClickListener, HttpInterface {
    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    private ImageButton btn_setting;
    PullToRefreshListView refresh_lv_shop;
    ShopAdapter shopAdapter;
    List<ShopBean> mList = new ArrayList<ShopBean>();
    /**
     * Stays empty unless getUID finds a logged-in user. In that case the request is sent with an
     * empty uid.
     */
    private String uids = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_shop);
        baseRequest = new BaseRequest(this, this);
        // Must run before getCollectShop, so the request carries the uid.
        getUID();
        findByAllID();
        setLisnters();
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");

        getCollectShop(1);
    }

    private void getUID() {
        if (LoginUtil.isCheckLogining(this)) {
            uids = LoginUtil.getUserInfo(this).getUid();
        }
    }

    /**
     * Sends a fixed first page of 50 entries for the current uid, so the reply is treated as the
     * whole collection.
     */
    private void getCollectShop(int nowPage) {
        String url = Contants.URLPAGECOLLECT;

        Map<String, String> map = new HashMap<String, String>();
        map.put("nowPage", "1");
        map.put("pageSize", "50");
        map.put("uid", uids);
        baseRequest.onRunHttp(com.android.volley.Request.Method.POST, url, true, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (ImageButton) findViewById(R.id.btn_setting);
        btn_setting.setVisibility(View.GONE);
        refresh_lv_shop = (PullToRefreshListView) findViewById(R.id.refresh_lv_shop);
        refresh_lv_shop
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Position 0 is the pull-to-refresh header, so position 1 is mList index
                        // 0.
                        if (position > 0) {
                            ShopBean mshopBean = mList.get(position - 1);
                            // onlyTakeout 1 opens the cart screen, and any other value opens the
                            // shop detail screen. Both get the bean under "shop_detail_bean".
                            if (mshopBean.getOnlyTakeout() == 1) {
                                Intent intent = new Intent(CollectShop.this, ShopCart.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shop_detail_bean",
                                        mshopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(CollectShop.this, ShopDetail.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shop_detail_bean",
                                        mshopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                });

        // Pulling is turned off, since the whole collection comes in one request.
        refresh_lv_shop.setMode(Mode.DISABLED);
        refresh_lv_shop.setShowIndicator(false);

        shopAdapter = new ShopAdapter(this, mList, true);
        refresh_lv_shop.setAdapter(shopAdapter);

    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    public void onSuccessResponse(Object result, String url,
                                  Map<String, Object> params) {
        String reply = result.toString();
        if (url.contains(Contants.URLPAGECOLLECT)) {
            if (!StringUtils.isEmpty(reply)) {
                try {
                    String pageJson = new JSONObject(reply).getString("page");
                    ShopBeanList shopPage = JSON.parseObject(pageJson,
                            ShopBeanList.class);
                    // Replaces the list rather than appending, since each reply is the full
                    // collection. A reply that fails to parse leaves the list unchanged.
                    mList.clear();
                    mList.addAll(shopPage.getList());
                    shopAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public boolean onRequestLogin(Object result, String url,
                                  Map<String, Object> params) {

        return false;
    }

    @Override
    public void onFailResponse(Object result, String url,
                               Map<String, Object> params) {

    }
}
