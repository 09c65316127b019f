/*
 * Shows a pull-to-refresh list of takeout shops, with a grid of takeout categories and three sort
 * labels in a list header, plus a search box that opens AllShop. onCreate wires the views, sends
 * the category request and the first shop page, and then starts network-provider location updates
 * that fill lng/lat. Every request goes through BaseRequest, and its reply comes back in
 * onSuccessResponse or onFailResponse, which tell the two endpoints apart by URL. The fields
 * typeID, list_type and nowPage together decide the next getShop query. mList and list are the
 * adapters' backing lists; they are changed in place and then followed by notifyDataSetChanged.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import mybank.nicelife.com.user.redata.CarryTyepObjectBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.adpater.ShopAdapter;
import mybank.nicelife.com.user.ui.adpater.ShopTypeAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.L;
import mybank.nicelife.com.util.LocationUtil;
import mybank.nicelife.com.util.SharedPreferencesUtils;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class CarryShop extends Activity implements OnClickListener, HttpInterface {
    protected BaseRequest baseRequest;
    private ImageButton btn_back;
    private ImageView btn_menu;
    private ImageButton btn_setting;
    EditText edt_search;
    NoScrollGridView gv_shop_type;
    View hear_view;


    PullToRefreshListView refresh_lv_shop;
    ShopAdapter shopAdapter;
    ShopTypeAdapter shopTypeAdapter;
    TextView tv_defual_shop;
    TextView tv_buy_shop;
    TextView tv_near_shop;
    TextView tv_title;
    /**
     * Backing list of ShopAdapter. It is changed in place so the adapter sees each change, and
     * every change is followed by notifyDataSetChanged.
     */
    List<ShopBean> mList = new ArrayList<ShopBean>();
    /**
     * Backing list of ShopTypeAdapter for the category grid. It is cleared and refilled on each
     * category reply.
     */
    List<ShopTypeBean> list = new ArrayList<ShopTypeBean>();
    RelativeLayout re_tile;
    private static final String TAG = "Shop";
    /**
     * Selected category id as a string. The default "-1" parses to -1, and getShop leaves out the
     * category filter because it only sends takeoutCatId when the id is above 0.
     */
    String typeID = "-1";
    /**
     * Page number last reported by the server, not the last one requested. A pull-up asks for
     * nowPage + 1.
     */
    int nowPage = 1;
    /**
     * Sort codes sent as the "type" request parameter. list_type holds the current one and starts
     * at 1, the default list.
     */
    int DEFUALLIST = 1;
    int BUYLIST = 2;
    int NEARLIST = 3;
    /**
     * Last known coordinates. While either one is 0, the nearby sort refuses to switch and no
     * coordinates are sent.
     */
    double lng = 0;
    double lat = 0;
    private int list_type = 1;
    SharedPreferencesUtils sharedPreferencesUtils;
    private LocationUtil locationUtil;
    private LocationManager locationManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);


        // This activity is passed as the callback target, so every reply lands in
        // onSuccessResponse or onFailResponse below.
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();

        // Both requests are sent here. Their replies are matched to the right handler by URL, not
        // by the order they arrive in.
        getShopType();
        getMoreList(true);
        // Must be assigned before mathSelectCount runs, which happens in onResume and after each
        // list reply.
        sharedPreferencesUtils = new SharedPreferencesUtils(this, "mybankshare");
        locationManager = (LocationManager) getSystemService(CarryShop.LOCATION_SERVICE);
        locationUtil = new LocationUtil(CarryShop.this);
        // Location is requested only when GPS is on and the network is reachable. Otherwise
        // lng/lat stay 0, and tapping the nearby sort only shows a toast.
        if (locationUtil.isGPSOpen(CarryShop.this) && locationUtil.isNetworkAvailable(CarryShop.this)) {
            GetCityLocation();
        } else {
            Toaster.show(CarryShop.this, "无法获取当前位置", Toast.LENGTH_LONG);
        }
    }

    /**
     * Copies each shop's stored count from shared preferences into its bean. The key is the
     * supplier id followed by "allCount", so supplier 42 reads "42allCount", and the count is 0
     * when the key is absent. It runs after every list change and on resume, so counts written
     * while this screen was away show up on return.
     */
    private void mathSelectCount() {
        for (int i = 0; i < mList.size(); i++) {
            ShopBean shopBean = mList.get(i);
            String suppIDS = shopBean.getSuppId() + "";
            int allCount = sharedPreferencesUtils.getInt(shopBean.getSuppId() + "allCount", 0);
            Log.d("444555666", shopBean.getSuppId() + "allCount----------" + allCount + "--" + suppIDS);
            shopBean.setSelectCount(allCount);
        }
    }

    /**
     * Asks for the takeout category list with no parameters. The reply refills the header grid.
     */
    private void getShopType() {
        String url = Contants.URLLISTCARRY;

        baseRequest.onRunHttp(com.android.volley.Request.Method.POST, url, false, null, null);
    }

    /**
     * Requests one page of 10 takeout shops for the current sort. Example: nearby sort with a fix,
     * category 7, page 2 sends latitude, longitude, isTakeout=1, type=3, takeoutCatId=7,
     * nowPage=2, pageSize=10. With ctID -1 the takeoutCatId key is left out.
     */
    private void getShop(long ctID, int nowPage) {
        String url = Contants.URLPAGESUPP;
        Map<String, String> map = new HashMap<String, String>();
        if (lng != 0 && lat != 0 && list_type == NEARLIST) {
            map.put("latitude", "" + lat);
            map.put("longitude", "" + lng);
        }
        map.put("isTakeout", "1");
        map.put("type", "" + list_type);
        if (ctID > 0) {
            map.put("takeoutCatId", "" + ctID);
        }
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "10");
        baseRequest.onRunHttp(com.android.volley.Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the stored totals each time the screen returns to the front, then redraws the
        // rows.
        mathSelectCount();
        if (shopAdapter != null) {
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-down reloads page 1, and pull-up asks for the page after the one the server last
     * reported. When typeID is empty, no request is sent.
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
        tv_title.setText("外送");
        refresh_lv_shop = (PullToRefreshListView) findViewById(R.id.refresh_lv_shop);
        // BOTH turns on pull-down for reloading and pull-up for the next page.
        refresh_lv_shop.setMode(Mode.BOTH);
        refresh_lv_shop.setShowIndicator(false);
        refresh_lv_shop
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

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
        shopTypeAdapter = new ShopTypeAdapter(this, list);
        shopAdapter = new ShopAdapter(this, mList, false);
        shopAdapter.setSendVisible(true);
        hear_view = View.inflate(this, R.layout.include_shop_type, null);
        gv_shop_type = (NoScrollGridView) hear_view
                .findViewById(R.id.gv_shop_detail_goods);
        gv_shop_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_shop_type.setAdapter(shopTypeAdapter);
        // The header must be added before setAdapter, as older ListView versions require. It holds
        // the category grid and the sort labels, so they scroll with the shops.
        refresh_lv_shop.getRefreshableView().addHeaderView(hear_view);
        refresh_lv_shop.setAdapter(shopAdapter);

        refresh_lv_shop
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Positions 0 and 1 are the pull-to-refresh header and the shop type header
                        if (position > 1) {
                            // Example: position 2 maps to mList index 0. The chosen ShopBean goes
                            // to ShopCart as a Serializable extra under "shop_detail_bean".
                            ShopBean mshopBean = mList.get(position - 2);
                            if (mshopBean.getOnlyTakeout() == 1) {
                                Intent intent = new Intent(CarryShop.this, ShopCart.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shop_detail_bean",
                                        mshopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CarryShop.this, ShopCart.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shop_detail_bean",
                                        mshopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }
                        }
                    }
                });
        gv_shop_type.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Picking a category replaces the filter, puts the category name in the title and
                // reloads page 1, keeping the current sort.
                typeID = list.get(position).getId();
                tv_title.setText(list.get(position).getCatName());
                getMoreList(true);

            }
        });
        // The sort labels are looked up in the inflated header view, because they are not part of
        // the activity layout.
        tv_defual_shop = (TextView) hear_view.findViewById(R.id.tv_defual_shop);
        tv_buy_shop = (TextView) hear_view.findViewById(R.id.tv_buy_shop);
        tv_near_shop = (TextView) hear_view.findViewById(R.id.tv_near_shop);

    }

    /**
     * Registers this activity as the click handler for the buttons and labels. onClick then routes
     * each click by view id.
     */
    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        tv_defual_shop.setOnClickListener(this);
        tv_buy_shop.setOnClickListener(this);
        tv_near_shop.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        edt_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean isOk = false;
                // Only the Go action is consumed. Other actions return false and fall back to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(CarryShop.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    // Non-blank text opens AllShop with the query under "allshop_title". Blank
                    // text only shows a toast asking for a shop name.
                    String textS = v.getText().toString().trim();
                    if (!StringUtil.isNullorEmpty(textS)) {
                        Intent intent = new Intent();
                        intent.setClass(CarryShop.this, AllShop.class);
                        intent.putExtra("allshop_title", textS);
                        startActivity(intent);
                    } else {
                        Toaster.show(CarryShop.this, "请输入商家名",
                                Toast.LENGTH_SHORT);
                    }
                    isOk = true;
                }
                return isOk;
            }
        });
    }


    /**
     * Resets all three sort labels to the inactive colour, so that one can then be highlighted.
     */
    private void setGrayAllTypeBtn() {
        tv_defual_shop.setTextColor(getResources().getColor(R.color.commonColor1));
        tv_buy_shop.setTextColor(getResources().getColor(R.color.commonColor1));
        tv_near_shop.setTextColor(getResources().getColor(R.color.commonColor1));
    }

    private void showShareDialog() {


    }

    @Override
    public void onClick(View v) {
        // Parsed once before the switch, for every click including back. With the default "-1",
        // the sort requests carry no category.
        long tempID = Long.parseLong(typeID);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting:
                showShareDialog();
                break;
            case R.id.tv_defual_shop:
                setGrayAllTypeBtn();
                tv_defual_shop.setTextColor(getResources().getColor(R.color.bg_main));
                // A sort reloads only when it differs from the current one; tapping the active
                // sort just recolours it. The list is cleared right after the request goes out, so
                // old rows vanish before the new page arrives through the callback.
                if (list_type != DEFUALLIST) {
                    list_type = DEFUALLIST;
                    getShop(tempID, 1);

                    mList.clear();
                    shopAdapter.notifyDataSetChanged();
                }
                break;
            // The menu button runs the same search as the keyboard's Go action.
            case R.id.btn_menu:
                InputMethodManager imm = (InputMethodManager) edt_search
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(),
                            0);
                }
                String textS = edt_search.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(textS)) {
                    Intent intent = new Intent();
                    intent.setClass(this, AllShop.class);
                    intent.putExtra("allshop_title", textS);
                    startActivity(intent);
                } else {
                    Toaster.show(this, "请输入商家名",
                            Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_buy_shop:
                setGrayAllTypeBtn();
                tv_buy_shop.setTextColor(getResources().getColor(R.color.bg_main));
                if (list_type != BUYLIST) {
                    list_type = BUYLIST;
                    getShop(tempID, 1);

                    mList.clear();
                    shopAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_near_shop:
                // The nearby sort needs a fix. Without non-zero lng and lat, the labels keep their
                // colours, list_type stays the same and only a toast is shown.
                if (list_type != NEARLIST) {
                    if (lng != 0 && lat != 0) {
                        setGrayAllTypeBtn();
                        tv_near_shop.setTextColor(getResources().getColor(R.color.bg_main));
                        list_type = NEARLIST;
                        getShop(tempID, 1);
                        mList.clear();
                        shopAdapter.notifyDataSetChanged();
                    } else {
                        Toaster.show(this, "未获取到经纬度，请稍后再试试。",
                                Toast.LENGTH_SHORT);
                    }
                }
                break;
        }

    }

    /**
     * Routes by URL. The category endpoint refills the grid list, and the shop page endpoint
     * merges one page into mList.
     */
    @Override
    public void onSuccessResponse(Object result, String url,
                                  Map<String, Object> params) {
        String reply = result.toString();
        if (url.contains(Contants.URLLISTCARRY)) {
            if (!StringUtils.isEmpty(reply)) {
                CarryTyepObjectBean carryTypes = JSON.parseObject(reply,
                        CarryTyepObjectBean.class);
                if (carryTypes != null) {
                    list.clear();
                    L.d("1111", "-----------------" + carryTypes.getCategorys().size());
                    list.addAll(carryTypes.getCategorys());
                    checkShopIsOnBusinessTime();
                    mathSelectCount();
                    shopTypeAdapter.notifyDataSetChanged();

                }
            }
        } else if (url.contains(Contants.URLPAGESUPP)) {
            // Stops the pull indicator first, so it ends even when the reply is empty or fails to
            // parse.
            refresh_lv_shop.onRefreshComplete();
            if (list_type == NEARLIST) {
                // The adapter's distance flag is on only while the nearby sort is active.
                shopAdapter.setmIs_distance(true);
            } else {
                shopAdapter.setmIs_distance(false);
            }
            if (!StringUtils.isEmpty(reply)) {
                try {
                    // The shop page is nested under the "page" key. ShopBeanList carries the
                    // server's nowPage and that page's shops.
                    String pageJson = new JSONObject(reply).getString("page");
                    ShopBeanList shopPage = JSON.parseObject(pageJson,
                            ShopBeanList.class);
                    if (shopPage != null) {
                        // Page 1 means a fresh load, so the old rows are dropped; later pages are
                        // added after the existing rows.
                        nowPage = shopPage.getNowPage();
                        if (nowPage == 1) {
                            mList.clear();
                        }
                        // Builds a string of incoming supplier ids, each preceded by a comma.
                        String idStrs = "";
                        for (int i = 0; i < shopPage.getList().size(); i++) {
                            idStrs += "," + shopPage.getList().get(i).getSuppId();
                        }
                        // Drop shops already in the list that are delivered again on this page
                        if (!StringUtil.isNullorEmpty(idStrs)) {
                            // The trailing comma lets each id be matched as ",id,", so id 5 never
                            // matches 15. Example: incoming shops 5 and 7 give ",5,7,"; an
                            // existing shop 7 matches ",7," and is removed, while shop 15 stays.
                            // The loop runs backward so removals do not skip entries.
                            String idSet = idStrs + ",";
                            for (int i = mList.size() - 1; i >= 0; i--) {
                                if (idSet.contains("," + mList.get(i).getSuppId() + ",")) {
                                    mList.remove(i);
                                }
                            }
                        }
                        // The new page goes at the end, so a shop sent again moves to its place in
                        // this page.
                        mList.addAll(shopPage.getList());
                        checkShopIsOnBusinessTime();
                        mathSelectCount();
                        shopAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    private void checkShopIsOnBusinessTime() {
    }

    @Override
    public boolean onRequestLogin(Object result, String url,
                                  Map<String, Object> params) {

        return false;
    }

    @Override
    public void onFailResponse(Object result, String url,
                               Map<String, Object> params) {
        // Only the shop page request drives the pull indicator, so only its failure needs to end
        // it.
        if (url.contains(Contants.URLPAGESUPP)) {
            refresh_lv_shop.onRefreshComplete();
        }

    }

    /**
     * Receives the updates requested in GetCityLocation and keeps the latest coordinates for the
     * nearby sort.
     */
    private LocationListener locationListener = new LocationListener() {


        @Override
        public void onLocationChanged(Location location) {
            //location会返回一个Location对象，可以通过它获取当前的经纬度。
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
            // Each update overwrites both values. They are read only when the nearby sort is
            // chosen or a shop page is requested.
            lng = location.getLongitude();
            lat = location.getLatitude();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            //GPS可用时，读取最近一次已知位置。
            if (ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // When a provider comes back, its cached last position is used at once instead of
                // waiting for an update. A null result leaves the coordinates as they were.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    lng = location.getLongitude();
                    lat = location.getLatitude();
                }
            }
        }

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
    };

    /**
     * Subscribes to the network provider only when fine or coarse location permission is granted.
     * Without it, no updates arrive and lng/lat stay 0.
     */
    private void GetCityLocation() {
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为大精度
        criteria.setAltitudeRequired(false);//不需要获取海拔
        criteria.setBearingRequired(false);//不需要获取方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

        String locationProvider = "network";
        if (ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 间隔2秒，位置变化超过10米时更新
            locationManager.requestLocationUpdates(locationProvider, 2 * 1000, 10, locationListener);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
//定位服务销毁时，同时需要将定位管理器的listener销毁掉。
        if (ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(CarryShop.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

//移除监听器
            try {
                // Unregisters the listener so the LocationManager stops calling into this
                // destroyed activity. Any failure while removing it is ignored.
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
            }
        }

    }
}
