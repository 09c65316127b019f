/*
 * Shows one user's order records in a pull-to-refresh list, paged 20 at a time and fetched from
 * the order-record endpoint with isTakeout 1 and status "0,1". The request helper is created in
 * onCreate with this fragment as its callback, and onCreateView wires up the list and adapter and
 * then loads page 1. Pulling down, or the adapter's refresh callback, reloads page 1, and pulling
 * up requests the page after nowPage. onSuccessResponse adopts the server's page number, clears
 * the list on page 1, appends the rows and redraws.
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

public class WaitShopCartOrderFragment extends Fragment implements
		HttpInterface {
	/**
	 * Created in onCreate with this fragment as its callback, so replies are delivered to
	 * onSuccessResponse or onFailResponse.
	 */
	protected BaseRequest baseRequest;

	PullToRefreshListView refresh_lv_order_record;
	/**
	 * Shared with the adapter by reference; it is only mutated in place, never reassigned.
	 */
	List<OrderRecordBean> mList = new ArrayList<OrderRecordBean>();
	OrderRecordAdapter orderRecordAdapter;
	/**
	 * The page number from the latest parsed reply; a failed request does not move it.
	 */
	int nowPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_record2, container, false);
		// The list and adapter have to exist before getMoreList runs, since the reply handler uses
		// both.
		findByAllID(view);
		setLisnters();
		getMoreList(true);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseRequest = new BaseRequest(getActivity(),
				WaitShopCartOrderFragment.this);
	}

	private void getPage(int nowPage) {
		String url = Contants.URLORDERRECORD;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", LoginUtil.getUserInfo(getActivity()).getUid());
		map.put("nowPage", "" + nowPage);
		map.put("pageSize", "20");
		map.put("isTakeout", 1 + "");
		// Unlike the sibling fragment, the status filter here sends the two values "0,1" in a
		// single parameter.
		map.put("status", "0,1");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);

	}

	/**
	 * For example, after the server reports page 3, a pull-up requests page 4, while a refresh
	 * always goes back to page 1.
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
		// The adapter's refresh callback reloads from page 1.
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
			// Called before any parsing, so the pull indicator stops even when the body is empty
			// or malformed.
			refresh_lv_order_record.onRefreshComplete();

			if (!StringUtils.isEmpty(reply)) {
				try {

					// The page data is read from the "page" field of the reply object and then
					// mapped onto OrderRecordBeanList by fastjson.
					String pageJson = new JSONObject(reply).getString("page");
					OrderRecordBeanList orderPage = JSON.parseObject(pageJson,
							OrderRecordBeanList.class);
					if (orderPage != null) {
						nowPage = orderPage.getNowPage();
						// A reply for page 1 replaces the rows and any other page is appended
						// after the existing ones.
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
		// On failure only the indicator is stopped; rows and nowPage are left as they were.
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
