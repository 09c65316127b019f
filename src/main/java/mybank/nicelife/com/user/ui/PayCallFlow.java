/*
 * A checkout screen for a phone top-up or data package, which takes the payment through a
 * third-party pay library or through the account balance. onCreate fills a fixed list of pay
 * methods and shows the package passed in the Intent. The confirm button posts an order request,
 * and its reply opens a price dialog. The dialog's OK button calls payNow, which sends the order
 * to the chosen channel or to the balance endpoint. Results come back either through bcCallback,
 * which passes its toast or install prompt to mHandler, or through onSuccessResponse, which closes
 * the screen after a balance payment.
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
import mybank.nicelife.com.user.data.CallFlowBean;
import mybank.nicelife.com.user.data.PayConfirmBean;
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

/**
 * Acts as its own click, list-item and HTTP listener, so one BaseRequest and both views report
 * back to this instance. Each HTTP reply is routed by matching its request URL in
 * onSuccessResponse.
 */
public class PayCallFlow extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,HttpInterface{
    private LoadingUpView loadingDialog;
    private static final String TAG = "Pay";

    private ImageButton btn_back;
    TextView tv_pay_shop_type;//套餐类型
    TextView tv_pay_shop_name;//套餐名称
    TextView tv_call_flow_text;//套餐描述
    TextView tv_confirmpay;//确认支付
    TextView tv_title;//标题
    protected BaseRequest baseRequest;
    private String toastMsg;
    MListView mlv_pay_method_list;//支付方式列表
    PayMothedAdapter payMothedAdapter;

    /**
     * Pay method rows shown in the list. Each row's id string is the method code that getPayMothed
     * parses and that payNow switches on, so a row's id and its list position are separate things.
     */
    List<PayMethodModel> payList=null;
    public  static final  String CALLFLOWBEAN="call_flow_bean";
    public  static final  String CALLFLOWPHONE="call_flow_phone";
    private String phoneNum="";
    double marketPrices=0.0;

    /**
     * Read from the Intent in onCreate and used later by confirmPay and payNow. A non-empty type
     * marks a data package; an empty one marks a phone credit top-up.
     */
    CallFlowBean callFlowBean=null;
    /**
     * The pay list must be filled before the adapter is built, and the views must be found before
     * the listeners are set, so the order of these calls matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_call_flow);
        payList=new ArrayList<PayMethodModel>();
        baseRequest = new BaseRequest(this, this);
        loadingDialog = new LoadingUpView(this);
        addPayMothed();
        findByAllID();
        setLisnters();
        payMothedAdapter=new PayMothedAdapter(this,payList);
        mlv_pay_method_list.setAdapter(payMothedAdapter);
        // Both extras are expected under the public key constants CALLFLOWBEAN and CALLFLOWPHONE,
        // which the launching screen must use.
        callFlowBean=(CallFlowBean) getIntent().getSerializableExtra(CALLFLOWBEAN);
        phoneNum=getIntent().getStringExtra(CALLFLOWPHONE);
        // The two branches read the bean differently: a data package shows its name with
        // getInprice as the price, while a credit top-up shows getId as the price.
        if(!StringUtil.isNullorEmpty(callFlowBean.getType())){
            tv_pay_shop_type.setText("流量充值套餐:");
            if(!StringUtil.isNullorEmpty(callFlowBean.getName())){
                tv_call_flow_text.setText(callFlowBean.getName()+":"+callFlowBean.getInprice()+"元");
            }
            tv_pay_shop_name.setText(callFlowBean.getP());
        }else{
            tv_pay_shop_type.setText("话费充值面值:");
            tv_pay_shop_name.setText(callFlowBean.getP());
            tv_call_flow_text.setText("售价:"+callFlowBean.getId()+"元");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void findByAllID(){
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_call_flow_text=(TextView)findViewById(R.id.tv_call_flow_text);
        tv_pay_shop_name=(TextView)findViewById(R.id.tv_pay_shop_name);
        tv_pay_shop_type=(TextView)findViewById(R.id.tv_pay_shop_type);
        tv_confirmpay=(TextView)findViewById(R.id.tv_confirmpay);
        mlv_pay_method_list=(MListView)findViewById(R.id.mlv_pay_method_list);
    }
    private void setLisnters(){
        btn_back.setOnClickListener(this);
        tv_confirmpay.setOnClickListener(this);
        mlv_pay_method_list.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_confirmpay:
                confirmPay();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps exactly one row checked by clearing every row except the tapped position, then redraws
     * the list so that getPayMothed sees a single selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
     * Asks the server to create the order, then hands control to onSuccessResponse. There the
     * reply fills the price dialog, and payment starts from that dialog.
     */
    private void confirmPay(){

        String url= Contants.URLFLOWRECHARGE;
        Map<String,String> map=new HashMap<>();
        // The fields here are the reverse of the screen's labels: a credit top-up (empty type)
        // sends type "1" with getInprice as cardnum, and a data package sends type "2" with getId.
        if(StringUtil.isNullorEmpty(callFlowBean.getType())){
            map.put("type","1");
            map.put("cardnum",callFlowBean.getInprice());
        }else{
            map.put("cardnum",callFlowBean.getId());
            map.put("type","2");
        }
        // The server gets paytype "2" only for method code 3, the balance. Every other code,
        // including -1 when no row is checked, is sent as "1".
        if(getPayMothed()==3){
            map.put("paytype","2");
        }else{
            map.put("paytype","1");
        }
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        map.put("phone",phoneNum);
        Log.d("99900",url+"--"+ JSON.toJSON(map));
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);

    }

    /**
     * Builds but does not show the dialog, so the caller must call show(). The dialog displays the
     * full and discounted amounts, and its OK button pays only the discounted amount.
     */
    private Dialog getSponsorDialog(final double marketAmount,final  double discountAmount,final String id) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        final LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dlg_add_recharge, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Asks for a dialog width of 90% of the screen; for example, a 1080 px wide screen gives
        // 972 px, with the fraction cut by the int cast.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);

        final TextView tv_dlg_buy_now_title = (TextView) dialogView
                .findViewById(R.id.tv_dlg_buy_now_title);
        tv_dlg_buy_now_title.setText("付款详情");

        final TextView tv_dlg_buy_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
        final TextView tv_dlg_buy_sale_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
        tv_dlg_buy_price.setText("支付金额："+marketAmount);
        tv_dlg_buy_sale_price.setText("折扣后金额："+discountAmount);
        Button btn_dlg_buy_now_cancel = (Button) dialogView
                .findViewById(R.id.btn_dlg_buy_now_cancel);
        final EditText text=(EditText)dialogView.findViewById(R.id.edt_pay_price);
        btn_dlg_buy_now_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }

            }
        });
        Button btn_dlg_buy_now_ok = (Button) dialogView
                .findViewById(R.id.btn_dlg_buy_now_ok);
        btn_dlg_buy_now_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                // The pay method is read again when OK is tapped, not when the dialog opens, so a
                // row picked in between still takes effect.
                payNow(getPayMothed(),discountAmount,id);

            }
        });

        return customDialog;
    }

    /**
     * Handles the replies to both POSTs in this class: the order-creation reply opens the price
     * dialog, and the balance-payment reply shows a toast and closes the screen.
     */
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply=response.toString();
        if(url.contains(Contants.URLFLOWRECHARGE)){
            if (!StringUtils.isEmpty(reply)){
                PayConfirmBean payConfirm=JSON.parseObject(reply, PayConfirmBean.class);
                // getSaleMoney becomes discountAmount, the only amount payNow charges, and
                // getPayOrderId becomes the order number sent to the channel.
                getSponsorDialog(payConfirm.getMarketAmount(),payConfirm.getSaleMoney(),payConfirm.getPayOrderId()).show();
            }
        }else if(url.contains(Contants.URLBUYNOWMYBANK)){
            if (!StringUtils.isEmpty(reply)){
                Toaster.show(this, "余额支付成功!!", Toast.LENGTH_SHORT);
                finish();
            }
        }
        // Dismissed on every success, including replies whose URL matches neither branch, which
        // closes the loading popup that payNow shows for the balance path.
        loadingDialog.dismiss();

    }
    /**
     * Scans the whole list and keeps the id of the last checked row, so it returns -1 when nothing
     * is checked. With the bank row hidden, list position 2 holds code 3, so the code, not the
     * position, picks the channel.
     */
    public int getPayMothed(){
        int payMothedI = -1;
        for (int i = 0; i < payList.size(); i++) {
            if(payList.get(i).isCheck){
                payMothedI=Integer.parseInt(payList.get(i).getId());
            }

        }
        return payMothedI;
    }
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        Log.d("1111",response.toString());
        loadingDialog.dismiss();
    }

    /**
     * Returning false means a reply that asks for login gets no special handling from this screen.
     */
    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

    /**
     * prices is in yuan and the channels take fen, so it is multiplied by 100 and cast to int,
     * which drops any fraction. For example, 29.9 gives 2990. payMethod is a method id from
     * getPayMothed, not a list index.
     */
    private void payNow( int payMethod,double prices,String orderID){
        double priceSt= DoubleUtil.mul(prices, 100.00);
        String value;
        // The same type check as onCreate picks the bill title: the package's getInprice or the
        // top-up's getId. The same string is also sent as the username option.
        if(!StringUtil.isNullorEmpty(callFlowBean.getType())){
            value=callFlowBean.getInprice();
        }else{
            value=callFlowBean.getId();
        }
        final Map<String, String> optional = new HashMap<String, String>();
        Integer price=(int)priceSt;

        Map<String, String> mapOptional=new HashMap<>();
        mapOptional.put("username",value);
        mapOptional.put("money",price+"");
        // Each case shows the loading popup before starting an asynchronous request. Codes 0, 1
        // and the bank path of 2 are later closed by bcCallback, and the balance path is closed by
        // onSuccessResponse or onFailResponse; an unknown code does nothing.
        switch (payMethod) {
            case 0:
                loadingDialog.showPopup("处理中，请稍候...");
                // If the WeChat app is missing or too old, the popup is closed at once, since no
                // callback will arrive to close it.
                if (BCPay.isWXAppInstalledAndSupported() &&
                        BCPay.isWXPaySupported()) {
                    BCPay.getInstance(this).reqWXPaymentAsync(value,
                            price,
                            orderID,
                            mapOptional,
                            bcCallback);
                } else {
                    Toast.makeText(
                            this,
                            "您尚未安装微信或者安装的微信版本不支持",
                            Toast.LENGTH_LONG).show();loadingDialog.dismiss();
                }
                break;
            case 1:
                loadingDialog.showPopup();
               BCPay.getInstance(this).reqAliPaymentAsync(value,
                        price,
                        orderID,
                        mapOptional,
                        bcCallback);
                break;
            case 2:
                // Code 2 falls back to balance payment when the bank option is off. This matches
                // addPayMothed, which leaves the bank row out in that case.
                if(Contants.ISADDBANK){
                    loadingDialog.showPopup();
                    BCPay.PayParams payParam = new BCPay.PayParams();
                    payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
                    payParam.billTitle =value;
                    payParam.billTotalFee = price; //人民币分
                    payParam.billNum = orderID;
                    payParam.notifyUrl ="http://www.shop.example/unknown_verify.jsp";
                    BCPay.getInstance(this).reqPaymentAsync(payParam,bcCallback);
                }else{
                    loadingDialog.showPopup();
                    payMyBank(orderID);
                }
                break;
            case 3:
                //余额支付
                loadingDialog.showPopup();
                payMyBank(orderID);
                break;
            default:
                break;
        }
    }
    /**
     * Pays the order from the account balance with only the order id and the user id, leaving the
     * amount to the server. The reply is handled in onSuccessResponse.
     */
    private void payMyBank(String orderID){
        String url= Contants.URLBUYNOWMYBANK;
        Map<String,String> map=new HashMap<>();
        map.put("payOrderId",orderID);
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);
    }
    /**
     * Turns each channel result into a message for mHandler. It stores the text in toastMsg for
     * the handler to read, and it closes the screen only on SUCCESS, after the message has been
     * sent and the bill lookup started.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            BCPayResult bcPayResult = (BCPayResult) bcResult;
            loadingDialog.dismiss();

            String result = bcPayResult.getResult();
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            // Result strings are matched one by one, and any value not listed falls to the last
            // branch, so the user always gets a toast unless the missing-plugin case switches the
            // message to the install prompt.
            if (result.equals("SUCCESS")){
                toastMsg="用户支付成功";
            }
            else if (result.equals("CANCEL")){
                toastMsg="用户取消支付";
            }
            else if (result.equals("FAIL")){
                toastMsg="支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo();
                // For this specific error and detail prefix, a fixed message replaces the raw
                // code, message and detail text.
                if(bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")){
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }

                Log.e(TAG, toastMsg);

                // A missing payment plugin sets what to 1, so the handler shows an install prompt
                // instead of the failure toast.
                if (bcPayResult.getErrMsg().equals(
                        "FAIL_PLUGIN_NOT_INSTALLED")){

                    msg.what = 1;

                }
            }
            else if (result.equals("UNKNOWN")){ toastMsg = "订单状态未知"; }
            else { toastMsg = "invalid return";}

            mHandler.sendMessage(msg);

            // The bill lookup only logs the order details and does not affect what the user sees.
            if (bcPayResult.getId() != null){
                Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
                getBillInfoByID(bcPayResult.getId());
            }
            if (result.equals("SUCCESS")){
                finish();
            }

        }
    };

    /**
     * Bound to the looper of the thread that built the activity, so the toast and the dialog run
     * there no matter which thread bcCallback runs on. Code 1 opens the install prompt, code 2
     * shows toastMsg.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayCallFlow.this);
                    builder.setTitle("提示");
                    builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

                    // The install action is on the negative button and cancel is on the positive
                    // one, so the button labelled as confirming is the one that installs the
                    // plugin.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UPPayAssistEx.installUPPayPlugin(PayCallFlow.this);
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
                case 2:
                    Toast.makeText(PayCallFlow.this, toastMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            return true;
        }
    });
    /**
     * Queries the bill by the id the channel returned and writes its fields to the log; the bill
     * is read only when the result code is 0.
     */
    void getBillInfoByID(String id){
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                BCQueryBillResult result = (BCQueryBillResult) bcResult;

                Log.d(TAG, "------ response info ------");
                Log.d(TAG, "------getResultCode------" + result.getResultCode());
                Log.d(TAG, "------getResultMsg------" + result.getResultMsg());
                Log.d(TAG, "------getErrDetail------" + result.getErrDetail());

                if (result.getResultCode() == 0) {
                    Log.d(TAG, "------- bill info ------");
                    BCBillOrder order = result.getBill();
                    Log.d(TAG, "订单唯一标识符：" + order.getId());
                    Log.d(TAG, "订单号:" + order.getBillNum());
                    Log.d(TAG, "订单金额, 单位为分:" + order.getTotalFee());
                    Log.d(TAG, "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(order.getChannel()));
                    Log.d(TAG, "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(order.getSubChannel()));
                    Log.d(TAG, "订单是否成功:" + order.getPayResult());
                    // The trade number is logged only for paid bills, and the revert flag only for
                    // unpaid ones.
                    if (order.getPayResult()){
                        Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + order.getTradeNum());
                    }
                    else {
                        Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + order.getRevertResult());
                    }
                    Log.d(TAG, "订单创建时间:" + new Date(order.getCreatedTime()));
                    Log.d(TAG, "扩展参数:" + order.getOptional());
                    Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + order.getRefundResult());
                    Log.w(TAG, "渠道返回的详细信息，按需处理: " + order.getMessageDetail());
                }

            }
        });
    }

    /**
     * Adds the rows in display order with the first one checked, so a method is selected even if
     * the user taps nothing. The codes run 1, 0, optionally 2, then 3.
     */
    private void addPayMothed(){
        PayMethodModel payMethodModel=new PayMethodModel();
        payMethodModel.setId("1");
        payMethodModel.setIsCheck(true);
        payMethodModel.setPay_code("111");
        payMethodModel.setPay_name("支付宝");
        payList.add(payMethodModel);

        PayMethodModel payMethodModel2=new PayMethodModel();
        payMethodModel2.setId("0");
        payMethodModel2.setIsCheck(false);
        payMethodModel2.setPay_code("222");
        payMethodModel2.setPay_name("微信支付");
        payList.add(payMethodModel2);

        // The bank row is added only when Contants.ISADDBANK is set. Without it the balance row
        // moves up to position 2, which is why selection goes by id.
        if(Contants.ISADDBANK){
            PayMethodModel payMethodModel4=new PayMethodModel();
            payMethodModel4.setId("2");
            payMethodModel4.setIsCheck(false);
            payMethodModel4.setPay_code("333");
            payMethodModel4.setPay_name("银联支付");
            payList.add(payMethodModel4);
        }
        PayMethodModel payMethodModel3=new PayMethodModel();
        payMethodModel3.setId("3");
        payMethodModel3.setIsCheck(false);
        payMethodModel3.setPay_code("444");
        payMethodModel3.setPay_name("余额支付");
        payList.add(payMethodModel3);
    }
}
