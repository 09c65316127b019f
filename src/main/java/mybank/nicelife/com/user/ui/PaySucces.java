/*
 * Shows the result of a paid order. It reads the order id from the launching intent and posts it
 * to the order lookup endpoint each time the screen resumes, then fills the shop, amount and
 * saving views from the parsed order. Every network call goes through one BaseRequest, and
 * onSuccessResponse tells the replies apart by which endpoint URL the request URL contains. The
 * loaded order is kept in orderDetailBean and feeds the share sheet, the rating dialog and the
 * takeout detail link, so those do nothing until it arrives. A successful share posts a follow-up
 * request whose reply may announce a cash reward.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.OrderDetailBean;
import mybank.nicelife.com.user.shopcart.ui.OrderDetail;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and share buttons, and as the HttpInterface callback
 * for every request sent through baseRequest.
 */
public class PaySucces extends Activity implements View.OnClickListener, HttpInterface {
    public static final String LOG = "PaySucces";
    private ImageButton btn_back, btn_setting;
    private TextView tv_pay_succes_price, tv_pay_succes_sale_price, tv_pay_succes_shop_name, tv_pay_succes_order_id,
            tv_pay_succes_time, tv_pay_succes_type, tv_pay_succes_status, tv_pay_success_share, tv_pay_success_share_content,
            tv_pay_succes_order_detail;
    RoundedImageView img_user;
    LoadingUpView loadingUpView;
    /**
     * Replaced in onCreate by the "orderid" extra of the launching intent; both the order lookup
     * and the share report send it as orderId.
     */
    private String order_id = "";
    /**
     * Null until the first successful lookup, and overwritten by every later one.
     */
    OrderDetailBean orderDetailBean = null;
    /**
     * Created with this activity as the callback, so every reply from it arrives in
     * onSuccessResponse or onFailResponse.
     */
    protected BaseRequest baseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_succes);
        // Dismissed in onSuccessResponse after the order lookup reply, and in onFailResponse after
        // any failed request.
        loadingUpView = new LoadingUpView(this, true);
        // Must exist before onResume calls findOrderStatus; the lifecycle runs onCreate first, so
        // this order holds.
        baseRequest = new BaseRequest(this, this);
        order_id = getIntent().getStringExtra("orderid");
        // Views are bound before the listeners are set, because setLisnters uses btn_back and
        // btn_setting.
        findByAllID();
        setLisnters();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The order is fetched here rather than in onCreate, so it reloads every time the screen
        // returns to the foreground, including after the share sheet closes. Each reload replaces
        // orderDetailBean and refills the views.
        findOrderStatus();
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (ImageButton) findViewById(R.id.btn_setting);
        img_user = (RoundedImageView) findViewById(R.id.img_user);
        tv_pay_succes_price = (TextView) findViewById(R.id.tv_pay_succes_price);
        tv_pay_succes_sale_price = (TextView) findViewById(R.id.tv_pay_succes_sale_price);
        tv_pay_succes_shop_name = (TextView) findViewById(R.id.tv_pay_succes_shop_name);
        tv_pay_succes_order_id = (TextView) findViewById(R.id.tv_pay_succes_order_id);
        tv_pay_succes_time = (TextView) findViewById(R.id.tv_pay_succes_time);
        tv_pay_succes_type = (TextView) findViewById(R.id.tv_pay_succes_type);
        tv_pay_succes_status = (TextView) findViewById(R.id.tv_pay_succes_status);
        tv_pay_success_share = (TextView) findViewById(R.id.tv_pay_success_share);
        tv_pay_success_share_content = (TextView) findViewById(R.id.tv_pay_success_share_content);
        tv_pay_succes_order_detail = (TextView) findViewById(R.id.tv_pay_succes_order_detail);
        tv_pay_succes_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailBean != null) {
                    // This entry opens the rating dialog, not the order details. It passes
                    // orderDetailBean.getId() as the order id, as the takeout path does.
                    showCommentShopDialog(orderDetailBean.getSuppId(), orderDetailBean.getId(), orderDetailBean.getSuppName());
                }
            }
        });
        tv_pay_succes_sale_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetailBean != null) {
                    // Only takeout orders, where isTakeout equals 1, open the order detail screen;
                    // for any other value the tap does nothing.
                    if (orderDetailBean.getIsTakeout() == 1) {
                        Intent intent = new Intent(PaySucces.this, OrderDetail.class);
                        intent.putExtra("order_id", orderDetailBean.getId());
                        startActivity(intent);
                        // Closing this screen means that going back from the detail screen skips
                        // the payment result.
                        finish();
                    }
                }
            }
        });
    }

    /***
     * 评价店铺
     */
    private void showCommentShopDialog(final long suppId, final long orderId, final String suppName) {
        // Builds a full-width dialog anchored to the bottom from the rating layout. suppId and
        // orderId are posted with the review, and suppName is only shown in the shop name view.
        final LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.omment_shop, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        android.view.WindowManager.LayoutParams localLayoutParams = customDialog
                .getWindow().getAttributes();
        localLayoutParams.gravity = android.view.Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialogView.setMinimumWidth(screenWidth);
        // Applies the edited gravity, zero offsets and full width to the window; together with the
        // minimum width taken from the screen width, this stretches the sheet across the bottom
        // edge.
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        customDialog.setContentView(dialogView);
        // These views are looked up in the inflated dialogView, not in the activity layout.
        final Button btn_dialog_cancel = (Button) dialogView
                .findViewById(R.id.btn_dialog_cancel);
        final Button btn_dialog_ok = (Button) dialogView
                .findViewById(R.id.btn_dialog_ok);
        final TextView tv_shop_detail_name = (TextView) dialogView.findViewById(R.id.tv_shop_detail_name);
        tv_shop_detail_name.setText(suppName);
        final EditText edt_feed_back = (EditText) dialogView.findViewById(R.id.edt_feed_back);
        final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        //取消
        btn_dialog_cancel
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
        //确定
        btn_dialog_ok
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String comentTv = edt_feed_back.getText().toString().trim();
                        // A review that is empty after trim sends nothing: a toast asks for
                        // content and the dialog still closes, so the user must reopen it from the
                        // entry view.
                        if (StringUtil.isNullorEmpty(comentTv)) {
                            Toaster.show(PaySucces.this, "请输入评价内容", Toast.LENGTH_SHORT);
                            customDialog.dismiss();
                        } else {
                            String url = Contants.URADDCOMMENT;
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", comentTv);
                            // getRating returns a float, so the level goes out as text; four
                            // stars, for example, is sent as "4.0".
                            map.put("level", "" + ratingBar.getRating());
                            map.put("orderId", "" + orderId);
                            map.put("suppId", "" + suppId);
                            map.put("uid", LoginUtil.getUserInfo(PaySucces.this)
                                    .getUid());
                            // The reply comes back to onSuccessResponse under the comment
                            // endpoint, which marks the entry as rated.
                            baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
                            // The dialog closes at once, without waiting for the server's answer.
                            customDialog.dismiss();
                        }
                    }
                });
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    /**
     * 获取现有的订单信息
     */
    private void findOrderStatus() {
        // Posts only the order id; the reply is matched by URL in onSuccessResponse, where
        // orderDetailBean and the views are filled.
        String url = Contants.URLFINDBYID;
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", order_id);
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    /**
     * Called from the share listener's onResult once the share platform reports success. It
     * reports the share for this order and user, and the redPack value in the reply decides
     * whether a reward toast appears.
     */
    private void shareOrderSuccess() {
        String url = Contants.URLSHAREORDERSUCCESS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", order_id);
        map.put("userId", LoginUtil.getUserInfo(this).getUid());
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting://分享
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        if (orderDetailBean == null) {
            Toaster.show(this, "订单数据请求错误，请稍后", Toast.LENGTH_SHORT);
        } else {
            // The title and the share text are the same sentence: shop name, amount paid and
            // amount saved. Order data is required, which is why a null orderDetailBean shows a toast
            // instead.
            String shareContentDes = "刚刚在《" + orderDetailBean.getSuppName() + "》消费" + orderDetailBean.getMarketAmount() + "元，使用本地钱宝优惠了" +
                    DoubleUtil.sub(orderDetailBean.getMarketAmount(), orderDetailBean.getSaleAmount()) + "元！";
            // The same sentence is used as the web card's title, while the description is a fixed
            // line.
            String shareTitle = shareContentDes;
            String shareContentUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=mybank.nicelife.com";
            UMImage thumb = new UMImage(this, R.drawable.app_logo);
            UMWeb web = new UMWeb(shareContentUrl);
            web.setTitle(shareTitle);
            web.setThumb(thumb);
            web.setDescription("一款汉寿人都在用的省钱APP～");
            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setCancelButtonVisibility(true);
            // The board offers only the four listed platforms, and umShareListener receives the
            // outcome, whatever it is.
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener)
                    .open(config);
        }
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        // Replies are routed by a substring match on the request URL, so no endpoint constant may
        // contain another one, or a reply could land in the wrong branch.
        String reply = response.toString();
        if (url.contains(Contants.URLFINDBYID)) {
            try {
                // A reply without an "order" key throws from getString, and the empty catch then
                // leaves orderDetailBean and the views unchanged.
                String orderJson = new JSONObject(reply).getString("order");
                if (!StringUtils.isEmpty(orderJson)) {
                    // orderDetailBean stays null until this parse succeeds. The click handlers and
                    // showShareDialog check for null, so nothing acts before the order has loaded.
                    orderDetailBean = JSON.parseObject(orderJson,
                            OrderDetailBean.class);
                    if (orderDetailBean != null) {
                        Glide.with(this).load(orderDetailBean.getSuppImg())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(img_user);
                        tv_pay_succes_shop_name.setText(orderDetailBean.getSuppName());
                        tv_pay_succes_price.setText(orderDetailBean.getMarketAmount() + "元");
                        tv_pay_succes_sale_price.setText("已优惠" + DoubleUtil.sub(orderDetailBean.getMarketAmount(),
                                orderDetailBean.getSaleAmount()) + "元");
                        tv_pay_success_share.setText(orderDetailBean.getShareText());
                        tv_pay_success_share_content.setText(orderDetailBean.getShareRemark());
                    }
                }
            } catch (Exception e) {
            }
            // Runs after the try block whatever the parse outcome, so the loading view closes even
            // when the reply is malformed.
            loadingUpView.dismiss();
        } else if (url.contains(Contants.URLSHAREORDERSUCCESS)) {//分享成功
            try {
                // getDouble throws when redPack is missing, and then no toast appears; a zero or
                // negative value is silent as well.
                double redPack = new JSONObject(reply).getDouble("redPack");
                if (redPack > 0) {
                    Toast.makeText(this, " 成功分享得" + redPack + "元", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        } else if (url.contains(Contants.URADDCOMMENT)) {
            // Any successful reply from the comment endpoint counts as rated; its body is not
            // read.
            Toast.makeText(this, "评价成功!", Toast.LENGTH_LONG).show();
            tv_pay_succes_order_detail.setText("已评价");
            // With the click disabled, a second review cannot be posted while this screen stays
            // open, and the order reload in onResume does not reset this view.
            tv_pay_succes_order_detail.setClickable(false);
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {
        // Any failed request closes the loading view, including a failed share report or comment,
        // and nothing else is shown to the user.
        loadingUpView.dismiss();

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }

    /**
     * Receives the outcome of the board opened in showShareDialog; only onResult reports the share
     * to the server, while errors and cancels just show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(PaySucces.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            shareOrderSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PaySucces.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PaySucces.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share SDK, which needs it to finish shares that
        // return through another app and to call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
