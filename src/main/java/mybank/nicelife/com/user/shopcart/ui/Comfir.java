/*
 * Runs the order confirmation screen: it shows the cart goods passed in by Intent, totals the
 * price, loads the user's default address and delivery times, and lets the user pick diners,
 * delivery time and a pay method. Tapping confirm posts the order through BaseRequest, and every
 * HTTP reply comes back to onSuccessResponse, which dispatches on the URL. An order reply opens a
 * payment-detail dialog, and its confirm button calls payNow. payNow either calls a BCPay channel,
 * whose result arrives in bcCallback, or calls payMyBank. On success the shop's saved cart is
 * cleared, the order id is returned with RESULT_OK and the screen finishes. State shared across
 * these steps lives in fields: the selected address, the running totals, the selected wheel
 * indexes and orderIDs.
 */
package mybank.nicelife.com.user.shopcart.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.myview.MListView;
import mybank.nicelife.com.user.data.AddressBean;
import mybank.nicelife.com.user.data.AddressBeanList;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.data.OrderDetailBean;
import mybank.nicelife.com.user.data.PayMethodModel;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.adpater.ComfirGoodsAdapter;
import mybank.nicelife.com.user.ui.AddAddress;
import mybank.nicelife.com.user.ui.Address;
import mybank.nicelife.com.user.ui.adpater.PayMothedAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.MD5Util;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.SharedPreferencesUtils;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/**
 * Acts as its own HttpInterface, so every request started through baseRequest reports back to
 * onSuccessResponse or onFailResponse on this activity, with the request URL used to tell the
 * replies apart.
 */
public class Comfir extends Activity implements HttpInterface, AdapterView.OnItemClickListener {
    private static final String TAG = "Comfir";
    /**
     * Extra key sent to AddAddress and Address so those screens know they were opened from here.
     */
    public static String ISFROMCOMFIR = "isFromComfir";
    /**
     * Extra key under which the address screens must return the chosen AddressBean;
     * onActivityResult reads it.
     */
    public static String ADDRESSBEAN = "addressBean";
    protected BaseRequest baseRequest;
    public ImageButton btn_back;
    ComfirGoodsAdapter comfirGoodsAdapter;
    private LinearLayout lil_address_itme, lil_comfir_eat_num, lil_comfir_eat_price,
            lil_comfir_remarks, lil_comfir_send_price, lil_comfir_send_time;
    private LoadingUpView loadingDialog;
    private MListView mlv_comfir_goods;// 订单商品详情

    MListView mlv_pay_method_list;// 支付方式列表
    PayMothedAdapter payMothedAdapter;
    /**
     * Pay options shown in mlv_pay_method_list; addPayMothed fills it, and each entry's id is the
     * case number that payNow switches on.
     */
    List<PayMethodModel> payList = null;

    SharedPreferencesUtils sharedPreferences;

    /**
     * Replaced in onCreate by the "CARTGOODS" Intent extra, so the empty list here is only the
     * value before that.
     */
    private List<GoodsBean> goodList = new ArrayList<GoodsBean>();
    AddressBean addBean = new AddressBean();
    /**
     * Running totals that mathAllPrice adds into, so it must run only once; a second call would
     * add every item on top of the earlier totals.
     */
    private double allEatPrice = 0, allPrice = 0, allSendPrice = 0;
    ShopBean shopBean = null;
    /**
     * Index into the 0 to 29 diner list, not a count, though the two match because entry i is the
     * string of i; the default 3 preselects "3" on the wheel.
     */
    private int eatNum = 3;// 用餐人数
    /**
     * Index of the last chosen entry in the delivery-time list; it preselects the wheel the next
     * time the dialog opens.
     */
    private int sendTimeNum = 0;// 配送时间
    /**
     * Server order id saved from the commit reply; the success paths return and finish only when
     * it is non-empty, so it marks that an order was actually created.
     */
    private String orderIDs = "";
    private String ids = "";
    private TextView tv_address_item_content, tv_address_item_name, tv_address_item_phone,
            tv_comfir_add_address, tv_comfir_all_money, tv_comfir_eat_num, tv_comfir_eat_price,
            tv_comfir_send_price, tv_comfir_send_time, tv_comfir_shop_name, tv_comfir_shop_send_from, tv_comfir_sure;
    EditText tv_comfir_remarks;

    /**
     * Order matters here: views must be bound before initData and mathAllPrice write to them, and
     * the pay adapter is attached before addPayMothed fills payList. The address and delivery-time
     * requests are asynchronous and update the screen later. The activity needs a non-null
     * "shop_detail_bean" extra, because mathAllPrice and getSendTime read it at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comfir_order);

        baseRequest = new BaseRequest(this, this);
        sharedPreferences = new SharedPreferencesUtils(this, "mybankshare");
        loadingDialog = new LoadingUpView(this);
        goodList = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("CARTGOODS");
        shopBean = (ShopBean) getIntent().getSerializableExtra("shop_detail_bean");// 商家信息
        payList = new ArrayList<PayMethodModel>();
        initView();
        initData();

        payMothedAdapter = new PayMothedAdapter(Comfir.this, payList);
        mlv_pay_method_list.setAdapter(payMothedAdapter);

        getAddress();
        mathAllPrice();
        addPayMothed();
        getSendTime(false);
    }

    /**
     * Keeps a single selection: the tapped row (arg2) is checked and every other row is unchecked,
     * then the list redraws.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        for (int i = 0; i < payList.size(); i++) {
            PayMethodModel paymentMethodModel = payList.get(i);
            if (i == arg2) {
                paymentMethodModel.setIsCheck(true);
            } else {
                paymentMethodModel.setIsCheck(false);
            }
        }
        payMothedAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the order POST from the screen state and sends it; the reply is handled in the
     * URLCOMMITORDER branch of onSuccessResponse. Nothing is sent unless a delivery time is
     * showing, so a shop that returned no times cannot take an order.
     */
    private void commitOrder() {
        String url = Contants.URLCOMMITORDER;
        // The uid must be numeric, since it is parsed with Long.parseLong below to build the
        // signature; a non-numeric uid throws NumberFormatException.
        String uidS = LoginUtil.getUserInfo(this).getUid();
        Map<String, String> map = new HashMap<String, String>();
        map.put("suppId", shopBean.getSuppId() + "");
        map.put("uid", uidS);
        map.put("addressId", addBean.getId() + "");
        String sendTime = tv_comfir_send_time.getText().toString();
        String remarks = tv_comfir_remarks.getText().toString();
        if (!StringUtil.isNullorEmpty(sendTime)) {
            map.put("sendTime", sendTime);
            if (!StringUtil.isNullorEmpty(remarks)) {
                map.put("remark", remarks);
            }
            // Sends whatever diner text is showing, or "0" if nothing was picked.
            String numberPeople = tv_comfir_eat_num.getText().toString();
            if (!StringUtil.isNullorEmpty(numberPeople)) {
                map.put("numberPeople", "" + numberPeople);
            } else {
                map.put("numberPeople", "0");
            }
            // The server uses its own codes here: only the balance option (pay id 3) becomes
            // payType "2", and every other channel is sent as "1".
            if (getPayMothed() == 3) {// 余额支付
                map.put("payType", "2");
            } else {
                map.put("payType", "1");// 1为正常支付
            }
            // The signature input is the numeric sum of suppId, uid and the current time, not a
            // concatenation: with suppId 7, uid "100" and time 1000 it is 1107. A fixed string and
            // a random long are then appended, and the result is hashed with MD5. The time and the
            // random value are sent too, so the server can rebuild the same input.
            long timestamp = System.currentTimeMillis();
            long randompT = new Random().nextLong();
            long ssTT = shopBean.getSuppId() + Long.parseLong(uidS) + timestamp;
            String sign = MD5Util.getMD5(ssTT + "SIGN_SALT_PLACEHOLDER" + randompT);// 签名
            map.put("currentTime", "" + timestamp);
            map.put("random", "" + randompT);
            map.put("sign", sign);

            // Builds two parallel comma lists in cart order: goods with ids 11 and 12 and counts 2
            // and 1 give productIds "11,12" and productNums "2,1". The comma is added before every
            // item except the first, so there is no trailing comma.
            String idsp = "";
            String numsp = "";
            for (int i = 0; i < goodList.size(); i++) {
                if (i > 0) {
                    idsp += ",";
                    numsp += ",";
                }
                idsp += goodList.get(i).getId();
                numsp += goodList.get(i).getNum();

            }
            map.put("productIds", idsp);
            map.put("productNums", numsp);
            baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
        } else {
            Toaster.show(this, "请选择正确的配送时间.", Toast.LENGTH_LONG);
        }
    }

    /**
     * Back-confirmation dialog, shown by the back button and the hardware back key. It reuses the
     * wheel layout with the wheel hidden; OK finishes the activity without sending anything, and
     * cancel only closes the dialog.
     */
    private Dialog toBackialog() {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_wheel, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        customDialog.setCancelable(true);// 可以用“返回键”取消
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Sets the dialog width to 90% of the screen width.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.90); // 宽度为屏幕宽度0.90
        ((TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title)).setText("是否放弃订单支付？");
        ((WheelView) dialogView.findViewById(R.id.wlv_eat_man)).setVisibility(View.GONE);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                Comfir.this.finish();
            }
        });
        return customDialog;
    }

    /**
     * Fills the price views from goodList and shopBean. Box fees are count times lunchBoxFee. When
     * limitAmount is above 0, up to limitAmount units are charged at specialPrice and the rest at
     * price; otherwise every unit is charged at price. Example: 5 units, limit 2, special 8, price
     * 10, box fee 1 gives 2*8 + 3*10 = 46 for goods and 5 for boxes. The total is deliverFee + 46
     * + 5, so a delivery fee of 3 shows "￥ 54.0". Amounts go through DoubleUtil rather than raw
     * double arithmetic.
     */
    private void mathAllPrice() {
        for (int i = 0; i < goodList.size(); i++) {// 计算订单价格
            GoodsBean goodsBean = goodList.get(i);
            double numI = goodsBean.getNum();
            double eatPrice = DoubleUtil.mul(numI, goodsBean.getLunchBoxFee());
            allEatPrice = DoubleUtil.add(allEatPrice, eatPrice);
            if (goodsBean.getLimitAmount() > 0) {
                if (goodsBean.getNum() > goodsBean.getLimitAmount()) {
                    double price1 = DoubleUtil.mul(goodsBean.getLimitAmount(), goodsBean.getSpecialPrice());
                    double price2 = DoubleUtil.mul(goodsBean.getNum() - goodsBean.getLimitAmount(), goodsBean.getPrice());
                    allPrice = DoubleUtil.add(allPrice, price1);
                    allPrice = DoubleUtil.add(allPrice, price2);
                } else {
                    double price = DoubleUtil.mul(numI, goodsBean.getSpecialPrice());
                    allPrice = DoubleUtil.add(allPrice, price);
                }
            } else {
                double price = DoubleUtil.mul(numI, goodsBean.getPrice());
                allPrice = DoubleUtil.add(allPrice, price);
            }

        }
        tv_comfir_eat_price.setText("￥ " + allEatPrice);
        tv_comfir_send_price.setText("￥ " + shopBean.getDeliverFee());
        tv_comfir_shop_name.setText(shopBean.getUsername());
        tv_comfir_all_money.setText("￥ " + DoubleUtil.add(DoubleUtil.add(shopBean.getDeliverFee(), allPrice), allEatPrice));

        // A deliverType of 1 shows shop delivery, and any other value shows the alternative
        // delivery label.
        if (shopBean.getDeliverType() == 1) {
            tv_comfir_shop_send_from.setText("商家配送");
        } else {
            tv_comfir_shop_send_from.setText("钱宝配送");
        }

    }

    /**
     * Requests the user's addresses; the reply is handled in the URLADDRESS branch of
     * onSuccessResponse, which selects the default one.
     */
    private void getAddress() {
        String url = Contants.URLADDRESS;
        String uidS = LoginUtil.getUserInfo(this).getUid();
        baseRequest.onRunHttp(Request.Method.GET, url + "?userId=" + uidS, false, null, null);
    }

    /**
     * Returns the id of the checked pay option as an int (the payNow case number), or -1 when
     * nothing is checked, which payNow ignores. If several options were checked, the last one in
     * the list would win.
     */
    public int getPayMothed() {
        int payMothedI = -1;// 默认支付方式
        for (int i = 0; i < payList.size(); i++) {
            if (payList.get(i).isCheck) {
                // 获取选中的支付方式
                payMothedI = Integer.parseInt(payList.get(i).getId());
            }
        }
        return payMothedI;
    }

    public void initView() {
        mlv_comfir_goods = (MListView) findViewById(R.id.mlv_comfir_goods);
        mlv_pay_method_list = (MListView) findViewById(R.id.mlv_pay_method_list);
        mlv_pay_method_list.setOnItemClickListener(this);
        lil_comfir_send_time = (LinearLayout) findViewById(R.id.lil_comfir_send_time);
        lil_comfir_eat_price = (LinearLayout) findViewById(R.id.lil_comfir_eat_price);
        lil_comfir_send_price = (LinearLayout) findViewById(R.id.lil_comfir_send_price);
        lil_comfir_eat_num = (LinearLayout) findViewById(R.id.lil_comfir_eat_num);
        lil_comfir_remarks = (LinearLayout) findViewById(R.id.lil_comfir_remarks);
        lil_address_itme = (LinearLayout) findViewById(R.id.lil_address_itme);

        tv_comfir_all_money = (TextView) findViewById(R.id.tv_comfir_all_money);
        tv_comfir_send_time = (TextView) findViewById(R.id.tv_comfir_send_time);
        tv_comfir_add_address = (TextView) findViewById(R.id.tv_comfir_add_address);
        tv_comfir_sure = (TextView) findViewById(R.id.tv_comfir_sure);
        tv_comfir_eat_price = (TextView) findViewById(R.id.tv_comfir_eat_price);
        tv_comfir_send_price = (TextView) findViewById(R.id.tv_comfir_send_price);
        tv_comfir_eat_num = (TextView) findViewById(R.id.tv_comfir_eat_num);
        tv_comfir_remarks = (EditText) findViewById(R.id.tv_comfir_remarks);

        tv_address_item_name = (TextView) findViewById(R.id.tv_address_item_name);
        tv_address_item_phone = (TextView) findViewById(R.id.tv_address_item_phone);
        tv_address_item_content = (TextView) findViewById(R.id.tv_address_item_content);

        tv_comfir_shop_name = (TextView) findViewById(R.id.tv_comfir_shop_name);
        tv_comfir_shop_send_from = (TextView) findViewById(R.id.tv_comfir_shop_send_from);

        // Both address entries open a screen with request code 5, so onActivityResult handles a
        // new address and a chosen address the same way.
        tv_comfir_add_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Comfir.this, AddAddress.class);
                intent.putExtra(ISFROMCOMFIR, true);
                startActivityForResult(intent, 5);
            }
        });
        lil_address_itme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Comfir.this, Address.class);
                intent.putExtra(ISFROMCOMFIR, true);
                startActivityForResult(intent, 5);
            }
        });
        tv_comfir_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                commitOrder();
            }
        });
        lil_comfir_eat_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offers diner counts 0 to 29 as strings; the picked index is stored in eatNum.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < 30; i++) {
                    list.add(i + "");
                }
                getSponsorDialog(list).show();
            }
        });
        // A tap asks the server for the times again with isFirst true, so the reply opens the
        // picker instead of silently filling in the first time.
        lil_comfir_send_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSendTime(true);
            }
        });

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBackialog().show();
            }
        });
    }

    /**
     * The isFirst flag is not sent to the server; it travels in the local map that BaseRequest
     * hands back as map2, and onSuccessResponse reads it to choose between showing the picker and
     * filling in the first time.
     */
    private void getSendTime(boolean isFirst) {
        String url = Contants.URLSENDTIME;
        String uidS = LoginUtil.getUserInfo(this).getUid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        baseRequest.onRunHttp(Request.Method.GET, url + "?uid=" + uidS + "&suppId=" + shopBean.getSuppId(), true, null, map);
    }

    private void initData() {
        comfirGoodsAdapter = new ComfirGoodsAdapter(this, goodList);
        mlv_comfir_goods.setAdapter(comfirGoodsAdapter);
        comfirGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on which URL constant the request URL contains, so each branch runs only for its
     * own request. Parsing errors are caught and ignored in each branch, which leaves the screen
     * as it was. The loading popup is dismissed after every branch.
     */
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        String reply = response.toString();
        if (url.contains(Contants.URLADDRESS)) {

            if (!StringUtils.isEmpty(reply)) {
                try {
                    // The address reply holds a "page" object whose list is parsed with fastjson.
                    // The first entry with isDefault == 1 is copied field by field into addBean
                    // and replaces the add-address prompt. When no entry is the default, the
                    // prompt stays and addBean has no id.
                    JSONObject jsonObject0 = new JSONObject(reply);
                    String pageJson = jsonObject0.getString("page");
                    AddressBeanList addressPage = JSON.parseObject(pageJson, AddressBeanList.class);
                    if (null != addressPage) {
                        List<AddressBean> listP = addressPage.getList();
                        for (int i = 0; i < listP.size(); i++) {
                            AddressBean addressBean = listP.get(i);
                            if (addressBean.getIsDefault() == 1) {// 设置默认地址
                                addBean.setAddress(addressBean.getAddress());
                                addBean.setLinkPhone(addressBean.getLinkPhone());
                                addBean.setLinkMan(addressBean.getLinkMan());
                                addBean.setId(addressBean.getId());
                                setAddressView();
                                tv_comfir_add_address.setVisibility(View.GONE);
                                lil_address_itme.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        } else if (url.contains(Contants.URLSENDTIME)) {
            try {
                JSONObject jsonObject0 = new JSONObject(reply);
                String timesStr = jsonObject0.getString("times");
                List<String> list = JSON.parseArray(timesStr, String.class);
                // A non-empty time list either opens the picker (user tap) or shows the first time
                // (initial load). An empty list shows a hint instead of text, which leaves the
                // text empty, so commitOrder will refuse to send.
                boolean isFirst = (Boolean) map2.get("isFirst");
                if (null != list && list.size() != 0) {
                    if (isFirst) {
                        getSendTimeDialog(list).show();
                    } else {
                        tv_comfir_send_time.setText(list.get(0));
                    }
                } else {
                    tv_comfir_send_time.setHint("商家已经停止营业");
                }

            } catch (Exception e) {
            }

        } else if (url.contains(Contants.URLCOMMITORDER)) {
            if (!StringUtils.isEmpty(reply)) {
                try {
                    // The commit reply holds an "order" object. Its id is kept in orderIDs for the
                    // result Intent, while its orderId is the bill number handed to the payment
                    // dialog along with the market and sale amounts.
                    JSONObject jsonObject0 = new JSONObject(reply);
                    String orderS = jsonObject0.getString("order");
                    OrderDetailBean order = JSON.parseObject(orderS, OrderDetailBean.class);
                    if (null != order) {
                        orderIDs = order.getId() + "";
                        getSponsorDialog(order.getMarketAmount(), order.getSaleAmount(), order.getOrderId() + "").show();// 钱宝支付
                    }
                } catch (Exception e) {
                }

            }

        } else if (url.contains(Contants.URLBUYNOWMYBANK)) {
            // Balance payment reply: returns the order id to the caller, clears this shop's saved
            // cart and closes the screen.
            if (!StringUtil.isNullorEmpty(orderIDs)) {
                Toaster.show(this, "支付成功!", Toast.LENGTH_LONG);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderIDs);
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                buySucces();
                finish();
            }
        }
        loadingDialog.dismiss();
    }

    /**
     * Resets this shop's saved cart in the "mybankshare" preferences; keys are the suppId followed
     * by a suffix, so shop 7 uses "7allCount" and "7selectlist".
     */
    private void buySucces() {
        String suppIDS = shopBean.getSuppId() + "";
        sharedPreferences.commitInt(suppIDS + "allCount", 0);
        sharedPreferences.commitString(suppIDS + "selectlist", "");
    }

    /**
     * Payment-detail dialog shown after an order is created. It shows both amounts, but confirm
     * charges discountAmount through the pay method that is checked at the moment of the tap,
     * using id as the bill number.
     */
    private Dialog getSponsorDialog(double marketAmount, final double discountAmount, final String id) {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_add_recharge, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        customDialog.setCancelable(true);// 可以用“返回键”取消
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.90); // 宽度为屏幕宽度0.90
        ((TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title)).setText("付款详情");
        TextView tv_dlg_buy_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
        TextView tv_dlg_buy_sale_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
        tv_dlg_buy_price.setText("支付金额：" + marketAmount);
        tv_dlg_buy_sale_price.setText("折扣后金额：" + discountAmount);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        final EditText text = (EditText) dialogView.findViewById(R.id.edt_pay_price);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                payNow(getPayMothed(), discountAmount, id);
            }
        });
        return customDialog;
    }

    /**
     * Delivery-time picker. The wheel starts at the last chosen index, and confirm stores the new
     * index and writes the matching time into tv_comfir_send_time, the field commitOrder reads.
     */
    private Dialog getSendTimeDialog(final List list) {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_wheel, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        customDialog.setCancelable(true);// 可以用“返回键”取消
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.90); // 宽度为屏幕宽度0.90
        ((TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title)).setText("请选择配送时间");
        final WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wlv_eat_man);
        wheelView.setViewAdapter(new ArrayWheelAdapter<Object>(this, list.toArray()));
        wheelView.setCurrentItem(sendTimeNum);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                sendTimeNum = wheelView.getCurrentItem();
                tv_comfir_send_time.setText(list.get(sendTimeNum) + "");
            }
        });
        return customDialog;
    }

    /**
     * Writes the address only when addBean has a non-empty address, so a default-less or empty
     * result leaves the views as they were.
     */
    private void setAddressView() {
        if (!StringUtil.isNullorEmpty(addBean.getAddress())) {
            tv_address_item_name.setText(addBean.getLinkMan());
            tv_address_item_content.setText(addBean.getAddress());
            tv_address_item_phone.setText(addBean.getLinkPhone());
            tv_address_item_phone.setTextColor(getResources().getColor(R.color.bg_main));
            tv_address_item_content.setTextColor(getResources().getColor(R.color.bg_main));
            tv_address_item_name.setTextColor(getResources().getColor(R.color.bg_main));
        }
    }

    /**
     * Failure replies are only logged by URL; the loading popup is still dismissed so the screen
     * does not stay blocked.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {
        Log.d("COMFIR", url);
        response.toString();
        if (url.contains(Contants.URLCOMMITORDER)) {

            Log.d("COMFIR", url);
        }
        loadingDialog.dismiss();
    }

    /**
     * Returns false for login-required replies, leaving any handling to BaseRequest.
     */
    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK for request code 5 must carry an AddressBean under ADDRESSBEAN, because it
        // replaces addBean, whose id commitOrder sends as addressId.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    addBean = (AddressBean) data.getSerializableExtra(ADDRESSBEAN);
                    setAddressView();
                    tv_comfir_add_address.setVisibility(View.GONE);
                    lil_address_itme.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Diner-count picker built on the same wheel layout; the wheel starts at index eatNum, and
     * confirm stores the new index and writes lis.get(index) into tv_comfir_eat_num for
     * commitOrder to send.
     */
    private Dialog getSponsorDialog(final List lis) {
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_wheel, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        customDialog.setCancelable(true);// 可以用“返回键”取消
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.90); // 宽度为屏幕宽度0.90
        ((TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title)).setText("选择用餐人数");
        final WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wlv_eat_man);
        String[] ss = new String[]{"1", "2", "3"};
        wheelView.setViewAdapter(new ArrayWheelAdapter<Object>(this, lis.toArray()));
        wheelView.setCurrentItem(eatNum);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                eatNum = wheelView.getCurrentItem();
                tv_comfir_eat_num.setText(lis.get(eatNum) + "");
            }
        });
        return customDialog;
    }

    /**
     * position is the pay option id from getPayMothed. The yuan amount is turned into whole fen by
     * multiplying by 100 and casting, which drops any fraction: 12.34 becomes 1234. Channel
     * payments report back through bcCallback, while balance payments go through payMyBank and the
     * URLBUYNOWMYBANK branch of onSuccessResponse.
     */
    private void payNow(int position, double prices, String payID) {
        double priceSt = DoubleUtil.mul(prices, 100);
        Integer price = (int) priceSt;
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> mapOptional = new HashMap<String, String>();
        // Extra key-value data sent along with each channel request.
        mapOptional.put("suppid", shopBean.getSuppId() + "");
        mapOptional.put("username", shopBean.getUsername());
        mapOptional.put("money", price + "");
        switch (position) {
            case 0:// 微信
                loadingDialog.showPopup("处理中，请稍候...");
                // WeChat payment needs the app installed and supporting pay; if not, the popup is
                // closed here because no callback will come to close it.
                if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
                    BCPay.getInstance(this).reqWXPaymentAsync(shopBean.getUsername(), price, payID, mapOptional, bcCallback);
                } else {
                    Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
                break;
            case 1:// 支付宝
                loadingDialog.showPopup();
                BCPay.getInstance(this).reqAliPaymentAsync(shopBean.getUsername(), price, payID, mapOptional, bcCallback);
                break;
            case 2:
                // With ISADDBANK set, id 2 is a UnionPay channel payment; otherwise id 2 falls
                // back to the balance path, like id 3.
                if (Contants.ISADDBANK) {  // 银联
                    loadingDialog.showPopup();
                    BCPay.PayParams payParam = new BCPay.PayParams();
                    payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
                    payParam.billTitle = shopBean.getUsername();
                    payParam.billTotalFee = price;
                    payParam.billNum = payID;
                    payParam.notifyUrl = "http://notify.example/unknown_verify.jsp";
                    BCPay.getInstance(this).reqPaymentAsync(payParam, bcCallback);
                } else {
                    loadingDialog.showPopup();
                    payMyBank(payID);
                }
                break;
            case 3:// 钱宝
                loadingDialog.showPopup();
                payMyBank(payID);//扣除钱宝支付
                break;

            default:
                break;
        }
    }

    /**
     * Handles every BCPay channel result. It builds a toast text in toastMsg and posts it through
     * mHandler, using what 1 instead when the UnionPay plugin is missing, so the install prompt
     * shows. When the result carries a bill id, it also queries that bill for logging. On SUCCESS
     * with a created order it returns the order id, clears the shop cart and finishes.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            loadingDialog.dismiss();
            final String result = bcPayResult.getResult();
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            // The result string is compared to "SUCCESS", "CANCEL", "FAIL" and "UNKNOWN"; any
            // other value gives a generic message.
            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";
            } else if (result.equals("CANCEL")) {
                toastMsg = "用户取消支付";
            } else if (result.equals("FAIL")) {
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo();
                // Replaces the message for one known Alipay configuration failure, which is
                // recognised by both the error code and the detail prefix.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }
                Log.e(TAG, toastMsg);

                if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) { // 银联,
                    // 提示用户下载安装“银联支付安全控件”
                    msg.what = 1;
                }
            } else if (result.equals("UNKNOWN")) {
                toastMsg = "订单状态未知";
            } else {
                toastMsg = "invalid return";
            }

            // toastMsg is set before the message is sent, because the handler reads the field and
            // not the message.
            mHandler.sendMessage(msg);

            if (bcPayResult.getId() != null) { // create payment success
                Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
                getBillInfoByID(bcPayResult.getId());
            }
            if (result.equals("SUCCESS")) {
                if (!StringUtil.isNullorEmpty(orderIDs)) {

                    Toaster.show(Comfir.this, "支付成功!", Toast.LENGTH_LONG);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderIDs);
                    buySucces();
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                }
                finish();
            }
        }
    };
    /**
     * Message text shared between bcCallback and the what 2 case of mHandler.
     */
    private String toastMsg;

    /**
     * Asks the server to take the payment for the given bill from the user's balance; the reply is
     * handled in the URLBUYNOWMYBANK branch.
     */
    private void payMyBank(String payID) {
        String url = Contants.URLBUYNOWMYBANK;
        Map<String, String> map = new HashMap<String, String>();
        map.put("payOrderId", payID);
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the confirmation dialog and returns false instead of passing the key
        // on, so leaving needs the dialog's OK; other keys get the default handling.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBackialog().show();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Queries the bill by its id and only writes its details to the log; it changes no state and
     * does not affect the payment flow.
     */
    void getBillInfoByID(String id) {
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
            @Override
            public void done(final BCResult result) {
                BCQueryBillResult billResult = (BCQueryBillResult) result;
                Log.d(TAG, "------ response info ------");
                Log.d(TAG, "------getResultCode------" + billResult.getResultCode());
                Log.d(TAG, "------getResultMsg------" + billResult.getResultMsg());
                Log.d(TAG, "------getErrDetail------" + billResult.getErrDetail());

                // Bill fields are read only when the result code is 0; other codes just log the
                // code, message and detail above.
                if (billResult.getResultCode() == 0) {
                    Log.d(TAG, "------- bill info ------");

                    BCBillOrder billOrder = billResult.getBill();

                    Log.d(TAG, "订单唯一标识符：" + billOrder.getId());
                    Log.d(TAG, "订单号:" + billOrder.getBillNum());
                    Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());
                    Log.d(TAG, "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));

                    Log.d(TAG, "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
                    Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());

                    if (billOrder.getPayResult()) {
                        Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
                    } else {
                        Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
                    }

                    Log.d(TAG, "订单创建时间:" + new Date(billOrder.getCreatedTime()));

                    Log.d(TAG, "扩展参数:" + billOrder.getOptional());

                    Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());

                    Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());

                }
            }
        });
    }

    //支付方式
    private void addPayMothed() {
        // Builds the pay options in display order with the first one checked by default. The ids
        // "1", "0", "2" and "3" are the payNow case numbers, so changing one means changing that
        // switch as well. The "2" option is added only when ISADDBANK is set.
        PayMethodModel payMethodModel = new PayMethodModel();
        payMethodModel.setId("1");
        payMethodModel.setIsCheck(true);// 设置选中
        payMethodModel.setPay_code("111");
        payMethodModel.setPay_name("支付宝");
        payList.add(payMethodModel);

        PayMethodModel payMethodModel2 = new PayMethodModel();
        payMethodModel2.setId("0");
        payMethodModel2.setIsCheck(false);
        payMethodModel2.setPay_code("222");
        payMethodModel2.setPay_name("微信支付");
        payList.add(payMethodModel2);
        if (Contants.ISADDBANK) {
            PayMethodModel payMethodModel3 = new PayMethodModel();
            payMethodModel3.setId("2");
            payMethodModel3.setIsCheck(false);
            payMethodModel3.setPay_code("333");
            payMethodModel3.setPay_name("银联支付");
            payList.add(payMethodModel3);
        }
        PayMethodModel payMethodModel4 = new PayMethodModel();
        payMethodModel4.setId("3");
        payMethodModel4.setIsCheck(false);
        payMethodModel4.setPay_code("444");
        payMethodModel4.setPay_name("余额支付");
        payList.add(payMethodModel4);
    }

    /**
     * Created while the activity is constructed, so it runs messages on the main looper. This lets
     * bcCallback show a toast or an AlertDialog whatever thread its result arrives on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(Comfir.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

                    // Here the negative button ("确定") starts the UnionPay plugin install, and the
                    // positive button ("取消") only closes the dialog.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UPPayAssistEx.installUPPayPlugin(Comfir.this);
                                    dialog.dismiss();
                                }
                            });

                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                    break;
                // Shows the text that bcCallback stored in toastMsg.
                case 2:
                    Toast.makeText(Comfir.this, toastMsg, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
            return true;
        }
    });
}
