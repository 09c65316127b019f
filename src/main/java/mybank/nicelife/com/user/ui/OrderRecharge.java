/*
 * Shows the recharge records for the user returned by LoginUtil.getUserInfo in a pull-to-refresh
 * list that loads 20 records per page. onResume reloads page 1 every time the screen comes to the
 * front. Pull-down also reloads page 1, and pull-up asks for the page after nowPage.
 * onSuccessResponse stops the pull indicator, takes nowPage from the reply, clears mList when that
 * page is 1 and appends the new records, then notifies the adapter, which shares mList.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import mybank.nicelife.com.user.data.OrderRechargeBean;
import mybank.nicelife.com.user.data.OrderRechargeBeanList;
import mybank.nicelife.com.user.ui.adpater.OrderRechargeAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class OrderRecharge extends Activity implements View.OnClickListener, HttpInterface {
    private ImageButton btn_back;
    PullToRefreshListView refresh_lv_order_record;

    /**
     * Backs orderRecordAdapter. It changes only in onSuccessResponse, and each change is followed
     * by notifyDataSetChanged.
     */
    List<OrderRechargeBean> mList = new ArrayList<OrderRechargeBean>();
    protected BaseRequest baseRequest;

    OrderRechargeAdapter orderRecordAdapter;
    /**
     * Page number taken from the last reply; it is the base for the next pull-up.
     */
    int nowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_record);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        // No request is sent here; the first load comes from onResume, which runs after onCreate.
        setLisnters();
    }
    /**
     * Example: getPage(3) posts uid, nowPage=3 and pageSize=20. getUid is called directly on
     * LoginUtil.getUserInfo's result, so user info must be present.
     */
    private void getPage(int nowPage) {
        String url = Contants.URLORDERRECHARGE;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid",LoginUtil.getUserInfo(this).getUid());
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "20");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on each resume refreshes the list after the user returns from another
        // screen; the page-1 reply clears the old rows.
        getMoreList(true);
    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            // E.g. once page 2 has arrived, pull-up requests page 3.
            getPage(nowPage+1);
        }
    }

    private void findByAllID() {
        btn_back= (ImageButton) findViewById(R.id.btn_back);
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("充值记录");
        refresh_lv_order_record= (PullToRefreshListView) findViewById(R.id.refresh_lv_order_record);
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_order_record.setShowIndicator(false);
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
        orderRecordAdapter = new OrderRechargeAdapter(this, mList);
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String reply = response.toString();
        if (url.contains(Contants.URLORDERRECHARGE)) {
            // Called before parsing so the indicator stops even when the body is empty or invalid.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    String pageJson = jsonObject.getString("page");

                    OrderRechargeBeanList page = JSON.parseObject(pageJson, OrderRechargeBeanList.class);
                    if (page != null) {
                        // A reply reporting page 1 replaces the rows and later pages append, so
                        // page 1 followed by two pull-ups gives up to 60 rows.
                        nowPage = page.getNowPage();
                        if (nowPage == 1) {
                            mList.clear();
                        }
                            List<OrderRechargeBean> listP = page.getList();
                            mList.addAll(listP);
                        orderRecordAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // Only stops the indicator; rows already loaded stay as they are.
        if (url.contains(Contants.URLORDERRECHARGE)){
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }

}
