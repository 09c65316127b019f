/*
 * Lists the signed-in user's order records with status "5" and isTakeout "1" in a pull-to-refresh
 * list, 20 per request. Pull-down and the adapter's refresh callback ask for page 1, and pull-up
 * asks for the page after nowPage. onSuccessResponse clears mList on a page-1 reply, appends the
 * rows and records the server's page number.
 */
package mybank.nicelife.com.user.shopcart.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

/**
 * 订单（status 5）
 */
public class OverShopCartOrderFragment extends Fragment implements HttpInterface {

    PullToRefreshListView refresh_lv_order_record;
    OrderRecordAdapter  orderRecordAdapter;
    protected BaseRequest baseRequest;
    /**
     * Rows handed to the adapter; each reply appends to it, and it is emptied only when a page-1
     * reply arrives.
     */
    List<OrderRecordBean> mList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_record2, container, false);
        // The list and adapter must exist before the first request, since the response handlers
        // call onRefreshComplete and notifyDataSetChanged on them.
        findByAllID(view);
        setLisnters();
        getMoreList(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so baseRequest is ready when the first page is
        // requested there.
        baseRequest = new BaseRequest(getActivity(), this);

    }

    /**
     * Page number last reported by the server, not the last one requested; only onSuccessResponse
     * changes it.
     */
    int nowPage = 1;

    /**
     * The parameter shadows the nowPage field, so sending a request never moves the field.
     */
    private void getPage(int nowPage) {
        String url = Contants.URLORDERRECORD;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid());
        map.put("nowPage", nowPage + "");
        map.put("pageSize", "20");
        map.put("isTakeout", "1");
        map.put("status", "5");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            // Example: after a page-3 reply a pull-up asks for page 4; if that request fails,
            // nowPage stays 3 and the next pull-up asks for 4 again.
            getPage(nowPage + 1);
        }
    }

    /**
     * findViewByid
     */
    private void findByAllID(View view) {
        refresh_lv_order_record = (PullToRefreshListView)view.findViewById(R.id.refresh_lv_order_record);
        // BOTH enables pull-down and pull-up, which map to the two listener methods below.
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
        orderRecordAdapter = new OrderRecordAdapter(getActivity(),mList, new RefreshDateInterface() {
            @Override
            public void reFreshDate() {
                // Reloading from page 1 makes the reply replace every row in mList.
                getMoreList(true);
            }
        });
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
    }


    private void setLisnters() {

    }



    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        String reply = response.toString();
        if (url.contains(Contants.URLORDERRECORD)) {
            // Ending the refresh before parsing stops the indicator even when the body is empty or
            // parsing throws.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    // The body must be a JSON object with a "page" value; any exception here
                    // leaves mList and nowPage unchanged.
                    String pageJson = new JSONObject(reply).getString("page");
                    OrderRecordBeanList orderPage = JSON.parseObject(pageJson, OrderRecordBeanList.class);
                    if (orderPage != null) {
                        nowPage = orderPage.getNowPage();
                        // A page-1 reply replaces the rows, and any other page is appended.
                        if(nowPage==1){
                            mList.clear();
                        }
                        List<OrderRecordBean> listP = orderPage.getList();
                        mList.addAll(listP);
                        orderRecordAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {
        if (url.contains(Contants.URLORDERRECORD)) {
            refresh_lv_order_record.onRefreshComplete();

        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }
}
