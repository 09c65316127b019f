/*
 * Shows shops under a header that holds a category grid and three sort labels; categories load
 * from URLLISTCATEGORY, and pages of shops load from URLPAGESUPP, filtered by the chosen category
 * in typeID and by list_type (default, buy or nearby). Pull down asks for page 1 and pull up for
 * nowPage + 1, and onSuccessResponse merges each reply into mList, replacing shops that have the
 * same supplier id and then dropping takeout-only ones. A network location listener fills lng and
 * lat, which must both be non-zero before nearby mode can be chosen. Search text, from the
 * keyboard GO action or the menu icon, opens AllShop instead.
 */
package mybank.nicelife.com.user.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.NoScrollGridView;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.ShopBeanList;
import mybank.nicelife.com.user.data.ShopTypeBean;
import mybank.nicelife.com.user.redata.ShopTyepObjectBean;
import mybank.nicelife.com.user.ui.adpater.ShopAdapter;
import mybank.nicelife.com.user.ui.adpater.ShopTypeAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.L;
import mybank.nicelife.com.util.LocationUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class Shop extends Activity implements View.OnClickListener, HttpInterface {
	private static final String TAG = "Shop";
	/*
	 * 返回按钮
	 */
	private ImageButton btn_back;
	/*
	 * ImageButton 设置按钮
	 */
	private ImageButton btn_setting;
	/*
	 * 搜索按钮
	 */
	private ImageView  btn_menu;
	
    EditText edt_search;

	/**
	 * 标题栏
	 */
	TextView tv_title;


	protected BaseRequest baseRequest;
	/*
	 * 适配类
	 */
	ShopAdapter shopAdapter;
	/*
	 * 分类适配类
	 */
	ShopTypeAdapter shopTypeAdapter;
	/*
	 * 数据数组
	 */
	List<ShopBean> mList = new ArrayList<>();
	/*
	 * 分类数据
	 */
	List<ShopTypeBean> list = new ArrayList<>();

	RelativeLayout re_tile;

	TextView tv_defual_shop, tv_buy_shop, tv_near_shop;

	View hear_view;
	/*
	 * 分类GridView
	 */
	NoScrollGridView gv_shop_type;

	/*
	 * 商家list
	 */
	PullToRefreshListView refresh_lv_shop;

	/**
	 * Category id kept as text; it starts at "-1" and a grid tap replaces it. It is parsed to a
	 * long for each shop request and at the top of onClick.
	 */
	String typeID = "-1";

	/**
	 * Page number taken from the last successful reply, not the last one asked for, so after a
	 * failed pull up the next pull up asks for the same page again.
	 */
	int nowPage = 1;
	
	/**
	 * These values are sent as the "type" parameter and stored in list_type.
	 */
	int DEFUALLIST = 1;
	int BUYLIST = 2;
	int NEARLIST = 3;
	
	
	/**
	 * Zero means no fix yet; nearby mode and the coordinate parameters both need lng and lat to be
	 * non-zero.
	 */
	double lng = 0, lat = 0;
	
	private LocationUtil locationUtil;
	//定位
	private LocationManager locationManager;
	
	private int list_type = DEFUALLIST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and adapters are set up before the first two requests go out, because their
		// replies update the adapters and call onRefreshComplete on the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		baseRequest = new BaseRequest(this, this);
		findByAllID();
		setLisnters();
		getShopType();
		getMoreList(true);

		// If GPS or the network is off, no updates are asked for, so lng and lat stay 0 and the
		// nearby label only shows a toast.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		locationUtil = new LocationUtil(this);
		if(locationUtil.isGPSOpen(this) && locationUtil.isNetworkAvailable(this)){
			GetCityLocation();
		}else{
			Toaster.show(this,"无法获取当前位置",Toast.LENGTH_LONG);
		}
	}

	/*
	 * 获取商家分类
	 */
	private void getShopType() {
		String url = Contants.URLLISTCATEGORY;
		baseRequest.onRunHttp(Request.Method.POST, url, false, null, null);
	}

	/**
	 * Walks from the end so a removal does not shift indexes still to be visited; with onlyTakeout
	 * flags [1,0,1], index 2 and then index 0 are removed, which leaves one shop.
	 */
	private void removeTakeOutShop() {
		for (int i = mList.size() - 1; i >= 0; i--) {
			if (mList.get(i).getOnlyTakeout() == 1) {
				mList.remove(i);
			}
		}
	}

	/**
	 * Coordinates are sent only in nearby mode and only once both are non-zero; the page size is
	 * fixed at 10.
	 */
	private void getShop(long bigCatId, int nowPage) {

		String url = Contants.URLPAGESUPP;
		Map<String, String> map = new HashMap<String, String>();

		if (lng != 0 && lat != 0 && list_type == NEARLIST) {
			map.put("latitude", lat + "");
			map.put("longitude", lng + "");
		}
		map.put("type", list_type + "");
		map.put("bigCatId", bigCatId + "");
		map.put("nowPage", nowPage + "");
		map.put("pageSize", "10");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Refresh asks for page 1 and load more asks for the page after nowPage; no request goes out
	 * while typeID is empty.
	 */
	private void getMoreList(boolean isRefresh) {
		if (isRefresh) {
			if (!StringUtils.isEmpty(typeID)) {
				long tempID = Long.parseLong(typeID);
				getShop(tempID, 1);
			}
		} else {
			if (!StringUtils.isEmpty(typeID)) {
				long tempID = Long.parseLong(typeID);
				getShop(tempID, nowPage + 1);
			}
		}
	}

	private void findByAllID() {
		re_tile = (RelativeLayout) findViewById(R.id.re_tile);
		re_tile.setVisibility(View.VISIBLE);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_setting = (ImageButton) findViewById(R.id.btn_setting);
		btn_menu = (ImageView) findViewById(R.id.btn_menu);
		edt_search = (EditText) findViewById(R.id.edt_search);
		tv_title = (TextView) findViewById(R.id.tv_title);
		refresh_lv_shop = (PullToRefreshListView) findViewById(R.id.refresh_lv_shop);

		// BOTH turns on pull down and pull up, which the listener below maps to refresh and load
		// more.
		refresh_lv_shop.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_lv_shop.setShowIndicator(false);

		refresh_lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreList(false);
			}
		});

		shopTypeAdapter = new ShopTypeAdapter(this, list);
		shopAdapter = new ShopAdapter(this, mList, true);

		// The category grid and the three sort labels live in this header, so they scroll with the
		// shop rows.
		hear_view = View.inflate(this, R.layout.include_shop_type, null);
		gv_shop_type = (NoScrollGridView) hear_view.findViewById(R.id.gv_shop_detail_goods);
		gv_shop_type.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉gridview的滑动时颜色改变的效果
		gv_shop_type.setAdapter(shopTypeAdapter);
		refresh_lv_shop.getRefreshableView().addHeaderView(hear_view);
		refresh_lv_shop.setAdapter(shopAdapter);

		refresh_lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions 0 and 1 are rows ahead of the shop data, one of them the header added
				// above, so list position 2 is mList index 0; taps on those first rows do nothing.
				if (position > 1) {
					ShopBean shopBean = mList.get(position - 2);
					Intent intent = new Intent(Shop.this, ShopDetail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shop_detail_bean", shopBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		gv_shop_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A category tap replaces typeID and the title and reloads page 1, keeping the
				// current list_type.
				typeID = list.get(position).getId();
				tv_title.setText(list.get(position).getCatName());
				getMoreList(true);
			}
		});

		tv_defual_shop = (TextView) hear_view.findViewById(R.id.tv_defual_shop);
		tv_buy_shop = (TextView) hear_view.findViewById(R.id.tv_buy_shop);
		tv_near_shop = (TextView) hear_view.findViewById(R.id.tv_near_shop);
		
	}

	private void setLisnters() {
		btn_back.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		tv_defual_shop.setOnClickListener(this);
		tv_buy_shop.setOnClickListener(this);
		tv_near_shop.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		
		// Only the GO action is consumed, whether the text is empty or not; other actions return
		// false so the field handles them itself.
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String textS = v.getText().toString().trim();
					if(!StringUtil.isNullorEmpty(textS)){
						Intent intent = new Intent(Shop.this,AllShop.class);
						intent.putExtra("allshop_title", textS);
						startActivity(intent);
					}else{
						Toaster.show(Shop.this,"请输入商家名",Toast.LENGTH_SHORT);	
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Resets all three sort labels to the normal color so that the caller can then highlight a
	 * single one.
	 */
	private void setGrayAllTypeBtn() {
		tv_defual_shop.setTextColor(getResources().getColor(R.color.commonColor1));
		tv_buy_shop.setTextColor(getResources().getColor(R.color.commonColor1));
		tv_near_shop.setTextColor(getResources().getColor(R.color.commonColor1));
	}

	private void showShareDialog() {
	}

	@Override
	public void onClick(View view) {
		// Parsed once, before the switch, so it is also parsed for the back, settings and menu
		// taps.
		long tempID = Long.parseLong(typeID);
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_setting:
			showShareDialog();
			break;
		case R.id.tv_defual_shop:
			setGrayAllTypeBtn();
			tv_defual_shop.setTextColor(getResources().getColor(R.color.bg_main));
			// Tapping the mode already shown only recolors the label. A new mode asks for page 1
			// and empties the list at once, so old rows are gone before the reply arrives.
			if(list_type != DEFUALLIST){
				list_type = DEFUALLIST;
				getShop(tempID, 1);
				mList.clear();
				shopAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_menu:
			InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0);
			}
			String textS = edt_search.getText().toString().trim();
			if(!StringUtil.isNullorEmpty(textS)){
				Intent intent = new Intent(Shop.this,AllShop.class);
				intent.putExtra("allshop_title", textS);
				startActivity(intent);
			}else{
				Toaster.show(Shop.this,"请输入商家名",Toast.LENGTH_SHORT);	
			}
			break;
		case R.id.tv_buy_shop:
			setGrayAllTypeBtn();
			tv_buy_shop.setTextColor(getResources().getColor(R.color.bg_main));
			if(list_type != BUYLIST){
				list_type = BUYLIST;
				getShop(tempID, 1);
				mList.clear();
				shopAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_near_shop:
			
			if(list_type != NEARLIST){
				// Nearby mode needs a fix first; without one the labels and list_type stay as they
				// were and a toast is shown.
				if(lng != 0 && lat != 0){
					setGrayAllTypeBtn();
					tv_near_shop.setTextColor(getResources().getColor(R.color.bg_main));
					list_type = NEARLIST;
					getShop(tempID, 1);
					mList.clear();
					shopAdapter.notifyDataSetChanged();
				}else{
					Toaster.show(this,"未获取到经纬度，请稍后再试试。",Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccessResponse(Object object, String methond, Map<String, Object> map) {
		// The request URL passed in methond tells which request replied; both branches match with
		// contains.
		String reply = object.toString();
		if (methond.contains(Contants.URLLISTCATEGORY)) {
			if (!StringUtils.isEmpty(reply)) {
				ShopTyepObjectBean shopTypes = JSON.parseObject(reply, ShopTyepObjectBean.class);
				if (shopTypes != null) {
					list.clear();
					L.d("1111", "-----------------"+shopTypes.getList().size());
					list.addAll(shopTypes.getList());
					shopTypeAdapter.notifyDataSetChanged();
				}
			}
		} else if (methond.contains(Contants.URLPAGESUPP)) {
			// The pull spinner is stopped before parsing, so it stops even when the reply is empty
			// or fails to parse.
			refresh_lv_shop.onRefreshComplete();
			// Set before the rows are refreshed so that distances are drawn only in nearby mode.
			if (list_type == NEARLIST) {
				shopAdapter.setmIs_distance(true);
			} else {
				shopAdapter.setmIs_distance(false);
			}
			
			if (!StringUtils.isEmpty(reply)) {
				try {
					JSONObject objs = new JSONObject(reply);
					// The shop page sits under the "page" key; if it is missing, getString throws,
					// the catch swallows it, and mList stays as it was.
					String pageJson = objs.getString("page");
					
					ShopBeanList shopPage = JSON.parseObject(pageJson, ShopBeanList.class);
					if (shopPage != null) {
						nowPage = shopPage.getNowPage();
						// A reply for page 1 clears the list, so a refresh replaces the rows
						// instead of adding to them.
						if(nowPage == 1){
							mList.clear();
						}
						// New ids are joined as ",12,34"; existing shops whose id is one of them
						// are removed so the new copies replace them.
						String idStrs = "";
						for(int i=0;i<shopPage.getList().size();i++){
							idStrs += ","+shopPage.getList().get(i).getSuppId();
						}

						// idStrs is empty only when the page holds no shops. The trailing comma
						// added below lets the last id match as well: ",12,34," contains ",34,"
						// but not ",3,".
						if(!StringUtil.isNullorEmpty(idStrs)){
							for(int j=mList.size()-1;j>=0;j--){
								if((idStrs + ",").contains("," + mList.get(j).getSuppId() + ",")){
									mList.remove(j);
								}
							}
						}
						
						mList.addAll(shopPage.getList());
						// Takeout-only shops are removed after the merge, so they never appear
						// here even when the server sends them.
						removeTakeOutShop();
						shopAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onFailResponse(Object response, String url, Map<String, Object> map) {
		// Only shop-page failures stop the spinner; a failed category request leaves the grid as
		// it was.
		if (url.contains(Contants.URLPAGESUPP)) {
			refresh_lv_shop.onRefreshComplete();
		}
	}

	@Override
	public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
		return false;
	}

	/**
	 * Asks the network provider for updates at most every 2000 ms and after at least 10 m of
	 * movement, and only when either location permission is already granted; otherwise no updates
	 * come and lng and lat stay 0.
	 */
	private void GetCityLocation() {
		String provider = LocationManager.NETWORK_PROVIDER;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false); // 无海拔要求
		criteria.setBearingRequired(false); // 无方向要求
		criteria.setCostAllowed(true); // 允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Updates are removed under the same permission check that guarded the request, and any
		// exception from the removal is ignored.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				locationManager.removeUpdates(locationListener);
			}catch (Exception e ){}
		}
	}

	/**
	 * The only writer of lng and lat: each new fix replaces both, and onProviderEnabled also seeds
	 * them from the provider's last known location when one exists.
	 */
	private LocationListener locationListener = new LocationListener() {

		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
				case LocationProvider.AVAILABLE:
					Log.i(TAG, "当前GPS状态为可见状态");
					break;
				case LocationProvider.OUT_OF_SERVICE:
					Log.i(TAG, "当前GPS状态为服务区外状态");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.i(TAG, "当前GPS状态为暂停服务状态");
					break;
			}
		}

		// Provider被enable时触发此函数，比如GPS被打开
		@Override
		public void onProviderEnabled(String provider) {

			if (ActivityCompat.checkSelfPermission(Shop.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(Shop.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Gives usable coordinates right away when the provider is switched on, without
				// waiting for the first update.
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					lng = location.getLongitude();
					lat = location.getLatitude();
				}
			}
		}

		// Provider被disable时触发此函数，比如GPS被关闭
		@Override
		public void onProviderDisabled(String provider) {
		}

		// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		@Override
		public void onLocationChanged(Location location) {
			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());
			// Both fields are replaced together, so a later shop request sends the newest fix.
			lng = location.getLongitude();
			lat = location.getLatitude();
		}
	};
}
