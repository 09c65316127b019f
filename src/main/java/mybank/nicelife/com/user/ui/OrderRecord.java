/*
 * A paged consumption-record list: pulling down reloads page 1 and pulling up asks for the next
 * page. getMoreList chooses the page, and getPage posts the user's uid, the page number and a page
 * size of 20. onSuccessResponse takes the page number from the reply, clears mList when that
 * number is 1, appends the rows and notifies the adapter. mList is shared with the adapter, whose
 * refresh callback also reloads page 1.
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
import mybank.nicelife.com.user.data.OrderRecordBean;
import mybank.nicelife.com.user.data.OrderRecordBeanList;
import mybank.nicelife.com.user.ui.adpater.OrderRecordAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;
import mybank.nicelife.com.volley.RefreshDateInterface;

import org.json.JSONObject;

public class OrderRecord extends Activity implements View.OnClickListener, HttpInterface {
    private ImageButton btn_back;
    PullToRefreshListView refresh_lv_order_record;
    protected BaseRequest baseRequest;
    OrderRecordAdapter orderRecordAdapter;
    /**
     * The same instance is given to the adapter, so it must be changed in place; reassigning it
     * would leave the adapter showing the old list.
     */
    List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
    /**
     * The last page number the server reported. It starts at 1 and changes only from replies, so a
     * failed request never advances it.
     */
    int nowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_record);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();
    }

    private void getPage(int nowPage) {
        String url = Contants.URLORDERRECORD;
        Map<String, String> map = new HashMap<String, String>();
        // Reads the uid from stored login info, so a logged-in user is expected here.
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        map.put("nowPage", nowPage + "");
        map.put("pageSize", "20");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1, and the reply to it clears the list before refilling it.
        getMoreList(true);
    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            // After page 2 has loaded, nowPage is 2, so a pull-up requests page 3.
            getPage(nowPage + 1);
        }
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        ((TextView) findViewById(R.id.tv_title)).setText("消费记录");
        refresh_lv_order_record = (PullToRefreshListView) findViewById(R.id.refresh_lv_order_record);
        // BOTH turns on pull-down and pull-up, which OnRefreshListener2 below maps to a reload and
        // to the next page.
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_order_record.setShowIndicator(false);
        refresh_lv_order_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }

        });
        // The adapter gets a callback that reloads page 1, so it can ask for a full refresh after
        // acting on a row.
        orderRecordAdapter = new OrderRecordAdapter(this, mList, new RefreshDateInterface() {

            @Override
            public void reFreshDate() {
                getMoreList(true);
            }
        });
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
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

            default:
                break;
        }
    }

    @Override
    public boolean onRequestLogin(Object o, String s, Map<String, Object> map) {
        return false;
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> initParams) {
        String reply = response.toString();
        if (url.contains(Contants.URLORDERRECORD)) {
            // The refresh indicator is stopped before parsing, so it ends even when the body is
            // empty or cannot be parsed.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    String pageJson = jsonObject.getString("page");
                    OrderRecordBeanList page = JSON.parseObject(pageJson,
                            OrderRecordBeanList.class);
                    if (page != null) {
                        nowPage = page.getNowPage();
                        // Page 1 clears the list so a reload replaces the rows instead of
                        // duplicating them; later pages append.
                        if (nowPage == 1) {
                            mList.clear();
                        }
                        List<OrderRecordBean> listP = page.getList();
                        mList.addAll(listP);
                        orderRecordAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> initParams) {
        // A failure also stops the refresh indicator; nowPage is unchanged, so the next pull-up
        // asks for the same page again.
        if (url.contains(Contants.URLORDERRECORD)) {
            refresh_lv_order_record.onRefreshComplete();
        }
    }
}
