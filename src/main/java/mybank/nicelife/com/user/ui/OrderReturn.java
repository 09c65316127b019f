/*
 * Shows a paged list of records loaded by POST requests, where pulling down reloads page 1 and
 * pulling up asks for the page after the last one received. Replies come back asynchronously
 * through onSuccessResponse and onFailResponse, which tell requests apart by URL. Page 1 replaces
 * mList and later pages are appended to it. mList is shared with the adapter. A cancel action from
 * the adapter sends a cancel request, and its success reloads page 1.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import mybank.nicelife.com.user.data.OrderReturnBean;
import mybank.nicelife.com.user.data.OrderReturnBeanList;
import mybank.nicelife.com.user.ui.adpater.OrderRetrunAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class OrderReturn extends Activity implements View.OnClickListener,
		HttpInterface,OrderRetrunAdapter.OnCannelOrderReturnListener {
	private ImageButton btn_back;
	protected BaseRequest baseRequest;
	/**
	 * The adapter is built on this same list instance, so it must be cleared and appended to in
	 * place and never reassigned, or the adapter would stop seeing updates.
	 */
	List<OrderReturnBean> mList = new ArrayList<OrderReturnBean>();
	OrderRetrunAdapter orderRetrunAdapter;
	PullToRefreshListView refresh_lv_order_record;
	/**
	 * Holds the page number the server reported, not the one requested. After page 2 arrives, a
	 * pull-up asks for page 3.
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

	/**
	 * Sends the user's uid, the page number and a fixed page size of 20. The result is handled
	 * later in the response callbacks.
	 */
	private void getPage(int nowPage) {
		String url = Contants.URLORDERRETURN;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", LoginUtil.getUserInfo(this).getUid());
		map.put("nowPage", "" + nowPage);
		map.put("pageSize", "20");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen becomes visible, including right after onCreate, so page 1 is
		// always loaded on entry.
		getMoreList(true);
	}

	private void getMoreList(boolean isRefresh) {
		if (isRefresh) {
			getPage(1);
		} else {
			getPage(nowPage + 1);
		}
	}

	private void findByAllID() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现记录");
		refresh_lv_order_record = (PullToRefreshListView) findViewById(R.id.refresh_lv_order_record);
		// BOTH enables both gestures, which the listener below maps to refresh and next page.
		refresh_lv_order_record.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv_order_record.setShowIndicator(false);// 禁止掉右侧的箭头图片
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
		// The activity is also passed as the cancel listener, so cancel actions in rows arrive at
		// onCannel.
		orderRetrunAdapter = new OrderRetrunAdapter(this, mList,this);
		refresh_lv_order_record.setAdapter(orderRetrunAdapter);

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

		default:
			break;
		}

	}

	@Override
	public void onSuccessResponse(Object response, String url,
			Map<String, Object> params) {
		String reply = response.toString();
		if (url.contains(Contants.URLORDERRETURN)) {
			// Ends the refresh indicator before parsing, so it stops even when the reply is empty
			// or cannot be parsed.
			refresh_lv_order_record.onRefreshComplete();
			if (!StringUtils.isEmpty(reply)) {
				try {
					JSONObject jsonObject = new JSONObject(reply);
					// The records sit under the "page" key, and that object's text is parsed with
					// fastjson into OrderReturnBeanList.
					String pageJson = jsonObject.getString("page");

					OrderReturnBeanList page = JSON.parseObject(pageJson,
							OrderReturnBeanList.class);
					if (page != null) {
						nowPage = page.getNowPage();
						// When page 1 comes back, old rows are dropped instead of having the fresh
						// page appended after them.
						if (nowPage == 1) {
							mList.clear();
						}
						List<OrderReturnBean> newList = page.getList();

						mList.addAll(newList);
						orderRetrunAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}

			}
		}else if (url.contains(Contants.URLCANCELWITHDRAW)) {
			// A successful cancel reloads page 1 and resets nowPage, so the list shows the updated
			// records.
			getMoreList(true);
		}
	}

	@Override
	public void onFailResponse(Object response, String url,
			Map<String, Object> params) {
		if (url.contains(Contants.URLORDERRETURN)) {
			// Also stops the indicator on failure, otherwise it would stay visible after a failed
			// load.
			refresh_lv_order_record.onRefreshComplete();
		}else if (url.contains(Contants.URLCANCELWITHDRAW)) {
			Log.d("111","1111");
		}
	}

	@Override
	public boolean onRequestLogin(Object response, String url,
			Map<String, Object> params) {
		return false;
	}

	@Override
	public void onCannel(long id) {
		cannelWithDraw(id);
	}

	/**
	 * Posts the uid and the record id. The reply is routed to the cancel branch by URL.
	 */
	private void cannelWithDraw(long id){
		String url = Contants.URLCANCELWITHDRAW;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", LoginUtil.getUserInfo(this).getUid());
		map.put("id",""+id);
		baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
	}
}
