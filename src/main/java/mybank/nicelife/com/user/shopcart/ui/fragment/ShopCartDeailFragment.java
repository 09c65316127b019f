/*
 * Shows one shop's takeout menu as a category list beside a goods list, with a bottom bar for item
 * count, total and checkout, and keeps a separate cart for each shop. onCreate reads the shop and
 * user ids, onCreateView builds the views and adapters and posts the shop request, and
 * onSuccessResponse fills goodList, derives the category runs and restores any cart saved in
 * shared preferences. The goods adapters report plus and minus taps through handlerCarNum, which
 * edits the goods counts and the selectedList sparse array; mathTypeCount and update then
 * recompute category badges, totals and the minimum-order state. The cart dialog and the hand-off
 * to Comfir read this same state, and onPause writes the cart back.
 */
package mybank.nicelife.com.user.shopcart.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.ShopTypeBean;
import mybank.nicelife.com.user.redata.ShopDetailObjectBean;
import mybank.nicelife.com.user.shopcart.ui.Comfir;
import mybank.nicelife.com.user.shopcart.ui.IShopCart;
import mybank.nicelife.com.user.shopcart.ui.adpater.CatograyAdapter;
import mybank.nicelife.com.user.shopcart.ui.adpater.GoodsAdapter;
import mybank.nicelife.com.user.shopcart.ui.adpater.ProductAdapter;
import mybank.nicelife.com.user.shopcart.ui.adpater.ShopCartSelectGoodsAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.SharedPreferencesUtils;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * Serves as the IShopCart callback for the goods and cart-dialog adapters, and as the
 * HttpInterface for its own BaseRequest.
 */
public class ShopCartDeailFragment extends Fragment implements HttpInterface,View.OnClickListener,IShopCart{
	
	/**
	 * Holds the layer for the most recent flying view; each setAnim call replaces it with a new
	 * layer.
	 */
	private ViewGroup anim_mask_layout;
	private ListView lv_catogary;
	private ListView lv_good;
	
	private TextView tv_car, tv_count, bv_unm, tv_totle_money;

	private ImageView iv_logo;

	/**
	 * Cart keyed by good id cast to int; getCacheList stores the same GoodsBean objects that
	 * goodList holds, so a count set here shows in the menu too.
	 */
	private SparseArray<GoodsBean> selectedList;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private ShopCartSelectGoodsAdapter shopCartSelectGoodsAdapter;
    TextView tv_dlg_shop_cart_eatprice;
	
	private LinearLayout ll_shopcar;
	
	private RelativeLayout rl_bottom;
	/**
	 * Static and assigned in findByAllID; update formats the box fee with it to two decimals, so
	 * findByAllID must run first.
	 */
	private static DecimalFormat df;
	private Handler mHanlder;
	
	/**
	 * Stays -1 until setSuppID or the arguments supply an id; it is sent as suppId and prefixes
	 * the cart keys in shared preferences.
	 */
	private long suppID = -1;

	/**
	 * Scratch sum for update, which resets it to zero before returning, so each call starts from
	 * zero.
	 */
	Double totleMoney = 0.00;

	public BaseRequest baseRequest;

	ProductAdapter productAdapter;

	/**
	 * onCreate reads the same "shopID" key back, so the id survives whether the field or the
	 * arguments are read.
	 */
	public void setSuppID(long mSuppID) {
		this.suppID = mSuppID;
		// Kept in the arguments too, so a fragment the system recreates gets the id back.
		Bundle bundle = new Bundle();
		bundle.putLong("shopID", mSuppID);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findByAllID has to run first, because addListener and initData use the views and the
		// cart array it creates.
		View view = inflater.inflate(R.layout.include_shop_cart_select, container,
				false);
		findByAllID(view);
		addListener();
		initData();

		// Created before the request goes out, because a reply reaches getCacheList, which reads
		// from it.
		sharedPreferencesUtils = new SharedPreferencesUtils(getActivity(),
				"mybankshare");
		String url = Contants.URLSUPPINFO;
		Map<String, String> map = new HashMap<String, String>();
		map.put("suppId", suppID + "");
		
		// Holds "" when no user is logged in, so the request then sends an empty uid.
		map.put("uid", uids);
		map.put("isTakeout", "1");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);

		ll_shopcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// update() reads the shop's minimum amount, so nothing opens before the menu is in.
				if (shopBean != null) {
					showShopCartDialog();
				}
			}
		});

		// Only records the latest scroll state; nothing else here reacts to it.
		lv_good.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int scrollState;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (scrollState == SCROLL_STATE_IDLE) {
				}

			}


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				this.scrollState = scrollState;
			}

		});

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// This persists selectGoddsList, the list mathTypeCount builds, under keys prefixed
			// with suppID so each shop keeps its own cart. An empty cart writes "" and 0 so
			// getCacheList skips the restore. Before the menu has loaded nothing is written, so a
			// cart saved earlier for this shop stays.
			if(!selectGoddsList.isEmpty()){
			sharedPreferencesUtils.commitString(suppID + "selectlist",
					JSON.toJSONString(selectGoddsList));
			int allCout = 0;
			for (int i = 0; i < selectGoddsList.size(); i++) {
				GoodsBean item = selectGoddsList.get(i);
				allCout += item.getNum();

			}
			sharedPreferencesUtils.commitInt(suppID + "allCount", allCout);
			}else if (shopBean != null) {
				sharedPreferencesUtils.commitString(suppID + "selectlist",
						"");
				sharedPreferencesUtils.commitInt(suppID + "allCount", 0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs before onCreateView, so suppID, baseRequest and uids are ready when the request is
	 * built there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			suppID = getArguments().getLong("shopID", -1);
		}

		baseRequest = new BaseRequest(getActivity(), this);

		getUID();

	}

	/**
	 * Leaves uids at its default "" when the login check fails.
	 */
	private void getUID() {
	
		if(LoginUtil.isCheckLogining(getActivity())){
			uids  = LoginUtil.getUserInfo(getActivity()).getUid();
		}
		
	}

	private String uids = "";

	private void addListener() {
		lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				changeType(position);
			}
		});
	}

	/**
	 * Marks the category and scrolls the goods list to its first good; for example, a category
	 * whose run starts at goods index 5 scrolls to row 5. The scroll is posted so it runs after
	 * the list has handled the data change.
	 */
	private void changeType(int position) {
		catograyAdapter.setSelection(position);
		final int indexS = typeList.get(position).getIndexS();
		catograyAdapter.notifyDataSetChanged();
		goodsAdapter.notifyDataSetChanged();
		lv_good.post(new Runnable() {

			@Override
			public void run() {
				lv_good.smoothScrollToPosition(indexS);
			}
		});

	}

	/**
	 * Prices the cart from selectedList and refreshes the bottom bar, the open dialog's views and
	 * all three adapters. It returns the item count, the total as a string, the box fee to two
	 * decimals and the minimum order, which showShopCartDialog reads by index. shopBean must
	 * already be loaded.
	 */
	private String[] update() {
		int allCout = 0;
		int size = selectedList.size();

		double allEatPrice = 0;
		for (int i = 0; i < size; i++) {
			GoodsBean item = selectedList.valueAt(i);
			allCout += item.getNum();
			// Up to the limit, units cost the special price and the rest the normal price; for
			// example, 3 units with limit 2, special 5 and price 8 give 2*5 + 1*8 = 18.
			if (item.getLimitAmount() > 0) {
				if (item.getNum() > item.getLimitAmount()) {
					totleMoney = DoubleUtil.add(totleMoney, DoubleUtil.add(
							DoubleUtil.mul(item.getLimitAmount(),
									item.getSpecialPrice()), DoubleUtil.mul(
									(item.getNum() - item.getLimitAmount()),
									item.getPrice())));
				} else {
					totleMoney = DoubleUtil.add(totleMoney, DoubleUtil.mul(
							item.getNum(), item.getSpecialPrice()));
				}
			} else {
				totleMoney = DoubleUtil.add(totleMoney,
						DoubleUtil.mul(item.getNum(), item.getPrice()));
			}
			// The box fee is charged per unit, so 2 units with a fee of 1.5 add 3.
			if (item.getNum() > 0) {
				double numI = item.getNum();
				double eatPrice = DoubleUtil.mul(numI, item.getLunchBoxFee());
				allEatPrice = DoubleUtil.add(allEatPrice, eatPrice);

			}
		}
		// The shown total includes the box fee, so the fee counts toward the minimum order below.
		String allPrice2 = String.valueOf(DoubleUtil.add(totleMoney,
				allEatPrice));
		tv_totle_money.setText("\uFFE5" + allPrice2);
		if (tv_totle_money2 != null) {
			tv_totle_money2.setText("\uFFE5" + allPrice2);
		}

		double minPrice =shopBean.getMinDeliverAmount();
		// Below the minimum, checkout is grayed and not clickable and shows the minimum amount;
		// otherwise it turns red and reads "checkout".
		if (Double.parseDouble(allPrice2) < minPrice) {
			tv_count.setBackgroundColor(getResources().getColor(R.color.gray));
			tv_count.setClickable(false);
			tv_count.setText(minPrice + "元起送");

			if (tv_count2 != null) {
				tv_count2.setBackgroundColor(getResources().getColor(R.color.gray));
				tv_count2.setClickable(false);
				tv_count2.setText(minPrice + "元起送");

			}

		} else {
			tv_count.setBackgroundColor(getResources().getColor(R.color.title_red));
			tv_count.setClickable(true);
			tv_count.setText("去结算");

			if (tv_count2 != null) {
				tv_count2.setBackgroundColor(getResources().getColor(R.color.title_red));
				tv_count2.setClickable(true);
				tv_count2.setText("去结算");

			}
		}
		// The badge hides at zero items but still gets its text.
		if (allCout < 1) {

			bv_unm.setVisibility(View.GONE);

		} else {

			bv_unm.setVisibility(View.VISIBLE);

		}

		bv_unm.setText(allCout + "");

		if (bv_unm2 != null) {
			bv_unm2.setText(allCout + "");
		}

		if (tv_dlg_shop_cart_eatprice != null) {
			if (allEatPrice > 0) {
				tv_dlg_shop_cart_eatprice.setText("餐盒费  ￥ " + allEatPrice);
				tv_dlg_shop_cart_eatprice.setVisibility(View.VISIBLE);

			} else {
				tv_dlg_shop_cart_eatprice.setVisibility(View.GONE);

			}

		}
		if (productAdapter != null) {
			productAdapter.notifyDataSetChanged();
		}

		if (goodsAdapter != null) {
			goodsAdapter.notifyDataSetChanged();
		}

		if (catograyAdapter != null) {
			catograyAdapter.notifyDataSetChanged();
		}

		String[] numAndPrice = new String[] { allCout + "", allPrice2,
				String.valueOf(df.format(allEatPrice)), String.valueOf(minPrice) };
		
		
		// Reset here so the next call does not add onto this total.
		totleMoney = 0.00;
		
		


		return numAndPrice;
	}

	/**
	 * Rebuilds selectGoddsList from every good with a count above zero, then sums counts per
	 * category id for the category badges. The counts come from goodList, not selectedList.
	 */
	private void mathTypeCount() {
		Hashtable<String, Integer> map = new Hashtable<String, Integer>();
		selectGoddsList.clear();
		for (int i = 0; i < goodList.size(); i++) {
			GoodsBean goodsBean = goodList.get(i);
			if (goodsBean.getNum() > 0) {
				selectGoddsList.add(goodsBean);
			}
			// Keys are category ids as strings, to match ShopTypeBean ids, which mathTypeList
			// stores as strings.
			String catIDs = String.valueOf(goodsBean.getCatId());
			Object o = map.get(catIDs);
			if (o != null) {
				int catCount = Integer.parseInt(String.valueOf(o));
				map.put(String.valueOf(goodsBean.getCatId()),
						goodsBean.getNum() + catCount);
			} else {
				map.put(String.valueOf(goodsBean.getCatId()),
						goodsBean.getNum());
			}
		}
		// Every category in typeList comes from goodList, so each one gets a sum, zero included.
		for (int j = 0; j < typeList.size(); j++) {
			ShopTypeBean shopTypeBeans = typeList.get(j);
			String catID = String.valueOf(shopTypeBeans.getId());
			Object o = map.get(catID);
			if (o != null) {
				shopTypeBeans.setCount(Integer.parseInt(String.valueOf(o)));
			}

		}

	}

	/**
	 * This is a full-screen transparent layer on the window's decor view, so the flying view can
	 * move above every other view. Its id is a fixed value, not a generated one. setAnim removes it
	 * from the decor view when the flight ends.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view with margins at the given point, which setAnim passes in window coordinates
	 * because the layer fills the decor view; returns the same view.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Restores the cart saved by onPause by matching cached ids against the freshly loaded
	 * goodList. Cached goods no longer on the menu are dropped, and an empty saved string skips
	 * everything, including the recalculation.
	 */
	private void getCacheList() {
		String cacheListS = sharedPreferencesUtils.getString(suppID
				+ "selectlist", "");
		// A parse failure is swallowed, but the recalculation below still runs on whatever was
		// restored.
		if (!StringUtil.isNullorEmpty(cacheListS)) {
			try {
				List<GoodsBean> cacheList = JSON.parseObject(cacheListS,
						new TypeReference<List<GoodsBean>>() {
						});
				if (!cacheList.isEmpty()) {
					for (int i = 0; i < cacheList.size(); i++) {
						long goodid = cacheList.get(i).getId();
						for (int j = 0; j < goodList.size(); j++) {
							if (goodid == goodList.get(j).getId()) {
								goodList.get(j).setNum(
										cacheList.get(i).getNum());
								selectedList
										.append((int) goodList.get(j).getId(),
												goodList.get(j));
							}
						}

					}
				}
			} catch (Exception e) {
			}

			// Recomputes the categories, category counts and totals so the restored cart shows at
			// once.
			mathTypeList();
			mathTypeCount();
			update();
			goodsAdapter.notifyDataSetChanged();
			catograyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only the shop info reply is handled; it replaces goodList and sets shopBean, which both the
	 * cart bar click and update depend on.
	 */
	@Override
	public void onSuccessResponse(Object response, String url,
			Map<String, Object> map) {
		String reply = response.toString();

		if (url.contains(Contants.URLSUPPINFO)) {
			if (!StringUtils.isEmpty(reply)) {
				shopDetail = JSON.parseObject(reply,
						ShopDetailObjectBean.class);

				if (shopDetail != null) {
					shopBean = shopDetail.getInfo();
					// Stamps the requested id onto the bean that goBuyShop later passes to Comfir.
					shopBean.setSuppId(suppID);

					ArrayList<GoodsBean> goodsListTemp = shopBean.getGoods();

					goodList.clear();
					goodList.addAll(goodsListTemp);
					goodsAdapter.notifyDataSetChanged();
					// Starts the checkout gray and disabled until update or getCacheList prices a
					// cart.
					tv_count.setClickable(false);
					tv_count.setText(shopBean.getMinDeliverAmount()+ "元起送");
					tv_count.setBackgroundColor(getResources().getColor(R.color.gray));
					// Runs before getCacheList, because that method only rebuilds the categories
					// when a saved cart exists.
					mathTypeList();

					getCacheList();
				}

			}
		}

	}

	ShopBean shopBean = null;
	ShopDetailObjectBean shopDetail = null;

	/**
	 * Builds one category entry for each run of consecutive goods sharing a catId, with indexS set
	 * to the run's first position. For example, catIds A,A,B,A give A at 0, B at 2 and A at 3, so
	 * a split category appears twice.
	 */
	private void mathTypeList() {
		typeList.clear();
		long typdIdTemp = 0;

		for (int i = 0; i < goodList.size(); i++) {

			GoodsBean goodsBean = goodList.get(i);

			// The first good always starts an entry, because typdIdTemp begins at 0 and would
			// otherwise hide a category whose id is 0.
			if (i == 0) {

				ShopTypeBean shopTypeBean = new ShopTypeBean();
				shopTypeBean.setId(String.valueOf(goodsBean.getCatId()));
				shopTypeBean.setCatName(goodsBean.getCatName());
				shopTypeBean.setIndexS(0);
				typeList.add(shopTypeBean);

			} else if (typdIdTemp != goodsBean.getCatId()) {

				ShopTypeBean shopTypeBean = new ShopTypeBean();
				shopTypeBean.setId(String.valueOf(goodsBean.getCatId()));
				shopTypeBean.setCatName(goodsBean.getCatName());
				shopTypeBean.setIndexS(i);
				typeList.add(shopTypeBean);

			}
			typdIdTemp = goodsBean.getCatId();
		}
	}

	/**
	 * A failure leaves shopBean null, so the cart bar never opens the dialog.
	 */
	@Override
	public void onFailResponse(Object response, String url,
			Map<String, Object> map) {
	}

	@Override
	public boolean onRequestLogin(Object response, String url,
			Map<String, Object> map) {
		return false;
	}



	private CatograyAdapter catograyAdapter;
	private List<ShopTypeBean> typeList = new ArrayList<ShopTypeBean>();

	private List<GoodsBean> goodList = new ArrayList<GoodsBean>();
	private List<GoodsBean> selectGoddsList = new ArrayList<GoodsBean>();

	private GoodsAdapter goodsAdapter;

	/**
	 * Each adapter wraps the live list fields, so later clear and add calls on those lists show
	 * after notifyDataSetChanged.
	 */
	private void initData() {
		catograyAdapter = new CatograyAdapter(getActivity(), typeList);

		lv_catogary.setAdapter(catograyAdapter);
		catograyAdapter.notifyDataSetChanged();
		shopCartSelectGoodsAdapter = new ShopCartSelectGoodsAdapter(
				getActivity(), selectGoddsList, catograyAdapter, this);
		goodsAdapter = new GoodsAdapter(getActivity(), goodList, catograyAdapter,
				this);
		lv_good.setAdapter(goodsAdapter);
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * Stay null until the dialog first opens; update checks for null before writing to them.
	 */
	TextView bv_unm2, tv_totle_money2, tv_count2;

	/**
	 * Recounts and prices the cart, then opens the dialog only when at least one item is in it.
	 * The dialog's views are kept in fields so taps inside it, through handlerCarNum and update,
	 * keep its totals current.
	 */
	private void showShopCartDialog() {

		mathTypeCount();
		String[] reNumAndPrice = update();
		final int goodsCcout = Integer.parseInt(reNumAndPrice[0]);
		if (goodsCcout > 0) {
		final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout dialogView = (LinearLayout) layoutInflater
				.inflate(R.layout.dlg_shop_cart_select, null);

		final Dialog customDialog = new Dialog(getActivity(),
				R.style.custom_dialog);

		WindowManager.LayoutParams localLayoutParams = customDialog.getWindow()
				.getAttributes();
		// Pins the dialog full-width to the bottom edge of the screen.
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		localLayoutParams.x = 0;
		localLayoutParams.y = 0;
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		dialogView.setMinimumWidth(screenWidth);

		ListView listView = (ListView) dialogView
				.findViewById(R.id.lv_shop_cart_select_good);
		listView.setAdapter(shopCartSelectGoodsAdapter);
		bv_unm2 = (TextView) dialogView.findViewById(R.id.bv_unm);

		bv_unm2.setVisibility(View.VISIBLE);
        tv_dlg_shop_cart_eatprice=(TextView) dialogView.findViewById(R.id.tv_dlg_shop_cart_eatprice);
        if(Double.parseDouble(reNumAndPrice[2])>0){
        	tv_dlg_shop_cart_eatprice.setText("餐盒费  ￥ "+reNumAndPrice[2]);
        	tv_dlg_shop_cart_eatprice.setVisibility(View.VISIBLE);
        }else{
        	tv_dlg_shop_cart_eatprice.setVisibility(View.GONE);
        }
		
		bv_unm2.setText(reNumAndPrice[0]);
		tv_totle_money2 = (TextView) dialogView
				.findViewById(R.id.tv_totle_money);
		tv_totle_money2.setText(reNumAndPrice[1]);


		tv_count2 = (TextView) dialogView.findViewById(R.id.tv_count);
			// Closes the dialog before going to checkout, the same path the bottom bar uses.
			tv_count2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.cancel();
					goBuyShop();



				}
			});

		// Applies the same minimum-order rule as update, using the returned strings.
		if (Double.parseDouble(reNumAndPrice[1]) < Double
				.parseDouble(reNumAndPrice[3])) {
			tv_count2.setBackgroundColor(getResources().getColor(R.color.gray));
			tv_count2.setClickable(false);
			tv_count2.setText(reNumAndPrice[3] + "元起送");

		} else {
			tv_count2.setBackgroundColor(getResources().getColor(R.color.title_red));
			tv_count2.setClickable(true);
			tv_count2.setText("去结算");
		}
		customDialog.onWindowAttributesChanged(localLayoutParams);

		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(true);

		// The content is set after show, once the dialog window exists.
		customDialog.show();
		customDialog.setContentView(dialogView);
		}

	}


	/**
	 * Besides binding views, this creates selectedList and df, so it must run before anything
	 * calls update.
	 */
	public void findByAllID(View view) {

		lv_catogary = (ListView) view.findViewById(R.id.lv_catogary);
		lv_good = (ListView) view.findViewById(R.id.lv_good);
		tv_car = (TextView) view.findViewById(R.id.tv_car);
		rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		bv_unm = (TextView) view.findViewById(R.id.bv_unm);
		tv_totle_money = (TextView) view.findViewById(R.id.tv_totle_money);
		ll_shopcar = (LinearLayout) view.findViewById(R.id.ll_shopcar);
		selectedList = new SparseArray<GoodsBean>();
		df = new DecimalFormat("0.00");
		tv_count.setOnClickListener(this);

	}

	/**
	 * Copies the cart's values into a list for the "CARTGOODS" extra and passes shopBean as
	 * "shop_detail_bean"; an empty cart only shows a "no goods selected" toast.
	 */
	private void goBuyShop() {

		if (selectedList == null || selectedList.size() == 0) {
			Toaster.show(getActivity(), "未选中任何商品！",
					Toast.LENGTH_LONG);
		} else {

			Intent intent = new Intent(getActivity(), Comfir.class);
			List<GoodsBean> arrayList = new ArrayList<GoodsBean>();

			for (int i = 0; i < selectedList.size(); i++) {
				arrayList.add(selectedList.valueAt(i));
			}
			// ArrayList implements Serializable, so this cast succeeds.
			Serializable sb = (Serializable) arrayList;
			intent.putExtra("CARTGOODS", sb);
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop_detail_bean", shopBean);
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);
		}
	}

	@Override
	public void onClick(View v) {
		// tv_count only fires while update leaves it clickable, that is, when the total meets the
		// minimum order.
		switch (v.getId()) {
		case R.id.tv_count:
			goBuyShop();
			break;

		default:
			break;
		}

	}

	/**
	 * Returns 0 for any good not in the cart.
	 */
	@Override
	public int getSelectedItemCountById(int id) {
		
		GoodsBean temp = selectedList.get(id);
		return temp == null ? 0 : temp.getNum();
	}

	/**
	 * Type 0 removes one unit and type 1 adds one; any other type changes nothing but still
	 * recomputes.
	 */
	@Override
	public void handlerCarNum(int type, GoodsBean goodsBean,boolean refreshGoodList) {
		

		
		if (type == 0) {
			GoodsBean temp = selectedList.get((int) goodsBean.getId());
			if (temp != null) {
				// The stored entry's count decides removal; for example, a count of 1 drops to 0
				// and leaves the cart, while a count of 3 becomes 2.
				if (temp.getNum() < 2) {
					goodsBean.setNum(0);
					selectedList.remove((int) goodsBean.getId());
				} else {
					int i=goodsBean.getNum();
					i--;
					goodsBean.setNum(i);
				}
			}
			
			
		} else if (type == 1) {
			GoodsBean temp = selectedList.get((int) goodsBean.getId());
			// A good not yet in the cart starts at 1, whatever count it held before.
			if (temp == null) {
				goodsBean.setNum(1);
				selectedList.append((int) goodsBean.getId(), goodsBean);
			} else {
				int i=goodsBean.getNum();
				i++;
				goodsBean.setNum(i);
			}
			
			
		}
		// Category badges and totals are rebuilt after every change, so the order of these two
		// calls matters: update prices selectedList, and the badges come from mathTypeCount.
		mathTypeCount();
			update();	
		
	}

	/**
	 * Flies the given view from startLocation toward the cart on its own layer. X moves linearly
	 * and Y accelerates, which curves the path, and the layer is removed when the flight ends.
	 */
	@Override
	public void setAnim(View v, int[] startLocation) {

		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] endLocation = new int[2];
		tv_car.getLocationInWindow(endLocation);

		// The X target is the fixed window x of 40, not the cart's x; for example, a start at x
		// 300 moves by -260.
		int endX = 0 - startLocation[0] + 40;
		int endY = endLocation[1] - startLocation[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setFillAfter(true);

		// false lets each translation keep its own interpolator instead of sharing one.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The duration is set on the set, so it applies to both translations at 800 ms.
		set.setDuration(800);
		view.startAnimation(set);


		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// Removed once this frame is drawn, not while the decor view is drawing it.
				final ViewGroup layer = (ViewGroup) v.getParent();
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) layer.getParent()).removeView(layer);
					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
}
