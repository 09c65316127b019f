/*
 * Lists the user's successful top-up records in a pull-to-refresh list that can be pulled at both
 * ends. Pulling down requests page 1, and pulling up requests the page after nowPage. Each request
 * posts the user id, the page number, a page size of 20 and a payStatus of "1". When a page
 * arrives, nowPage takes the page number the server reports, page 1 clears mList first, and the
 * rows are appended to the list shared with the adapter.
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
import mybank.nicelife.com.user.data.HisCallFlowBean;
import mybank.nicelife.com.user.data.HisCallFlowBeanList;
import mybank.nicelife.com.user.ui.adpater.PhoneRecordAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/**
 * 充值记录
 */
public class PhoneRecordFragment extends Fragment implements HttpInterface {
    PullToRefreshListView refresh_lv_order_record;
    PhoneRecordAdapter phoneRecordAdapter;
    protected BaseRequest baseRequest;
    /**
     * Shared with phoneRecordAdapter by reference and only cleared or appended to in place, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    List<HisCallFlowBean> mList = new ArrayList<HisCallFlowBean>();
    /**
     * Holds the last page number the server returned, not the one requested, and starts at 1.
     */
    int nowPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_record, container, false);
        findByAllID(view);
        setLisnters();
        // The first load is sent as a refresh, so it asks for page 1.
        getMoreList(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, so the first getMoreList call
        // already has a request object.
        baseRequest = new BaseRequest(getActivity(), this);
    }

    /**
     * Only sends the request; the field nowPage is updated later, when the reply arrives.
     */
    private void getPage(int nowPage) {
        String url = Contants.URLHISOFCALLFLOW;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid());
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "" + 20);
        map.put("payStatus", "1");//成功
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    /**
     * 分页请求充值记录
     *
     * @param isRefresh true 刷新第一页，false 加载下一页
     */
    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getPage(1);
        } else {
            // For example, after page 2 has loaded nowPage is 2, so a pull-up asks for page 3; if
            // that request fails, nowPage stays 2 and the next pull-up asks for page 3 again.
            getPage(nowPage + 1);
        }
    }

    private void findByAllID(View view) {
        refresh_lv_order_record = (PullToRefreshListView) view.findViewById(R.id.refresh_lv_order_record);
        // BOTH enables pulling down and pulling up, which drive the two callbacks below.
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_order_record.setShowIndicator(false);
        refresh_lv_order_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载最新内容
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更更多
                getMoreList(false);
            }
        });
        phoneRecordAdapter = new PhoneRecordAdapter(getActivity(), mList);
        refresh_lv_order_record.setAdapter(phoneRecordAdapter);
    }

    private void setLisnters() {
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        String reply = response.toString();
        if (url.contains(Contants.URLHISOFCALLFLOW)) {
            // Called before parsing, so the refresh indicator stops even when the reply is empty
            // or malformed.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    String pageJson = new JSONObject(reply).getString("page");
                    HisCallFlowBeanList page = JSON.parseObject(pageJson,
                            HisCallFlowBeanList.class);
                    if (page != null) {
                        nowPage = page.getNowPage();
                        // A reply that reports page 1 clears the list, whether or not the user
                        // pulled down.
                        if (nowPage == 1) {//刷新，先清理
                            mList.clear();
                        }
                        List<HisCallFlowBean> listP = page.getList();
                        mList.addAll(listP);
                        phoneRecordAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {
        if (url.contains(Contants.URLHISOFCALLFLOW)) {
            // Only stops the refresh indicator; mList and nowPage stay as they were.
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }
}
