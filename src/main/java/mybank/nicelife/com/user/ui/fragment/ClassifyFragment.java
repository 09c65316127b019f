/*
 * Runs the shop home screen: a header of up to ten category icons and three sort tabs sits above a
 * pull-to-refresh list of shops that the server sends page by page. onCreateView wires the views,
 * asks for the categories and asks for page 1. Each reply comes back through onSuccessResponse,
 * which tells the two request kinds apart by URL and either fills the header or merges a page into
 * the shared shop list. The fields typeID, list_type and nowPage, and the coordinates lat and lng,
 * make up each shop request. A network location listener set up in onCreate keeps the coordinates
 * current, and the nearby tab needs them.
 */
package mybank.nicelife.com.user.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.ShopBeanList;
import mybank.nicelife.com.user.data.ShopTypeBean;
import mybank.nicelife.com.user.redata.ShopTyepObjectBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.AllShop;
import mybank.nicelife.com.user.ui.ShopDetail;
import mybank.nicelife.com.user.ui.adpater.ShopAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.L;
import mybank.nicelife.com.util.LocationUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/***
 * 首页商家
 */
public class ClassifyFragment extends Fragment implements OnClickListener, HttpInterface {
    private static final String TAG = "ClassifyFragment";
    /**
     * Sends both request kinds. Replies come back to this fragment through onSuccessResponse and
     * onFailResponse, because it is passed in as the HttpInterface.
     */
    protected BaseRequest baseRequest;
    private ImageView btn_menu;
    private ImageButton btn_setting;
    /**
     * 头部分类
     */
    private RoundedImageView img_shop_type1, img_shop_type2, img_shop_type3, img_shop_type4, img_shop_type5, img_shop_type6, img_shop_type7, img_shop_type8,
            img_shop_type9, img_shop_type10;
    private TextView tv_shop_type_name1, tv_shop_type_name2, tv_shop_type_name3, tv_shop_type_name4, tv_shop_type_name5, tv_shop_type_name6,
            tv_shop_type_name7, tv_shop_type_name8, tv_shop_type_name9, tv_shop_type_name10;
    PullToRefreshListView refresh_lv_shop;
    TextView tv_buy_shop, tv_defual_shop, tv_near_shop, tv_title;
    /**
     * Header row holding the category icons and the sort tabs. It is added to the list, so list
     * positions are offset by the header rows.
     */
    View hear_view;
    /**
     * Backs shopAdapter directly, so every change must be followed by notifyDataSetChanged to
     * reach the screen.
     */
    List<ShopBean> mList = new ArrayList<ShopBean>();
    ShopAdapter shopAdapter;
    /**
     * Categories from the last category reply, in server order. Index i feeds header slot i+1 and
     * is read again by reFreshType(i).
     */
    List<ShopTypeBean> list = new ArrayList<ShopTypeBean>();
    /**
     * Category id sent as bigCatId. It starts at "-1" until an icon is tapped, and it must hold
     * numeric text, because getMoreList and onClick pass it to Long.parseLong, which throws on
     * anything else.
     */
    String typeID = "-1";
    /**
     * Page number taken from the last shop reply, not from the last request. Pull-up asks for
     * nowPage + 1.
     */
    int nowPage = 1;

    /**
     * Sort codes sent as the "type" parameter. list_type holds one of them.
     */
    int DEFUALLIST = 1;
    int BUYLIST = 2;
    int NEARLIST = 3;
    /**
     * A value of 0 means no fix yet. Both must be non-zero before the nearby tab can be picked or
     * coordinates are sent.
     */
    double lng = 0;
    double lat = 0;
    private int list_type = 1;
    private LocationManager locationManager;

    EditText edt_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location work starts here, before any view exists. A fix can therefore arrive before the
        // user opens the nearby tab.
        baseRequest = new BaseRequest(getActivity(), this);
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        locationUtil = new LocationUtil(getActivity());
        // Updates are only requested when both checks pass. Otherwise lat and lng stay 0 and the
        // nearby tab keeps showing its toast.
        if (locationUtil.isGPSOpen(getActivity()) && locationUtil.isNetworkAvailable(getActivity())) {
            GetCityLocation();
        } else {
            Toaster.show(getActivity(), "无法获取当前位置", Toast.LENGTH_LONG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop, container, false);
        // Order matters: findByAllID creates the header and tab views that setLisnters attaches
        // to, and both must exist before any reply calls setHeaderType.
        findByAllID(view);
        setLisnters();
        getShopType();
        getMoreList(true);
        return view;
    }

    private void findByAllHeader() {
        // Inflated with no parent, because it becomes a list header rather than part of the
        // fragment layout.
        hear_view = View.inflate(getActivity(), R.layout.include_shop_classify_type, null);
        tv_shop_type_name1 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name1);
        tv_shop_type_name2 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name2);
        tv_shop_type_name3 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name3);
        tv_shop_type_name4 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name4);
        tv_shop_type_name5 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name5);
        tv_shop_type_name6 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name6);
        tv_shop_type_name7 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name7);
        tv_shop_type_name8 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name8);
        tv_shop_type_name9 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name9);
        tv_shop_type_name10 = (TextView) hear_view.findViewById(R.id.tv_shop_type_name10);
        img_shop_type1 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type1);
        img_shop_type2 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type2);
        img_shop_type3 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type3);
        img_shop_type4 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type4);
        img_shop_type5 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type5);
        img_shop_type6 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type6);
        img_shop_type7 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type7);
        img_shop_type8 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type8);
        img_shop_type9 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type9);
        img_shop_type10 = (RoundedImageView) hear_view.findViewById(R.id.img_shop_type10);
        refresh_lv_shop.getRefreshableView().addHeaderView(hear_view);
    }

    private void setHeaderType() {
        // Fills only the first ten categories, because there are ten fixed slots; any beyond index
        // 9 get no case. If fewer arrive, the slots after them keep whatever they showed before.
        for (int i = 0; i < list.size(); i++) {
            ShopTypeBean shopTypeBean = list.get(i);
            switch (i) {
                case 0:
                    tv_shop_type_name1.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type1);
                    break;
                case 1:
                    tv_shop_type_name2.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type2);
                    break;
                case 2:
                    tv_shop_type_name3.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type3);
                    break;
                case 3:
                    tv_shop_type_name4.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type4);
                    break;
                case 4:
                    tv_shop_type_name5.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type5);
                    break;
                case 5:
                    tv_shop_type_name6.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type6);
                    break;
                case 6:
                    tv_shop_type_name7.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type7);
                    break;
                case 7:
                    tv_shop_type_name8.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type8);
                    break;
                case 8:
                    tv_shop_type_name9.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type9);
                    break;
                case 9:
                    tv_shop_type_name10.setText(shopTypeBean.getCatName());
                    Glide.with(getActivity()).load(shopTypeBean.getImg()).into(img_shop_type10);
                    break;
            }

        }
    }

    /**
     * Looks up the title bar views, then builds the list, its header, its adapter and its row
     * clicks.
     */
    private void findByAllID(View view) {
        btn_setting = (ImageButton) view.findViewById(R.id.btn_setting);
        btn_menu = (ImageView) view.findViewById(R.id.btn_menu);
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        refresh_lv_shop = (PullToRefreshListView) view.findViewById(R.id.refresh_lv_shop);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page,
        // as routed by the listener below.
        refresh_lv_shop.setMode(Mode.BOTH);
        refresh_lv_shop.setShowIndicator(false);
        refresh_lv_shop.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }
        });
        // The adapter reads mList itself, so later edits to mList show after a notify without
        // setting the adapter again.
        shopAdapter = new ShopAdapter(getActivity(), mList, true);
        // The header is added before setAdapter. ListView on older Android refuses addHeaderView
        // once an adapter is set.
        findByAllHeader();
        refresh_lv_shop.setAdapter(shopAdapter);
        refresh_lv_shop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 跳过列表头部
                if (position > 1) {
                    // Row positions count the two leading header rows, so position 2 maps to mList
                    // index 0 and position 5 to index 3.
                    final ShopBean shopBean = mList.get(position - 2);
                    // Shops marked take-out-only open the cart screen, and the rest open the
                    // detail screen. Both receive the same serialized bean under
                    // "shop_detail_bean".
                    if (shopBean.getOnlyTakeout() == 1) {
                        Intent intent = new Intent(getActivity(), ShopCart.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ShopDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
            }
        });
        // The tabs are looked up in the header, not the fragment layout, so this must run after
        // findByAllHeader.
        tv_defual_shop = (TextView) hear_view.findViewById(R.id.tv_defual_shop);
        tv_buy_shop = (TextView) hear_view.findViewById(R.id.tv_buy_shop);
        tv_near_shop = (TextView) hear_view.findViewById(R.id.tv_near_shop);
    }

    /**
     * Every header icon, every tab and the menu button share onClick, which tells them apart by
     * view id.
     */
    private void setLisnters() {
        img_shop_type1.setOnClickListener(this);
        img_shop_type2.setOnClickListener(this);
        img_shop_type3.setOnClickListener(this);
        img_shop_type4.setOnClickListener(this);
        img_shop_type5.setOnClickListener(this);
        img_shop_type6.setOnClickListener(this);
        img_shop_type7.setOnClickListener(this);
        img_shop_type8.setOnClickListener(this);
        img_shop_type9.setOnClickListener(this);
        img_shop_type10.setOnClickListener(this);

        btn_setting.setOnClickListener(this);
        tv_defual_shop.setOnClickListener(this);
        tv_buy_shop.setOnClickListener(this);
        tv_near_shop.setOnClickListener(this);
        btn_menu.setOnClickListener(this);

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Go action searches, and it does the same as the menu button
                // in onClick: hide the keyboard, then open AllShop with the trimmed text or show a
                // toast if the text is empty.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //一般情况下ime是系统所使用的输入法键盘弹出后所在的窗口的Token
                    }
                    String textS = v.getText().toString().trim();
                    if (!StringUtil.isNullorEmpty(textS)) {
                        Intent intent = new Intent(getActivity(), AllShop.class);
                        intent.putExtra("allshop_title", textS);
                        startActivity(intent);
                    } else {
                        Toaster.show(getActivity(), "请输入商家名", Toast.LENGTH_SHORT);
                    }
                    // Returning true consumes Go. Other actions return false, so the editor
                    // handles them as it normally would.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getShopType() {
        String URL = Contants.URLLISTCATEGORY;
        baseRequest.onRunHttp(Request.Method.POST, URL, false, null, null);// 加载商家分类
    }

    /**
     * Posts one page request of 10 shops. For example, the default sort on category -1 at page 1
     * sends type=1, bigCatId=-1, nowPage=1, pageSize=10, and no coordinates.
     */
    private void getShop(long bigCatId, int nowPages) {
        String URL = Contants.URLPAGESUPP;
        Map<String, String> map = new HashMap<String, String>();
        // Coordinates go out only for the nearby sort, and only once both are non-zero.
        if (lng != 0 && lat != 0 && list_type == NEARLIST) {
            map.put("latitude", "" + lat);
            map.put("longitude", "" + lng);
        }
        map.put("type", "" + list_type);
        map.put("bigCatId", "" + bigCatId);
        map.put("nowPage", "" + nowPages);
        map.put("pageSize", "10");
        baseRequest.onRunHttp(Request.Method.POST, URL, false, map, null);// 加载商家列表
    }

    /**
     * Refresh always asks for page 1. Load-more asks for one past the page of the last reply. An
     * empty typeID sends nothing, and the refresh indicator is then left running.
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
                // If the last reply said nowPage 3, this asks for page 4. Whether page 4 exists is
                // left to the server.
                getShop(tempID, nowPage + 1);
            }
        }
    }

    /**
     * Resets all three tabs to the unselected colour, so the caller can then highlight just one.
     */
    private void setGrayAllTypeBtn() {
        tv_defual_shop.setTextColor(getResources().getColor(R.color.commonColor1));
        tv_buy_shop.setTextColor(getResources().getColor(R.color.commonColor1));
        tv_near_shop.setTextColor(getResources().getColor(R.color.commonColor1));
    }

    @Override
    public void onClick(View v) {
        // Parsed before the switch, so any click, even the menu button, needs typeID to be
        // numeric.
        long tempID = Long.parseLong(typeID);
        switch (v.getId()) {
            // The menu button runs the same search as the keyboard Go action set in setLisnters.
            case R.id.btn_menu:
                InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0); //一般情况下ime是系统所使用的输入法键盘弹出后所在的窗口的Token
                }
                String textS = edt_search.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(textS)) {
                    Intent intent = new Intent(getActivity(), AllShop.class);
                    intent.putExtra("allshop_title", textS);
                    startActivity(intent);
                } else {
                    Toaster.show(getActivity(), "请输入商家名", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.img_shop_type1:
                reFreshType(0);
                break;
            case R.id.img_shop_type2:
                reFreshType(1);
                break;
            case R.id.img_shop_type3:
                reFreshType(2);
                break;
            case R.id.img_shop_type4:
                reFreshType(3);
                break;
            case R.id.img_shop_type5:
                reFreshType(4);
                break;
            case R.id.img_shop_type6:
                reFreshType(5);
                break;
            case R.id.img_shop_type7:
                reFreshType(6);
                break;
            case R.id.img_shop_type8:
                reFreshType(7);
                break;
            case R.id.img_shop_type9:
                reFreshType(8);
                break;
            case R.id.img_shop_type10:
                reFreshType(9);
                break;

            case R.id.tv_defual_shop:
                // The tab is highlighted even when it was already active. A reload only happens
                // when the sort really changes.
                setGrayAllTypeBtn();
                tv_defual_shop.setTextColor(getResources().getColor(R.color.bg_main));
                if (list_type != DEFUALLIST) {
                    list_type = DEFUALLIST;
                    getShop(tempID, 1);
                    // The list is cleared and the adapter told at once. The page-1 reply refills
                    // it.
                    mList.clear();
                    shopAdapter.notifyDataSetChanged();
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
                // The nearby tab changes nothing, colours included, until a location fix has set
                // both coordinates.
                if (list_type != NEARLIST) {
                    if (lng == 0 || lat == 0) {
                        Toaster.show(getActivity(), "未获取到经纬度，请稍后再试试。", Toast.LENGTH_SHORT);
                    } else {
                        setGrayAllTypeBtn();
                        tv_near_shop.setTextColor(getResources().getColor(R.color.bg_main));
                        list_type = NEARLIST;
                        // The request goes out before the list is cleared. The reply arrives later
                        // through the callback, so the clear still comes first on screen.
                        getShop(tempID, 1);
                        mList.clear();
                        shopAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }

    }

    private void reFreshType(int position) {
        // An icon with no category behind it (fewer loaded than shown, or none yet) does nothing.
        if (position >= list.size()) {
            return;
        }
        // Only the category changes. The sort tab stays as it was, and the page-1 reply clears the
        // old shops.
        typeID = list.get(position).getId();
        tv_title.setText(list.get(position).getCatName());
        getMoreList(true);
    }

    private LocationUtil locationUtil;

    /**
     * Handles replies for both request kinds. The kind is chosen by checking whether the request
     * URL contains each endpoint constant.
     */
    @Override
    public void onSuccessResponse(Object object, String URL, Map<String, Object> param) {
        String reply = object.toString();
        if (URL.contains(Contants.URLLISTCATEGORY)) {
            if (!StringUtils.isEmpty(reply)) {
                ShopTyepObjectBean shopTypes = JSON.parseObject(reply, ShopTyepObjectBean.class);
                if (shopTypes != null) {
                    // Replaces the categories rather than appending, so a repeated category reply
                    // never grows the header past the server's list.
                    list.clear();
                    L.d("1111", "-----------------" + shopTypes.getList().size());
                    list.addAll(shopTypes.getList());
                    setHeaderType();
                }
            }
        } else if (URL.contains(Contants.URLPAGESUPP)) {
            // Stops the pull indicator as soon as any shop reply arrives, whatever it holds.
            refresh_lv_shop.onRefreshComplete();
            // The adapter shows distances only for the nearby sort, and this is set again on each
            // reply to match the current sort.
            if (list_type == NEARLIST) {
                shopAdapter.setmIs_distance(true);
            } else {
                shopAdapter.setmIs_distance(false);
            }
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // The shops sit under "page". A reply without that key throws here and ends up
                    // in the catch, before the list is touched.
                    String pageJson = jsonObject.getString("page");
                    ShopBeanList shopPage = JSON.parseObject(pageJson, ShopBeanList.class);
                    if (shopPage != null) {
                        // The server's page number is kept, so page 1 means a fresh list and later
                        // pages are appended.
                        nowPage = shopPage.getNowPage();
                        if (nowPage == 1) {
                            mList.clear();
                        }
                        // Builds a string like ",3,7" from the ids on the new page. It stays empty
                        // when the page has no shops, and the removal step is then skipped.
                        String idStrs = "";
                        for (int i = 0; i < shopPage.getList().size(); i++) {
                            idStrs = idStrs + "," + (shopPage.getList().get(i).getSuppId());
                        }
                        // 去掉已在新数据中出现的商家
                        if (!StringUtil.isNullorEmpty(idStrs)) {
                            for (int i = mList.size() - 1; i >= 0; i--) {
                                // Adding a trailing comma gives ",3,7,", so an existing shop with
                                // id 7 matches ",7," while id 70 does not. Walking backwards keeps
                                // the indices still to be visited valid as items are removed.
                                if ((idStrs + ",").contains("," + mList.get(i).getSuppId() + ",")) {
                                    mList.remove(i);
                                }
                            }
                        }
                        // New shops go to the end after their older copies are dropped, so each
                        // shop appears once, at the place the latest page gives it.
                        mList.addAll(shopPage.getList());
                        removeTakeOutShop();
                        shopAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only a failed shop request needs handling here, to stop the pull indicator. A failed
     * category request leaves the header as it was.
     */
    @Override
    public void onFailResponse(Object object, String URL, Map<String, Object> param) {
        if (URL.contains(Contants.URLPAGESUPP)) {
            refresh_lv_shop.onRefreshComplete();
        }
    }

    /**
     * Drops every take-out-only shop from the merged list. It walks from the end so each removal
     * leaves the unvisited indices in place.
     */
    private void removeTakeOutShop() {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).getOnlyTakeout() == 1) {
                mList.remove(i);
            }
        }
    }

    /**
     * Reports false for every call and does nothing else.
     */
    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }


    // 发现了新的定位，提供执行函数
    private LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            // 更新当前经纬度
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
            // These values are read by the nearby tab check and by getShop. Each new fix
            // overwrites the last.
            lng = location.getLongitude();
            lat = location.getLatitude();

        }

        // Only logs the provider state. The coordinates are not touched.
        public void onStatusChanged(String provider, int status, Bundle extras) {

            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;
            }

        }

        public void onProviderEnabled(String provider) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限时不做处理
            } else {
                // When a provider comes back, its last known fix seeds the coordinates right away.
                // A null result leaves them unchanged.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    lng = location.getLongitude();
                    lat = location.getLatitude();
                }
            }

        }

        public void onProviderDisabled(String provider) {
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时不做处理
        } else {
            // The listener is removed so it stops writing into this fragment after destruction.
            // Any exception from the removal is ignored.
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
            }
        }
    }

    private void GetCityLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 最高辨识率
        criteria.setAltitudeRequired(false); // 不要求海拔
        criteria.setBearingRequired(false); // 不要求方向
        criteria.setCostAllowed(true); // 允许成本
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 最低电池消耗
        // 使用网络定位
        String provider = "network";
        // With permission, asks the network provider for updates at most every 2000 ms and only
        // after moving 10 m or more. Without either location permission, no updates are ever
        // requested.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时不请求定位
        } else
            locationManager.requestLocationUpdates(provider, 2000, 10,locationListener);
    }
}
