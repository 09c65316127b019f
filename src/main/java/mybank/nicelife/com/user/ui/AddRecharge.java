/*
 * Lets a logged-in user top up an account balance: the user enters an amount and picks a payment
 * channel, the amount is posted to the recharge endpoint, and the server's reply opens a
 * confirmation dialog showing the charged and credited amounts. Confirming that dialog starts a
 * BeeCloud payment through WeChat, Alipay or UnionPay, using the order id from the reply and the
 * amount in cents. Every channel reports back through one shared callback. That callback stores a
 * message in a field and posts to a Handler, which shows either a toast or a plugin-install
 * dialog; it then looks up the bill by id for logging and closes the screen on success. The
 * selected channel lives only in the isCheck flags of payList, which the item click handler keeps
 * single-select.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.myview.MListView;
import mybank.nicelife.com.user.data.AddRechargeBean;
import mybank.nicelife.com.user.data.PayMethodModel;
import mybank.nicelife.com.user.ui.adpater.PayMothedAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class AddRecharge extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpInterface {
    private static final String TAG = "AddRecharge";
    private ImageButton btn_back;
    TextView tv_title;
    private EditText edt_pay_price;
    TextView tv_confirmpay;
    MListView mlv_pay_method_list;
    /**
     * Holds the channel rows shown in the list, and the isCheck flag on each row is the only
     * record of the selection, read back by getPayMothed. It is created in onCreate before
     * addPayMothed fills it.
     */
    List<PayMethodModel> payList = null;
    PayMothedAdapter payMothedAdapter;
    protected BaseRequest baseRequest;
    private LoadingUpView loadingDialog;
    /**
     * One result handler serves all three channels. It sets toastMsg before sending the message,
     * so the handler reads the text for this result; what 2 shows a toast, and what 1 shows the
     * UnionPay plugin prompt instead.
     */
    BCCallback bcCallback = new BCCallback() {
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            loadingDialog.dismiss();
            String result = bcPayResult.getResult();
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";
            } else if (result.equals("CANCEL")) {
                toastMsg = "用户取消支付";
            } else if (result.equals("FAIL")) {
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo();
                // A missing payment plugin switches the message to what 1, so the handler offers
                // an install instead of showing the failure toast.
                if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
                    msg.what = 1;
                }
                // When the error is an unset pay factor and the detail starts with the Alipay
                // marker text, the generic failure text is replaced by a fixed notice.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }
                Log.e("AddRecharge", toastMsg);
            } else if (result.equals("UNKNOWN")) {
                toastMsg = "订单状态未知";
            } else {
                toastMsg = "invalid return";
            }
            mHandler.sendMessage(msg);
            // The bill lookup runs for any result that carries an id, not only for success, and it
            // only writes to the log.
            if (bcPayResult.getId() != null) {
                Log.w("AddRecharge", "bill id retrieved : " + bcPayResult.getId());
                getBillInfoByID(bcPayResult.getId());
            }
            // Only a successful payment closes the screen; cancel, failure and unknown results
            // leave it open so the user can retry.
            if (result.equals("SUCCESS")) {
                AddRecharge.this.finish();
            }
        }
    };
    /**
     * Written by bcCallback and read by the handler's case 2; the toast shows whatever was last
     * written before the message was sent.
     */
    private String toastMsg;
    /**
     * 移动到主线程执行用户提示的handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true below marks every message as handled by this callback.
            switch (msg.what) {

                case 2: {
                    Toast.makeText(AddRecharge.this, toastMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: { // 提示安装银联支付控件
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddRecharge.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
                    // Although it is the negative button, this one launches the UnionPay plugin
                    // install; the positive button only dismisses the dialog.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    UPPayAssistEx.installUPPayPlugin(AddRecharge.this);
                                    dialog.dismiss();
                                }
                            });

                    builder.setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    break;
                }
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Builds the fixed channel list. The ids, not the list positions, pick the branch in payNow:
     * "1" is Alipay, "0" WeChat, "2" UnionPay. Alipay starts checked, so a channel is selected
     * before any tap.
     */
    private void addPayMothed() {
        PayMethodModel payMethodModel = new PayMethodModel();
        payMethodModel.setId("1");
        payMethodModel.setIsCheck(true);
        payMethodModel.setPay_code("111");
        payMethodModel.setPay_name("支付宝");
        payList.add(payMethodModel);


        PayMethodModel payMethodModel2 = new PayMethodModel();
        payMethodModel2.setId("0");
        payMethodModel2.setIsCheck(false);
        payMethodModel2.setPay_code("222");
        payMethodModel2.setPay_name("微信支付");
        payList.add(payMethodModel2);

        // UnionPay is offered only when Contants.ISADDBANK is set; otherwise the list has two
        // rows.
        if (Contants.ISADDBANK) {
            PayMethodModel payMethodModel3 = new PayMethodModel();
            payMethodModel3.setId("2");
            payMethodModel3.setIsCheck(false);
            payMethodModel3.setPay_code("333");
            payMethodModel3.setPay_name("银联支付");
            payList.add(payMethodModel3);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_recharge);
        // Order matters: payList must exist before addPayMothed adds to it, views must be found
        // before setLisnters attaches listeners, and the adapter is built last so it sees the
        // filled list.
        payList = new ArrayList<PayMethodModel>();
        baseRequest = new BaseRequest(this, this);
        loadingDialog = new LoadingUpView(this);
        addPayMothed();
        findByAllID();
        setLisnters();
        payMothedAdapter = new PayMothedAdapter(this, payList);
        mlv_pay_method_list.setAdapter(payMothedAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据ID查询所有控件
     */
    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        edt_pay_price = (EditText) findViewById(R.id.edt_pay_price);
        tv_confirmpay = (TextView) findViewById(R.id.tv_confirmpay);
        mlv_pay_method_list = (MListView) findViewById(R.id.mlv_pay_method_list);
    }

    /**
     * 设置各种监听
     */
    private void setLisnters() {
        btn_back.setOnClickListener(this);
        tv_confirmpay.setOnClickListener(this);
        mlv_pay_method_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirmpay:
                // Empty input and unparsable text get the same prompt; the break inside the catch
                // leaves the switch without calling confirmPay.
                String price = edt_pay_price.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(price)) {
                    double prices;
                    try {
                        prices = Double.parseDouble(price);
                    } catch (NumberFormatException e) {
                        Toaster.show(this, "请输入金额", Toast.LENGTH_SHORT);
                        break;
                    }
                    confirmPay(prices);
                } else {
                    Toaster.show(this, "请输入金额", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the selection single: the tapped row is checked and every other row cleared, then
        // the adapter redraws. position indexes payList directly, matching the adapter's order.
        for (int i = 0; i < payList.size(); i++) {
            PayMethodModel paymentMethodModel = payList.get(i);
            if (i == position) {
                paymentMethodModel.setIsCheck(true);
            } else {
                paymentMethodModel.setIsCheck(false);
            }
        }
        payMothedAdapter.notifyDataSetChanged();
    }


    /**
     * 立即支付操作方法
     */
    private void confirmPay(double marketPrice) {
        // Zero and negative amounts stop here, before any request is sent.
        if (marketPrice <= 0) {
            Toaster.show(this, "金额必须大于0！", Toast.LENGTH_SHORT);
            return;
        }
        String url = Contants.URLADDRECHARGE;
        Map<String, String> map = new HashMap<String, String>();
        // The amount is sent as the double's string form, so 12.5 becomes "12.5" and 100 becomes
        // "100.0"; the user id comes from the stored login info.
        map.put("amount", "" + marketPrice);
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        // The reply arrives in onSuccessResponse, which recognises it by this URL.
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

    }

    /**
     * 添加支付弹出框
     */
    private Dialog getSponsorDialog(final double amount, double discountAmount, final String id) {
        // Builds the confirmation dialog from the server's reply. amount and discountAmount are
        // shown as labels, and the OK button pays with amount and the order id.
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_add_recharge, null);
        //创建Dialog对象
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        final WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
        // The width is set to 90% of the screen width on the window's attribute object.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        TextView tv_dlg_buy_now_title = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title);
        tv_dlg_buy_now_title.setText("充值详情");
        TextView tv_dlg_buy_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
        TextView tv_dlg_buy_sale_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
        tv_dlg_buy_price.setText("充值金额：" + amount);
        tv_dlg_buy_sale_price.setText("实到金额：" + discountAmount);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        EditText text = (EditText) dialogView.findViewById(R.id.edt_pay_price);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }

            }
        });
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The channel is read at the moment OK is pressed, so a selection changed after
                // the dialog opened is the one used.
                payNow(getPayMothed(), amount, id);
            }
        });
        return customDialog;
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {

        String reply = response.toString();
        // Replies for other URLs and empty replies are ignored. A recharge reply is parsed into
        // AddRechargeBean, and its payOrderId becomes the bill number for the payment.
        if (url.contains(Contants.URLADDRECHARGE) && !StringUtils.isEmpty(reply)) {
            AddRechargeBean recharge = JSON.parseObject(reply,
                    AddRechargeBean.class);
            getSponsorDialog(recharge.getAmount(), recharge.getDiscountAmount(), recharge.getPayOrderId()).show();
        }
    }

    /**
     * Scans every row and returns the id of the last checked one as an int, or -1 if none is
     * checked; -1 matches no case in payNow, so no payment starts.
     */
    public int getPayMothed() {
        int payMothedI = -1;
        for (int i = 0; i < payList.size(); i++) {
            if (payList.get(i).isCheck) {
                payMothedI = Integer.parseInt(payList.get(i).getId());
            }
        }
        return payMothedI;
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        // Failures are only logged, and no message reaches the user.
        Log.d("1111", response.toString());
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

    /**
     * 支付调用方法
     *
     * @param payMethod 支付方式
     * @param prices   充值金额
     */
    private void payNow(int payMethod, double prices, String id) {
        Map<String, Object> mapParams = new HashMap<>();
        Map<String, String> mapOptional = new HashMap<>();
        // The channels take the fee in cents. The product from DoubleUtil.mul is cast to int,
        // which drops any fraction rather than rounding.
        int price = (int) DoubleUtil.mul(prices, 100);
        // The same cent value goes into the optional map under two keys.
        mapOptional.put("amount", price + "");
        mapOptional.put("money", price + "");
        switch (payMethod) {
            case 0:
                loadingDialog.showPopup("处理中，请稍候...");
                // WeChat support is checked first. If it is missing, the loading popup is
                // dismissed here, since no callback will arrive to dismiss it.
                if (BCPay.isWXAppInstalledAndSupported() &&
                        BCPay.isWXPaySupported()) {
                    // The order id serves as both the bill title and the merchant order number.
                    BCPay.getInstance(AddRecharge.this).reqWXPaymentAsync(
                            id + "",//订单标题
                            price,//订单金额，单位为分
                            id + "",//商户自定的订单号
                            mapOptional,
                            bcCallback);//回调
                } else {
                    Toast.makeText(AddRecharge.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }

                break;
            case 1:
                loadingDialog.showPopup();
                BCPay.getInstance(AddRecharge.this).reqAliPaymentAsync(
                        id + "",//订单标题
                        price,//订单金额，单位为分
                        id + "",//商户自定的订单号
                        mapOptional,
                        bcCallback);//回调
                break;
            case 2://银联支付
                loadingDialog.showPopup();
                BCPay.PayParams payParam = new BCPay.PayParams();
                // UnionPay goes through the generic request with a PayParams object, which also
                // carries a notify URL, unlike the other two channels.
                payParam.channelType  = BCReqParams.BCChannelTypes.UN_APP;
                payParam.billTitle    = id + "";//订单标题
                payParam.billTotalFee = price;//订单金额，单位为分
                payParam.billNum      = id + "";//商户自定的订单号
                payParam.notifyUrl = "http://www.notify.example/unknown_verify.jsp";
                BCPay.getInstance(AddRecharge.this).reqPaymentAsync(
                        payParam,
                        bcCallback); // BCCallback
                break;
        }
    }

    /**
     * Queries the bill asynchronously and only logs its fields; nothing on screen changes. A
     * result code of 0 is the only case that reads the bill.
     */
    void getBillInfoByID(String id) {
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() { // the 'callback' interface
            public void done(BCResult result) {
                BCQueryBillResult billResult =  (BCQueryBillResult) result;
                Log.d("AddRecharge", "------ response info ------");
                Log.d("AddRecharge", "------getResultCode------" + billResult.getResultCode());
                Log.d("AddRecharge", "------getResultMsg------" + billResult.getResultMsg());
                Log.d("AddRecharge", "------getErrDetail------" + billResult.getErrDetail());
                if (billResult.getResultCode() == 0) {
                    Log.d("AddRecharge", "------- bill info ------");
                    BCBillOrder billOrder = billResult.getBill();
                    Log.d("AddRecharge", "订单唯一标识符：" + billOrder.getId());
                    Log.d("AddRecharge", "订单号:" + billOrder.getBillNum());
                    Log.d("AddRecharge", "订单金额, 单位为分:" + billOrder.getTotalFee());
                    Log.d("AddRecharge", "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
                    Log.d("AddRecharge", "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
                    Log.d("AddRecharge", "订单是否成功:" + billOrder.getPayResult());
                    // A paid bill logs its channel trade number; an unpaid one logs its revert
                    // flag instead.
                    if (billOrder.getPayResult()) {
                        Log.d("AddRecharge", "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
                    } else {
                        Log.d("AddRecharge", "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
                    }
                    Log.d("AddRecharge", "订单创建时间:" + new Date(billOrder.getCreatedTime()));
                    Log.d("AddRecharge", "扩展参数:" + billOrder.getOptional());
                    Log.w("AddRecharge", "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
                    Log.w("AddRecharge", "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
                }
            }
        });
    }
}
