/*
 * Shows the user's account page. onCreate builds the BaseRequest with this fragment as its
 * HttpInterface callback. onCreateView inflates the layout, caches its views and wires the
 * tappable ones to onClick, and onResume asks the server for fresh account data each time the page
 * returns. Most taps check LoginUtil first and send a signed-out user to Login instead of the
 * target screen. onSuccessResponse tells the two kinds of reply apart by URL: account data is
 * saved through LoginUtil.login and drawn by setView, while a recharge reply opens a result dialog
 * and starts another account refresh. The cached user in LoginUtil is the state shared by setView,
 * the balance dialog and both requests.
 */
package mybank.nicelife.com.user.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import mybank.nicelife.com.user.ui.AboutUs;
import mybank.nicelife.com.user.ui.AddRecharge;
import mybank.nicelife.com.user.ui.Address;
import mybank.nicelife.com.user.ui.CollectShop;
import mybank.nicelife.com.user.ui.Login;
import mybank.nicelife.com.user.ui.MyUserInfo;
import mybank.nicelife.com.user.ui.OrderRecharge;
import mybank.nicelife.com.user.ui.OrderReturn;
import mybank.nicelife.com.user.ui.Settings;
import mybank.nicelife.com.user.ui.ShoppingRecord;
import mybank.nicelife.com.user.ui.WebActivity;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * 我的主Fragment
 */
public class UserFragment extends Fragment implements View.OnClickListener,HttpInterface {
    private static final String TAG = "UserFragment";
    private RoundedImageView img_user;//头像
    private TextView tv_nickname,tv_mybalance,tv_all_order,tv_reback_order;//昵称、余额、所有订单、返款记录
    private ImageButton btn_setting,btn_back;
    /**
     * Only the first four boxes are resized in findByAllID; the remaining three just receive
     * clicks.
     */
    private LinearLayout lil_user_balance,lil_user_bank,lil_user_withdrawals,
            lil_user_recharge,lil_user_colloction,lil_user_address,lil_user_about;//账户余额、银行卡、提现、充值

    private TextView tv_record,tv_user_shop_cart;
    /**
     * Every reply from getVipInfo and from the recharge dialog comes back through this helper to
     * onSuccessResponse, because this fragment is its callback.
     */
    protected BaseRequest baseRequest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onResume, so the helper already exists when onResume sends its
        // first refresh.
        baseRequest=new BaseRequest(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        //加载布局
        View view = inflater.inflate(R.layout.user, container, false);
        // Views must be looked up before listeners are attached, because setLisnters uses the
        // fields that findByAllID fills.
        findByAllID(view);
        setLisnters();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();//重新刷新数据
        //去获取最新的账户信息
        getVipInfo(false);
        // When signed in, setView overwrites the placeholder text with the cached username and
        // balance. When signed out, the placeholder text and the default avatar stay.
        if(LoginUtil.isCheckLogining(getActivity())){
            tv_nickname.setText(getResources().getString(R.string.login));
            setView(LoginUtil.getUserInfo(getActivity()));
        }else{
            tv_nickname.setText(getResources().getString(R.string.login));
            img_user.setImageResource(R.drawable.ico_user3);
        }
    }

    /**
     * 给界面赋值
     * @param userInfoBean
     */
    private void setView(UserInfoBean userInfoBean){
        // setView runs both from onResume with the cached user and from onSuccessResponse with the
        // server's user, so it can run more than once. It only overwrites the two texts and the
        // avatar, and balances is shown exactly as the text it came in.
        tv_nickname.setText(userInfoBean.getUsername());
        tv_mybalance.setText("余额："+userInfoBean.getBalances());
        // DiskCacheStrategy.SOURCE keeps the downloaded original image on disk. The default avatar
        // is shown while the image loads and also when the load fails, for example for a missing
        // image URL.
        Glide.with(getActivity())
                .load(userInfoBean.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ico_user3)
                .error(R.drawable.ico_user3)
                .into(img_user);
    }

    /**
     * Caches every view that later code touches. Each id has to exist in R.layout.user, or the
     * field holds null and the first call on it throws.
     */
    private void findByAllID(View view) {
        img_user= (RoundedImageView) view.findViewById(R.id.img_user);
        tv_nickname= (TextView) view.findViewById(R.id.tv_nickname);
        tv_mybalance= (TextView) view.findViewById(R.id.tv_mybalance);
        tv_all_order= (TextView) view.findViewById(R.id.tv_all_order);
        tv_reback_order= (TextView) view.findViewById(R.id.tv_reback_order);

        tv_record= (TextView) view.findViewById(R.id.tv_record);
        tv_user_shop_cart= (TextView) view.findViewById(R.id.tv_user_shop_cart);

        btn_setting= (ImageButton) view.findViewById(R.id.btn_setting);
        btn_back= (ImageButton) view.findViewById(R.id.btn_back);
        lil_user_balance= (LinearLayout) view.findViewById(R.id.lil_user_balance);
        lil_user_bank= (LinearLayout) view.findViewById(R.id.lil_user_bank);
        lil_user_withdrawals= (LinearLayout) view.findViewById(R.id.lil_user_withdrawals);
        lil_user_recharge= (LinearLayout) view.findViewById(R.id.lil_user_recharge);
        lil_user_colloction= (LinearLayout) view.findViewById(R.id.lil_user_colloction);
        lil_user_address= (LinearLayout) view.findViewById(R.id.lil_user_address);
        lil_user_about= (LinearLayout) view.findViewById(R.id.lil_user_about);
        //设置宽高
        LinearLayout.LayoutParams llPs = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//LayoutParams(width,height)
        llPs.width=(ScreenUtil.getScreenWidth(getActivity()))/2;
        // The height is 60 dp converted to pixels by ScreenUtil, so the row height follows screen
        // density.
        llPs.height= ScreenUtil.dip2px(getActivity(),60.0F);

        // Only these four boxes take the computed size; collection, address and about keep the
        // size set in the layout.
        lil_user_balance.setLayoutParams(llPs);
        lil_user_bank.setLayoutParams(llPs);
        lil_user_withdrawals.setLayoutParams(llPs);
        lil_user_recharge.setLayoutParams(llPs);

    }

    /**
     * Every listener is this fragment, so all taps go through the single switch in onClick, keyed
     * by view id. lil_user_balance is not registered; the balance dialog is reached through
     * tv_mybalance.
     */
    private void setLisnters() {
        tv_user_shop_cart.setOnClickListener(this);
        tv_mybalance.setOnClickListener(this);//余额
        tv_all_order.setOnClickListener(this);//所有订单
        tv_reback_order.setOnClickListener(this);//返款记录
        tv_record.setOnClickListener(this);//充值记录
        btn_setting.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        lil_user_bank.setOnClickListener(this);//银行卡
        lil_user_withdrawals.setOnClickListener(this);//提现
        lil_user_recharge.setOnClickListener(this);//赞助充值

        tv_nickname.setOnClickListener(this);//昵称
        img_user.setOnClickListener(this);
        lil_user_colloction.setOnClickListener(this);//收藏
        lil_user_address.setOnClickListener(this);//地址
        lil_user_about.setOnClickListener(this);//关于我们


    }

    @Override
    public void onClick(View view) {
        // The ids that need an account share one pattern: when LoginUtil reports no login, the
        // Login screen opens instead, so each target screen can count on a signed-in user.
        // Settings, about, bank card and the balance text do not check.
        switch (view.getId()){
            case R.id.btn_setting://设置
                Intent intent=new Intent(getActivity(), Settings.class);
                startActivity(intent);
                break;
            // The avatar and the nickname share one branch through the case fall-through.
            case R.id.img_user://头像
            case R.id.tv_nickname://昵称
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到查看信息界面
                    Intent userInfoIntent=new Intent(getActivity(), MyUserInfo.class);
                    startActivity(userInfoIntent);
                }
                break;
            //我的购物车
            case R.id.tv_user_shop_cart:
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到购物车界面
                    Intent shopCartIntent=new Intent(getActivity(), ShopCartOrder.class);
                    startActivity(shopCartIntent);
                }
                break;
            case R.id.tv_all_order://所有订单
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到订单界面
                    Intent orderIntent=new Intent(getActivity(), ShoppingRecord.class);
                    startActivity(orderIntent);
                }
                break;
            case R.id.tv_reback_order://返款记录
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到返款记录界面
                    Intent orderIntent=new Intent(getActivity(), OrderReturn.class);
                    startActivity(orderIntent);
                }
                break;
            case R.id.tv_record://充值记录
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到充值记录界面
                    Intent rechargeIntent=new Intent(getActivity(), OrderRecharge.class);
                    startActivity(rechargeIntent);
                }
                break;
            case R.id.tv_mybalance://余额
                //弹出余额详情界面
                UserInfoBean userInfoBean= LoginUtil.getUserInfo(getActivity());
                Dialog balanceDialog=getBalacesDetailDialog(userInfoBean.getCarry(),userInfoBean.getBalances());
                balanceDialog.show();
                break;
            case R.id.lil_user_bank://银行卡
                // Bank card opens no screen; it only shows a short notice toast.
                Toaster.show(getActivity(),"亲,正在开放中.....",Toast.LENGTH_SHORT);
                break;

            case R.id.lil_user_withdrawals://提现
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到提现界面
                    Intent addRechargeIntent=new Intent(getActivity(), AddRecharge.class);
                    startActivity(addRechargeIntent);
                }
                break;
            case R.id.lil_user_recharge://充值
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //弹出充值界面
                    Dialog rechargeDialog=getSponsorDialog();
                    rechargeDialog.show();
                }
                break;
            case R.id.lil_user_colloction://收藏
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到收藏界面
                    Intent colloctionIntent=new Intent(getActivity(), CollectShop.class);
                    startActivity(colloctionIntent);
                }
                break;
            case R.id.lil_user_address://地址
                if(!LoginUtil.isCheckLogining(getActivity())){
                    //没有登录就去登录
                    Intent intentLogin=new Intent(getActivity(), Login.class);
                    startActivity(intentLogin);
                }else {
                    //已经登录，跳转到地址界面
                    Intent addressIntent=new Intent(getActivity(), Address.class);
                    startActivity(addressIntent);
                }
                break;
            case R.id.lil_user_about://关于我们
                //跳转到关于我们界面
                Intent aboutUserIntent=new Intent(getActivity(), AboutUs.class);
                startActivity(aboutUserIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 提现成功后的数据
     */
    private Dialog getWithdrawDialog(double amount,double discountAmount) {
        // Builds, without showing it, the result dialog for a recharge reply. discountAmount goes
        // on the line labelled as the withdrawal amount, and amount goes on the line labelled as
        // the amount received.
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_add_recharge, null);// 加载整套布局
        final Dialog customDialog = new Dialog(getActivity(), R.style.custom_dialog);
        // The dialog closes on the back key and on any tap outside it.
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        // The attributes object is edited in place. For a screen 1080 pixels wide the width
        // becomes (int)(1080 * 0.9) = 972 pixels; the cast drops any fraction.
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //获取Dialog的参数，必须获取后再改变大小
        p.width=(int) (ScreenUtil.getScreenWidth(getActivity())*0.9);//这里是设置dialog的大小

        TextView tvTile= (TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title);//标题

        TextView tv_dlg_math_type = (TextView) dialogView.findViewById(R.id.tv_dlg_math_type);

        Button btn_dialog_cancel2 = (Button) dialogView.findViewById(R.id.btn_dialog_cancel2);
        LinearLayout lil_dlg_ok_or_cannel = (LinearLayout) dialogView.findViewById(R.id.lil_dlg_ok_or_cannel);

        // The single close button, the divider and the link text are shown, and the two-button row
        // is hidden. This dialog therefore offers one close button plus a link.
        btn_dialog_cancel2.setVisibility(View.VISIBLE);

        tvTile.setText("提现详情");
        TextView tv_dlg_buy_price= (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
        TextView tv_dlg_buy_sale_price= (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
        View v_dlg_line=dialogView.findViewById(R.id.v_dlg_line);
        tv_dlg_buy_price.setText("提现金额："+discountAmount);
        tv_dlg_buy_sale_price.setText("到账金额："+amount);

        lil_dlg_ok_or_cannel.setVisibility(View.GONE);
        v_dlg_line.setVisibility(View.VISIBLE);
        tv_dlg_math_type.setVisibility(View.VISIBLE);
        // The link first closes the dialog, then opens WebActivity with a fixed page address
        // passed under the JUMP_TO_WEBACTIVITY_URL extra.
        tv_dlg_math_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customDialog.isShowing()){
                    customDialog.dismiss();
                }
                Intent intent=new Intent(getActivity(), WebActivity.class);
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL","http://www.store.example/accord/math_type.html");
                startActivity(intent);
            }
        });
        btn_dialog_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only while the dialog is still showing means a late second tap does
                // nothing.
                if(customDialog.isShowing()){
                    customDialog.dismiss();
                }
            }
        });
        return customDialog;
    }

    /**
     * 余额详情
     * @param carry
     * @param balances
     * @return
     */
    private Dialog getBalacesDetailDialog(double carry,String balances) {

        // Read-only dialog whose OK button only closes it. carry is a double, so 12.5 shows as
        // 12.5 and 12 shows as 12.0, while balances is shown as the text it came in.
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_balances, null);// 加载整套布局
        final Dialog customDialog = new Dialog(getActivity(), R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //获取Dialog的参数，必须获取后再改变大小
        // Same in-place width rule as the other dialogs: 90 percent of the screen width, truncated
        // to whole pixels.
        p.width=(int) (ScreenUtil.getScreenWidth(getActivity())*0.9);//这里是设置dialog的大小

        TextView tvTile= (TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title);//标题
        tvTile.setText("余额详情");
        TextView tv_dlg_carry= (TextView) dialogView.findViewById(R.id.tv_dlg_carry);//可提现余额，可用余额
        TextView tv_dlg_balances= (TextView) dialogView.findViewById(R.id.tv_dlg_balances);
        tv_dlg_carry.setText("可提现余额："+carry);
        tv_dlg_balances.setText("可用余额："+balances);
        Button btnOk= (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);//确定

        //确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customDialog.isShowing()){
                    customDialog.dismiss();
                }
            }
        });
        return customDialog;
    }




    /**
     * 支持充值 就是充值
     */
    private Dialog getSponsorDialog() {
        // Builds the recharge entry dialog. Nothing is sent until OK finds an amount; cancel, back
        // and outside taps only close the dialog.
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_buy_now, null);// 加载整套布局
        final Dialog customDialog = new Dialog(getActivity(), R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //获取Dialog的参数，必须获取后再改变大小
        p.width=(int) (ScreenUtil.getScreenWidth(getActivity())*0.9);//这里是设置dialog的大小

        Button btnCancel= (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);//取消
        // Declared final so the OK listener can read the field when it is tapped.
        final EditText edt_pay_price= (EditText) dialogView.findViewById(R.id.edt_pay_price);//输入提现金额
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customDialog.isShowing()){
                    customDialog.dismiss();
                }
            }
        });
        Button btnOk= (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);//确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding spaces, so "  5 " is accepted as 5, and input made only
                // of spaces counts as empty.
                String price=edt_pay_price.getText().toString().trim();
                if(!StringUtil.isNullorEmpty(price)){
                    // Text that is no number (such as ".") is refused like an empty field. The
                    // parsed value is sent back as text, so "12" is sent as amount "12.0".
                    double prices;
                    try {
                        prices=Double.parseDouble(price);
                    } catch (NumberFormatException e) {
                        Toaster.show(getActivity(),"请输入金额",Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog closes only after a successful parse, so rejected input keeps the
                    // typed text on screen for correction.
                    if(customDialog.isShowing()){
                        customDialog.dismiss();
                    }
                    String url= Contants.URLRECHARGE;
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("amount",""+prices);
                    // uid comes from the cached login user. The third onRunHttp argument is true
                    // here, while the account refreshes in getVipInfo pass false.
                    map.put("uid",LoginUtil.getUserInfo(getActivity()).getUid());
                    baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);

                }else {
                    // Empty input shows the same prompt as unparsable input and leaves the dialog
                    // open.
                    Toaster.show(getActivity(),"请输入金额",Toast.LENGTH_SHORT);
                }
            }
        });

        return customDialog;
    }

    /**
     * 返回个人信息
     */
    private void getVipInfo(boolean isLogin){
        // Posts the cached user's uid to the account-info endpoint and passes isLogin straight to
        // onRunHttp; both callers pass false. The reply is handled in the first branch of
        // onSuccessResponse.
        String url= Contants.URLVIPINFO ;
        Map<String,String> map=new HashMap<String,String>();
        map.put("uid",LoginUtil.getUserInfo(getActivity()).getUid());
        baseRequest.onRunHttp(Request.Method.POST,url,isLogin,map,null);
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        // Replies are told apart by whether the request URL contains each endpoint constant. The
        // account-info check runs first, so a URL that matched both would take that branch.
        String reply=response.toString();
        if(url.contains(Contants.URLVIPINFO)){
            // An empty reply, or one that parses to null, leaves both the cache and the screen
            // unchanged. Otherwise the server's user replaces the cached one before it is drawn,
            // so later taps such as the balance dialog see the new figures.
            if(!StringUtils.isEmpty(reply)){
                UserObjectBean userObject = JSON.parseObject(reply, UserObjectBean.class);
                if (userObject != null) {
                    LoginUtil.login(getActivity(), userObject.getInfo());
                    setView(userObject.getInfo());
                }
            }
        }else if(url.contains(Contants.URLRECHARGE)){//成功后
            // The recharge reply is parsed into WithdrawBean and shown through getWithdrawDialog.
            // The getVipInfo call after it then refreshes the header balance, and that reply
            // returns to the first branch above.
            Toaster.show(getActivity(),"申请提现成功，请等待审核",Toast.LENGTH_LONG);
            WithdrawBean withdrawBean=JSON.parseObject(reply,WithdrawBean.class);
            Dialog rechargeDialog=getWithdrawDialog(withdrawBean.getAmount(),withdrawBean.getDiscountAmount());
            rechargeDialog.show();
            //去获取账户信息
            getVipInfo(false);
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }
}
