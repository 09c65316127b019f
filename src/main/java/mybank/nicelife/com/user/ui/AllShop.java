/*
 * Lists shops page by page for the title passed in the starting intent, and opens a shop's cart or
 * detail screen when a row is tapped. onCreate wires the views and sends the first page request.
 * Every reply comes back through onSuccessResponse, which stores the server's page number in page
 * and either resets or extends mList. Each pull-up then asks for page + 1 of that stored value.
 * The adapter renders mList directly, so edits only need notifyDataSetChanged.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class AllShop extends Activity implements View.OnClickListener, HttpInterface {
    /**
     * Intent extra key for the screen title; the same string is also sent as the username filter
     * of every page request.
     */
    public static final String ALLSHOPTITLE = "allshop_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_shop);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();
        // Must follow findByAllID, which reads tttile from the intent; page is still 1 here, so
        // the first reply clears and fills the list.
        getShop(tttile, page);
    }

    /**
     * The username key is left out when the title is null or empty, so the server then receives
     * only the paging parameters; nowPage is sent as text, e.g. "2".
     */
    private void getShop(String username, int nowPage) {
        String URL = Contants.URLPAGESUPP;
        Map<String, String> map = new HashMap<>();
        if (!StringUtil.isNullorEmpty(username)) {
            map.put("username", username);
        }
        map.put("nowPage", "" + nowPage);

        map.put("pageSize", "20");//每页条数
        baseRequest.onRunHttp(Request.Method.POST, URL, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    private ImageButton btn_setting;
    TextView tv_title;
    PullToRefreshListView refresh_lv_shop;
    ShopAdapter shopAdapter;

    private void findByAllID() {
        tv_defual_shop = (TextView) findViewById(R.id.tv_defual_shop);
        tv_buy_shop = (TextView) findViewById(R.id.tv_buy_shop);
        tv_near_shop = (TextView) findViewById(R.id.tv_near_shop);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (ImageButton) findViewById(R.id.btn_setting);
        btn_setting.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tttile = getIntent().getStringExtra(ALLSHOPTITLE);
        if (StringUtil.isNullorEmpty(tttile)) {
            finish();
        } else {
            tv_title.setText(tttile);
        }
        refresh_lv_shop = (PullToRefreshListView) findViewById(R.id.refresh_lv_shop);

        // The mode is set to PULL_FROM_END below, so only the pull-up callback is reached. It asks
        // for the page after the one stored from the last reply.
        refresh_lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getShop(tttile, page + 1);
            }
        });
        refresh_lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are offset by one from mList: position 0 is ignored and position p shows
                // entry p - 1, so position 3 opens the third shop.
                if (position > 0) {
                    ShopBean shopBean = mList.get(position - 1);
                    // Shops whose onlyTakeout is 1 go straight to ShopCart and all others to
                    // ShopDetail; both receive the bean under the same key, "shop_detail_bean".
                    if(shopBean.getOnlyTakeout()==1){
                        Intent in = new Intent(AllShop.this, ShopCart.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("shop_detail_bean", shopBean);
                        in.putExtras(mbundle);
                        startActivity(in);
                    }else {
                        Intent in = new Intent(AllShop.this, ShopDetail.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("shop_detail_bean", shopBean);
                        in.putExtras(mbundle);
                        startActivity(in);
                    }
                }
            }
        });
        refresh_lv_shop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refresh_lv_shop.setShowIndicator(false);

        // The adapter keeps the mList reference, so the clear and addAll calls in
        // onSuccessResponse show up after notifyDataSetChanged without a new adapter.
        shopAdapter = new ShopAdapter(this, mList, true);
        refresh_lv_shop.setAdapter(shopAdapter);
    }


    TextView tv_defual_shop, tv_buy_shop, tv_near_shop;

    /**
     * 设置监听
     */
    private void setLisnters() {
        btn_back.setOnClickListener(this);

    }

    int DEFUALLIST = 1, BUYLIST = 2, NEARLIST = 3;
    private int list_type = DEFUALLIST;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    List<ShopBean> mList = new ArrayList<>();
    String tttile = "";

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

    private int page = 1;


    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply = response.toString();
        if (url.contains(Contants.URLPAGESUPP)) {
            // Called before the empty and parse checks so the pull-up indicator stops even when
            // the reply yields no rows.
            refresh_lv_shop.onRefreshComplete();
            if (StringUtils.isEmpty(reply)) {
                return;
            }
            try {
                JSONObject jb = new JSONObject(reply);
                // The reply must hold a "page" object; a missing key or bad JSON throws into the
                // empty catch, leaving the list as it was.
                String pageJson = jb.getString("page");
                ShopBeanList shopPage = JSON.parseObject(pageJson, ShopBeanList.class);
                // The counter follows the server's nowPage rather than the requested value, so a
                // pull-up after a reply for page 2 asks for page 3.
                page = shopPage.getNowPage();
                // Page 1 replaces the list and later pages append: replies of 20 rows for pages 1
                // and 2 leave 40 rows.
                if (page == 1) {
                    mList.clear();
                }
                mList.addAll(shopPage.getList());
                shopAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }


        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        // Only stops the refresh indicator; page and mList keep their values, so the next pull-up
        // asks for the same page again.
        refresh_lv_shop.onRefreshComplete();
    }
}
