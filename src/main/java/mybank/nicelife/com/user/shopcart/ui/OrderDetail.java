/*
 * Displays one takeout order fetched by id and lets the user cancel it, file a complaint, reorder
 * from the same shop, or dial the shop or courier. onCreate reads order_id from the intent and
 * binds the views. onResume posts the lookup through BaseRequest each time the screen comes
 * forward, and onSuccessResponse tells the replies apart by URL. A lookup reply is parsed into
 * order and rendered; a status-update reply shows a toast and closes the screen. The cancel and
 * complaint dialogs both end in cannelOrder, which signs and posts the status change, and
 * loadingUpView is shown before each request and dismissed in both callbacks.
 */
package mybank.nicelife.com.user.shopcart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.myview.MListView;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.OrderDetailBean;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.TakeoutOrderProdBean;
import mybank.nicelife.com.user.shopcart.ui.adpater.OrderDetailGoodsAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.MD5Util;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/***
 * 生活服务订单
 */
public class OrderDetail extends Activity implements  HttpInterface, View.OnClickListener {
    ImageButton btn_back;
    /**
     * Routed to onClick, where it opens the complaint dialog.
     */
    Button btn_setting;

    /**
     * Built with this activity as its HttpInterface, so replies arrive in onSuccessResponse and
     * onFailResponse below, tagged with the request URL.
     */
    protected BaseRequest baseRequest;
    /**
     * Loading popup, shown before each request and dismissed at the end of both response
     * callbacks, so a reply of either kind clears it.
     */
    LoadingUpView loadingUpView;
    private MListView mlv_order_detail_goods;
    /**
     * Order id from the order_id extra; 0 also means the extra was missing, so an order whose id
     * is 0 cannot be shown.
     */
    private long orderID = 0;
    private TextView tv_order_detail_price, tv_order_detail_cannel, tv_order_detail_shop_name, tv_order_detail_stuats,
            tv_order_detail_send_price, tv_order_detail_eat_price, tv_order_detail_send_time,
            tv_order_detail_user_phone, tv_order_detail_user_name, tv_order_detail_user_adddress,
            tv_order_detail_send_type, tv_order_detail_send_name, tv_order_detail_send_phone,
            tv_order_detail_id, tv_order_detail_pay_type, tv_order_detail_time,
            tv_take_out, tv_order_detail_call_shop, tv_order_detail_eat_num,
            tv_order_detail_remarks;
    LinearLayout lil_order_detail_sender, lil_order_detail_eat_num, lil_order_detail_remarks;
    private RoundedImageView rv_order_shop;
    /**
     * Product rows of the loaded order, refilled in place on each lookup reply because the adapter
     * was built around this list object.
     */
    private List<TakeoutOrderProdBean> goodList = new ArrayList<TakeoutOrderProdBean>();
    OrderDetailGoodsAdapter orderDetailGoodsAdapter;
    /**
     * Last order parsed from a lookup reply; it stays null until the first successful parse, and
     * onClick and cannelOrder do nothing while it is null.
     */
    OrderDetailBean order = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        loadingUpView = new LoadingUpView(OrderDetail.this, true);
        baseRequest = new BaseRequest(OrderDetail.this, OrderDetail.this);

        // getLongExtra returns the default 0 when the extra is absent, and the check below treats
        // that as a missing id.
        orderID = getIntent().getLongExtra("order_id", 0);
        if (orderID == 0) {
            // finish() only marks the activity to close and does not return from onCreate, so
            // initView below still runs.
            finish();
        }
        initView();

    }


    /**
     * Posts the order id to the lookup URL; the reply reaches the URLFINDBYID branch of
     * onSuccessResponse, which renders the order and dismisses the popup shown here.
     */
    private void findOrderStatus() {

        String url = Contants.URLFINDBYID;
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", "" + orderID);
        loadingUpView.showPopup();
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    /**
     * Looks up the views and wires clicks: the reorder link, both dial links and the settings
     * button go to onClick, while the back button finishes directly. It runs in onCreate, before
     * the first lookup reply writes into these fields.
     */
    public void initView() {

        btn_setting = (Button) this.findViewById(R.id.btn_setting);
        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        rv_order_shop = (RoundedImageView) this.findViewById(R.id.rv_order_shop);

        mlv_order_detail_goods = (MListView) this.findViewById(R.id.mlv_order_detail_goods);
        tv_order_detail_price = (TextView) this.findViewById(R.id.tv_order_detail_price);
        tv_order_detail_cannel = (TextView) this.findViewById(R.id.tv_order_detail_cannel);
        tv_order_detail_shop_name = (TextView) this.findViewById(R.id.tv_order_detail_shop_name);
        tv_order_detail_stuats = (TextView) this.findViewById(R.id.tv_order_detail_stuats);
        tv_order_detail_send_price = (TextView) this.findViewById(R.id.tv_order_detail_send_price);
        tv_order_detail_eat_price = (TextView) this.findViewById(R.id.tv_order_detail_eat_price);
        tv_order_detail_send_time = (TextView) this.findViewById(R.id.tv_order_detail_send_time);
        tv_order_detail_user_phone = (TextView) this.findViewById(R.id.tv_order_detail_user_phone);
        tv_order_detail_user_name = (TextView) this.findViewById(R.id.tv_order_detail_user_name);
        tv_order_detail_user_adddress = (TextView) this.findViewById(R.id.tv_order_detail_user_adddress);
        tv_order_detail_send_type = (TextView) this.findViewById(R.id.tv_order_detail_send_type);
        tv_order_detail_send_name = (TextView) this.findViewById(R.id.tv_order_detail_send_name);
        tv_order_detail_id = (TextView) this.findViewById(R.id.tv_order_detail_id);
        tv_order_detail_pay_type = (TextView) this.findViewById(R.id.tv_order_detail_pay_type);
        tv_order_detail_time = (TextView) this.findViewById(R.id.tv_order_detail_time);

        tv_take_out = (TextView) this.findViewById(R.id.tv_take_out);
        lil_order_detail_sender = (LinearLayout) this.findViewById(R.id.lil_order_detail_sender);
        tv_order_detail_call_shop = (TextView) this.findViewById(R.id.tv_order_detail_call_shop);
        tv_order_detail_send_phone = (TextView) this.findViewById(R.id.tv_order_detail_send_phone);
        tv_take_out.setOnClickListener(this);
        tv_order_detail_call_shop.setOnClickListener(this);
        tv_order_detail_send_phone.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        orderDetailGoodsAdapter = new OrderDetailGoodsAdapter(this, goodList);
        mlv_order_detail_goods.setAdapter(orderDetailGoodsAdapter);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_order_detail_eat_num = (TextView) this.findViewById(R.id.tv_order_detail_eat_num);
        tv_order_detail_remarks = (TextView) this.findViewById(R.id.tv_order_detail_remarks);
        lil_order_detail_eat_num = (LinearLayout) this.findViewById(R.id.lil_order_detail_eat_num);
        lil_order_detail_remarks = (LinearLayout) this.findViewById(R.id.lil_order_detail_remarks);
    }


    /**
     * Runs the lookup on every resume rather than once in onCreate, so the status is read again
     * when the user comes back, for example from the shop cart or the dialer.
     */
    @Override
    protected void onResume() {
        findOrderStatus();
        super.onResume();
    }

    /**
     * Handles each successful reply, with the URL choosing the branch: the order lookup renders
     * the screen and the status update confirms and closes. Any other URL only dismisses the
     * popup.
     */
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String reply = response.toString();
        if (url.contains(Contants.URLFINDBYID)) {
            try {
                JSONObject jsonObject = new JSONObject(reply);
                // getString throws JSONException when the reply has no order key; the catch at the
                // bottom logs it, and the screen keeps its previous contents.
                String temp = jsonObject.getString("order");
                if (!StringUtils.isEmpty(temp)) {
                    order = JSON.parseObject(temp, OrderDetailBean.class);

                    if (order != null) {
                        Glide.with(OrderDetail.this).load(order.getSuppImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(rv_order_shop);
                        tv_order_detail_price.setText("实付:" + order.getMarketAmount() + "元");
                        // The courier row is shown by default and hidden below only for statuses 0
                        // and 1.
                        lil_order_detail_sender.setVisibility(View.VISIBLE);
                        // Maps the status code to a label: -4 to -1 are the refunded, complained,
                        // pending-refund and cancelled states, 0 and 1 mean waiting for and
                        // accepted by the shop, 2 to 5 track delivery, and 100 means rejected. Any
                        // other code leaves the label text unchanged.
                        switch (order.getStatus()) {
                            case -4:
                                tv_order_detail_stuats.setText("已退款");
                                break;
                            case -3:
                                tv_order_detail_stuats.setText("已投诉");
                                break;
                            case -2:
                                tv_order_detail_stuats.setText("待退款");
                                break;
                            case -1:
                                tv_order_detail_stuats.setText("已取消");
                                break;
                            case 0:
                                tv_order_detail_stuats.setText("待接单");
                                lil_order_detail_sender.setVisibility(View.GONE);
                                break;
                            case 1:
                                tv_order_detail_stuats.setText("已接单");
                                lil_order_detail_sender.setVisibility(View.GONE);
                                break;
                            case 2:
                                tv_order_detail_stuats.setText("配送中");
                                break;
                            case 3:
                                tv_order_detail_stuats.setText("已到店");
                                break;
                            case 4:
                                tv_order_detail_stuats.setText("已取餐");
                                break;
                            case 5:
                                tv_order_detail_stuats.setText("已送达");
                                break;
                            case 100:
                                tv_order_detail_stuats.setText("已拒单");
                                break;
                        }
                        // Cancelling is offered only while the order waits for the shop (status
                        // 0); the listener is set again on each reload and replaces the previous
                        // one.
                        if (order.getStatus() == 0) {
                            tv_order_detail_cannel.setVisibility(View.VISIBLE);
                            tv_order_detail_cannel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getCannelOrderDialog().show();

                                }
                            });
                        } else {
                            tv_order_detail_cannel.setVisibility(View.GONE);
                        }
                        tv_order_detail_shop_name.setText(order.getSuppName());

                        tv_order_detail_stuats = (TextView) this.findViewById(R.id.tv_order_detail_stuats);
                        // A sendTime above 0 is a timestamp shown as HH:mm, and -1 means deliver
                        // now. A value of 0 or another negative leaves the field as it was, and a
                        // ParseException is only printed.
                        if (order.getSendTime() > 0) {
                            try {
                                tv_order_detail_send_time.setText(DateUtils.longToString(order.getSendTime(), "HH:mm"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (order.getSendTime() == -1) {
                            tv_order_detail_send_time.setText("立即配送");
                        }
                        tv_order_detail_user_phone.setText(order.getReceiverLinkPhone());
                        tv_order_detail_user_name.setText(order.getReceiverLinkMan());
                        tv_order_detail_user_adddress.setText(order.getReceiverAddress());
                        // deliverType 1 gets the shop-delivery label; every other value, 0
                        // included, gets the other delivery label.
                        if (order.getDeliverType() == 1) {
                            tv_order_detail_send_type.setText("商家配送");
                        } else {
                            tv_order_detail_send_type.setText("云帆配送");
                        }
                        tv_order_detail_send_name.setText(order.getDeliverLinkMan());
                        tv_order_detail_id.setText("" + order.getId());
                        // payType 0 and 1 map to two third-party payment labels; any other value
                        // is shown as balance payment.
                        if (order.getPayType() == 0) {
                            tv_order_detail_pay_type.setText("支付宝");
                        } else if (order.getPayType() == 1) {
                            tv_order_detail_pay_type.setText("微信");
                        } else {
                            tv_order_detail_pay_type.setText("余额支付");
                        }
                        if (order.getCrttm() > 0) {
                            try {
                                // The pattern puts colons between year, month and day as well as
                                // between hour and minute.
                                tv_order_detail_time.setText(DateUtils.longToString(order.getCrttm(), "yyyy:MM:dd HH:mm"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The diner-count row appears only for a positive count; 0 or a negative
                        // count hides it.
                        if (order.getNumberPeople() > 0) {
                            lil_order_detail_eat_num.setVisibility(View.VISIBLE);
                            tv_order_detail_eat_num.setText(order.getNumberPeople() + " 人");
                        } else {
                            lil_order_detail_eat_num.setVisibility(View.GONE);
                        }
                        // A null or empty remark hides the remark row instead of showing the
                        // prefix alone.
                        if (!StringUtil.isNullorEmpty(order.getRemark())) {
                            lil_order_detail_remarks.setVisibility(View.VISIBLE);
                            tv_order_detail_remarks.setText("备注:" + order.getRemark());
                        } else {
                            lil_order_detail_remarks.setVisibility(View.GONE);
                        }
                        // clear followed by addAll keeps the list object the adapter holds, and
                        // notifyDataSetChanged then makes the list view redraw with the new rows.
                        goodList.clear();
                        goodList.addAll(order.getTakeoutOrderProd());
                        orderDetailGoodsAdapter.notifyDataSetChanged();
                        // Sums quantity times lunch-box fee over all rows; for example, 3 at 1.5
                        // and 2 at 1.0 give 4.5 + 2.0 = 6.5.
                        double allEatPrice = 0;
                        for (int i = 0; i < goodList.size(); i++) {
                            TakeoutOrderProdBean goodsBean = goodList.get(i);
                            double numI = goodsBean.getQuantity();
                            double eatPrice = DoubleUtil.mul(numI, goodsBean.getLunchBoxFee());
                            double priceAll = DoubleUtil.mul(numI, goodsBean.getPrice());
                            allEatPrice = DoubleUtil.add(allEatPrice, eatPrice);
                        }
                        tv_order_detail_eat_price.setText("￥ " + allEatPrice + "元");
                        // The delivery fee comes straight from the order, not from the rows.
                        tv_order_detail_send_price.setText("￥ " + order.getDeliverFee() + "元");
                    }
                }
            } catch (Exception e) {
                // Any parse or rendering failure lands here and is only logged; the popup is still
                // dismissed after the if chain.
                Log.d("111", e.toString());
            }

        } else if (url.contains(Contants.URLUPDATEOUTORDERSTATUS)) {
            // A successful status update, from either a cancel or a complaint, closes the screen
            // after the toast, so no reload follows it.
            Toaster.show(OrderDetail.this, "操作成功。", Toast.LENGTH_SHORT);
            finish();

        }

        loadingUpView.dismiss();

    }

    /**
     * Builds a new confirmation dialog on each call and leaves showing it to the caller. Closing
     * it with back, an outside tap or the cancel button sends nothing.
     */
    private Dialog getCannelOrderDialog() {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_sure_cannel, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
        // Uses 90% of the screen width; for example, 1080 px gives 972 px, and the int cast drops
        // any fraction.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        Button btnCancel = (Button) dialogView.findViewById((R.id.tv_dlg_cannel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customDialog.isShowing())
                    customDialog.dismiss();
            }
        });
        Button btnOk = (Button) dialogView.findViewById((R.id.btn_dlg_sure));
        btnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (customDialog.isShowing())
                    customDialog.dismiss();
                // Confirming sends status -1 with no remark, which is the plain customer cancel.
                cannelOrder("", -1);
            }
        });
        return customDialog;
    }

    /**
     * Failures only log the URL and dismiss the popup; nothing is retried, and the screen keeps
     * whatever it last showed.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        Log.d("COMFIR", url);
        String msgStr = response.toString();
        if (url.contains(Contants.URLFINDBYID)) {
            Log.d("COMFIR", url);
        } else if (url.contains(Contants.URLUPDATEOUTORDERSTATUS)) {
            Log.d("COMFIR", url);
        }
        loadingUpView.dismiss();
    }

    /**
     * Does nothing until an order has loaded, because the id comes from order.
     */
    private void cannelOrder(String remarks, int stautsb) {
        if (order != null) {
            loadingUpView.showPopup();
            String url = Contants.URLUPDATEOUTORDERSTATUS;
            // The uid string is also passed to Long.parseLong below, which throws
            // NumberFormatException unless it is a decimal long.
            String uidS = LoginUtil.getUserInfo(OrderDetail.this).getUid();
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderId", "" + order.getId());
            map.put("uid", uidS);
            map.put("status", "" + stautsb);
            if (!StringUtil.isNullorEmpty(remarks)) {
                //状态值；-1：客户取消订单；-3客户投诉订单取消;
                map.put("remark", remarks);
            }
            // The sign hashes order id, uid and time added as one long, then a fixed string, then
            // a SecureRandom value that may be negative. For example, order 10, uid 7 and time
            // 1000 give 1017, so the hashed text starts with "1017". The time and the random value
            // are sent as well, so every varying input of the sign goes with the request.
            long timestamp = System.currentTimeMillis();
            long randompT = (new SecureRandom()).nextLong();
            long ssTT = order.getId() + Long.parseLong(uidS) + timestamp;
            String sign = MD5Util.getMD5(ssTT + "YOUR_SIGN_SALT" + randompT);
            map.put("currentTime", "" + timestamp);
            map.put("random", "" + randompT);
            map.put("sign", sign);
            baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        // Returns false on every call.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until the order has loaded. The complaint dialog and the dial
        // intents read fields from order.
        if (order != null)
            switch (v.getId()) {
                case R.id.btn_setting:
                    showCommentShopDialog();
                    break;
                case R.id.tv_take_out:
                    // Reorder opens ShopCart with a ShopBean that carries only this order's
                    // supplier id, under the shop_detail_bean key.
                    Intent intent = new Intent(this, ShopCart.class);
                    ShopBean shopBean = new ShopBean();
                    shopBean.setSuppId(order.getSuppId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop_detail_bean", shopBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.tv_order_detail_call_shop:
                    // ACTION_DIAL opens the dialer with the shop's number filled in but does not
                    // place the call.
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getSuppMobile()));
                    phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phone);
                    break;
                case R.id.tv_order_detail_send_phone:
                    // Works like the shop link but uses the courier's phone; this link sits in the
                    // courier row, which is hidden for statuses 0 and 1.
                    Intent phoneSender = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getDeliverLinkPhone()));
                    phoneSender.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneSender);

                    break;
            }

    }

    /**
     * Shows the complaint sheet right away. It reads order.getSuppName, so it relies on onClick
     * having already checked that order is loaded.
     */
    private void showCommentShopDialog() {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.omment_shop, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);


        // Anchors the dialog to the bottom-left at full width, and setMinimumWidth below stretches
        // the content to the screen width.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialogView.setMinimumWidth(screenWidth);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        customDialog.setContentView(dialogView);

        Button btn_dialog_cancel = (Button) dialogView.findViewById(R.id.btn_dialog_cancel);
        Button btn_dialog_ok = (Button) dialogView.findViewById(R.id.btn_dialog_ok);

        TextView tv_shop_detail_name = (TextView) dialogView.findViewById(R.id.tv_shop_detail_name);
        tv_shop_detail_name.setText(order.getSuppName());
        final EditText edt_feed_back = (EditText) dialogView.findViewById(R.id.edt_feed_back);

        edt_feed_back.setHint("请输入投诉的内容");
        RatingBar bar = (RatingBar) dialogView.findViewById(R.id.ratingBar);


        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                customDialog.dismiss();
            }
        });
        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The trimmed text chooses the path: blank input shows a hint toast and closes the
                // dialog without sending anything. Otherwise the text goes out as the remark with
                // status -3, the complaint state.
                String comentTv = edt_feed_back.getText().toString().trim();
                if (StringUtil.isNullorEmpty(comentTv)) {
                    Toaster.show(OrderDetail.this, "请输入投诉内容", Toast.LENGTH_SHORT);
                    customDialog.dismiss();
                } else {
                    cannelOrder(comentTv, -3);
                    customDialog.dismiss();
                }
            }
        });

    }

}
