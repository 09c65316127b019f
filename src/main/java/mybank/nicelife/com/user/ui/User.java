/*
 * The activity is the user's account screen: it shows the name, balance and avatar, and routes
 * taps to order, cart, record, collection, settings and withdrawal screens, sending users who are
 * not logged in to Login instead. On every resume it posts the uid to the VIP info endpoint
 * through the shared BaseRequest, and the reply arrives in onSuccessResponse, which hands the user
 * to LoginUtil and redraws the header. The recharge tile opens an amount dialog that posts amount
 * and uid to the recharge endpoint. That reply opens a details dialog with two amounts and
 * triggers another info refresh.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.UserInfoBean;
import mybank.nicelife.com.user.data.WithdrawBean;
import mybank.nicelife.com.user.redata.UserObjectBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCartOrder;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class User extends Activity implements OnClickListener,HttpInterface{

    /**
     * Shows the avatar loaded by Glide in setView, and is clickable like the nickname to open
     * Login or MyUserInfo.
     */
    private RoundedImageView img_user;

    private TextView tv_nickname,tv_mybalance;

    private TextView tv_all_order,tv_user_shop_cart,tv_reback_order,tv_record,tv_go_home;

    private ImageButton btn_setting,btn_back ;

    /**
     * The first four tiles share one half-width LayoutParams set in findByAllID, while
     * lil_user_colloction only gets a click listener.
     */
    private LinearLayout lil_user_balance,lil_user_bank,lil_user_withdrawals,lil_user_recharge,lil_user_colloction;
    /**
     * Built with this activity as both context and callback, so every reply it produces comes back
     * to onSuccessResponse, onFailResponse or onRequestLogin below.
     */
    protected BaseRequest baseRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findByAllID, or findViewById would return null.
        // findByAllID must come before setLisnters, which uses the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The info request is sent whatever the login state. Its reply later calls setView again
        // with server data, replacing the cached values drawn just below.
        getVipInfo(false);
        if(LoginUtil.isCheckLogining(this)){
            // The login text is set first, then overwritten by setView with the stored username,
            // so it only remains if setView is not reached.
            tv_nickname.setText(getResources().getString(R.string.login));
            setView(LoginUtil.getUserInfo(this));
        }else{
            tv_nickname.setText(getResources().getString(R.string.login));
            // When logged out, no setView runs, so the default avatar is set by hand in place of
            // any image drawn earlier.
            img_user.setImageResource(R.drawable.ico_user3);
        }
    }


    private void setView(UserInfoBean userInfoBean){
        tv_nickname.setText(userInfoBean.getUsername());
        // The balance is appended to a fixed label as whatever string getBalances converts to,
        // with no formatting here.
        tv_mybalance.setText("余额："+userInfoBean.getBalances());
        // The placeholder and the error image are both the default avatar, so a missing or failing
        // image URL leaves that icon in place. SOURCE caches the original download.
        Glide.with(this).load(userInfoBean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ico_user3).error(R.drawable.ico_user3).into(img_user);
    }


    private void findByAllID(){
        img_user = (RoundedImageView)findViewById(R.id.img_user);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);

        tv_mybalance = (TextView)findViewById(R.id.tv_mybalance);
        tv_all_order = (TextView)findViewById(R.id.tv_all_order);

        tv_user_shop_cart = (TextView)findViewById(R.id.tv_user_shop_cart);
        tv_reback_order= (TextView)findViewById(R.id.tv_reback_order);

        tv_record = (TextView)findViewById(R.id.tv_record);
        btn_setting = (ImageButton)findViewById(R.id.btn_setting);
        btn_back = (ImageButton)findViewById(R.id.btn_back);

        lil_user_balance = (LinearLayout)findViewById(R.id.lil_user_balance);
        lil_user_bank =(LinearLayout)findViewById(R.id.lil_user_bank);
        lil_user_withdrawals =(LinearLayout)findViewById(R.id.lil_user_withdrawals);
        lil_user_recharge =(LinearLayout)findViewById(R.id.lil_user_recharge);
        lil_user_colloction =(LinearLayout)findViewById(R.id.lil_user_colloction);
        tv_go_home =(TextView)findViewById(R.id.tv_go_home);
        LinearLayout.LayoutParams llPs = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer division halves the screen width, for example 1080 px gives 540 and 1081 also
        // gives 540. The height is 60 converted by ScreenUtil.dip2px.
        llPs.width = ScreenUtil.getScreenWidth(this)/2;
        llPs.height = ScreenUtil.dip2px(this,60);
        // The same params object is passed to all four tiles, so changing it later would resize
        // every one of them.
        lil_user_balance.setLayoutParams(llPs);
        lil_user_bank.setLayoutParams(llPs);
        lil_user_withdrawals.setLayoutParams(llPs);
        lil_user_recharge.setLayoutParams(llPs);

    }

    private void setLisnters(){
        tv_user_shop_cart.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
        tv_reback_order.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        lil_user_bank.setOnClickListener(this);
        lil_user_withdrawals.setOnClickListener(this);
        lil_user_recharge.setOnClickListener(this);
        tv_go_home.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        img_user.setOnClickListener(this);
        lil_user_colloction.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The switch matches the clicked view's id. Ids with no case, such as lil_user_balance,
        // which never gets a listener, do nothing.
        switch (view.getId()) {
            // The back button and the home text share one case and both just close this screen.
            case R.id.btn_back:
            case R.id.tv_go_home:
                finish();
                break;
            case R.id.btn_setting:
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
                break;
            case R.id.img_user:
            case R.id.tv_nickname:
                // Each gated case repeats this check: not logged in opens Login, otherwise the
                // target screen opens. Nothing resumes the target after a login finishes.
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(this, MyUserInfo.class);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_user_shop_cart:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent5 = new Intent(this, ShoppingRecord.class);
                    startActivity(intent5);
                }
                break;
            case R.id.tv_all_order:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent3 = new Intent(this, ShopCartOrder.class);
                    startActivity(intent3);
                }
                break;
            case R.id.tv_reback_order:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent3 = new Intent(this, OrderReturn.class);
                    startActivity(intent3);
                }
                break;
            case R.id.tv_record:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent4 = new Intent(this, OrderRecharge.class);
                    startActivity(intent4);
                }
                break;
            // The bank tile only shows a short toast. It has no login check and no navigation.
            case R.id.lil_user_bank:
                Toaster.show(this, "亲,正在开放中.....", Toast.LENGTH_SHORT);
                break;
            case R.id.lil_user_withdrawals:
                // The withdrawals tile leads to AddRecharge once the user is logged in.
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent6 = new Intent(this, AddRecharge.class);
                    startActivity(intent6);
                }
                break;
            case R.id.lil_user_recharge:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    // A new dialog is built on every tap, so the amount field starts empty each
                    // time.
                    getSponsorDialog().show();
                }
                break;
            case R.id.lil_user_colloction:
                if (!LoginUtil.isCheckLogining(this)) {
                    Intent intent1 = new Intent(this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent5 = new Intent(this, CollectShop.class);
                    startActivity(intent5);
                }
                break;
        }
    }




    /**
     * Builds a new details dialog from dlg_add_recharge on each call. The price line shows
     * discountAmount and the sale-price line shows amount, in that order.
     */
    private Dialog getWithdrawDialog(double amount,double discountAmount) {
        final LinearLayout dialogView = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_add_recharge, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow()
                .getAttributes();
        // The width is 90 percent of the screen, truncated, for example 1080 × 0.9 gives 972.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        TextView tvTile = (TextView) dialogView
                .findViewById(R.id.tv_dlg_buy_now_title);
        TextView tv_dlg_math_type= (TextView) dialogView
                .findViewById(R.id.tv_dlg_math_type);
        Button btn_dialog_cancel2 =(Button) dialogView
                .findViewById(R.id.btn_dialog_cancel2);
        LinearLayout lil_dlg_ok_or_cannel = (LinearLayout)dialogView
                .findViewById(R.id.lil_dlg_ok_or_cannel);
        // The two-button row is hidden below and this single cancel button is shown, so the dialog
        // offers only close and the info link.
        btn_dialog_cancel2.setVisibility(View.VISIBLE);
        tvTile.setText("提现详情");
        TextView tv_dlg_buy_price = (TextView) dialogView
                .findViewById(R.id.tv_dlg_buy_price);
        TextView tv_dlg_buy_sale_price = (TextView) dialogView
                .findViewById(R.id.tv_dlg_buy_sale_price);
        View v_dlg_line =dialogView.findViewById(R.id.v_dlg_line);
        tv_dlg_buy_price.setText("提现金额："+discountAmount);
        tv_dlg_buy_sale_price.setText("到账金额："+amount);
        lil_dlg_ok_or_cannel.setVisibility(View.GONE);
        v_dlg_line.setVisibility(View.VISIBLE);
        tv_dlg_math_type.setVisibility(View.VISIBLE);
        // Tapping the calculation text closes the dialog first, then opens WebActivity with a
        // fixed page under the extra key JUMP_TO_WEBACTIVITY_URL.
        tv_dlg_math_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                Intent intent = new Intent(User.this, WebActivity.class);
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "http://www.store.example/accord/math_type.html");
                startActivity(intent);
            }
        });
        btn_dialog_cancel2.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        return customDialog;
    }


    /**
     * Builds the amount-entry dialog from dlg_buy_now. Only its OK handler talks to the server.
     */
    private Dialog getSponsorDialog() {
        final LinearLayout dialogView = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dlg_buy_now, null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
        final EditText edt_pay_price = (EditText) dialogView.findViewById(R.id.edt_pay_price);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty and
                // gets the same toast as a blank field.
                String price = edt_pay_price.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(price)) {
                    // The value is parsed and then turned back into a string, so the server gets a
                    // normalised number, for example "50" is sent as "50.0". Text that is no
                    // number (such as ".") is refused like an empty field.
                    double prices;
                    try {
                        prices = Double.parseDouble(price);
                    } catch (NumberFormatException e) {
                        Toaster.show(User.this, "请输入金额", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog closes only after the input has parsed, so a bad entry keeps it
                    // open for correction.
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    String url = Contants.URLRECHARGE;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("amount", prices+"");
                    // The uid comes from LoginUtil. The caller in onClick has already checked the
                    // login before showing this dialog.
                    map.put("uid", LoginUtil.getUserInfo(User.this).getUid());
                    // The third argument is true here, while getVipInfo receives false from both
                    // onResume and the recharge success path.
                    baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
                }else{
                    Toaster.show(User.this, "请输入金额", Toast.LENGTH_SHORT);
                }
            }
        });
        return customDialog;
    }


    /**
     * Sends the stored uid to the VIP info endpoint and passes its flag straight through as
     * BaseRequest's third argument. The reply is handled by the first branch of onSuccessResponse.
     */
    private void getVipInfo(boolean isLogin) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        baseRequest.onRunHttp(Request.Method.POST, Contants.URLVIPINFO, isLogin,map,null);
    }

    @Override
    public void onSuccessResponse(Object response, String url,
                                  Map<String, Object> params) {
        String reply = response.toString();
        // The routing uses a substring match on the request URL. The info branch is tested first,
        // so it wins if one endpoint constant contains the other.
        if (url.contains(Contants.URLVIPINFO)) {
            // An empty reply or a parse that returns null leaves the header unchanged rather than
            // clearing it.
            if (!StringUtils.isEmpty(reply)) {
                UserObjectBean userObject = JSON.parseObject(reply, UserObjectBean.class);
                if (userObject != null) {
                    // The fresh info is handed to LoginUtil.login before being drawn, so the state
                    // LoginUtil keeps matches what the screen shows.
                    LoginUtil.login(this, userObject.getInfo());
                    setView(userObject.getInfo());
                }
            }
        }else if(url.contains(Contants.URLRECHARGE)){
            // The toast appears before the reply is parsed, so it shows for any reply routed here.
            Toaster.show(this, "申请提现成功，请等待审核", Toast.LENGTH_LONG);
            WithdrawBean withdrawBean = JSON.parseObject(reply, WithdrawBean.class);
            getWithdrawDialog(withdrawBean.getAmount(),withdrawBean.getDiscountAmount()).show();
            // The info is fetched again after the recharge so the balance line is refreshed from
            // the server.
            getVipInfo(false);
        }
    }

    /**
     * Failures are ignored, so the header keeps whatever setView last drew and no message is
     * shown.
     */
    @Override
    public void onFailResponse(Object response, String url,
                               Map<String, Object> params) {

    }

    /**
     * Returns false for every request, whatever the URL or response.
     */
    @Override
    public boolean onRequestLogin(Object response, String url,
                                  Map<String, Object> params) {
        return false;
    }

}
