/*
 * Lists the user's saved delivery addresses in a pull-to-refresh list, loaded 20 per page from the
 * server through BaseRequest. A pull or a resume asks for a page, and the reply's own page number
 * decides whether mList is replaced or extended before the adapter is told to redraw. Tapping a
 * row either hands that address back to the caller, when started with the Comfir flag, or opens it
 * in AddressDetail. Two controls open AddAddress.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import mybank.nicelife.com.user.data.AddressBean;
import mybank.nicelife.com.user.data.AddressBeanList;
import mybank.nicelife.com.user.shopcart.ui.Comfir;
import mybank.nicelife.com.user.ui.adpater.AddressAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class Address extends Activity implements View.OnClickListener,
        HttpInterface {
    /**
     * Built in onCreate before any request is sent; getPage relies on it.
     */
    protected BaseRequest baseRequest;

    private ImageButton btn_back;

    PullToRefreshListView refresh_lv_order_record;

    Button btn_setting;

    /**
     * Handed to addressAdapter in findByAllID; onSuccessResponse changes it and then calls
     * notifyDataSetChanged so the rows follow. Row n, counted after the header, is mList.get(n -
     * 1).
     */
    List<AddressBean> mList = new ArrayList<AddressBean>();

    AddressAdapter addressAdapter;
    TextView tv_add_address;

    /**
     * Last page number the server reported, not the last one requested; pull-up asks for nowPage +
     * 1.
     */
    int nowPage = 1;

    /**
     * True only when the launching intent carries Comfir.ISFROMCOMFIR as true; it switches row
     * taps from opening details to returning the chosen address.
     */
    boolean isFromComfir = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);

        baseRequest = new BaseRequest(this, this);

        isFromComfir = getIntent().getBooleanExtra(Comfir.ISFROMCOMFIR, false);

        findByAllID();
        setLisnters();
    }

    /**
     * The reply comes back to onSuccessResponse, which matches it by URL rather than by any
     * request id.
     */
    private void getPage(int nowPage) {
        String url = Contants.URLADDRESS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", LoginUtil.getUserInfo(this).getUid());
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "20");

        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1 on every resume, including the first one after onCreate and each return
        // from AddAddress or AddressDetail, so additions and deletions show without a manual pull.
        getMoreList(true);
    }

    /**
     * true restarts at page 1; false asks for the page after the last one the server confirmed,
     * e.g. nowPage 2 sends nowPage=3.
     */
    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            getPage(nowPage + 1);
        }

    }

    private void findByAllID() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (Button) findViewById(R.id.btn_setting);

        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(this);

        refresh_lv_order_record = (PullToRefreshListView) findViewById(R.id.refresh_lv_address);
        // BOTH enables pull-down (page 1 again) and pull-up (next page), wired to getMoreList
        // below.
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_order_record.setShowIndicator(false);

        refresh_lv_order_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    if (isFromComfir) {
                        Intent intent2 = new Intent();
                        Bundle bundle = new Bundle();

                        // Returns the tapped address under Comfir.ADDRESSBEAN with RESULT_OK and
                        // closes, ending the picking flow.
                        bundle.putSerializable(Comfir.ADDRESSBEAN, mList.get(position - 1));
                        intent2.putExtras(bundle);
                        setResult(RESULT_OK, intent2);
                        finish();
                    } else {
                        Intent intent = new Intent(Address.this, AddressDetail.class);
                        Bundle bundle = new Bundle();
                        // AddressDetail reads it back under the same "address" key.
                        bundle.putSerializable("address", mList.get(position - 1));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            }
        });

        refresh_lv_order_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }
        });

        addressAdapter = new AddressAdapter(Address.this, mList);

        refresh_lv_order_record.setAdapter(addressAdapter);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Same target as tv_add_address below; onResume reloads the list when the user comes
            // back.
            case R.id.btn_setting: {
                Intent intent = new Intent(Address.this, AddAddress.class);
                startActivity(intent);
            }
                break;

            case R.id.tv_add_address: {
                Intent intent = new Intent(Address.this, AddAddress.class);
                startActivity(intent);
            }
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object result, String api, Map<String, Object> params) {
        String reply = result.toString();
        if (api.contains(Contants.URLADDRESS)) {
            // Ends the pull animation before parsing, so it stops even when the body is empty or
            // fails to parse.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                // Any exception while parsing, such as a missing "page" key, is caught below and
                // dropped without a message, leaving mList as it stood when the error hit.
                try {
                    JSONObject jsonObj = new JSONObject(reply);
                    String pageJson = jsonObj.getString("page");
                    AddressBeanList page = JSON.parseObject(pageJson, AddressBeanList.class);
                    if (page != null) {
                        // Taken from the reply, not the request: a page-1 reply clears and refills
                        // mList, any other page appends. Example: at page 2 a pull-up sends 3, the
                        // reply's rows are appended and nowPage becomes 3.
                        nowPage = page.getNowPage();
                        if (nowPage == 1)
                            mList.clear();

                        List<AddressBean> listP = page.getList();
                        mList.addAll(listP);

                        addressAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onFailResponse(Object result, String api, Map<String, Object> params) {
        // Only failures for this URL stop the pull animation; the list keeps its previous rows.
        if (api.contains(Contants.URLADDRESS)) {
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object result, String api, Map<String, Object> params) {
        return false;
    }
}
