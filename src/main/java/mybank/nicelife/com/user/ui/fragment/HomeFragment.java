/*
 * Runs the home screen: a row of five fixed entry tiles, an ad banner, a shop list, a topic block
 * and three promo cards, all but the tiles filled from the server. onCreate creates the
 * BaseRequest with this fragment as its callback, builds the tile data and creates shopAdapter.
 * onCreateView binds the views, wires the listeners and sets up the banner. onResume posts the
 * home request, and onSuccessResponse parses the reply into homeBean, which the click handlers
 * read later. Taps open other screens by intent, passing either a ShopBean under
 * "shop_detail_bean" or a URL under "JUMP_TO_WEBACTIVITY_URL".
 */
package mybank.nicelife.com.user.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.MGridView;
import mybank.nicelife.com.myview.MListView;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.ADBean;
import mybank.nicelife.com.user.data.HomeBean;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.ShopTypeBean;
import mybank.nicelife.com.user.data.TopicBean;
import mybank.nicelife.com.user.redata.ADObjectBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.AllShop;
import mybank.nicelife.com.user.ui.CallFlow;
import mybank.nicelife.com.user.ui.Captures;
import mybank.nicelife.com.user.ui.CarryShop;
import mybank.nicelife.com.user.ui.Login;
import mybank.nicelife.com.user.ui.News;
import mybank.nicelife.com.user.ui.Shop;
import mybank.nicelife.com.user.ui.ShopDetail;
import mybank.nicelife.com.user.ui.WebActivity;
import mybank.nicelife.com.user.ui.adpater.ShopAdapter;
import mybank.nicelife.com.user.ui.adpater.ShopTypeAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.L;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * Description:首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HttpInterface {

    private static final String TAG = "HomeFragment";
    /**
     * Adapter for the entry grid, built over list in findByAllID after addCricleData has already
     * filled list.
     */
    ShopTypeAdapter shopTypeAdapter;
    /**
     * Created in addCricleData during onCreate, so it already exists when findByAllID attaches it
     * to the shop list view.
     */
    ShopAdapter shopAdapter;
    /**
     * Shop list view; its rows come from mList through shopAdapter, and a tap on a row indexes
     * mList directly.
     */
    MListView mlv_pay_method_list;       //商家列表

    EditText edt_search;
    private ImageView btn_code;
    private ImageView btn_menu;
    MGridView mgv_home_entry;      //网格控件
    /**
     * Image URLs for the banner, cleared and rebuilt from the ad list on every successful home
     * response.
     */
    ArrayList<String> urlList = new ArrayList<>();

    //下面是轮播控件相关代码======================================
    private Banner banner;
    /**
     * Shown together with lil_topic_padding and lil_home_subject only when the first topic has at
     * least four shops.
     */
    LinearLayout lil_topic;                             //首页专题
    LinearLayout lil_home_activity;                     //筛选的3个活动控制可见性
    TextView lil_topic_padding;                         //专题的占位控件
    // 专题的资源
    LinearLayout lil_home_subject;        //专题的根部局
    /**
     * Header image of the topic block, resized in findByAllID to nearly the screen width and an
     * eighth of the screen height.
     */
    ImageView img_subject;
    TextView tv_subject_title;
    ImageView img_subject1;
    TextView tv_subject_name1;
    TextView tv_subject_ad1;
    ImageView img_subject2;
    TextView tv_subject_name2;
    TextView tv_subject_ad2;
    ImageView img_subject3;
    TextView tv_subject_name3;
    TextView tv_subject_ad3;
    TextView tv_subject_name4;
    TextView tv_subject_ad4;
    ImageView img_subject4;
    /**
     * The four shop cells of the topic block, bound in findByAllID.
     */
    LinearLayout lil_subject1;
    LinearLayout lil_subject2;
    LinearLayout lil_subject3;
    LinearLayout lil_subject4;

    // 活动的资源
    LinearLayout lil_activity1;
    TextView tv_activity_title1;
    TextView tv_activity_context1;
    RoundedImageView img_activity;

    /**
     * Card for homeBean.getProduct(), with the same hide and click rules as the first card.
     */
    LinearLayout lil_activity2;
    TextView tv_activity_title2;
    TextView tv_activity_context2;
    RoundedImageView img_shope_sale;

    /**
     * Card for homeBean.getSale(), with the same hide and click rules as the first card.
     */
    LinearLayout lil_activity3;
    TextView tv_activity_title3;
    TextView tv_activity_context3;
    RoundedImageView img_sale;



    /**
     * Fixed grid tiles built by addCricleData; their order must match the position switch in the
     * grid click listener.
     */
    List<ShopTypeBean> list = new ArrayList<>();           //类型列表
    /**
     * Shops from the last home response; handed to ShopAdapter and refilled in place before each
     * notifyDataSetChanged.
     */
    List<ShopBean> mList = new ArrayList<>();           //商家列表
    /**
     * Created in onCreate with this fragment as the HttpInterface, so request results come back to
     * onSuccessResponse or onFailResponse.
     */
    protected BaseRequest baseRequest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() returns the host activity
        // here.
        baseRequest = new BaseRequest(getActivity(), this);
        // Must run here, before onCreateView, because findByAllID attaches shopAdapter, which this
        // call creates.
        addCricleData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home2, container, false);
        // findByAllID must run first, since setLisnters and initBanner dereference the view fields
        // it assigns.
        findByAllID(view);
        setLisnters();
        initBanner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from another screen fetches fresh home data and
        // redraws it.
        String url = Contants.URLHOME;
        baseRequest.onRunHttp(Request.Method.POST, url, true, null, null);
    }

    private void findByAllID(View view) {
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        btn_code = (ImageView) view.findViewById(R.id.btn_code);
        btn_menu = (ImageView) view.findViewById(R.id.btn_menu);
        lil_home_activity = (LinearLayout) view.findViewById(R.id.lil_home_activity);

        lil_topic = (LinearLayout) view.findViewById(R.id.lil_topic);
        lil_topic_padding = (TextView) view.findViewById(R.id.lil_topic_padding);

        mgv_home_entry = (MGridView) view.findViewById(R.id.mgv_home_entry);
        // list already holds the five tiles from onCreate, so the grid shows them before any
        // network reply.
        shopTypeAdapter = new ShopTypeAdapter(getActivity(), list);
        mgv_home_entry.setAdapter(shopTypeAdapter);
        // 轮播控件
        banner = (Banner) view.findViewById(R.id.banner);
        mlv_pay_method_list = (MListView) view.findViewById(R.id.mlv_pay_method_list);
        //商家列表数据对接
        mlv_pay_method_list.setAdapter(shopAdapter);

        // 筛选的三个活动的资源
        img_activity = (RoundedImageView) view.findViewById(R.id.img_activity);
        img_shope_sale = (RoundedImageView) view.findViewById(R.id.img_shope_sale);
        img_sale = (RoundedImageView) view.findViewById(R.id.img_sale);

        lil_subject1 = (LinearLayout) view.findViewById(R.id.lil_subject1);
        lil_subject2 = (LinearLayout) view.findViewById(R.id.lil_subject2);
        lil_subject3 = (LinearLayout) view.findViewById(R.id.lil_subject3);
        lil_home_subject = (LinearLayout) view.findViewById(R.id.lil_home_subject);
        lil_subject3 = (LinearLayout) view.findViewById(R.id.lil_subject4);

        img_subject1 = (ImageView) view.findViewById(R.id.img_subject1);
        img_subject2 = (ImageView) view.findViewById(R.id.img_subject2);
        img_subject3 = (ImageView) view.findViewById(R.id.img_subject3);
        img_subject4 = (ImageView) view.findViewById(R.id.img_subject4);

        img_subject = (ImageView) view.findViewById(R.id.img_subject);
        tv_subject_name1 = (TextView) view.findViewById(R.id.tv_subject_name1);
        tv_subject_ad1 = (TextView) view.findViewById(R.id.tv_subject_ad1);
        tv_subject_name2 = (TextView) view.findViewById(R.id.tv_subject_name2);
        tv_subject_ad2 = (TextView) view.findViewById(R.id.tv_subject_ad2);
        tv_subject_name3 = (TextView) view.findViewById(R.id.tv_subject_name3);
        tv_subject_ad3 = (TextView) view.findViewById(R.id.tv_subject_ad3);
        tv_subject_name4 = (TextView) view.findViewById(R.id.tv_subject_name4);
        tv_subject_ad4 = (TextView) view.findViewById(R.id.tv_subject_ad4);
        tv_subject_title = (TextView) view.findViewById(R.id.tv_subject_title);

        lil_activity3 = (LinearLayout) view.findViewById(R.id.lil_activity3);
        lil_activity2 = (LinearLayout) view.findViewById(R.id.lil_activity2);
        lil_activity1 = (LinearLayout) view.findViewById(R.id.lil_activity1);

        tv_activity_title3 = (TextView) view.findViewById(R.id.tv_activity_title3);
        tv_activity_title1 = (TextView) view.findViewById(R.id.tv_activity_title1);
        tv_activity_title2 = (TextView) view.findViewById(R.id.tv_activity_title2);

        tv_activity_context3 = (TextView) view.findViewById(R.id.tv_activity_context3);
        tv_activity_context1 = (TextView) view.findViewById(R.id.tv_activity_context1);
        tv_activity_context2 = (TextView) view.findViewById(R.id.tv_activity_context2);

        // These three views were already looked up above; the repeated lookups assign the same
        // views again.
        img_sale = (RoundedImageView) view.findViewById(R.id.img_sale);
        img_shope_sale = (RoundedImageView) view.findViewById(R.id.img_shope_sale);
        img_activity = (RoundedImageView) view.findViewById(R.id.img_activity);

        // The cast assumes img_subject sits directly in a LinearLayout in the home2 layout.
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) img_subject.getLayoutParams();
        // Leaves 10 dp of margin: on a 1080 px wide screen with density 3.0 the width is 1080 - 30
        // = 1050 px.
        ps.width = (int) (ScreenUtil.getScreenWidth(getActivity()) - 10 * ScreenUtil.getScreenDensity(getActivity())); // 屏幕宽度减去10dp
        // Integer division, so a 1920 px tall screen gives 240 px.
        ps.height = ScreenUtil.getScreenHeight(getActivity()) / 8;
        img_subject.setLayoutParams(ps);
    }

    /**
     * Wires the taps for the promo cards, scan and search buttons, topic block, keyboard GO key,
     * entry grid and shop list; all view fields must be bound first.
     */
    private void setLisnters() {
        lil_activity1.setOnClickListener(this);
        lil_activity2.setOnClickListener(this);
        lil_activity3.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        lil_home_subject.setOnClickListener(this);
        //这个监听软件盘上的“前往”按钮
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action is handled; returning false for any other action leaves it to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before leaving the screen or showing the toast.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //隐藏键盘
                    }
                    String textS = v.getText().toString().trim();

                    // Input is trimmed first, so "  " becomes empty and only shows the toast,
                    // while " pizza " opens AllShop with "pizza".
                    if(!StringUtil.isNullorEmpty(textS)){
                        Intent intent = new Intent(getActivity(), AllShop.class);
                        intent.putExtra("allshop_title",textS);
                        startActivity(intent);
                    }else{
                        Toaster.show(getActivity(), "请输入商家名", Toast.LENGTH_SHORT);
                    }

                    // Returning true marks the GO action as consumed.
                    return true;
                }
                return false;
            }
        });
        mgv_home_entry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      // Positions follow the order of list from
                                                      // addCricleData: 0 recharge, 1 scan, 2 shops, 3
                                                      // services, 4 delivery; any other position does
                                                      // nothing.
                                                      switch (position) {
                                                          case 0: { //充值
                                                              // Recharge needs a logged-in user; otherwise the
                                                              // Login screen opens instead, and the user has to
                                                              // tap the tile again after logging in.
                                                              if (LoginUtil.isCheckLogining(getActivity())) {
                                                                  //已登录直接进入
                                                                  Intent intent = new Intent(getActivity(), CallFlow.class);
                                                                  startActivity(intent);
                                                              } else {
                                                                  //未登录需要先登录（跳转到登录界面）
                                                                  Intent intent = new Intent(getActivity(), Login.class);
                                                                  startActivity(intent);
                                                              }
                                                              break;
                                                          }
                                                          case 1: { //扫描
                                                              Intent intent = new Intent(getActivity(), Captures.class);
                                                              startActivity(intent);
                                                              break;
                                                          }
                                                          case 2: { //商家
                                                              Intent intent = new Intent(getActivity(), Shop.class);
                                                              startActivity(intent);
                                                              break;
                                                          }
                                                          case 3: { //便民

                                                              Intent intent = new Intent(getActivity(), News.class);
                                                              startActivity(intent);
                                                              break;
                                                          }

                                                          case 4: { //外送

                                                              Intent intent = new Intent(getActivity(), CarryShop.class);
                                                              startActivity(intent);
                                                              break;
                                                          }
                                                      }
                                                  }
                                              }
        );

        //点击商家条目跳转到商家详情
        mlv_pay_method_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, so mList must be in the same order as the
                // rows that shopAdapter shows.
                ShopBean shopBean = mList.get(position);
                // onlyTakeout equal to 1 opens ShopCart and any other value opens ShopDetail, and
                // both get the same ShopBean under the same key.
                if (shopBean.getOnlyTakeout() == 1) { //只能外卖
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
        });
    }

    /**
     * 轮播图的初始化
     */
    private void initBanner() {
        //设置banner样式
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Width is the full screen width in pixels.
        ps.width = ScreenUtil.getScreenWidth(getActivity());
        // Division comes first: a 1920 px screen gives 1920 / 10 = 192, times 3 = 576 px.
        ps.height = ScreenUtil.getScreenHeight(getActivity()) / 10 * 3;
        banner.setLayoutParams(ps);
        banner.setBannerStyle(1);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(7);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置图片点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Reads homeBean from the last successful home response.
                List<ADBean> adBeanList = homeBean.getAdList();
                if (adBeanList != null) {
                    // The banner position is treated as 1-based: position 1 maps to the first
                    // entry of adList.
                    if (adBeanList.get(position - 1).getTargetType() == 1) {
                        Intent intent = new Intent(getActivity(), ShopDetail.class);
                        ShopBean shopBean = new ShopBean();
                        // For target type 1 the targetId must be a numeric shop id, since
                        // Long.parseLong throws otherwise; the ShopBean sent carries only this
                        // suppId.
                        long  ids = Long.parseLong(adBeanList.get(position - 1).getTargetId());
                        shopBean.setSuppId(ids);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Any target type other than 1 treats targetId as a URL and opens it in
                        // WebActivity.
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("JUMP_TO_WEBACTIVITY_URL", adBeanList.get(position - 1).getTargetId());
                        startActivity(intent1);
                    }
                }
            }
        });
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // All three callbacks are empty, so page changes trigger no extra work.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the views that setLisnters registered with this listener.
        switch (view.getId()) {
            case R.id.btn_code: {     //扫码二维码
                Intent intent = new Intent(getActivity(), Captures.class);
                startActivity(intent);
                break;
            }
            // Runs the same search as the keyboard GO handler: hide the keyboard, trim the text,
            // then open AllShop or show the toast.
            case R.id.btn_menu: {     //搜索
                InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0); //隐藏键盘
                }
                String textS = edt_search.getText().toString().trim();

                if(!StringUtil.isNullorEmpty(textS)){
                    Intent intent = new Intent(getActivity(), AllShop.class);
                    intent.putExtra("allshop_title",textS);
                    startActivity(intent);
                }else{
                    Toaster.show(getActivity(), "请输入商家名", Toast.LENGTH_SHORT);
                }
                break;
            }

            // Nothing happens until a response has set homeBean. Link type 1 parses linkUrl as a
            // numeric shop id for ShopDetail; any other type opens linkUrl in WebActivity.
            case R.id.lil_activity1: {          //跳转到商户详情或网页
                if(homeBean!=null&&homeBean.getActivity()!=null){
                    if( homeBean.getActivity().getLinkType()==1){
                        Intent intent = new Intent(getActivity(), ShopDetail.class);
                        ShopBean shopBean = new ShopBean();
                        shopBean.setSuppId(Long.parseLong(homeBean.getActivity().getLinkUrl()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL",homeBean.getActivity().getLinkUrl());
                        startActivity(intent);
                    }


                }

                break;
            }


            // Same rules as the first card, but read from homeBean.getProduct().
            case R.id.lil_activity2:{
                if(homeBean!=null&&homeBean.getProduct()!=null){
                    if( homeBean.getProduct().getLinkType()==1){
                        Intent intent = new Intent(getActivity(), ShopDetail.class);
                        ShopBean shopBean = new ShopBean();
                        shopBean.setSuppId(Long.parseLong(homeBean.getProduct().getLinkUrl()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL",homeBean.getProduct().getLinkUrl());
                        startActivity(intent);
                    }

                }
                break;
            }

            // Same rules as the first card, but read from homeBean.getSale().
            case R.id.lil_activity3:{
                if(homeBean!=null&&homeBean.getSale()!=null){
                    if( homeBean.getSale().getLinkType()==1){
                        Intent intent = new Intent(getActivity(), ShopDetail.class);
                        ShopBean shopBean = new ShopBean();
                        shopBean.setSuppId(Long.parseLong(homeBean.getSale().getLinkUrl()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_detail_bean", shopBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL",homeBean.getSale().getLinkUrl());
                        startActivity(intent);
                    }

                }
                break;
            }

           case R.id.lil_home_subject:{
               if(homeBean!=null&&homeBean.getTopicList()!=null&&homeBean.getTopicList().size()>0){
               }
               break;
           }

            default:
                break;
        }
    }

    ADObjectBean adObjectBean = null;
    /**
     * Null until the first successful parse; the click handlers check it before use, and each
     * later response replaces it.
     */
    HomeBean homeBean = null;
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply = response.toString();
        // Only replies whose URL contains the home URL are handled; any other reply is ignored
        // here.
        if (url.contains(Contants.URLHOME)) {
            if (!StringUtils.isEmpty(reply)) {
                // Any exception in the block below is only logged. Views already updated keep
                // their new state, and the rest keep the old.
                try {

                    // If parsing throws, homeBean keeps its previous value, so the click handlers
                    // keep using the last good data.
                    homeBean = JSON.parseObject(reply, HomeBean.class);
                    List<ADBean> adBeanList = homeBean.getAdList();
                    // With no ads the banner is hidden, and urlList is left as it was.
                    if (adBeanList == null || adBeanList.size() == 0) {
                        banner.setVisibility(View.GONE);
                    } else {
                        //如果有图片才展示
                        banner.setVisibility(View.VISIBLE);

                        // Clearing first keeps repeated resumes from adding the same URLs again.
                        urlList.clear();
                        for (int i = 0; i < adBeanList.size(); i++) {
                            urlList.add(adBeanList.get(i).getImgUrl());
                        }
                        banner.setImages(urlList);
                        // Started only after setImages has been given the new list.
                        banner.start();
                    }
                    ArrayList<ShopBean> shopList = homeBean.getShopList();
                    if (shopList == null || shopList.size() == 0) {
                        mlv_pay_method_list.setVisibility(View.GONE);
                    } else {
                        mlv_pay_method_list.setVisibility(View.VISIBLE);
                        // mList is refilled in place and then the adapter is notified, so the list
                        // view redraws from the new shops.
                        mList.clear();
                        mList.addAll(homeBean.getShopList());
                        shopAdapter.notifyDataSetChanged();
                    }

                    // 判断专题的显示还是隐藏
                     lil_home_subject.setVisibility(View.GONE);
                     if (homeBean.getTopicList() != null && homeBean.getTopicList().size() > 0) {
                         TopicBean topicBean = homeBean.getTopicList().get(0);
                        // Needs more than three shops: with 3 the block stays hidden, and with 6
                        // only the first four are shown. Only the first topic is used.
                        if (topicBean.getShops() != null && topicBean.getShops().size()>3){
                            lil_topic.setVisibility(View.VISIBLE);
                            lil_topic_padding.setVisibility(View.VISIBLE);
                            lil_home_subject.setVisibility(View.VISIBLE);

                            tv_subject_title.setText(topicBean.getTitle());
                            ShopBean shopBean1 = topicBean.getShops().get(0);
                            ShopBean shopBean2 = topicBean.getShops().get(1);
                            ShopBean shopBean3 = topicBean.getShops().get(2);
                            ShopBean shopBean4 = topicBean.getShops().get(3);

                            // Passes one seventh of the screen width and the full width with the
                            // topic image, so 1080 px gives 154 and 1080.
                            String tempUrlS = StringUtil.getImageUrlFormatAndWebp(ScreenUtil.getScreenWidth(getActivity()) / 7, ScreenUtil.getScreenWidth(getActivity()), topicBean.getImg());

                            // Each image loads the original source into the disk cache and shows
                            // the app logo while loading and on error.
                            Glide.with(getActivity()).load(tempUrlS).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_subject);
                             Glide.with(getActivity()).load(shopBean1.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_subject1);
                             Glide.with(getActivity()).load(shopBean2.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_subject2);
                             Glide.with(getActivity()).load(shopBean3.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_subject3);
                             Glide.with(getActivity()).load(shopBean4.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_subject4);

                            // The shop name comes from getUsername() of each shop.
                            tv_subject_name1.setText(shopBean1.getUsername());
                            tv_subject_name2.setText(shopBean2.getUsername());
                            tv_subject_name3.setText(shopBean3.getUsername());
                            tv_subject_name4.setText(shopBean4.getUsername());

                            tv_subject_ad1.setText(shopBean1.getAd());
                            tv_subject_ad2.setText(shopBean2.getAd());
                            tv_subject_ad3.setText(shopBean3.getAd());
                            tv_subject_ad4.setText(shopBean4.getAd());
                        }
                     }

                    //活动
                    if (homeBean.getActivity() == null) {
                        lil_activity1.setVisibility(View.GONE);
                    } else {
                        lil_activity1.setVisibility(View.VISIBLE);
                        tv_activity_title1.setText(homeBean.getActivity().getTitle());
                        tv_activity_context1.setText(homeBean.getActivity().getContent());
                        Glide.with(getActivity()).load(homeBean.getActivity().getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_activity);
                    }
                    //特价
                    if (homeBean.getProduct() == null) {
                        lil_activity2.setVisibility(View.GONE);
                    } else {
                        lil_activity2.setVisibility(View.VISIBLE);
                        tv_activity_title2.setText(homeBean.getProduct().getTitle());
                        tv_activity_context2.setText(homeBean.getProduct().getContent());
                        Glide.with(getActivity()).load(homeBean.getProduct().getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_shope_sale);
                    }

                    //大促销
                    if (homeBean.getSale() == null) {
                        lil_activity3.setVisibility(View.GONE);
                    } else {
                        lil_activity3.setVisibility(View.VISIBLE);
                        tv_activity_title3.setText(homeBean.getSale().getTitle());
                        tv_activity_context3.setText(homeBean.getSale().getContent());
                        Glide.with(getActivity()).load(homeBean.getSale().getImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(img_sale);
                    }

                    Log.d("111", "22222");
                } catch (Exception e) {
                    Log.d("111", "222");
                }
            }
        }
    }

    //加载图片
    public class GlideImageLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path is passed to Glide unchanged; here each path is an image URL from urlList.
            Glide.with(getActivity()).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        L.d("111", "111");

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

    /**
     * Builds the five grid tiles in the order the grid click switch expects, then creates
     * shopAdapter over mList.
     */
    private void addCricleData() {
        // Clearing first means that calling this again rebuilds the same five tiles instead of
        // adding five more.
        list.clear();
        ShopTypeBean shopTypeBean = new ShopTypeBean();
        shopTypeBean.setId("1");
        shopTypeBean.setCatName("充值");
        shopTypeBean.setImg("http://images.shop.example/2017/05/15/11ae70969a824e93b32c6c7ab09b7d73.png");
        list.add(shopTypeBean);
        ShopTypeBean shopTypeBean2 = new ShopTypeBean();
        shopTypeBean2.setId("2");
        shopTypeBean2.setCatName("扫描");
        shopTypeBean2.setImg("http://images.shop.example/2017/05/15/a2c727d78b5e4aeeb855bf242ca6824b.png");
        list.add(shopTypeBean2);
        ShopTypeBean shopTypeBean3 = new ShopTypeBean();
        shopTypeBean3.setId("3");
        shopTypeBean3.setCatName("商家");
        shopTypeBean3.setImg("http://images.shop.example/2017/05/15/e44b0487dfdf4726a7c487370400bf05.png");
        list.add(shopTypeBean3);
        ShopTypeBean shopTypeBean4 = new ShopTypeBean();
        shopTypeBean4.setId("2");
        shopTypeBean4.setCatName("便民");
        shopTypeBean4.setImg("http://images.shop.example/2017/05/15/ed1ee6b847c14361b7d587a26a217646.png");
        list.add(shopTypeBean4);

        ShopTypeBean shopTypeBean5 = new ShopTypeBean();
        shopTypeBean5.setId("2");
        shopTypeBean5.setCatName("外送");
        shopTypeBean5.setImg("http://images.shop.example/2017/05/15/4770bafe80c94c58a0df145c4a073092.png");
        list.add(shopTypeBean5);

        // Built over mList itself, which onSuccessResponse refills in place before notifying this
        // adapter.
        shopAdapter = new ShopAdapter(getActivity(), mList,true);

    }
}
