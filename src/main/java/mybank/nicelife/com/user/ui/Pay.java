/*
 * Lets a signed-in user pay a shop an amount they type, in two server round trips plus an optional
 * third-party payment. onCreate reads the ShopBean from the intent and fills the shop header and a
 * single-choice list of pay methods. Confirming posts an order to URLADDORDER, and
 * onSuccessResponse answers with a dialog showing the typed and discounted amounts. Its OK button
 * calls payNow with the selected method id, which either hands the amount to BCPay with bcCallback
 * or posts a balance payment to URLBUYNOWMYBANK that returns through onSuccessResponse again. The
 * fields marketPrices and orderIDs carry values between these steps.
 */
package mybank.nicelife.com.user.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.myview.MListView;
import mybank.nicelife.com.user.data.PayConfirmBean;
import mybank.nicelife.com.user.data.PayMethodModel;
import mybank.nicelife.com.user.data.ShopBean;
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
 * The activity is its own click, item-click and HTTP listener, so every reply to baseRequest lands
 * in onSuccessResponse or onFailResponse and is told apart only by its url.
 */
public class Pay extends Activity implements  View.OnClickListener,AdapterView.OnItemClickListener,HttpInterface {

	private static final String TAG = "Pay";
	protected BaseRequest baseRequest;

	private ImageButton btn_back;
	private LoadingUpView loadingDialog;

	private EditText edt_pay_price;

	ImageView img_pay_bank, img_pay_shop;
	TextView tv_bank_name, tv_pay_shop_name, tv_pay_shop_ad, tv_pay_shop_sale, tv_bank_number;
	MListView mlv_pay_method_list;

	PayMothedAdapter payMothedAdapter;
	TextView tv_confirmpay, tv_title;


	/**
	 * Set once in onCreate from the "shop_detail_bean" extra; later methods dereference it without
	 * checks, relying on onCreate finishing the activity when it is missing.
	 */
	ShopBean shopBean = null;
	private long suppID = 0;
	List<PayMethodModel> payList = null;
	/**
	 * The amount the user typed, stored by confirmPay just before the order request so the later
	 * dialog can show it beside the discounted amount.
	 */
	double marketPrices = 0;
	/**
	 * Empty until an order reply arrives; both success paths open PaySucces only when it is
	 * non-empty, but finish the screen either way.
	 */
	private String orderIDs="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		// The list must exist before addPayMothed fills it and before the adapter wraps it; the
		// adapter, onItemClick and getPayMothed all share this same list.
		payList = new ArrayList<PayMethodModel>();
		baseRequest = new BaseRequest(this, this);
		loadingDialog = new LoadingUpView(this);
		addPayMothed();
		// Views are looked up before setLisnters attaches listeners to them, otherwise those calls
		// would hit null fields.
		findByAllID();
		setLisnters();
		payMothedAdapter = new PayMothedAdapter(Pay.this, payList);
		mlv_pay_method_list.setAdapter(payMothedAdapter);
		shopBean=(ShopBean)getIntent().getSerializableExtra("shop_detail_bean");
		// Without a shop, every later step (order, payment, extras) would dereference null, so the
		// screen closes at once.
		if(shopBean==null){
			finish();
			return;
		}
		suppID=shopBean.getSuppId();
		tv_pay_shop_name.setText(shopBean.getUsername());
		tv_pay_shop_ad.setText(shopBean.getAd());

		tv_pay_shop_sale.setText("销量："+shopBean.getOrderCount());
		Glide.with(this).load(shopBean.getImgUrl()).into(img_pay_shop);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void findByAllID() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		edt_pay_price = (EditText)findViewById(R.id.edt_pay_price);

		img_pay_bank = (ImageView) findViewById(R.id.img_pay_bank);
		img_pay_shop = (ImageView) findViewById(R.id.img_pay_shop);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_pay_shop_name = (TextView) findViewById(R.id.tv_pay_shop_name);
		tv_pay_shop_ad = (TextView) findViewById(R.id.tv_pay_shop_ad);
		tv_pay_shop_sale = (TextView) findViewById(R.id.tv_pay_shop_sale);
		tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
		tv_confirmpay = (TextView) findViewById(R.id.tv_confirmpay);
		mlv_pay_method_list = (MListView) findViewById(R.id.mlv_pay_method_list);
	}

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
				String price=edt_pay_price.getText().toString().trim();

				// An empty or blank field, or one that is not a number (a lone "."), is refused
				// here with the same toast.
				if(!StringUtil.isNullorEmpty(price)){
					double prices;
					try{
						prices=Double.parseDouble(price);
					}catch(NumberFormatException e){
						Toaster.show(this,"请输入金额",Toast.LENGTH_SHORT);
						break;
					}
					// A parsed value of 0 or a negative number still gets here and is refused
					// inside confirmPay.
					confirmPay(prices);
				}else{
					Toaster.show(this,"请输入金额",Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Marks only the tapped row as checked, so at most one method is selected at a time; the
		// adapter is then told to redraw the check marks.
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
	 * 创建订单
	 */
	private void confirmPay(double marketPrice) {
		// Posts the new order with the typed amount, the user uid and the shop id; the reply comes
		// back through onSuccessResponse, matched by URLADDORDER.
		if(marketPrice<=0){
			Toaster.show(Pay.this,"金额必须大于0！",Toast.LENGTH_SHORT);
		}else {
			String url= Contants.URLADDORDER;
			Map<String, String> map = new HashMap<>();
			map.put("marketPrice", marketPrice + "");
			map.put("uid", LoginUtil.getUserInfo(this).getUid());
			map.put("suppId", shopBean.getSuppId() + "");

			if (getPayMothed() == 3) {//余额支付类型为2  其他为1
				map.put("payType", "2");
			} else {
				map.put("payType", "1");
			}
			// Stored only when the request is actually sent, so the dialog shows the amount of the
			// most recent accepted request.
			marketPrices=marketPrice;
			baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

		}

	}

	/**
	 * 创建订单成功 弹出 实际金额
	 */
	private Dialog getSponsorDialog(final double discountAmount, final String id) {
		// Builds but does not show the confirmation dialog; discountAmount and id are final so the
		// OK listener can pass them on to payNow.
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_add_recharge, null);
		final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setContentView(dialogView);

		WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
		// The dialog is 90% of the screen width after int truncation, e.g. a 1080 px wide screen
		// gives 972 px.
		p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);

		TextView tv_dlg_buy_now_title = (TextView)dialogView.findViewById(R.id.tv_dlg_buy_now_title);
		tv_dlg_buy_now_title.setText("付款详情");

		TextView tv_dlg_buy_price = (TextView)dialogView.findViewById(R.id.tv_dlg_buy_price);
		TextView tv_dlg_buy_sale_price = (TextView)dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
		tv_dlg_buy_price.setText("支付金额："+marketPrices);
		tv_dlg_buy_sale_price.setText("折扣后金额："+discountAmount);

		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
		EditText text = (EditText)dialogView.findViewById(R.id.edt_pay_price);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
		});
		Button btnOk = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				// The pay method is read when OK is tapped, and the amount charged is
				// discountAmount from the server, not the amount typed.
				payNow(getPayMothed(),discountAmount,id);

			}
		});
		return customDialog;
	}

	@Override
	public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
		String reply = response.toString();
		// Replies are matched by whether the url contains each constant; a url matching neither
		// skips both branches and only hides the loader.
		if (url.contains(Contants.URLADDORDER)) {
			if (!StringUtils.isEmpty(reply)) {
				PayConfirmBean payConfirmBean = JSON.parseObject(reply, PayConfirmBean.class);

				// orderIDs keeps the server order id for the success page, while getPayOrderId
				// becomes the bill number passed to the payment step.
				orderIDs = payConfirmBean.getOrderId() + "";
				getSponsorDialog(payConfirmBean.getSaleMoney(),payConfirmBean.getPayOrderId()).show();
			}
		}else if(url.contains(Contants.URLBUYNOWMYBANK)) {
			if (!StringUtils.isEmpty(reply)) {
				// Any non-empty reply to the balance request is taken as success; an empty reply
				// leaves the screen open with no message.
				Toaster.show(Pay.this, "余额支付成功!!", Toast.LENGTH_SHORT);
				if (!StringUtil.isNullorEmpty(orderIDs)) {
					Intent intent = new Intent(Pay.this, PaySucces.class);
					intent.putExtra("orderid", orderIDs);
					startActivity(intent);
				}
				finish();
			}
		}

		loadingDialog.dismiss();
	}

	/**
	 * 获取支付的方式
	 */
	public int getPayMothed() {
		// Returns the parsed id of the checked entry, or -1 when none is checked; if several were
		// checked, the last one in the list wins.
		int payMothedI = -1;
		for (int i = 0; i < payList.size(); i++) {
			if (payList.get(i).isCheck) {
				payMothedI = Integer.parseInt(payList.get(i).getId());
			}
		}
		return payMothedI;
	}

	@Override
	public void onFailResponse(Object response, String url, Map<String, Object> map2) {
		// Failures are only logged and the loader hidden; the user sees no message.
		Log.d("1111", response.toString());
		loadingDialog.dismiss();
	}

	@Override
	public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
		return false;
	}

	/**
	 * Builds the methods in display order with ids 1, 0, then 2 only when Contants.ISADDBANK is
	 * true, then 3; only the first starts checked, so getPayMothed returns 1 until the user taps
	 * another row.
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

		if(Contants.ISADDBANK){
			PayMethodModel payMethodModel3=new PayMethodModel();
			payMethodModel3.setId("2");
			payMethodModel3.setIsCheck(false);
			payMethodModel3.setPay_code("333");
			payMethodModel3.setPay_name("银联支付");
			payList.add(payMethodModel3);
		}

		PayMethodModel payMethodModel4=new PayMethodModel();
		payMethodModel4.setId("3");
		payMethodModel4.setIsCheck(false);
		payMethodModel4.setPay_code("444");
		payMethodModel4.setPay_name("余额支付");
		payList.add(payMethodModel4);
	}



	/**
	 * Written by bcCallback before it sends message 2 and read by the handler when that message
	 * runs, so it must be set before sendMessage.
	 */
	private String toastMsg;

	// 1：提示安装银联支付控件；2：显示支付结果
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 asks the user to install the plug-in, message 2 shows toastMsg; returning
			// true marks each message as handled.
			switch (msg.what) {
				case 1:
					// 提示安装或升级银联支付控件
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Pay.this);
					builder.setTitle("提示");
					builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
					// The negative button carries the confirm text and starts installUPPayPlugin,
					// while the positive button carries the cancel text and only closes the
					// dialog.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									UPPayAssistEx.installUPPayPlugin(Pay.this);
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
				case 2:
					Toast.makeText(Pay.this, toastMsg,
							Toast.LENGTH_SHORT).show();
					break;
			}
			return true;
		}
	});

	/**
	 * 按所选方式发起支付，金额换算为分
	 */
	private void payNow(int type, double prices, String orderID) {
		// Converts to hundredths of the unit, which the payment calls and the money extra take;
		// the int cast drops any fraction, so a product of 1234.0 gives 1234 and 1234.6 also gives
		// 1234.
		double priceSt= DoubleUtil.mul(prices, 100.0);
		Integer price=(int)priceSt;

		Map<String,String> map=new HashMap<>();
		// Travels with the BCPay requests as extra order data; the balance path does not send it.
		Map<String,String> mapOptional = new HashMap<String, String>();
		mapOptional.put("suppid",shopBean.getSuppId()+"");
		mapOptional.put("username", shopBean.getUsername());
		mapOptional.put("money",price+"");


		// type comes from getPayMothed: 0 and 1 use the two app-payment calls, 2 uses the UN_APP
		// channel through PayParams (or the balance path when the bank entry is turned off), 3
		// uses the server balance payment, and -1 matches no case so nothing happens.
		switch(type) {
			case 0:
				loadingDialog.showPopup("处理中，请稍候...");
				// Without a supported app installed, no callback will come, so the loader is
				// hidden right here after the toast.
				if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
					BCPay.getInstance(this).reqWXPaymentAsync(shopBean.getUsername(), price,
							orderID, mapOptional, // 订单附加信息
							bcCallback);
				} else {
					Toast.makeText(Pay.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
					loadingDialog.dismiss();
				}
				break;
			case 1:
				loadingDialog.showPopup();
				BCPay.getInstance(this).reqAliPaymentAsync(shopBean.getUsername(), price, orderID, mapOptional, bcCallback);
				break;
			case 2:

				if(Contants.ISADDBANK){
					loadingDialog.showPopup();
					BCPay.PayParams payParam = new BCPay.PayParams();
					payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
					payParam.billTitle = shopBean.getUsername();
					payParam.billTotalFee =price;
					payParam.billNum = orderID;
					payParam.notifyUrl = "http://www.shop.example/unknown_verify.jsp";
					BCPay.getInstance(this).reqPaymentAsync(payParam,bcCallback);
				}else{
					loadingDialog.showPopup();
					payMyBank(orderID);
				}
				break;
			case 3:
				loadingDialog.showPopup();
				payMyBank(orderID);
				break;
		}

	}

	/**
	 * 余额支付
	 * @param orderID 支付订单号
     */
	private void payMyBank(String orderID){
		// Posts payOrderId and the user uid; the reply returns through onSuccessResponse under
		// URLBUYNOWMYBANK, which opens PaySucces.
		String url=Contants.URLBUYNOWMYBANK;
		final Map<String, String> map = new HashMap<String, String>();
		map.put("payOrderId", orderID);
		map.put("uid", LoginUtil.getUserInfo(this).getUid());
		baseRequest.onRunHttp(Request.Method.POST, url, true, map,null);
	}
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(BCResult bcResult) {
			// Runs when a BCPay request completes; the cast assumes the SDK passes a BCPayResult
			// for payment requests.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;

			loadingDialog.dismiss();
			String result = bcPayResult.getResult(); // 支付结果字符串

			// msg.what starts at 2 (show toastMsg) and becomes 1 only for a FAIL whose message is
			// FAIL_PLUGIN_NOT_INSTALLED, so that case shows the install prompt instead of the
			// toast.
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			//根据支付结果进行操作
			if(result.equals("SUCCESS"))
				toastMsg="用户支付成功";
			else if(result.equals("CANCEL"))
				toastMsg="用户取消支付";
			else if(result.equals("FAIL")) {
				toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
						" # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
				if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
						&& bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
					toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
				}
				Log.e(TAG, toastMsg); //用Log类输出错误信息

				if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
					//显示需要安装或者升级控件
					msg.what = 1;
				}
			}
			else if(result.equals("UNKNOWN"))
				toastMsg="订单状态未知";
			else
				toastMsg="invalid return";

			// The toast and the install dialog are shown from the handler's looper thread rather
			// than directly inside this callback.
			mHandler.sendMessage(msg);

			//用BCQuery查询订单信息并输出日志
			if (bcPayResult.getId() != null) {
				Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());

				getBillInfoByID(bcPayResult.getId());
			}

			// Only SUCCESS closes the screen; cancel, fail and unknown leave it open so the user
			// can try again or choose another method.
			if (result.equals("SUCCESS")) {//支付成功后跳入支付成功界面
				if (!StringUtil.isNullorEmpty(orderIDs)) {
					Intent intent = new Intent(Pay.this, PaySucces.class);
					intent.putExtra("orderid", orderIDs);
					startActivity(intent);
				}
				finish();

			}

		}
	};

	/**
	 * 获取BeeCloud 支付订单信息并输出日志
	 *
	 * @param id BeeCloud 支付订单id
	 */
	void getBillInfoByID(String id) {
		// Fetches the bill asynchronously and writes its fields to the log; nothing is shown or
		// stored.
		BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
			@Override
			public void done(BCResult result) {
				BCQueryBillResult billResult = (BCQueryBillResult) result;

				Log.d(TAG, "------ response info ------");
				Log.d(TAG, "------getResultCode------" + billResult.getResultCode());
				Log.d(TAG, "------getResultMsg------" + billResult.getResultMsg());
				Log.d(TAG, "------getErrDetail------" + billResult.getErrDetail());

				// 查询成功
				if (billResult.getResultCode() == 0) {
					Log.d(TAG, "------- bill info ------");
					BCBillOrder billOrder = billResult.getBill();
					Log.d(TAG, "订单唯一标识符：" + billOrder.getId());
					Log.d(TAG, "订单号:" + billOrder.getBillNum());
					Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());

					Log.d(TAG, "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));

					Log.d(TAG, "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));

					Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());

					// The trade number is logged only for a paid bill, the revert result
					// otherwise.
					if (billOrder.getPayResult()) {
						Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
					} else {
						Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
					}
					// getCreatedTime is handed to Date as milliseconds since the epoch.
					Log.d(TAG, "订单创建时间:" + new Date(billOrder.getCreatedTime()));
					Log.d(TAG, "扩展参数:" + billOrder.getOptional());
					Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());

					Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
				}
			}
		});
	}


}
