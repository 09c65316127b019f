/*
 * Shows one user's order records in a paged pull-to-refresh list, fetched from the order-record
 * endpoint with isTakeout 1 and status "-2". onCreate builds the request helper with this fragment
 * as its callback, and onCreateView binds the list and adapter and then requests page 1. Pulling
 * down, or the adapter's refresh callback, reloads page 1, and pulling up asks for the page after
 * nowPage. Replies arrive in onSuccessResponse, which takes the page number from the server,
 * replaces or extends the shared list, and redraws.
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

public class WaitCannelMoneyOrderFragment extends Fragment implements
		HttpInterface {
	/**
	 * Built in onCreate with this fragment as its HttpInterface, so every reply comes back through
	 * onSuccessResponse or onFailResponse below.
	 */
	protected BaseRequest baseRequest;

	PullToRefreshListView refresh_lv_order_record;
	/**
	 * The same list instance is handed to the adapter and is only cleared or appended in place, so
	 * the adapter sees each change once notifyDataSetChanged runs.
	 */
	List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
	OrderRecordAdapter orderRecordAdapter;
	/**
	 * The last page number the server reported; it starts at 1 and changes only after a reply
	 * parses.
	 */
	int nowPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_record2, container, false);
		// The views and adapter must be bound before the first request, because the reply handler
		// calls onRefreshComplete on the list and notifies the adapter.
		findByAllID(view);
		setLisnters();
		getMoreList(true);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseRequest = new BaseRequest(getActivity(),
				WaitCannelMoneyOrderFragment.this);
	}

	private void getPage(int nowPage) {
		String url = Contants.URLORDERRECORD;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid());
		map.put("nowPage", "" + nowPage);
		// The page size is fixed at 20.
		map.put("pageSize", "20");
		map.put("isTakeout", 1 + "");
		map.put("status", "-2");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);

	}

	/**
	 * true asks for page 1; false asks for one past the last reported page. For example, once the
	 * server has answered with page 2, a pull-up requests page 3, while a failed request leaves
	 * nowPage as it was, so the next pull-up asks for the same page again.
	 */
	private void getMoreList(boolean isRefresh) {
		if (isRefresh) {
			getPage(1);
		} else {
			getPage(nowPage + 1);
		}
	}

	private void findByAllID(View view) {
		refresh_lv_order_record = (PullToRefreshListView) view
				.findViewById(R.id.refresh_lv_order_record);
		// BOTH enables both pull-down and pull-up gestures.
		refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv_order_record.setShowIndicator(false);
		refresh_lv_order_record
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		// The adapter shares mList and is given a callback that reloads page 1.
		orderRecordAdapter = new OrderRecordAdapter(getActivity(), mList,
				new RefreshDateInterface() {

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
	public void onSuccessResponse(Object response, String url,
			Map<String, Object> params) {
		String reply = response.toString();
		if (url.contains(Contants.URLORDERRECORD)) {
			// The indicator is stopped before parsing so that it also stops when the reply is
			// empty or cannot be parsed.
			refresh_lv_order_record.onRefreshComplete();

			if (!StringUtils.isEmpty(reply)) {
				try {

					// The reply must be a JSON object whose "page" field holds the page data;
					// fastjson maps that data onto OrderRecordBeanList.
					String pageJson = new JSONObject(reply).getString("page");
					OrderRecordBeanList orderPage = JSON.parseObject(pageJson,
							OrderRecordBeanList.class);
					if (orderPage != null) {
						nowPage = orderPage.getNowPage();
						// Page 1 replaces the list and any later page is appended. For example,
						// page 1 with 20 records followed by page 2 with 20 records leaves 40
						// rows.
						if (nowPage == 1) {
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
	public void onFailResponse(Object response, String url,
			Map<String, Object> params) {
		// A failed request only stops the refresh indicator; the list and nowPage stay unchanged.
		if (url.contains(Contants.URLORDERRECORD)) {
			refresh_lv_order_record.onRefreshComplete();
		}

	}

	@Override
	public boolean onRequestLogin(Object response, String url,
			Map<String, Object> params) {
		return false;
	}

}
