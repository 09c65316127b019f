/*
 * Fragment form of the same paged-list pattern, here for order records from URLORDERRECORD at 20
 * per page. onCreate builds the BaseRequest; a Fragment's onCreate runs before onCreateView, so
 * the request sent at the end of onCreateView can use it. The adapter receives a callback that
 * reloads page 1, which lets it ask for the whole list to refresh. Pull-down does the same and
 * pull-up requests nowPage+1. Replies clear mList when the server reports page 1, append
 * otherwise, and notify the adapter.
 */
package mybank.nicelife.com.user.ui;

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

public class OrderRecordFragment extends Fragment implements HttpInterface {

    PullToRefreshListView refresh_lv_order_record;

    List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
    protected BaseRequest baseRequest;

    OrderRecordAdapter orderRecordAdapter;
    int nowPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time the view is created it is wired anew and page 1 is requested, while mList
        // carries over until that reply clears it.
        View view = inflater.inflate(R.layout.order_record2, container, false);
        findByAllID(view);
        setLisnters();
        getMoreList(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the host activity as the context, which is available because the fragment is
        // attached by the time onCreate runs.
        baseRequest = new BaseRequest(getActivity(), this);
    }
    private void getPage(int nowPage) {
        String url = Contants.URLORDERRECORD;
        Map<String, String> map = new HashMap<String, String>();
        // getUid is called directly on the user info for the host activity, so it must be present.
        // Example: getPage(2) posts uid, nowPage=2 and pageSize=20.
        map.put("uid",LoginUtil.getUserInfo(getActivity()).getUid());
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "20");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }


    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            getPage(nowPage+1);
        }
    }

    private void findByAllID(View view) {

        refresh_lv_order_record= (PullToRefreshListView) view.findViewById(R.id.refresh_lv_order_record);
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
        // The callback goes through getMoreList(true), so it requests page 1, and that reply
        // clears the current rows before adding the new ones.
        orderRecordAdapter = new OrderRecordAdapter(getActivity(), mList, new RefreshDateInterface() {
            @Override
            public void reFreshDate() {
                getMoreList(true);
            }
        });
        refresh_lv_order_record.setAdapter(orderRecordAdapter);
    }

    private void setLisnters() {

    }


    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String reply = response.toString();
        if (url.contains(Contants.URLORDERRECORD)) {
            // Stopped before parsing so the indicator ends on any reply from this url, even an
            // empty or invalid one.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    String pageJson = jsonObject.getString("page");

                    OrderRecordBeanList page = JSON.parseObject(pageJson, OrderRecordBeanList.class);
                    if (page != null) {
                        // A page 1 reply replaces the rows and other pages append, e.g. page 2
                        // adds up to 20 rows after the first 20.
                        nowPage = page.getNowPage();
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
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // Only stops the indicator; rows already loaded stay as they are.
        if (url.contains(Contants.URLORDERRECORD)){
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        // Returns false for every reply.
        return false;
    }
}
