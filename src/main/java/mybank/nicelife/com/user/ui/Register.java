/*
 * Lets the user either register a new account or reset a forgotten password on one screen,
 * depending on an int intent extra (1 registers, any other value resets). onCreate creates the
 * loading popup and a BaseRequest that reports back to this activity, then binds the views and
 * listeners. A click reads the three trimmed input fields, checks them and sends a POST through
 * baseRequest. Replies arrive in onSuccessResponse or onFailResponse, which choose a branch by
 * checking whether the URL contains the register or reset constant. The verification-code request
 * sends the same type value as codeType.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.CountDownButtonHelper;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.user.redata.UserObjectBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.MD5Util;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class Register extends Activity implements View.OnClickListener,HttpInterface  {
    /**
     * Intent extra key; a value of 1 means register, any other value means reset, and a missing
     * extra defaults to 1.
     */
    public static final String REGISTERORFINDPWD = "register_or_findpwd";

    private EditText edt_login_name;
    private EditText edt_login_pwd;
    private EditText edt_register_verify_verification_code;
    Button btn_register_verify_resend;
    private TextView tv_register;
    private ImageButton btn_back;
    LoadingUpView loadingUpView;

    /**
     * 1注册，其他为找回密码
     */
    private int type=1;
    /**
     * Created in onCreate and shared by the verification-code, register and reset requests; every
     * reply comes back to this activity's HttpInterface methods.
     */
    protected BaseRequest baseRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Shown by register and resetPwd and hidden again in the response callbacks.
        loadingUpView =new LoadingUpView(this,true);
        baseRequest = new BaseRequest(this,this);
        findByAllID();
        setLisnters();
    }


    private void findByAllID() {
        edt_login_name= (EditText) findViewById(R.id.edt_login_name);
        edt_login_pwd= (EditText) findViewById(R.id.edt_login_pwd);
        edt_register_verify_verification_code= (EditText)findViewById(R.id.edt_register_verify_verification_code);
        btn_register_verify_resend= (Button) findViewById(R.id.btn_register_verify_resend);
        tv_register=(TextView)findViewById(R.id.tv_register);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        // type is read here, so findByAllID must run before any click is handled; the titles and
        // hint below depend on it.
        type=getIntent().getIntExtra(REGISTERORFINDPWD,1);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        if(type==1){
            //注册
            tv_register.setText(getResources().getString(R.string.register));
            tvTitle.setText(getResources().getString(R.string.register));
        }else{
            //找回密码
            tv_register.setText(getResources().getString(R.string.find_pwd));
            tvTitle.setText(getResources().getString(R.string.find_pwd));
            // In reset mode this field holds the new password, which resetPwd sends as newPwd.
            edt_login_pwd.setHint("请输入新密码");
        }
    }

    private void setLisnters() {
        btn_register_verify_resend.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }


    /**
     * 获取验证码
     * @param codeType
     * @param mobile
     */
    private void verifycode(String codeType,String mobile){
        String url= Contants.URLGETVERIFYCODE;
        Map<String,String> map=new HashMap<String,String>();
        long timestamp = System.currentTimeMillis();
        long randomps=new Random().nextLong();
        // The sign is the MD5 of the decimal strings joined in the order mobile, timestamp in
        // milliseconds, fixed salt, random long, e.g. mobile 13800000000 with time 1000 and random
        // -5 hashes "138000000001000" + salt + "-5"; the same time and random values are also sent
        // as separate fields.
        String sign=MD5Util.getMD5(  mobile+timestamp+"YOUR_SIGN_SALT"+randomps);
        map.put("codeType", codeType);
        map.put("mobile", mobile);
        map.put("currentTime",""+timestamp);
        map.put("random",""+randomps);
        map.put("sign",sign);
        // No loading popup is shown for this request; onSuccessResponse only acts on URLs
        // containing the register or reset constants.
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);
    }
    /**
     * 注册
     * @param code
     * @param mobile
     * @param pwd
     */
    private void register(String code,String mobile,String pwd){
        String url= Contants.URLREGISTER;
        Map<String,String> map=new HashMap<String,String>();
        map.put("code", code);
        map.put("mobile", mobile);
        map.put("pwd", pwd);
        // Every registration sent from here uses userType 0.
        map.put("userType", "0");
        loadingUpView.showPopup();
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);

    }
    /**
     * 重置密码
     * @param code
     * @param mobile
     * @param newPWD
     */
    private void resetPwd(String code,String mobile,String newPWD){
        String url= Contants.URLRESETPWD;
        Map<String,String> map=new HashMap<String,String>();
        map.put("code", code);
        map.put("mobile", mobile);
        map.put("newPwd", newPWD);
        loadingUpView.showPopup();
        baseRequest.onRunHttp(Request.Method.POST,url,true,map,null);
    }


    @Override
    public void onClick(View view) {
        // All fields are read before the switch, even for the back button; trimming makes input of
        // only spaces count as empty.
        String mobiel= edt_login_name.getText().toString().trim();
        String pwd=edt_login_pwd.getText().toString().trim();
        String code=edt_register_verify_verification_code.getText().toString().trim();
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_register:
                // Checks run in the order account, password, code; the first empty one shows a
                // toast and break skips the request.
                if(StringUtil.isNullorEmpty(mobiel)){
                    Toaster.show(this,"请输入账号",Toast.LENGTH_SHORT);
                    break;
                }
                if(StringUtil.isNullorEmpty(pwd)){
                    Toaster.show(this,"请输入密码",Toast.LENGTH_SHORT);
                    break;
                }
                if(StringUtil.isNullorEmpty(code)){
                    Toaster.show(this,"请输入验证码",Toast.LENGTH_SHORT);
                    break;
                }
                if(type==1){
                    register(code,mobiel,pwd);
                }else{
                    resetPwd(code,mobiel,pwd);
                }

                break;
            case R.id.btn_register_verify_resend:
                if(StringUtil.isNullorEmpty(mobiel)){
                    Toaster.show(this,"请输入手机号",Toast.LENGTH_SHORT);
                    break;
                }
                // The 60-step countdown with step 1 starts on the resend button before the request
                // is sent and runs whatever the server replies.
                CountDownButtonHelper helper = new CountDownButtonHelper(btn_register_verify_resend, "发送验证码", 60, 1);
                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                    @Override
                    public void finish() {
                        Toast.makeText(Register.this, "倒计时结束", Toast.LENGTH_SHORT).show();
                    }
                });
                helper.start();
                // type becomes codeType as a string, e.g. "1" when registering.
                verifycode("" + type, mobiel);
                break;


        }

    }



    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String reply = response.toString();
        UserObjectBean userObject=null;
        // The branch is chosen by substring match on the request URL, not by exact equality.
        if(url.contains(Contants.URLREGISTER)){
            if(!StringUtils.isEmpty(reply))
            {
                userObject=JSON.parseObject(reply,UserObjectBean.class);
                if(userObject!=null){
                    //注册成功 登录
                    LoginUtil.login(this,userObject.getInfo());
                    finish();
                }
            }
            loadingUpView.dismiss();
        }else if(url.contains(Contants.URLRESETPWD)){
            // The reset branch does not look at the reply: any success callback for this URL
            // closes the screen and shows the toast.
            finish();
            Toaster.show(this,"改密成功",Toast.LENGTH_SHORT);
            loadingUpView.dismiss();
        }

    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // A failure only hides the popup; the form stays as it was so the user can retry.
        loadingUpView.dismiss();

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }
}
