/*
 * Shows one shop's details and lets the user collect it, call it, map it, browse its photos, pay
 * or order takeout. onCreate reads a ShopBean from the launching Intent under SHOPDETAILBEAN,
 * finds the views, fills them from that bean and wires the clickable views to onClick. onResume,
 * which also runs right after onCreate, posts suppId and uid to Contants.URLSUPPINFO through
 * BaseRequest. onSuccessResponse tells the replies apart by URL: an info reply replaces shopBean,
 * rebuilds the goods grid and redraws, while a collect or uncollect reply sets isCollection and
 * the button icon.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.NoScrollGridView;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.redata.ShopDetailObjectBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.adpater.GoodsAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;
import mybank.nicelife.com.volley.RefreshDateInterface;

public class ShopDetail extends Activity implements View.OnClickListener, HttpInterface {
    private static final String TAG = ShopDetail.class.getSimpleName();
    private ImageButton btn_back;
    TextView tv_shop_detail_name, tv_img_number;
    TextView tv_shop_detail_type_name;
    TextView tv_shop_detail_address;
    ImageView img_good_detail_photo, img_shop_detail_go_line;
    ImageView img_shop_detail_location;
    ImageView img_shop_detail_phone;
    TextView tv_shop_detail_ad;
    LinearLayout lil_shop_detail_comment, lil_shop_photos;
    TextView lil_shop_detail_buy;
    TextView lil_shop_detail_takeout;
    /**
     * Starts as the bean passed in the Intent and is replaced by the parsed server info on each
     * info reply; setViews, onClick and the forwarded extras all read whichever bean is current.
     */
    ShopBean shopBean = null;
    /**
     * Copied once from the Intent bean and reused as suppId in every request, so it stays fixed
     * even when shopBean is replaced.
     */
    private long suppID = 0;
    ImageButton btn_share;
    /**
     * Empty until getUID finds a logged-in user; getUID only ever assigns it, so it keeps its last
     * value otherwise.
     */
    private String uids = "";

    NoScrollGridView grd_shop_detail_goods;
    GoodsAdapter goodsAdapter;
    /**
     * Reassigned to the bean's own goods list rather than filled item by item.
     */
    public ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    TextView tv_comment_count, tv_collect_count, tv_order_count;
    /**
     * Set from isCollect in setViews and from collect replies in onSuccessResponse;
     * addOrDelCollection reads it to pick the request.
     */
    private boolean isCollection = false;

    protected BaseRequest baseRequest;


    /**
     * Same key for reading the bean here and for passing it on to Pay and ShopCart.
     */
    public static final String SHOPDETAILBEAN = "shop_detail_bean";

    /**
     * Only sends the request; the flag and icon change later, when onSuccessResponse receives the
     * reply.
     */
    private void addOrDelCollection() {
        if (isCollection) {
            delCol(suppID);
        } else {
            addCol(suppID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_detail);
        baseRequest = new BaseRequest(this, this);
        // Without a bean there is nothing to show, so the activity finishes and returns before any
        // step that dereferences shopBean.
        shopBean = (ShopBean) this.getIntent().getSerializableExtra(
                SHOPDETAILBEAN);

        if (shopBean == null) {
            ShopDetail.this.finish();
            return;
        }
        suppID = shopBean.getSuppId();
        // findByAllID must run first, because setViews and setLisnters use the views it looks up.
        findByAllID();
        setViews();
        setLisnters();
        // When Contants.ISADDBANK is false the route icon is hidden, so its listener can never
        // fire.
        if (!Contants.ISADDBANK) {
            img_shop_detail_go_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Rereading the login state on every resume picks up a login made on another screen since
        // the last request.
        getUID();
        String url = Contants.URLSUPPINFO;
        Map<String, String> map = new HashMap<String, String>();
        map.put("suppId", "" + suppID);
        map.put("uid", uids);
        map.put("isTakeout", "0");
        // The reply arrives in onSuccessResponse under the URLSUPPINFO branch.
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);

    }

    private void getUID() {
        if (LoginUtil.isCheckLogining(this)) {
            uids = LoginUtil.getUserInfo(this).getUid();
        }
    }

    private void addCol(long suppId) {
        String url = Contants.URLADDCOLLECT;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uids);
        map.put("suppId", String.valueOf(suppId));
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    private void delCol(long suppId) {
        String url = Contants.URLDELCOLLECT;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uids);
        map.put("suppId", String.valueOf(suppId));
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }


    /**
     * Called once with the Intent bean and again after each info reply. For a bean with 3 images
     * the album label reads "相册(3张)".
     */
    private void setViews() {
        Glide.with(this).load(shopBean.getImgUrl()).into(img_good_detail_photo);
        tv_shop_detail_name.setText(shopBean.getUsername());
        // The ints are concatenated with "" because TextView.setText(int) would treat a bare int
        // as a string resource id; the same applies to the three counters below.
        tv_shop_detail_type_name.setText(shopBean.getBigCatId() + "");
        tv_shop_detail_ad.setText(shopBean.getAd());
        tv_shop_detail_address.setText(shopBean.getAddr());
        tv_img_number.setText("相册(" + shopBean.getImgs().size() + "张)");
        // 2 = collected, 0/1 = not collected
        if (shopBean.getIsCollect() == 2) {
            // An isCollect value other than 0, 1 or 2 matches neither branch and leaves the flag
            // and icon as they were.
            isCollection = true;
            btn_share.setImageResource(R.drawable.ico_collocation_up);
        } else if (shopBean.getIsCollect() == 1 || shopBean.getIsCollect() == 0) {
            isCollection = false;
            btn_share.setImageResource(R.drawable.ico_collocation);
        }
        tv_comment_count.setText(shopBean.getCommentCount() + "");
        tv_collect_count.setText(shopBean.getCollectCount() + "");
        tv_order_count.setText(shopBean.getOrderCount() + "");
    }

    private void findByAllID() {
        btn_share = (ImageButton) findViewById(R.id.btn_share);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        img_good_detail_photo = (ImageView) findViewById(R.id.img_good_detail_photo);
        tv_shop_detail_name = (TextView) findViewById(R.id.tv_shop_detail_name);
        tv_shop_detail_type_name = (TextView) findViewById(R.id.tv_shop_detail_type_name);
        tv_shop_detail_ad = (TextView) findViewById(R.id.tv_shop_detail_ad);
        tv_shop_detail_address = (TextView) findViewById(R.id.tv_shop_detail_address);
        lil_shop_detail_buy = (TextView) findViewById(R.id.lil_shop_detail_buy);
        lil_shop_detail_takeout = (TextView) findViewById(R.id.lil_shop_detail_takeout);
        lil_shop_detail_comment = (LinearLayout) findViewById(R.id.lil_shop_detail_comment);
        tv_img_number = (TextView) findViewById(R.id.tv_img_number);
        img_shop_detail_location = (ImageView) findViewById(R.id.img_shop_detail_location);
        img_shop_detail_go_line = (ImageView) findViewById(R.id.img_shop_detail_go_line);
        img_shop_detail_phone = (ImageView) findViewById(R.id.img_shop_detail_phone);
        lil_shop_photos = (LinearLayout) findViewById(R.id.lil_shop_photos);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_collect_count = (TextView) findViewById(R.id.tv_collect_count);
        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        // The list is taken here, but no adapter is set until the first info reply, so the grid
        // stays empty until then.
        goodsList = shopBean.getGoods();
        grd_shop_detail_goods = (NoScrollGridView) findViewById(R.id.grd_shop_detail_goods);
        // A transparent selector removes the default highlight drawn on a pressed grid cell.
        grd_shop_detail_goods.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        img_shop_detail_phone.setOnClickListener(this);
        img_shop_detail_go_line.setOnClickListener(this);
        img_shop_detail_location.setOnClickListener(this);
        lil_shop_detail_buy.setOnClickListener(this);
        lil_shop_photos.setOnClickListener(this);
        lil_shop_detail_comment.setOnClickListener(this);
        lil_shop_detail_takeout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_back:
                ShopDetail.this.finish();
                break;
            case R.id.btn_share:
                addOrDelCollection();
                break;
            // Pay and ShopCart receive the current shopBean, which after a reply is the parsed
            // bean with suppID written back.
            case R.id.lil_shop_detail_buy:
                intent = new Intent(ShopDetail.this, Pay.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(
                        SHOPDETAILBEAN, shopBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.lil_shop_detail_takeout:
                intent = new Intent(ShopDetail.this, ShopCart.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable(
                        SHOPDETAILBEAN, shopBean);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            case R.id.lil_shop_photos:
                // With no images, tapping the album does nothing.
                if (shopBean.getImgs() == null || shopBean.getImgs().size() == 0) {// 点击跳转相册
                    break;
                }
                intent = new Intent(ShopDetail.this, ImageLook.class);
                intent.putExtra("image_look_title", shopBean.getUsername());// 相册动态详情title
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(
                        "image_look_list", shopBean.getImgs());
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.img_shop_detail_location:
                // Latitude 31.2 and longitude 121.5 give "geo:31.2,121.5", which is handed to
                // whatever app handles ACTION_VIEW for that URI.
                Uri mUri = Uri.parse("geo:" + shopBean.getLatitude() + ","
                        + shopBean.getLongitude());
                intent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(intent);
                break;
            case R.id.img_shop_detail_phone:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so it needs no call permission.
                intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + shopBean.getLinkPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.lil_shop_detail_comment:
                intent = new Intent(ShopDetail.this, AllComment.class);
                // AllComment gets only the shop id as a long extra, not the bean.
                intent.putExtra("SUPPID", suppID);
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply = response.toString();
        // All three requests report to this callback, so the URL decides which branch handles the
        // reply.
        if (url.contains(Contants.URLSUPPINFO)) {
            // An empty reply leaves the shop, grid and flags unchanged.
            if (!StringUtils.isEmpty(reply)) {
                ShopDetailObjectBean detail = JSON.parseObject(reply, ShopDetailObjectBean.class);
                if (detail != null) {

                    shopBean = detail.getInfo();
                    // The id is written back so the bean forwarded to Pay and ShopCart carries the
                    // same suppId that was requested.
                    shopBean.setSuppId(suppID);
                    goodsList = shopBean.getGoods();
                    // Each info reply builds a new adapter. Its refresh callback posts the info
                    // request again, whose reply comes back here and builds another adapter.
                    goodsAdapter = new GoodsAdapter(ShopDetail.this, goodsList, new RefreshDateInterface() {

                        @Override
                        public void reFreshDate() {
                            getUID();
                            String url = Contants.URLSUPPINFO;
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("suppId", "" + suppID);
                            map.put("uid", uids);
                            // Unlike onResume, this request sends no isTakeout field.
                            baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
                        }
                    });
                    grd_shop_detail_goods.setAdapter(goodsAdapter);
                    setViews();
                    // The takeout entry is shown only when the info reports isTakeout == 1; any
                    // other value hides it.
                    if (detail.getInfo().getIsTakeout() == 1) {
                        lil_shop_detail_takeout.setVisibility(View.VISIBLE);
                    } else {
                        lil_shop_detail_takeout.setVisibility(View.GONE);
                    }


                }
            }

        } else if (url.contains(Contants.URLDELCOLLECT)) {
            // The reply body is not read; any successful reply from the delete or add URL sets the
            // flag and icon.
            isCollection = false;
            btn_share.setImageResource(R.drawable.ico_collocation);
        } else if (url.contains(Contants.URLADDCOLLECT)) {
            isCollection = true;
            btn_share.setImageResource(R.drawable.ico_collocation_up);
        }
    }

    /**
     * Failures are ignored, so the screen keeps its previous data and collect state.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }
}
