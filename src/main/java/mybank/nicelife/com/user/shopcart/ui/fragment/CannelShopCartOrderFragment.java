/*
 * Lists order records requested with a status parameter of "100,-1" and isTakeout set to 1, paging
 * 20 at a time in a pull-to-refresh list. Pulling down or the adapter's reFreshDate callback asks
 * for page 1, and pulling up asks for the page after nowPage. onSuccessResponse takes the page
 * number from the server's reply, empties mList if that number is 1, appends the returned records
 * and redraws the adapter. The BaseRequest is created in onCreate, ahead of onCreateView, which
 * sends the first request.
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

public class CannelShopCartOrderFragment extends Fragment implements HttpInterface {
    PullToRefreshListView refresh_lv_order_record;
    OrderRecordAdapter orderRecordAdapter;
    /**
     * Shared by reference with the adapter, so changes appear once notifyDataSetChanged runs.
     */
    List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
    /**
     * Set only from a successful reply's page number, so a failed pull-up leaves it unchanged and
     * the same page is requested next time.
     */
    int nowPage = 1;
    protected BaseRequest baseRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_record2, container, false);
        findByAllID(view);
        setLisnters();
        getMoreList(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replies for this fragment's requests arrive in the HttpInterface methods below.
        baseRequest = new BaseRequest(getActivity(), this);
    }


    private void getPage(int nowPage) {
        String url = Contants.URLORDERRECORD;
        Map<String, String> map = new HashMap<String, String>();
        // The uid is fetched from the login data on each request.
        map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid());
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "20");
        map.put("isTakeout", "1");
        // This status value, rather than any change in paging, is what sets this list apart from
        // AllShopCartOrderFragment.
        map.put("status", "100,-1");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    /**
     * @param isRefresh       是否重新刷新数据，相当于是否下拉刷新
     */
    private void getMoreList(final boolean isRefresh) {
        //如果是下拉刷新就重新调用查询最新数据的方法
        if (isRefresh) {
            getPage(1);
        }
        //不是刷新就是加载更多的操作，调用网络访问方法，从服务器获取更多的数据
        else {
            getPage(nowPage+1);
        }

    }
    private void findByAllID(View view) {

        refresh_lv_order_record = (PullToRefreshListView)view.findViewById(R.id.refresh_lv_order_record);

        //设置刷新模式为可上下拉动刷新
        refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_order_record.setShowIndicator(false);
        refresh_lv_order_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新的操作
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多的操作
                getMoreList(false);
            }
        });

        // Unlike the other order fragments, this one builds the adapter without the two boolean
        // flags; reFreshDate still reloads page 1.
        orderRecordAdapter	= new OrderRecordAdapter(getActivity(), mList, new RefreshDateInterface() {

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
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply = response.toString();
        if (url.contains(Contants.URLORDERRECORD)) {
            // Ends the refresh for any reply to this URL, even one that later fails to parse.
            refresh_lv_order_record.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // A missing "page" key or bad JSON is caught and ignored, leaving mList and
                    // nowPage unchanged.
                    String pageJson = jsonObject.getString("page");
                    OrderRecordBeanList orderPage = JSON.parseObject(pageJson,OrderRecordBeanList.class);
                    if (orderPage != null) {
                        nowPage=orderPage.getNowPage();
                        // A page-1 reply replaces the rows; e.g. nowPage 1 clears and refills the
                        // list, while nowPage 4 appends after pages 1 to 3.
                        if (nowPage==1)
                        {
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
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        if (url.contains(Contants.URLORDERRECORD)) {
            // On failure only the gesture ends; the data and nowPage stay unchanged.
            refresh_lv_order_record.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

}
